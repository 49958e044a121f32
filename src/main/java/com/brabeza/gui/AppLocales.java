/*
 * Names the locales the program supports. It also groups Chinese, Japanese and Korean locales into
 * four font sets, each with a main locale and one or two variants.
 */
package com.brabeza.gui;

import java.util.Locale;

// The locales the program knows, and the locales of each set of fonts
public class AppLocales {

    // a language file of the user's own
    public static final Locale CUSTOM = new Locale("custom");
    public static final Locale ENGLISH = Locale.ENGLISH;
    public static final Locale FINNISH = new Locale("fi", "FI");
    public static final Locale CHINESE_SIMPLIFIED = Locale.SIMPLIFIED_CHINESE;
    public static final Locale CHINESE_TRADITIONAL = Locale.TRADITIONAL_CHINESE;
    /**
     * Hong Kong, a Traditional Chinese region besides the Taiwan locale that
     * Locale.TRADITIONAL_CHINESE names.
     */
    public static final Locale CHINESE_TRADITIONAL_ALT = new Locale("zh", "HK");
    public static final Locale JAPANESE = Locale.JAPAN;

    public static final Locale FIRST_FONT_SET_MAIN = CHINESE_SIMPLIFIED;
    /**
     * Variants pair a region-specific main locale with its bare language, as Locale.CHINESE does
     * here, or with another region.
     */
    public static final Locale FIRST_FONT_SET_VARIANT = Locale.CHINESE;
    public static final Locale SECOND_FONT_SET_MAIN = CHINESE_TRADITIONAL;
    public static final Locale SECOND_FONT_SET_VARIANT = CHINESE_TRADITIONAL_ALT;
    public static final Locale SECOND_FONT_SET_EXTRA = new Locale("zh", "MO");
    public static final Locale THIRD_FONT_SET_MAIN = JAPANESE;
    public static final Locale THIRD_FONT_SET_VARIANT = Locale.JAPANESE;
    public static final Locale FOURTH_FONT_SET_MAIN = Locale.KOREA;
    public static final Locale FOURTH_FONT_SET_VARIANT = Locale.KOREAN;
}
