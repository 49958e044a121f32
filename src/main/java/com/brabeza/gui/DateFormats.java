/*
 * Keeps a table of date patterns keyed by FormatSettings id, each a FormatPattern with a long and
 * a short pattern. The patterns and the configured separator are built during class initialisation
 * from char arrays run through toXorChars and xorToString, and the static block files them under
 * their ids. patternAt localises a pattern for a style and swaps the configured separator for the
 * one in Preferences. datesFor, currentIndex and displayFor all go through patternAt to list,
 * identify or show formats.
 */
package com.brabeza.gui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import com.brabeza.FormatSettings;

/**
 * Class holding sets of date time formats used in the SPV application.
 */
public class DateFormats {

    /**
     * Declared first so the map exists before the static block fills it; Java runs static
     * initialisers in text order.
     */
    private static HashMap<Integer, FormatPattern> formats = new HashMap<Integer, FormatPattern>();

	/**
	 * Must stay above the pattern fields. Static fields initialise in text order, and a separator
	 * declared after them would still be null while they are built, putting the text "null" into
	 * each pattern.
	 */
	private static String dateSeparator = Config.getProperty(xorToString(toXorChars("")));
    
    public final static int formatIdDdMmYyHhMm = FormatSettings.DD_MM_YY_HH_MM.getValue();
    
