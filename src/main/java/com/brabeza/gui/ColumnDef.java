/*
 * A column of the task table; columnNames lists nine titles in the order of the ids named in the
 * comment on Group.getData.
 */
package com.brabeza.gui;

// A column of the task table
public class ColumnDef extends ColumnBase {

    public static final String[] columnNames = {
            "ID", "Task", "Duration / Units", "Start", "Work", "Cost", "Finish", "Level", "Summary"
    };

    public ColumnDef(String name, int width, int justify, int index) {
        super(name, width, justify, index);
    }
}
