package com.brabeza.gui;

// A column of the results table
public class ResultColumn extends ColumnBase {

    public static final String[] titles = { "Type", "Resource / Task", "Work", "ID" };

    public ResultColumn(String title, int width, int align, int index) {
        super(title, width, align, index);
    }
}