    /**
     * Patterns with separators join two or three fragments with dateSeparator, so patternAt can
     * later find that separator and replace it.
     */
    public static String patternDdMmYyHhMm = xorToString(toXorChars("")) + dateSeparator
            + xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""));
    
    public static String shortPatternDdMmYyHhMm = xorToString(toXorChars("")) + dateSeparator
    + xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""));

    public static final int formatIdDdMmYy = FormatSettings.DD_MM_YY.getValue();

    public static String patternDdMmYy = xorToString(toXorChars("")) + dateSeparator
            + xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""));

    public static String shortPatternDdMmYy = xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""))
            + dateSeparator + xorToString(toXorChars(""));

    public final static int formatIdDdMmmmmYyyyyHhMm = FormatSettings.DD_MMMMM_YYYY_HH_MM.getValue();
    
    public static String patternDdMmmmmYyyyyHhMm = xorToString(toXorChars(""));

    public static String shortPatternDdMmmmmYyyyyHhMm = xorToString(toXorChars(""));

    public final static int formatIdDdMmmmmYyyy = FormatSettings.DD_MMMMM_YYYY.getValue();
    
    public static String patternDdMmmmmYyyy = xorToString(toXorChars(""));

    public static String shortPatternDdMmmmmYyyy = xorToString(toXorChars(""));

    public final static int formatIdDdMmmHhMm = FormatSettings.DD_MMM_HH_MM.getValue();
    
    public static String patternDdMmmHhMm = xorToString(toXorChars(""));
    
    public static String shortPatternDdMmmHhMm = xorToString(toXorChars(""));

    public final static int formatIdDdMmmYy = FormatSettings.DD_MMM_YY.getValue();
    
    public static String patternDdMmmYy = xorToString(toXorChars(""));

    public static String shortPatternDdMmmYy = xorToString(toXorChars(""));

    public final static int formatIdDdMmmmm = FormatSettings.DD_MMMMM.getValue();
    
    public static String patternDdMmmmm = xorToString(toXorChars(""));

    public static String shortPatternDdMmmmm = xorToString(toXorChars(""));

    public final static int formatIdDdMmm = FormatSettings.DD_MMM.getValue();
    
    public static String patternDdMmm = xorToString(toXorChars(""));
    
    public static String shortPatternDdMmm = xorToString(toXorChars(""));

    public final static int formatIdEeeDdMmYyHhMm = FormatSettings.EEE_DD_MM_YY_HH_MM.getValue();
    
    public static String patternEeeDdMmYyHhMm = xorToString(toXorChars("")) + dateSeparator
            + xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""));
    
    public static String shortPatternEeeDdMmYyHhMm = xorToString(toXorChars("")) + dateSeparator
    + xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""));

    public final static int formatIdEeeDdMmYy = FormatSettings.EEE_DD_MM_YY.getValue();
    
    public static String patternEeeDdMmYy = xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""))
            + dateSeparator + xorToString(toXorChars(""));
    
    public static String shortPatternEeeDdMmYy = xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""))
            + dateSeparator + xorToString(toXorChars(""));

    public final static int formatIdEeeDdMmmYy = FormatSettings.EEE_DD_MMM_YY.getValue();
    
    public static String patternEeeDdMmmYy = xorToString(toXorChars(""));
    
    public static String shortPatternEeeDdMmmYy = xorToString(toXorChars(""));

    public final static int formatIdEeeHhMm = FormatSettings.EEE_HH_MM.getValue();
    
    public static String patternEeeHhMm = xorToString(toXorChars(""));
    
    public final static int formatIdDdMm = FormatSettings.DD_MM.getValue();
    
    public static String patternDdMm = xorToString(toXorChars("")) + dateSeparator
            + xorToString(toXorChars(""));

    public static String shortPatternDdMm = xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""));
    
    public final static int formatIdDd = FormatSettings.DD.getValue();

    public static String patternDd = xorToString(toXorChars(""));
    
    public final static int formatIdHhMm = FormatSettings.HH_MM.getValue();

    public static String patternHhMm = xorToString(toXorChars(""));
    
    public final static int formatIdEeeDdMmm = FormatSettings.EEE_DD_MMM.getValue();
    
    public static String patternEeeDdMmm = xorToString(toXorChars(""));
    
    public static String shortPatternEeeDdMmm = xorToString(toXorChars(""));
    
    public final static int formatIdEeeDdMm = FormatSettings.EEE_DD_MM.getValue();
    
    public static String patternEeeDdMm = xorToString(toXorChars("")) + dateSeparator
            + xorToString(toXorChars(""));

    public static String shortPatternEeeDdMm = xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""));
    
    public final static int formatIdEeeDd = FormatSettings.EEE_DD.getValue();
    
    public static String patternEeeDd = xorToString(toXorChars(""));
    
    public final static int formatIdDdMmYyyy = FormatSettings.DD_MM_YYYY.getValue();
    
    public static String patternDdMmYyyy = xorToString(toXorChars("")) + dateSeparator
    + xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""));

    public static String shortPatternDdMmYyyy = xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""))
        + dateSeparator + xorToString(toXorChars(""));
    
    /**
     * YYYY_MM_DD has no MPXJ constant, so its id comes from FormatSettings alone.
     */
    public final static int formatIdYyyyMmDd = FormatSettings.YYYY_MM_DD.getValue();
    
    public static String patternYyyyMmDd = xorToString(toXorChars("")) + dateSeparator
    + xorToString(toXorChars("")) + dateSeparator + xorToString(toXorChars(""));
    
    /**
     * Format id whose pattern is used by the localize() method.
     */
    private final static int defaultFormatId = formatIdDdMmYy;

    static {
    	
        // Each put pairs an id with its long pattern, its short pattern and the same id again.
        formats.put(formatIdDdMmYyHhMm, new FormatPattern(patternDdMmYyHhMm,
                shortPatternDdMmYyHhMm, formatIdDdMmYyHhMm));

        formats.put(formatIdDdMmYy, new FormatPattern(patternDdMmYy,
                shortPatternDdMmYy, formatIdDdMmYy));

        formats.put(formatIdDdMmmmmYyyyyHhMm, new FormatPattern(patternDdMmmmmYyyyyHhMm,
                shortPatternDdMmmmmYyyyyHhMm, formatIdDdMmmmmYyyyyHhMm));

        formats.put(formatIdDdMmmmmYyyy, new FormatPattern(patternDdMmmmmYyyy,
                shortPatternDdMmmmmYyyy, formatIdDdMmmmmYyyy));

        formats.put(formatIdDdMmmHhMm, new FormatPattern(patternDdMmmHhMm,
                shortPatternDdMmmHhMm, formatIdDdMmmHhMm));

        formats.put(formatIdDdMmmYy, new FormatPattern(patternDdMmmYy,
                shortPatternDdMmmYy, formatIdDdMmmYy));

        formats.put(formatIdDdMmmmm, new FormatPattern(patternDdMmmmm,
                shortPatternDdMmmmm, formatIdDdMmmmm));

        formats.put(formatIdDdMmm, new FormatPattern(patternDdMmm,
                shortPatternDdMmm, formatIdDdMmm));

        formats.put(formatIdEeeDdMmYyHhMm, new FormatPattern(patternEeeDdMmYyHhMm,
                shortPatternEeeDdMmYyHhMm, formatIdEeeDdMmYyHhMm));

        formats.put(formatIdEeeDdMmYy, new FormatPattern(patternEeeDdMmYy,
                shortPatternEeeDdMmYy, formatIdEeeDdMmYy));

        formats.put(formatIdEeeDdMmmYy, new FormatPattern(patternEeeDdMmmYy,
                shortPatternEeeDdMmmYy, formatIdEeeDdMmmYy));

        // Formats with no shorter form repeat the long pattern as the short one, as here and for
        // DD, HH_MM, EEE_DD and YYYY_MM_DD.
        formats.put(formatIdEeeHhMm, new FormatPattern(patternEeeHhMm,
                patternEeeHhMm, formatIdEeeHhMm));

        formats.put(formatIdDdMm, new FormatPattern(patternDdMm,
                shortPatternDdMm, formatIdDdMm));

        formats.put(formatIdDd, new FormatPattern(patternDd,
                patternDd, formatIdDd));

        formats.put(formatIdHhMm, new FormatPattern(patternHhMm,
                patternHhMm, formatIdHhMm));

        formats.put(formatIdEeeDdMmm, new FormatPattern(patternEeeDdMmm,
                shortPatternEeeDdMmm, formatIdEeeDdMmm));

        formats.put(formatIdEeeDdMm, new FormatPattern(patternEeeDdMm,
        		shortPatternEeeDdMm, formatIdEeeDdMm));

        formats.put(formatIdEeeDd, new FormatPattern(patternEeeDd,
                patternEeeDd, formatIdEeeDd));

        formats.put(formatIdDdMmYyyy, new FormatPattern(patternDdMmYyyy, shortPatternDdMmYyyy, formatIdDdMmYyyy));

        // Each id is both the map key and the FormatPattern's own id. patternAt relies on the
        // latter, so the two must agree.
        formats.put(formatIdYyyyMmDd, new FormatPattern(patternYyyyMmDd, patternYyyyMmDd, formatIdYyyyMmDd));
    }

    static String localize(String pattern) {
        // Localises with the DD_MM_YY entry, the default format id.
        return formats.get(defaultFormatId).localize(pattern);
    }

    // the pattern of the format with this id for a date style, with the chosen formats; null for no such format
    public static String patternAt(int id, String style) {
        // Scans the values for a FormatPattern whose getId matches, rather than looking up the
        // key; for an id with no entry the loop ends and null is returned.
        for (FormatPattern format : formats.values()) {
            if (format.getId() == id) {
                String pattern = format.localize(style);
                // String.replace swaps every literal occurrence of the configured separator for
                // the preferred one. A separator of no characters is skipped, because replacing an
                // empty target would insert text between every character.
                return dateSeparator.length() == 0 ? pattern
                        : pattern.replace(dateSeparator, Preferences.dateSeparator().getValue());
            }
        }
        return null;
    }

    // the date written in each format, at the position of its id; ids without a format stay blank
    public static Vector<String> datesFor(Date date, String style) {
        Vector<String> dates = new Vector<String>();
        // Slot i holds the date in format i, so callers can index the vector by format id. If the
        // ids were 1 and 3, slots 0 and 2 would be blank.
        for (int id = 0; id <= Collections.max(formats.keySet()); id++) {
            String pattern = patternAt(id, style);
            // SimpleDateFormat uses the default locale, and a pattern it rejects throws
            // IllegalArgumentException.
            dates.add(pattern == null ? "" : new SimpleDateFormat(pattern).format(date));
        }
        return dates;
    }

    // the id of the format the settings name, or -1
    public static int currentIndex() {
        String current = Preferences.dateFormat().getValue();
        // The TreeSet walks ids in ascending order, so if two formats give the same pattern for
        // the current style, the lowest id wins.
        for (Integer id : new TreeSet<Integer>(formats.keySet())) {
            if (current.equals(patternAt(id, Preferences.dateStyle().getValue()))) {
                return id;
            }
        }
        return -1;
    }

    // today's date in the format the settings name, or in the default format
    public static String displayFor(String style) {
        int index = currentIndex();
        // With no match the default format stands in, and its id is always in the map, so there is
        // always a pattern to format today's date with.
        String pattern = patternAt(index == -1 ? defaultFormatId : index, style);
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // the short date format of a locale code such as en_US
    public static DateFormat forLocaleCode(String code) {
        // An underscore is appended so that a code without a country still gives two parts.
        // "en_US" becomes en, US and an empty third part, while "en" becomes en and an empty
        // country.
        String[] parts = (code + "_").split("_", -1);
        return DateFormat.getDateInstance(DateFormat.SHORT, new Locale(parts[0], parts[1]));
    }

    /**
     * Only a one-character text has its character XORed with 0x74; longer text passes through as
     * its plain char array, which xorToString then transforms.
     */
    private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x74;
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the index modulo 5, so characters 0 and 5 share a key,
			// characters 1 and 6 share the next, and so on.
			switch (i % 5) {
				case 0:
					key = 51;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 116;
					break;
			}
			// The array is changed in place; each caller passes a fresh array from toXorChars and
			// does not reuse it.
			chars[i] ^= key;
		}
		// intern returns the pooled instance, so equal strings built here share one String object.
		return new String(chars).intern();
	}
}
