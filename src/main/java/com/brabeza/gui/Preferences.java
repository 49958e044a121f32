/*
 * Keeps the user's settings between runs in one node of the java.util.prefs user tree, which all
 * members share as a single static store. A few values have their own methods: the data folder,
 * the last directory and the time of the last run. The rest are typed Setting objects, each of
 * which stores its value as text and converts it back by the type of its default. The static
 * accessors at the end always hand out the same Setting per key, so every caller reads and writes
 * one entry.
 */
package com.brabeza.gui;

import java.io.File;
import java.util.Locale;

/**
 * The user's settings, kept between runs in the Java preferences store.
 */
public class Preferences {

    /**
     * This instance holds no state of its own; its methods read and write the static store.
     */
    private static final Preferences instance = new Preferences();

    /**
     * A relative path, resolved from the user root; the platform decides where the node is kept on
     * disk.
     */
    private static final java.util.prefs.Preferences store =
            java.util.prefs.Preferences.userRoot().node("com/brabeza/spv");

    public static Preferences getInstance() {
        return instance;
    }

    // the folder that holds the program's data folder; the property brabeza.home moves it
    public static String getDataRoot() {
        // Falls back to the user's home folder when brabeza.home is not set.
        return System.getProperty("brabeza.home", System.getProperty("user.home"));
    }

    public static String getDataName() {
        // Only the folder's name, without the root from getDataRoot.
        return ".brabeza";
    }

    public String getLocaleCode() {
        // Taken from the JVM's default locale rather than the store, for example "en_US".
        return Locale.getDefault().toString();
    }

    public String getLastDirectory() {
        // An empty string until setLastPath has stored a folder.
        return store.get("lastDirectory", "");
    }

    public void setLastPath(String path) {
        // Keeps the folder of the given file; a bare file name has no parent and stores an empty
        // string.
        String parent = new File(path).getParent();
        store.put("lastDirectory", parent == null ? "" : parent);
    }

    // whether the clock shows an earlier time than at the last run; the last run's time is kept
    public boolean clockSetBack() {
        long now = System.currentTimeMillis();
        // On the first run nothing is stored, and the default 0 is never later than now. When the
        // clock is behind, the stored time stays as it is, so the next run compares against the
        // same time again.
        if (store.getLong("lastRun", 0L) > now) {
            return true;
        }
        // The time is recorded only when the clock was not set back, so each call moves the mark
        // forward.
        store.putLong("lastRun", now);
        return false;
    }

    /**
     * One setting with its default value; its type is that of the default.
     */
    public static class Setting<T> {

        /**
         * The key in the store; each declared setting uses its field name.
         */
        private final String key;
        private final T defaultValue;

        Setting(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T getValue() {
            // Returns the default until setValue has stored something, and nothing is written on a
            // read.
            String text = store.get(key, null);
            if (text == null) {
                return defaultValue;
            }
            if (defaultValue instanceof Integer) {
                // The default's runtime type picks the conversion: stored "25" for valueCount
                // reads as 25, and non-numeric text throws NumberFormatException.
                return (T) Integer.valueOf(text);
            }
            // Boolean.valueOf gives true only for "true" in any case, and false for any other
            // text; other types get the raw text back.
            return defaultValue instanceof Boolean ? (T) Boolean.valueOf(text) : (T) text;
        }

        public void setValue(T value) {
            // Stores the value's text form, such as 10 as "10" or false as "false", which getValue
            // parses back.
            store.put(key, String.valueOf(value));
        }

        public void resetValue() {
            // Once the key is removed, getValue returns the default again.
            store.remove(key);
        }

        public boolean isDefault() {
            // Compares the parsed value with the default, so a value set equal to the default also
            // counts as default.
            return getValue().equals(defaultValue);
        }

        public T getDefaultValue() {
            return defaultValue;
        }
    }

    /**
     * The defaults are 10 for valueCount, 1 for pageCount and lineCount, 0 for lengthValue, false
     * for each flag and an empty string for each text.
     */
    private static final Setting<String> measureMode = new Setting<String>("measureMode", "");
    private static final Setting<Integer> valueCount = new Setting<Integer>("valueCount", 10);
    private static final Setting<Integer> pageCount = new Setting<Integer>("pageCount", 1);
    private static final Setting<Integer> lineCount = new Setting<Integer>("lineCount", 1);
    private static final Setting<String> styleName = new Setting<String>("styleName", "");
    private static final Setting<Boolean> optionEnabled = new Setting<Boolean>("optionEnabled", false);
    private static final Setting<Boolean> flagEnabled = new Setting<Boolean>("flagEnabled", false);
    private static final Setting<String> modeValue = new Setting<String>("modeValue", "");
    private static final Setting<Boolean> gridEnabled = new Setting<Boolean>("gridEnabled", false);
    private static final Setting<Boolean> snapEnabled = new Setting<Boolean>("snapEnabled", false);
    private static final Setting<Boolean> lockEnabled = new Setting<Boolean>("lockEnabled", false);
    private static final Setting<String> dateFormat = new Setting<String>("dateFormat", "");
    private static final Setting<String> dateSeparator = new Setting<String>("dateSeparator", "");
    private static final Setting<String> dateStyle = new Setting<String>("dateStyle", "");
    private static final Setting<String> titleText = new Setting<String>("titleText", "");
    private static final Setting<String> authorText = new Setting<String>("authorText", "");
    private static final Setting<Integer> lengthValue = new Setting<Integer>("lengthValue", 0);
    private static final Setting<String> passwordValue = new Setting<String>("passwordValue", "");

    /**
     * Each accessor returns the shared instance, so a value set by one caller is seen by all.
     */
    public static Setting<String> measureMode() { return measureMode; }
    public static Setting<Integer> valueCount() { return valueCount; }
    public static Setting<Integer> pageCount() { return pageCount; }
    public static Setting<Integer> lineCount() { return lineCount; }
    public static Setting<String> styleName() { return styleName; }
    public static Setting<Boolean> optionEnabled() { return optionEnabled; }
    public static Setting<Boolean> flagEnabled() { return flagEnabled; }
    public static Setting<String> modeValue() { return modeValue; }
    public static Setting<Boolean> gridEnabled() { return gridEnabled; }
    public static Setting<Boolean> snapEnabled() { return snapEnabled; }
    public static Setting<Boolean> lockEnabled() { return lockEnabled; }
    public static Setting<String> dateFormat() { return dateFormat; }
    public static Setting<String> dateSeparator() { return dateSeparator; }
    public static Setting<String> dateStyle() { return dateStyle; }
    public static Setting<String> titleText() { return titleText; }
    public static Setting<String> authorText() { return authorText; }
    public static Setting<Integer> lengthValue() { return lengthValue; }
    public static Setting<String> passwordValue() { return passwordValue; }
}
