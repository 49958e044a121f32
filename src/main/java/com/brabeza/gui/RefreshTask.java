package com.brabeza.gui;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

// Shows the open project again after a file could not be opened
public class RefreshTask extends TimerTask {

    private final SPVFrame.Controller controller;

    public RefreshTask(SPVFrame.Controller controller) {
        this.controller = controller;
    }

    public void run() {
        SwingUtilities.invokeLater(controller::refresh);
    }
}
