/*
 * Applies the date box's range to the toolbar and tells its listener, unless the toolbar is
 * suppressing events or is limited.
 */
package com.brabeza.spv;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Filters by the date range chosen in the date box
class DateAction extends AbstractAction {

    final FilterToolBar toolBar;

    DateAction(FilterToolBar toolBar, String defaultValue) {
        this.toolBar = toolBar;
    }

    public void actionPerformed(ActionEvent e) {
        if (FilterToolBar.isSuppressingEvents(toolBar) || FilterToolBar.isLimited(toolBar)) {
            return;
        }
        // Empty text and null go to applyDateRange before the listener is told.
        toolBar.applyDateRange("", null);
        FilterToolBar.getListener(toolBar).filterChanged(true, toolBar);
    }
}
