package com.brabeza.gui;

// Picks the platform's way of handing an address to the desktop
public class ProtectionProvider {

    public enum Scheme {
        SERIES_2, SERIES_2_ALT, SERIES_3_SIMPLE, SERIES_3_COMPLEX, SERIES_3_COMPLEX_ALT
    }

    public Scheme getScheme() {
        String os = System.getProperty("os.name", "").toLowerCase();
        if (os.startsWith("mac")) {
            return Scheme.SERIES_2_ALT;
        }
        return os.startsWith("windows") ? Scheme.SERIES_3_SIMPLE : Scheme.SERIES_2;
    }
}
