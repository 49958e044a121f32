package com.brabeza.gui;

import java.awt.event.ActionListener;

import javax.swing.JTextField;

// A text field of the options dialog, of the dialog's field size
public class FormTextField extends JTextField {

    final OptionsDialog owner;

    public FormTextField(OptionsDialog dialog, ActionListener listener) {
        owner = dialog;
        setPreferredSize(OptionsDialog.getFieldSize());
        setMaximumSize(OptionsDialog.getFieldSize());
        if (listener != null) {
            addActionListener(listener);
        }
    }
}
