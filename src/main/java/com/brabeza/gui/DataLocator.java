package com.brabeza.gui;

import java.io.File;

// The folder of the program's data under a root folder
public class DataLocator {

    private final String root;
    private final String name;

    public DataLocator(String root, String name) {
        this.root = root;
        this.name = name;
    }

    public String getDirectory() {
        return root + File.separator + name;
    }
}
