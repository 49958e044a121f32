package com.brabeza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Lists the dates again when another date style is chosen
class FormatListener implements ActionListener {

	final OptionsDialog owner_dialog;

	FormatListener(OptionsDialog od) {
		owner_dialog = od;
	}

	public void actionPerformed(ActionEvent e) {
		OptionsDialog.refreshDates();
	}
}
