package com.brabeza.spv;

// Told when the toolbar's query changes
public interface FilterListener {

    void filterChanged(boolean local, FilterToolBar toolBar);
}
