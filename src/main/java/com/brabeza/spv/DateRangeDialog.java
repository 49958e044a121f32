/*
 * Shows two date-only spinners from DateDialog.createSpinner in one OK/Cancel dialog and keeps the
 * outcome in static fields that the getters read. Each show overwrites those fields.
 */
package com.brabeza.spv;

import java.awt.Frame;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;

// Asks for a first and a last date; the result is 1 when the user confirmed them
public class DateRangeDialog {

    private static int result = 0;
    private static Date startDate = null;
    private static Date endDate = null;

    public static void show(Frame frame) {
        JSpinner start = DateDialog.createSpinner(PickerMode.DATE);
        JSpinner end = DateDialog.createSpinner(PickerMode.DATE);
        JPanel panel = new JPanel();
        panel.add(new JLabel("From"));
        panel.add(start);
        panel.add(new JLabel("to"));
        panel.add(end);
        // Only OK gives 1; Cancel or closing the dialog gives 0.
        result = JOptionPane.showConfirmDialog(frame, panel, "Dates", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION ? 1 : 0;
        // Both dates are stored whatever the result, as the spinners hold them when the dialog
        // closes.
        startDate = (Date) start.getValue();
        endDate = (Date) end.getValue();
    }

    public static int getResult() {
        return result;
    }

    public static Date getStartDate() {
        return startDate;
    }

    public static Date getEndDate() {
        return endDate;
    }
}
