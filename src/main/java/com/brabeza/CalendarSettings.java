package com.brabeza;

// Switches read by the calendar classes
public class CalendarSettings {

	public static int flag;
}
