/*
 * Stacks the controls of one options page along one BoxLayout axis at a fixed preferred size. Each
 * add helper builds its control, adds it through addComponent and returns it so the dialog can
 * keep it and read it later. Radio buttons and check boxes carry their text as their action
 * command, so listeners and button groups tell them apart by text.
 */
package com.brabeza.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// A panel of the options dialog that lays its controls out along one axis
public class FormPanel extends JPanel {

    public FormPanel(Dimension size, int axis) {
        // BoxLayout takes this panel as its target; axis is a BoxLayout constant such as X_AXIS or
        // Y_AXIS.
        setLayout(new BoxLayout(this, axis));
        setPreferredSize(size);
        // Left alignment keeps this panel flush with its siblings when it is nested in another
        // vertical BoxLayout.
        setAlignmentX(LEFT_ALIGNMENT);
    }

    public JRadioButton addRadio(String text, boolean selected) {
        JRadioButton radio = new JRadioButton(text, selected);
        // Two controls with the same text get the same command and cannot be told apart by it.
        radio.setActionCommand(text);
        addComponent(radio);
        return radio;
    }

    public JLabel addLabel(String text) {
        return addLabel(text, null);
    }

    public JLabel addLabel(String text, Icon icon) {
        // The icon may be null, which gives a text-only label.
        JLabel label = new JLabel(text, icon, JLabel.LEADING);
        addComponent(label);
        return label;
    }

    public NumberField addNumberField(String value, int min, int max, int columns) {
        NumberField field = new NumberField(value, min, max, columns);
        addComponent(field);
        return field;
    }

    public JComboBox addCombo(Vector items, Object selected) {
        JComboBox combo = new JComboBox(items);
        // If the selected value is not among the items, this uneditable combo box keeps its first
        // item selected.
        combo.setSelectedItem(selected);
        addComponent(combo);
        return combo;
    }

    public JCheckBox addCheck(String text, boolean selected) {
        JCheckBox check = new JCheckBox(text, selected);
        check.setActionCommand(text);
        addComponent(check);
        return check;
    }

    /**
     * Every add helper passes through here, so overriding this changes how each control is placed.
     */
    public void addComponent(Component component) {
        add(component);
    }

    public void addComponents(Component[] components) {
        // Controls are added in array order, which sets their order along the axis.
        for (Component component : components) {
            addComponent(component);
        }
    }
}
