package com.brabeza.spv;

// Filters by the chosen resource group, or by a summary task when the entry carries the group prefix
class ResourceAction extends TextFilterAction {

    ResourceAction(FilterToolBar toolBar) {
        super(toolBar, FilterField.RESOURCE, FilterToolBar.defaultResource);
    }
}
