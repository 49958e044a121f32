package com.brabeza.spv;

import javax.swing.JPopupMenu;

// Drop-down menu of the filter toolbar
public class FilterMenu extends JPopupMenu {

    final FilterToolBar toolBar;

    FilterMenu(FilterToolBar toolBar) {
        this.toolBar = toolBar;
    }
}
