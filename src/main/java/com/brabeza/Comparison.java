package com.brabeza;

// How a filter criterion compares a task value; the order gives the codes rollingRange takes
public enum Comparison {
	IS_ANY_VALUE, EQUALS, WITHIN, NOT_WITHIN, OVERLAPS, AT_MOST
}
