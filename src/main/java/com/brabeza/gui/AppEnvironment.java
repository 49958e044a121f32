/*
 * Central static helper for a Swing desktop application. It builds file paths by joining a base
 * directory with fixed strings from the `encodedStrings` table, checks registration and key files,
 * and sets up the look and feel, default locale and UI fonts at startup. It also supplies small
 * layout and dialog helpers. Most methods read shared static state: `scale` and `font` for layout,
 * `supportedLocales`, and the `blockedIds`/`hasLimit` pair replaced through `applySettings`.
 * `initLookAndFeel` must run before `isSupportedLocale` returns anything useful, because it fills
 * the locale list, and `applyFonts` must run before `getFont` returns non-null.
 */
package com.brabeza.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.brabeza.SaveException;
import com.brabeza.TableEvent;

public class AppEnvironment implements SettingsAware {

    public static final Color lightGray;
    public static final Color blue;

    private static final String basePath;
    /**
     * Stays null until `applyFonts` runs; `getFont` hands out this shared instance.
     */
    private static Font font = null;
    /**
     * Multiplier for pixel sizes; 1.0 unless `initLookAndFeel` takes the non-zero start-mode
     * branch and sets 1.2.
     */
    private static float scale = 1.0f;

    /**
     * Filled by `initLookAndFeel`; each call appends the six locales again, so the list expects
     * one call per run.
     */
    private static Vector<Locale> supportedLocales;
    /**
     * Tags rejected by `isAllowed`; `applySettings` replaces this reference with the list held by
     * the settings object.
     */
    private static ArrayList<Integer> blockedIds;
    /**
     * Mirrors the limit flag of the last settings applied; false when none are applied.
     */
    private static boolean hasLimit;

    /**
     * Starts false in the static block and changes only through `setMessagesEnabled`.
     */
    private static boolean messagesEnabled;

    /**
     * Callers read this to size components by hand; `scaleOf` applies the same factor.
     */
    public static float getScale() {
        return scale;
    }

    /**
     * Protected so only this class and subclasses can change the layout factor; `initLookAndFeel`
     * is the only caller shown.
     */
    protected static void setScale(float value) {
        scale = value;
    }

    /**
     * Multiplies a design-time size by the current factor, e.g. 10.0 at scale 1.2 gives 12.0.
     */
    public static float scaleOf(float value) {
        return value * scale;
    }

    /**
     * Cuts the path at its last separator, keeping the separator when the flag is set. With
     * separator "/" and "a/b/c.txt", it gives "a/b", or "a/b/" with the flag.
     */
    public static String parentPath(String path, boolean emptyFileNameFlag) {
        try {
            int delimiterPos = path.lastIndexOf(Messages.fileSeparator);
            // With no separator, `lastIndexOf` returns -1, so `substring(0, -1)` throws and the
            // catch below yields "".
            return path.substring(0, delimiterPos) + (emptyFileNameFlag ? Messages.fileSeparator : "");
        } catch (Exception err) {
            return "";
        }
    }

    /**
     * Takes the text after the last separator; a path with no separator yields "" rather than the
     * whole string.
     */
    public static String baseName(String path) {
        int delimiterPos = path.lastIndexOf(Messages.fileSeparator);
        if (delimiterPos > -1) {
            String name = path.substring(delimiterPos + 1, path.length());
            while (name.endsWith("")) {
                name = name.substring(0, name.length() - 1);
            }
            return name;
        }
        return "";
    }

    /**
     * Uses the label as the action command too, so a listener shared by several buttons can tell
     * them apart by their text.
     */
    public static JButton createButton(String label, ActionListener listener) {
        JButton button = new JButton(label);
        button.setActionCommand(label);
        button.addActionListener(listener);
        return button;
    }

    public static Component defaultHorizontalSpacer() {
        // Fixed at 5 pixels and not passed through `scaleOf`, unlike the vertical default.
        return horizontalSpacer(5);
    }

    public static Component horizontalSpacer(int size) {
        return Box.createRigidArea(new Dimension(size, 0));
    }

    public static Component defaultVerticalSpacer() {
        // Scaled and truncated by the int cast: 10 pixels at scale 1.0, 12 at scale 1.2.
        return verticalSpacer((int) scaleOf(10.0f));
    }

    public static Component verticalSpacer(int size) {
        return Box.createRigidArea(new Dimension(0, size));
    }

