package com.brabeza.gui;

// Switches read by the dialogs
public class ControlFlags {

    public static int flagValue;

    public static boolean altFlow;
}
