package com.brabeza.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

// A text field that takes only whole numbers from min to max
public class NumberField extends JTextField {

    public NumberField(String value, final int min, final int max, int columns) {
        super(columns);
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
                String next = getText(0, getLength()).substring(0, offset) + text + getText(offset, getLength() - offset);
                // a leading zero can never grow into a number of at least min
                if (next.matches("\\d{1,9}") && Integer.parseInt(next) <= max && !(min > 0 && next.startsWith("0"))) {
                    super.insertString(offset, text, attributes);
                }
            }
        });
        setText(value);
        setMaximumSize(getPreferredSize());
    }
}
