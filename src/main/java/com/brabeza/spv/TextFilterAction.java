/*
 * Turns the entry chosen in a combo box into filter criteria for one field and hands them to the
 * toolbar, then tells its listener with local set to true. Nothing happens while the toolbar
 * suppresses events or is limited.
 */
package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

// Filters by the text of the chosen box entry; the box's default entry clears the filter
abstract class TextFilterAction extends AbstractAction {

    final FilterToolBar toolBar;
    private final FilterField field;
    private final String defaultValue;

    TextFilterAction(FilterToolBar toolBar, FilterField field, String defaultValue) {
        this.toolBar = toolBar;
        this.field = field;
        this.defaultValue = defaultValue;
    }

    public void actionPerformed(ActionEvent e) {
        if (FilterToolBar.isSuppressingEvents(toolBar) || FilterToolBar.isLimited(toolBar)) {
            return;
        }
        // The event source must be a JComboBox. LevelAction overrides criteriaFor to build a level
        // criterion instead.
        FilterToolBar.applyFilter(toolBar, field, criteriaFor((JComboBox) e.getSource()));
        FilterToolBar.getListener(toolBar).filterChanged(true, toolBar);
    }

    // null keeps the toolbar's default criteria
    LinkedList criteriaFor(JComboBox box) {
        Object selected = box.getSelectedItem();
        if (selected == null || selected.equals(defaultValue)) {
            return null;
        }
        // Any other entry's text goes to the toolbar's parser.
        return FilterToolBar.parseFilter(toolBar, selected.toString());
    }
}
