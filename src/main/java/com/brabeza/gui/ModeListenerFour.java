package com.brabeza.gui;

// Shows the preview of mode four
class ModeListenerFour extends ModeListenerOne {

	ModeListenerFour(OptionsDialog dialog) {
		super(dialog);
	}

	@Override
	String previewText() {
		return OptionsDialog.getRadioValueC();
	}
}
