/*
 * Draws each list entry as the icon that AnnotationDialog.findIcon returns for the entry's text,
 * reusing this one label for every cell.
 */
package com.brabeza.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

// Shows an annotation icon name as its icon
public class IconCellRenderer extends JLabel implements ListCellRenderer {

    public IconCellRenderer() {
        // A JLabel paints its background only when opaque, so the selection colour set below needs
        // this.
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // A null entry becomes the text "null" before the icon lookup.
        setIcon(AnnotationDialog.findIcon(String.valueOf(value)));
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        return this;
    }
}
