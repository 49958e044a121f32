package com.brabeza.gui;

import java.util.Locale;

public class Constants {

    // the locale whose message values are re-decoded with the configured encoding
    public static final Locale encodedLocale = AppLocales.CUSTOM;
}
