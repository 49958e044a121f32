/*
 * Shows the reason that goes with a failed licence status and offers to enter a licence or to
 * quit. An entered and accepted licence is written over the data file, and a fresh registration
 * check on today's day then decides whether the program goes on.
 */
package com.brabeza.gui;

import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Tells the user why the licence check refused, and takes a licence through the key-entry dialog.
 */
public class RegistrationFrame {

    /**
     * Indexed by status code, so a status must lie from 0 to 7; codes 0, 5 and 6 show no text.
     */
    static final String[] statusTexts = {
            "", "No licence was found.", "The licence is not valid.", "The licence is for an older version.",
            "The system clock was set back.", "", "", "The licence is for another computer."
    };

    // whether the program may go on
    public static boolean show(int status) {
        Object[] options = { "Enter licence", "Quit" };
        // Quit is the default button, and closing the dialog returns -1, so both end the program's
        // run.
        int choice = JOptionPane.showOptionDialog(SPVFrame.mainFrame, statusTexts[status], "Registration",
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
        if (choice != 0) {
            return false;
        }
        try {
            // The second argument is true only for status 2.
            TextInputDialog.showDialog(SPVFrame.mainFrame, status == 2, false);
        } catch (RuntimeException e) {
            ErrorLogger.error("The key-entry dialog cannot be built: " + e);
            return false;
        }
        // Any result other than 1 leaves the data file as it is.
        if (TextInputDialog.result != 1) {
            return false;
        }
        try (FileWriter writer = new FileWriter(AppEnvironment.locateDataFile())) {
            writer.write(TextInputDialog.getEnteredText());
        } catch (IOException e) {
            ErrorLogger.error("The licence cannot be saved: " + e.getMessage());
            return false;
        }
        // This check, with clock set-back passed as false, decides the result; a failing licence
        // returns false even though it has been saved.
        return AppEnvironment.checkRegistration(false, SPVFrame.today(), true);
    }
}
