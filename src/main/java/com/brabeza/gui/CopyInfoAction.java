/*
 * An action that builds a text from a localized message, two fixed fragments and the formatted
 * details of the data file located by AppEnvironment. It then passes that text to
 * AppEnvironment.verifyKeyQuick.
 */
package com.brabeza.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyInfoAction extends AbstractAction {
    final PrintHelper owner;
    /**
     * Decoded once when the class is loaded. The index order of the fragments differs from the
     * order actionPerformed appends them in.
     */
    private static final String[] texts = new String[]{decode(""), decode(""), decode("")};

    CopyInfoAction(PrintHelper owner) {
        this.owner = owner;
    }

    // XORs every character with a five-value key cycle
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void actionPerformed(ActionEvent e) {
        StringBuffer sb = new StringBuffer();
        // The message for texts[2] comes first, followed by the literal fragments texts[0] and
        // texts[1], and then the formatted file details.
        sb.append(Messages.lookup(texts[2])).append(texts[0]);
        sb.append(texts[1]).append(InfoFormatter.format(AppEnvironment.locateDataFile()));
        AppEnvironment.verifyKeyQuick(sb.toString());
    }
}
