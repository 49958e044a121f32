package com.brabeza.gui;

import javax.swing.Action;

// The help menu's actions: the help page and the support mail with the licence details
public class PrintHelper {

    final Action helpAction = new CommandAction(this);
    final Action infoAction = new CopyInfoAction(this);

    PrintHelper() {
        helpAction.putValue(Action.NAME, "Help");
        infoAction.putValue(Action.NAME, "Mail licence details");
    }
}
