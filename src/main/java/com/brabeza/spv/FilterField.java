package com.brabeza.spv;

// The toolbar's filters, in the order of their values
public enum FilterField {
    STATUS, TYPE, DATE, LEVEL, RESOURCE
}