    // Strings are kept scrambled and decoded when the class is loaded
    private static final String[] encodedStrings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    /**
     * Joins the frame's base directory and a fixed suffix with no separator added, so the suffix
     * must carry any separator it needs.
     */
    public static String getInstallDir() {
        return SPVFrame.getBaseDir() + encodedStrings[3];
    }

    public static String getDataDir() {
        // Built on top of `getInstallDir`, so a change to the install location moves the data
        // directory too.
        return getInstallDir() + encodedStrings[4];
    }

    public static String getUserDir() {
        // Per-user directory; the settings, cache and license file paths below all extend it.
        return SPVFrame.getBaseDir() + encodedStrings[90];
    }

    public static String getLanguageDirPath() {
        // Reads a system property and uses "" when it is unset, so the path then starts directly
        // with the separator and base path.
        String userHome = System.getProperties().getProperty(encodedStrings[23], "");
        // Default language subfolder, kept for any locale not matched in the chain below.
        String langDir = encodedStrings[25];
        Locale loc = Locale.getDefault();
        // Three locales share one folder, the two traditional-Chinese variants share another, and
        // Japanese has its own.
        if (loc.equals(AppLocales.CHINESE_SIMPLIFIED) || loc.equals(AppLocales.ENGLISH)
                || loc.equals(AppLocales.FINNISH)) {
            langDir = encodedStrings[27];
        } else if (loc.equals(AppLocales.CHINESE_TRADITIONAL) || loc.equals(AppLocales.CHINESE_TRADITIONAL_ALT)) {
            langDir = encodedStrings[24];
        } else if (loc.equals(AppLocales.JAPANESE)) {
            langDir = encodedStrings[22];
        }

        String sep = "";
        // Adds a separator only when the home value lacks a trailing one, so "/h" and "/h/" both
        // lead to "/h/" before `basePath`.
        if (!userHome.endsWith(Messages.fileSeparator)) {
            sep = Messages.fileSeparator;
        }
        String path = userHome + sep + basePath + langDir + Messages.fileSeparator +
                encodedStrings[21] + Messages.fileSeparator;
        // The prefix goes in front of the whole assembled path.
        return encodedStrings[26] + path;
    }

    public static String locateDataFile() {
        // The first candidate is the directory resolved from the data root and name stored in
        // `Preferences`.
        DataLocator curLocator =
                new DataLocator(
                        Preferences.getDataRoot(),
                        Preferences.getDataName());
        String fileName = curLocator.getDirectory() + File.separator + encodedStrings[13];
        File file = new File(fileName);
        // A hit here returns at once and logs at info level.
        if (file.exists()) {
            ErrorLogger.info(encodedStrings[16]);
            return file.getPath();
        } else {
            // The fallback is built from a system property and fixed names; it is returned even
            // when missing, so callers must check that the file exists.
            fileName = System.getProperties().getProperty(encodedStrings[18]) +
                    File.separator + encodedStrings[17] + File.separator + encodedStrings[13];
            file = new File(fileName);
            if (!file.exists()) {
                // A missing fallback is logged as an error, but it does not throw.
                ErrorLogger.error(encodedStrings[15] + fileName);
            } else {
                ErrorLogger.info(encodedStrings[14]);
            }
        }
        return fileName;
    }

    public static String getSettingsFile() {
        return getUserDir() + encodedStrings[91];
    }

    public static String getCacheFile() {
        return getUserDir() + encodedStrings[89];
    }

    public static String getLicenseFile() {
        return getUserDir() + encodedStrings[20];
    }

    public static boolean canReadSettingsFile() {
        // Opens and closes a reader only to test access; any exception, including a missing file,
        // gives false.
        try {
            FileReader rd = new FileReader(getSettingsFile());
            rd.close();
            return true;
        } catch (Exception err) {
            return false;
        }
    }

    public static boolean canReadCacheFile() {
        // Same open-and-close probe as `canReadSettingsFile`, applied to the cache path.
        try {
            FileReader rd = new FileReader(getCacheFile());
            rd.close();
            return true;
        } catch (Exception err) {
            return false;
        }
    }

    public static boolean canReadLicenseFile() {
        // Same probe applied to the license path under the user directory.
        try {
            FileReader rd = new FileReader(getLicenseFile());
            rd.close();
            return true;
        } catch (Exception err) {
            return false;
        }
    }

    public static boolean isAllowed(int encodedTag) {
        // The int is boxed to Integer, so `contains` compares by value against the blocked list.
        return !blockedIds.contains(encodedTag);
    }

