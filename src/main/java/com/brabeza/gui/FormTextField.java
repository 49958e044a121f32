package com.brabeza.gui;

import java.awt.event.ActionListener;

import javax.swing.JTextField;

// A text field of the options dialog, of the dialog's field size
public class FormTextField extends JTextField {

    final OptionsDialog owner_dialog;

    public FormTextField(OptionsDialog od, ActionListener listener) {
        owner_dialog = od;
        setPreferredSize(OptionsDialog.getFieldSize());
        setMaximumSize(OptionsDialog.getFieldSize());
        if (listener != null) {
            addActionListener(listener);
        }
    }
}
