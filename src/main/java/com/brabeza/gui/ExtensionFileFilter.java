/*
 * Limits a file chooser to folders and to files whose lowercased name ends with the given
 * extension, and names the filter by its description.
 */
package com.brabeza.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// Shows folders and the files of one extension
public class ExtensionFileFilter extends FileFilter {

    private final String extension;
    private final String description;

    public ExtensionFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean hasExtension(String fileName) {
        // Only the file name is lowercased, so the extension has to be given in lower case; a dot
        // is matched only if the extension includes it.
        return fileName.toLowerCase().endsWith(extension);
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public boolean accept(File f) {
        // Folders pass, so the user can browse into them.
        return f.isDirectory() || hasExtension(f.getName());
    }

    @Override
    public String getDescription() {
        return description;
    }
}
