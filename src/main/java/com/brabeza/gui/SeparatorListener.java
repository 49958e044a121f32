package com.brabeza.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Takes a newly chosen date separator and lists the dates with it
class SeparatorListener implements ItemListener {

	final OptionsDialog owner;
	private String current;

	SeparatorListener(OptionsDialog dialog, String current) {
		owner = dialog;
		this.current = current;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED && !e.getItem().equals(current)) {
			current = (String) e.getItem();
			Preferences.dateSeparator().setValue(current);
			OptionsDialog.refreshDates();
		}
	}
}
