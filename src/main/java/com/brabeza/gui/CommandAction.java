/*
 * Provides a Swing action that, each time it fires, looks up a message by a fixed key and passes
 * the text it gets back to AppEnvironment.verifyKeyQuick. The key is built once, when the class
 * loads.
 */
package com.brabeza.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that passes the looked-up label text to the application environment.
 */
class CommandAction extends AbstractAction {

    /**
     * Set once by the constructor and final afterwards.
     */
    final PrintHelper owner;

    private static final String labelText;

    // decodes the label text
    static {
        // Each character is XORed with one of five keys, picked by its position modulo 5. The
        // result is interned so that every use shares one instance.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] ^= key;
        }
        labelText = new String(chars).intern();
    }

    CommandAction(PrintHelper owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
		AppEnvironment.verifyKeyQuick(Messages.lookup(labelText));
    }
}
