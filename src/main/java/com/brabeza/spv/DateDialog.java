/*
 * Shows one date spinner in an OK/Cancel dialog and keeps the outcome in static fields. Call show
 * before getResult and getDate, and note that each call overwrites what the last one left.
 */
package com.brabeza.spv;

import java.awt.Frame;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

// Asks for one date; the result is 1 when the user confirmed it
public class DateDialog {

    private static int result = 0;
    private static Date date = null;

    public static void show(Frame frame, PickerMode mode) {
        JSpinner spinner = createSpinner(mode);
        result = JOptionPane.showConfirmDialog(frame, spinner, "Date", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION ? 1 : 0;
        // The spinner value is stored even on Cancel, so getDate holds a date even when the result
        // is 0.
        date = (Date) spinner.getValue();
    }

    static JSpinner createSpinner(PickerMode mode) {
        JSpinner spinner = new JSpinner(new SpinnerDateModel());
        spinner.setEditor(new JSpinner.DateEditor(spinner, mode == PickerMode.DATE ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm"));
        return spinner;
    }

    public static int getResult() {
        return result;
    }

    public static Date getDate() {
        return date;
    }
}
