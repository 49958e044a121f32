package com.brabeza.spv;

// What a date dialog lets the user pick
public enum PickerMode {
    DATE, DATE_TIME
}
