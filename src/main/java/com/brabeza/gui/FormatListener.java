package com.brabeza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Lists the dates again when another date style is chosen
class FormatListener implements ActionListener {

	final OptionsDialog owner;

	FormatListener(OptionsDialog dialog) {
		owner = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		OptionsDialog.refreshDates();
	}
}
