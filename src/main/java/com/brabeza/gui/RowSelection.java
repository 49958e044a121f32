package com.brabeza.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.brabeza.Entry;
import com.brabeza.Group;

/**
 * Which rows of the task table show: the rows are the tasks and the assignments of the
 * tasks that are not summaries, as ItemTableModel lists them; a row hides under a folded task.
 */
public class RowSelection {

    private final boolean expandedByDefault;
    private final List<Object> rows = new ArrayList<Object>();
    private final Set<Integer> toggled = new HashSet<Integer>();
    private boolean[] visible = new boolean[0];

    public RowSelection(boolean expanded) {
        expandedByDefault = expanded;
    }

    public void addGroup(Group group) {
        rows.add(group);
        if (!(Boolean) group.getData(7) && group.getEntries() != null) {
            for (Entry entry : group.getEntries()) {
                if (entry != null) {
                    rows.add(entry);
                }
            }
        }
    }

    public boolean isExpanded(Integer id) {
        return expandedByDefault != toggled.contains(id);
    }

    public void toggle(Integer id) {
        if (!toggled.remove(id)) {
            toggled.add(id);
        }
        rebuild();
    }

    public void rebuild() {
        visible = new boolean[rows.size()];
        int foldedLevel = Integer.MAX_VALUE; // rows deeper than a folded task hide
        for (int i = 0; i < visible.length; i++) {
            Object row = rows.get(i);
            if (row instanceof Group) {
                Group group = (Group) row;
                int level = (Integer) group.getData(8);
                if (level <= foldedLevel) {
                    foldedLevel = Integer.MAX_VALUE;
                }
                visible[i] = foldedLevel == Integer.MAX_VALUE;
                if (visible[i] && !isExpanded(group.getId())) {
                    foldedLevel = level;
                }
            } else {
                visible[i] = foldedLevel == Integer.MAX_VALUE;
            }
        }
    }

    public boolean[] getVisibleFlags() {
        return visible;
    }
}
