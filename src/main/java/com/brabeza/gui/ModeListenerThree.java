package com.brabeza.gui;

// Shows the preview of mode three
class ModeListenerThree extends ModeListenerOne {

	ModeListenerThree(OptionsDialog od) {
		super(od);
	}

	@Override
	String previewText() {
		return OptionsDialog.getRadioValueB();
	}
}
