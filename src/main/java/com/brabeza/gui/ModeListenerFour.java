package com.brabeza.gui;

// Shows the preview of mode four
class ModeListenerFour extends ModeListenerOne {

	ModeListenerFour(OptionsDialog od) {
		super(od);
	}

	@Override
	String previewText() {
		return OptionsDialog.getRadioValueC();
	}
}
