package com.brabeza.gui;

import java.awt.event.ActionListener;

import javax.swing.JPasswordField;

// The password field of the options dialog, of the dialog's field size
public class PasswordInput extends JPasswordField {

    final OptionsDialog owner;

    public PasswordInput(OptionsDialog dialog, ActionListener listener) {
        owner = dialog;
        setPreferredSize(OptionsDialog.getFieldSize());
        setMaximumSize(OptionsDialog.getFieldSize());
        if (listener != null) {
            addActionListener(listener);
        }
    }
}
