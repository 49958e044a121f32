package com.brabeza.spv;

import java.util.LinkedList;

import javax.swing.JComboBox;

import com.brabeza.Comparison;
import com.brabeza.FilterCriterion;

// Shows the tasks down to the chosen outline level; the two first entries show all
class LevelAction extends TextFilterAction {

    LevelAction(FilterToolBar toolBar) {
        super(toolBar, FilterField.LEVEL, FilterToolBar.defaultLevel);
    }

    @Override
    LinkedList criteriaFor(JComboBox box) {
        if (box.getSelectedIndex() < 2) {
            return null;
        }
        LinkedList<FilterCriterion> list = new LinkedList<FilterCriterion>();
        list.add(new FilterCriterion(FilterCriterion.LEVEL, Comparison.AT_MOST,
                Integer.valueOf(box.getSelectedItem().toString()), null, true));
        return list;
    }
}
