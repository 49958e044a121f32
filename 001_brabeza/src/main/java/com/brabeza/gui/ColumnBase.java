package com.brabeza.gui;

// A column of a table: title, width, alignment and the index of its value
public abstract class ColumnBase {

    private final String name;
    private final int width;
    private final int alignment;
    private final int index;

    protected ColumnBase(String name, int width, int alignment, int index) {
        this.name = name;
        this.width = width;
        this.alignment = alignment;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getIndex() {
        return index;
    }
}