    public static boolean hasLimitSet() {
        return hasLimit;
    }

    public void applySettings(TableEvent settings) {
        // Resets first so that a null settings object leaves nothing blocked and no limit. `clear`
        // empties whichever list is held now, which after an earlier call is the previous settings
        // object's list.
        blockedIds.clear();
        hasLimit = false;
        if (settings != null) {
            // Keeps the settings object's own list, not a copy, so later changes to that list also
            // change `isAllowed`.
            blockedIds = settings.getBlockedIds();
            hasLimit = settings.hasLimit();
        }
    }

    public static void chooseSaveFile() {
        JFileChooser fc = new JFileChooser();
        ExtensionFileFilter fileFilter =
                new SaveFileFilter();
        // Opens in the last used directory only when one is stored and non-empty; otherwise the
        // chooser keeps its own default.
        String curDir = Preferences.getInstance().getLastDirectory();
        if (curDir != null && curDir.length() > 0) {
            fc.setCurrentDirectory(new File(curDir));
        }
        fc.setFileFilter(fileFilter);
        int returnVal = fc.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getAbsolutePath();
            // Stores the chosen path before any extension is added, so the remembered path can
            // differ from the saved file name.
            Preferences.getInstance().setLastPath(fc.getSelectedFile().getPath());
            // Adds the filter's extension only when the name lacks it, so "plan" becomes "plan"
            // plus the extension while an already-suffixed name is left alone.
            if (!fileFilter.hasExtension(fileName)) {
                fileName = fileName + fileFilter.getExtension();
            }
            // Without an open project the dialog result is dropped and nothing is written.
            if (SPVFrame.getProject() != null) {
                // Commits pending edits first so that they are included in the saved file.
                SPVFrame.commitEdits();
                try {
                    SPVFrame.getProject().saveAs(fileName);
                    ErrorLogger.status(Messages.lookup(encodedStrings[1]) + fileName);
                    // Marks the project saved only after `saveAs` returns; a `SaveException` skips
                    // this line and logs error code 30 instead.
                    SPVFrame.setSaved(true);
                } catch (SaveException err) {
                    ErrorLogger.error(30,
                            Messages.lookup(encodedStrings[2]));
                }
            }
        }
    }

    public static String encodeSpaces(String src) {
        // Copies the input one character at a time and puts the table entry in place of each
        // space; all other characters pass through unchanged.
        StringBuffer result = new StringBuffer();
        for (int i = 0, l = src.length(); i < l; i++) {
            char ch = src.charAt(i);
            if (ch == ' ') {
                result.append(encodedStrings[19]);
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    public static boolean verifyKey(String keyFileName, String data) {
        boolean result = false;
        ProtectionProvider provider =
                new ProtectionProvider();
        // Picks the checker that matches the scheme reported by a new `ProtectionProvider`.
        switch (provider.getScheme()) {
            case SERIES_2:
            case SERIES_2_ALT: {
                KeyValidator validator =
                        new KeyValidator();
                // The two series-2 schemes share one validator, which gets both the key file name
                // and the data.
                result = validator.validate(keyFileName, data);
                break;
            }
            case SERIES_3_SIMPLE: {
                SimpleKeyValidator validator =
                        new SimpleKeyValidator();
                // The series-3 simple checker is given only the file name.
                validator.validate(keyFileName);
                break;
            }
            case SERIES_3_COMPLEX:
            case SERIES_3_COMPLEX_ALT: {
                KeyProtector protector =
                        new KeyProtector();
                protector.check(keyFileName);
                break;
            }
        }
        return result;
    }

    public static boolean verifyKeyQuick(String keyFileName) {
        return verifyKeyWithFallback(keyFileName, "");
    }

    public static boolean verifyKeyWithFallback(String keyFileName, String data) {
        // First tries the name as given, then with a fixed prefix; the failure is logged, with
        // code 20, only when both attempts fail.
        boolean valid = verifyKey(keyFileName, data);
        if (!valid) {
            valid = verifyKey(encodedStrings[86] + keyFileName, data);
        }
        if (!valid) {
            ErrorLogger.info(20, encodedStrings[87]);
        }
        return valid;
    }

    // status is the code handed to the registration frame; a valid registration returns true directly
    static boolean checkRegistration(boolean verifyClock, int curDay, boolean showRegFrame) {
        // Status codes: 4 when the clock check is requested, 1 when the data file is missing, 2
        // when its contents fail validation for `curDay`, 3 when obsolete, 7 when from another
        // host.
        int status;
        if (verifyClock) {
            status = 4;
        } else {
            // Locates the data file once for the existence test and again for the read, so both
            // calls follow the same lookup in `locateDataFile`.
            if (InfoFormatter.exists(AppEnvironment.locateDataFile())) {
                String userInfo = "";
                try {
                    // If the read throws, `userInfo` stays "" and is still passed to the validity
                    // check.
                    userInfo = InfoFormatter.read(
                            locateDataFile());
                } catch (Exception err) {
                    // do nothing
                }
                if (InfoFormatter.isValid(userInfo, curDay)) {
                    if (InfoFormatter.isObsolete(userInfo)) {
                        status = 3;
                    } else if (InfoFormatter.isOtherHost(userInfo)) {
                        status = 7;
                    } else {
                        // The only path that returns true without showing the registration frame.
                        return true;
                    }
                } else {
                    status = 2;
                }
            } else {
                status = 1;
            }
        }
        // When the frame is not to be shown, every failed status returns false and the code is
        // dropped.
        return showRegFrame ? RegistrationFrame.show(status) : false;
    }

    // --- Initialization --- //

    public static int getStartMode() {
        // Mode 0 when the system property is absent or empty, 1 otherwise; `initLookAndFeel`
        // branches on this.
        return System.getProperties().getProperty(encodedStrings[0], "").equals("") ? 0 : 1;
    }

    public static boolean isMacOs() {
        // Lowercases the property value before the prefix test, so the match ignores case; an
        // unset property gives "" and false.
        String osName = System.getProperties().getProperty(encodedStrings[29], "");
        return osName.toLowerCase().startsWith(encodedStrings[28]);
    }

    public static boolean isSystemLookAndFeel() {
        // True only when both hold: the platform test passes and the installed look and feel class
        // is the system one.
        return isMacOs() && UIManager.getSystemLookAndFeelClassName().equals(
                UIManager.getLookAndFeel().getClass().getName());
    }

    static String readLocaleFile() {
        // Reads at most 80 characters in one `read` call, then trims the result.
        char[] lang = new char[80];
        int len = 0;
        try (FileReader langReader = new FileReader(encodedStrings[88])) {
            len = langReader.read(lang);
        } catch (Exception err) {
            // A missing or unreadable file gives "", which matches no entry in `initLookAndFeel`
            // and keeps the current default locale.
            return "";
        }
        return new String(lang, 0, len).trim();
    }

    static void initLookAndFeel() {
        // This property is set in both start modes, before the look and feel is chosen.
        System.getProperties().setProperty(encodedStrings[10], encodedStrings[5]);
        if (getStartMode() == 0) {
            try {
                // Installs the look and feel before `applyFonts` reads default fonts from
                // `UIManager`, so the font size comes from this look and feel.
                UIManager.setLookAndFeel(SPVFrame.getLookAndFeelClassName());

                String lang = readLocaleFile();
                // Exact string comparisons against fixed table entries; the first match sets the
                // process-wide default locale.
                if (lang.compareTo(encodedStrings[6]) == 0) {
                    Locale.setDefault(AppLocales.CUSTOM);
                } else if (lang.compareTo(encodedStrings[9]) == 0) {
                    Locale.setDefault(AppLocales.CHINESE_SIMPLIFIED);
                } else if (lang.compareTo(encodedStrings[12]) == 0) {
                    Locale.setDefault(AppLocales.CHINESE_TRADITIONAL);
                } else if (lang.compareTo(encodedStrings[8]) == 0) {
                    Locale.setDefault(AppLocales.JAPANESE);
                } else {
                    // Resets the default to itself, so an unmatched file keeps the current locale.
                    Locale.setDefault(Locale.getDefault());
                }
            } catch (Exception err) {
                // A failure in the look and feel or locale setup is logged, and startup goes on to
                // fill the locale list.
                ErrorLogger.error(err.getMessage());
            }
        } else setScale(1.2f);

        // Called on every start path; `isSupportedLocale` depends on this list, and
        // `getLanguageDirPath` covers the same six locales.
        supportedLocales.add(AppLocales.ENGLISH);
        supportedLocales.add(AppLocales.CHINESE_SIMPLIFIED);
        supportedLocales.add(AppLocales.FINNISH);
        supportedLocales.add(AppLocales.CHINESE_TRADITIONAL);
        supportedLocales.add(AppLocales.CHINESE_TRADITIONAL_ALT);
        supportedLocales.add(AppLocales.JAPANESE);

        // The extra property is set only when `isMacOs` passes, after the locale work.
        if (isMacOs()) {
            System.getProperties().setProperty(encodedStrings[11],
                    encodedStrings[7]);
        }
    }

    public static boolean isSupportedLocale() {
        // Checks the current default locale, so the answer follows any later `Locale.setDefault`
        // call.
        return supportedLocales.contains(Locale.getDefault());
    }

    static void applyFonts(SPVFrame frame) {
        // Every candidate font is built plain, at the size of the look and feel's default font.
        int fontStyle = Font.PLAIN;
        Locale loc = Locale.getDefault();

        Font defaultFont = (Font) UIManager.get(encodedStrings[34]);
        try {
            // First choice is the family at index 84, which also heads every candidate list below.
            // The catch swaps in the index-77 family, still at the default size.
            font =
                    new Font(encodedStrings[84],
                            fontStyle, defaultFont.getSize());
        } catch (Exception err) {
            font =
                    new Font(
                            encodedStrings[77],
                            fontStyle, defaultFont.getSize());
        }

        GraphicsEnvironment graphicsEnvironment =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Asks for family names in US English so that they compare as plain names against the
        // fixed candidates.
        String[] fontFamilies = graphicsEnvironment.getAvailableFontFamilyNames(Locale.US);
        String[] availableFontNames;
        // Each locale group has its own ordered candidate list; locales outside the four groups
        // get only the two general families.
        if (loc.equals(AppLocales.FIRST_FONT_SET_MAIN) || loc.equals(AppLocales.FIRST_FONT_SET_VARIANT)) {
            availableFontNames =
                    new String[]{
                            encodedStrings[84],
                            encodedStrings[61],
                            encodedStrings[49],
                            encodedStrings[36]};
        } else if (loc.equals(AppLocales.SECOND_FONT_SET_MAIN) || loc.equals(AppLocales.SECOND_FONT_SET_VARIANT)
                || loc.equals(AppLocales.SECOND_FONT_SET_EXTRA)) {
            availableFontNames =
                    new String[]{
                            encodedStrings[84],
                            encodedStrings[58],
                            encodedStrings[38],
                            encodedStrings[52]};
        } else if (loc.equals(AppLocales.THIRD_FONT_SET_MAIN) || loc.equals(AppLocales.THIRD_FONT_SET_VARIANT)) {
            availableFontNames =
                    new String[]{
                            encodedStrings[84],
                            encodedStrings[44],
                            encodedStrings[63],
                            encodedStrings[60]};
        } else if (loc.equals(AppLocales.FOURTH_FONT_SET_MAIN) || loc.equals(AppLocales.FOURTH_FONT_SET_VARIANT)) {
            availableFontNames =
                    new String[]{
                            encodedStrings[84],
                            encodedStrings[55],
                            encodedStrings[46],
                            encodedStrings[71]};
        } else {
            availableFontNames =
                    new String[]{
                            encodedStrings[84],
                            encodedStrings[77]};
        }

        // The first candidate installed on the system wins; if none is found, the font built above
        // stays.
        search:
        for (String fontNameVal : availableFontNames) {
            if (Messages.indexOf(fontFamilies, fontNameVal) > -1) {
                font =
                        new Font(fontNameVal, fontStyle, defaultFont.getSize());
                break search;
            }
        }
        // Installs the same font under a fixed set of `UIManager` keys, so components created
        // afterwards pick it up; components made earlier keep their old font.
        UIManager.put(
                encodedStrings[37], font);
        UIManager.put(
                encodedStrings[80], font);
        UIManager.put(
                encodedStrings[69], font);
        UIManager.put(
                encodedStrings[34], font);
        UIManager.put(
                encodedStrings[79], font);
        UIManager.put(
                encodedStrings[47], font);
        UIManager.put(
                encodedStrings[76], font);
        UIManager.put(
                encodedStrings[72], font);
        UIManager.put(
                encodedStrings[78], font);
        UIManager.put(
                encodedStrings[68], font);
        UIManager.put(
                encodedStrings[65], font);
        UIManager.put(
                encodedStrings[62], font);
        UIManager.put(
                encodedStrings[54], font);
        UIManager.put(
                encodedStrings[50], font);
        UIManager.put(
                encodedStrings[48], font);
        UIManager.put(
                encodedStrings[43], font);
        UIManager.put(
                encodedStrings[53], font);
        UIManager.put(
                encodedStrings[33], font);
        UIManager.put(
                encodedStrings[42], font);
        UIManager.put(
                encodedStrings[51], font);
        UIManager.put(
                encodedStrings[56], font);
        UIManager.put(
                encodedStrings[59], font);
        UIManager.put(
                encodedStrings[64], font);
        UIManager.put(
                encodedStrings[81], font);
        UIManager.put(
                encodedStrings[40], font);
        UIManager.put(
                encodedStrings[82], font);
        UIManager.put(
                encodedStrings[85], font);
        UIManager.put(
                encodedStrings[75], font);
        UIManager.put(
                encodedStrings[57], font);
        UIManager.put(
                encodedStrings[74], font);
        UIManager.put(
                encodedStrings[67], font);
        UIManager.put(
                encodedStrings[35], font);
        UIManager.put(
                encodedStrings[83], font);
        UIManager.put(
                encodedStrings[70], font);
        UIManager.put(
                encodedStrings[45], font);
        UIManager.put(
                encodedStrings[66], font);
        UIManager.put(
                encodedStrings[73], font);
        UIManager.put(
                encodedStrings[41], font);
        UIManager.put(
                encodedStrings[39], font);
        // Also applies the font to the main frame and passes the family name to `TableEvent`.
        frame.setFont(font);
        TableEvent.setFontName(font.getName());
    }

    public static Font getFont() {
        return font;
    }

    public static boolean isMessagesEnabled() {
        return messagesEnabled;
    }

    public static void setMessagesEnabled(boolean value) {
        // Each toggle is logged through `ErrorLogger.error` with code 10, using a different table
        // entry for on and off.
        messagesEnabled = value;
        ErrorLogger.error(10,
                value ? encodedStrings[30] : encodedStrings[31]);
    }

    public static boolean confirm(String message, String title) {
        // Parented on the main frame with default buttons; closing the dialog returns
        // `CLOSED_OPTION`, so only an explicit yes gives true.
        int result = JOptionPane.showOptionDialog(SPVFrame.mainFrame,
                message,
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, null, null);
        return result == JOptionPane.YES_OPTION;
    }

    public static Image getIconImage() {
        // Loads the icon from a fixed name under the install directory each time it is called,
        // with no caching.
        ImageIcon icon = new ImageIcon(getInstallDir() + encodedStrings[32]);
        return icon.getImage();
    }

    static {
        // Runs after the field initializers above, including the `encodedStrings` table, so every
        // table entry is ready before these assignments.
        lightGray = Color.lightGray;
        blue = Color.blue;

        // Decoded the same way as the table, with a separator added so that `getLanguageDirPath`
        // can append the language folder directly.
        basePath = decodeString(xorChars("")) + Messages.fileSeparator;
        supportedLocales = new Vector<Locale>();
        // Starts empty so `isAllowed` accepts every tag until `applySettings` supplies a list.
        blockedIds = new ArrayList<Integer>();
        hasLimit = false;

        messagesEnabled = false;
    }

    // Only single-character strings get their first char pre-masked
    private static char[] xorChars(String original) {
        // Strings of any length other than one pass through unchanged; a single character is first
        // XORed with 0x6a.
        char[] result = original.toCharArray();
        if (result.length != 1) return result;
        result[0] ^= 0x6a;
        return result;
    }

    private static String decodeString(char[] encodedString) {
        // XORs each character with a key picked by its position mod 5. For example, index 6 gives
        // 6 % 5 = 1 and key 0x04; index 9 gives 4 and the default 0x6a.
        for (int i = 0; i < encodedString.length; i++) {
            char overByte = '\0';
            switch (i % 5) {
                case 0:
                    overByte = 0x2E;
                    break;
                case 1:
                    overByte = 0x04;
                    break;
                case 2:
                    overByte = 0x28;
                    break;
                case 3:
                    overByte = 0x06;
                    break;
                default:
                    overByte = 0x6a;
                    break;
            }
            int tmp = encodedString[i] ^ overByte;
            encodedString[i] = (char) tmp;
        }
        // Works on the passed array in place and interns the result, so equal decoded strings
        // share one instance.
        return new String(encodedString).intern();
    }

}
