package com.brabeza.gui;

// The format Save As writes: Microsoft Project XML, which MPXJ writes for this extension
public class SaveFileFilter extends ExtensionFileFilter {

    public SaveFileFilter() {
        super(".xml", "Microsoft Project XML (*.xml)");
    }
}
