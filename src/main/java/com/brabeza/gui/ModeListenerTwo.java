package com.brabeza.gui;

// Shows the preview of mode two
class ModeListenerTwo extends ModeListenerOne {

	ModeListenerTwo(OptionsDialog od) {
		super(od);
	}

	@Override
	String previewText() {
		return OptionsDialog.getRadioValueA();
	}
}
