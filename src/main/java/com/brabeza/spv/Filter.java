package com.brabeza.spv;

// The filter the toolbar has applied; none is kept yet
public class Filter {
}
