package com.brabeza.gui;

// Switch read by the options listeners
public class ViewFlags {

    public static int state;
}
