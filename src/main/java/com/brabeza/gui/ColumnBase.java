/*
 * Holds a table column's title, width and alignment code, all fixed at construction, for
 * subclasses such as ColumnDef.
 */
package com.brabeza.gui;

// A column of a table: title, width and alignment
public abstract class ColumnBase {

    private final String name;
    private final int width;
    private final int alignment;

    protected ColumnBase(String name, int width, int alignment, int index) {
        this.name = name;
        this.width = width;
        this.alignment = alignment;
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
}
