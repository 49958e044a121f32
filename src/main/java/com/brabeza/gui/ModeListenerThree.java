package com.brabeza.gui;

// Shows the preview of mode three
class ModeListenerThree extends ModeListenerOne {

	ModeListenerThree(OptionsDialog dialog) {
		super(dialog);
	}

	@Override
	String previewText() {
		return OptionsDialog.getRadioValueB();
	}
}
