/*
 * Routes messages of three numeric levels to one java.util.logging logger: up to 10 logs at FINE,
 * up to 20 at INFO, and anything above at SEVERE. The named helpers all end in log(int, String)
 * except warning, and showMessage and status first log at info level, then show the text in a
 * dialog over the main window or in its status line.
 */
package com.brabeza.gui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

// The program's log, its message box and its status line; levels 10, 20, 30 are debug, info, error
public class ErrorLogger {

    private static final Logger logger = Logger.getLogger("com.brabeza");

    private static Level levelOf(int level) {
        // For example, level 25 is above 20 and logs as SEVERE, while 0 or a negative level logs
        // as FINE.
        return level <= 10 ? Level.FINE : level <= 20 ? Level.INFO : Level.SEVERE;
    }

    public static void log(int level, String message) {
        logger.log(levelOf(level), message);
    }

    public static void log(String message) {
        log(20, message);
    }

    public static void debug(String message) {
        log(10, message);
    }

    public static void info(int level, String message) {
        log(level, message);
    }

    public static void info(String message) {
        log(20, message);
    }

    public static void warning(String message) {
        // Logs at WARNING directly, a level that no numeric level passed to levelOf reaches.
        logger.warning(message);
    }

    public static void error(int level, String message) {
        log(level, message);
    }

    public static void error(String message) {
        log(30, message);
    }

    public static void logError(String message) {
        log(30, message);
    }

    public static void showMessage(String message) {
        log(20, message);
        // While SPVFrame.mainFrame is still null, JOptionPane centres the dialog on a default
        // frame instead.
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, message);
    }

    public static void status(String message) {
        log(20, message);
        // setStatus does nothing while there is no main window, so the log alone keeps the message
        // then.
        SPVFrame.setStatus(message);
    }
}
