package com.brabeza.spv;

// Filters by the chosen status
class StatusAction extends TextFilterAction {

    StatusAction(FilterToolBar toolBar, String defaultValue) {
        super(toolBar, FilterField.STATUS, defaultValue);
    }
}
