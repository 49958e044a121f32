package com.brabeza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Shows or hides the password field as its box is ticked
class PasswordToggleListener implements ActionListener {

	final OptionsDialog owner_dialog;

	PasswordToggleListener(OptionsDialog od) {
		owner_dialog = od;
	}

	public void actionPerformed(ActionEvent e) {
		OptionsDialog.refreshPasswordState();
	}
}
