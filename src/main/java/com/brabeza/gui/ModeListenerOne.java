package com.brabeza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Shows the preview of the first mode, which has no text
class ModeListenerOne implements ActionListener {

	final OptionsDialog owner;

	ModeListenerOne(OptionsDialog dialog) {
		owner = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		OptionsDialog.getPreviewLabel().setText(previewText());
	}

	String previewText() {
		return "";
	}
}
