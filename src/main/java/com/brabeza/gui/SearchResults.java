package com.brabeza.gui;

import java.util.Vector;

// The resources a search found, with the first shown and the selected one
public class SearchResults {

    private final Vector items;
    private final int first;
    private final int selected;

    public SearchResults(Vector items, int first, int selected) {
        this.items = items;
        this.first = first;
        this.selected = selected;
    }

    public Vector getItems() {
        return items;
    }
}
