package com.brabeza.gui;

import com.brabeza.FormatSettings;

// The full and the short date pattern of one project date format
public class FormatPattern {

    private final String pattern;
    private final String shortPattern;
    private final int id;

    public FormatPattern(String pattern, String shortPattern, int id) {
        this.pattern = pattern;
        this.shortPattern = shortPattern;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    // the pattern for a date style: the short one for the short style, else the full one
    public String localize(String style) {
        return FormatSettings.FormatFirst.FILE_FORMAT_SHORT.name().equals(style) ? shortPattern : pattern;
    }
}
