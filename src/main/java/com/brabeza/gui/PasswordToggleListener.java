package com.brabeza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Shows or hides the password field as its box is ticked
class PasswordToggleListener implements ActionListener {

	final OptionsDialog owner;

	PasswordToggleListener(OptionsDialog dialog) {
		owner = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		OptionsDialog.refreshPasswordState();
	}
}
