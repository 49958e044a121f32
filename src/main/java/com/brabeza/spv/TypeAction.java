package com.brabeza.spv;

// Filters by the chosen type
class TypeAction extends TextFilterAction {

    TypeAction(FilterToolBar toolBar, String defaultValue) {
        super(toolBar, FilterField.TYPE, defaultValue);
    }
}
