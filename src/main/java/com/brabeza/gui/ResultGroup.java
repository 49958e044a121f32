/*
 * Holds one resource row of the results table: its item, its assignment entries in the order
 * added, and a collapsed flag. It keeps state only and calls nothing itself.
 */
package com.brabeza.gui;

import java.util.LinkedList;

import com.brabeza.Entry;
import com.brabeza.Item;

// A resource of the results table with its assignments
public class ResultGroup {

    final ResultTableModel model;
    private final Item item;
    /**
     * getEntries returns this list itself, so callers that add to it change the group; duplicates
     * and nulls are kept.
     */
    private final LinkedList<Entry> entries = new LinkedList<Entry>();
    /**
     * A group starts expanded.
     */
    private boolean collapsed = false;

    public ResultGroup(ResultTableModel model, Item item) {
        this.model = model;
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public LinkedList<Entry> getEntries() {
        return entries;
    }

    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean value) {
        collapsed = value;
    }
}
