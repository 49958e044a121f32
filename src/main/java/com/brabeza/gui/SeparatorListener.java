package com.brabeza.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Takes a newly chosen date separator and lists the dates with it
class SeparatorListener implements ItemListener {

	final OptionsDialog owner_dialog;
	private String current;

	SeparatorListener(OptionsDialog od, String current) {
		owner_dialog = od;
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
