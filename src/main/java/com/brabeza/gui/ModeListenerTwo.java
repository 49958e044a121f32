package com.brabeza.gui;

// Shows the preview of mode two
class ModeListenerTwo extends ModeListenerOne {

	ModeListenerTwo(OptionsDialog dialog) {
		super(dialog);
	}

	@Override
	String previewText() {
		return OptionsDialog.getRadioValueA();
	}
}
