/*
 * Supplies the application's settings from a per-user properties file, checking each requested key
 * against a fixed set of known names and filling in a built-in default when the file has no entry
 * for it. The file is read only once, on the first lookup, into a shared Properties object that
 * later lookups reuse. Defaults found by getDefaultValue are written into that same object, not
 * back to the file. Every key, default and path fragment is a string made at class load by passing
 * a literal through toChars and then decodeString.
 */
package com.brabeza.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class Config {
    private static Properties properties = null;
    private static boolean initialized = false;
    /**
     * Part of the name of the fallback profile file that getFilePath checks under the fallback
     * directory.
     */
    private static String profileName = decodeString(toChars(""));
    /**
     * Added after the user name in getFilePath to form the settings file name.
     */
    private static String fileSuffix = decodeString(toChars(""));
    /**
     * The path separator comes from a system property whose name is decoded here, and is
     * File.separator when that property is absent.
     */
    public static final String separator = System.getProperties().getProperty(decodeString(toChars("")), File.separator);
    /**
     * Four of the known keys, taken from the string table in the static block below.
     */
    public static final String[] defaultKeys;
    public static final String defaultServer;
    public static final String defaultUser;
    public static final String defaultPassword;
    public static final String zeroText;
    private static final Vector<CacheEntry> entries;
    private static final Map<String, Vector<CacheEntry>> entriesByName;
    public static int mode;
    /**
     * Each entry is decoded once at class load. Other code refers to entries only by index, so
     * inserting or reordering entries changes every key, default value and path that uses them.
     */
    private static final String[] stringTable = {
            decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
            decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
            decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
            decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
            decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
            decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
            decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
            decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
            decodeString(toChars("")), decodeString(toChars(""))};

    static {
        // This block comes after the stringTable declaration in the source, so the table is
        // already filled when it runs. All four entries used here are also accepted by isKnownKey.
        defaultKeys = new String[]{stringTable[33], stringTable[12], stringTable[24], stringTable[0]};
        defaultServer = Messages.lookup(decodeString(toChars("")));
        defaultUser = Messages.lookup(decodeString(toChars("")));
        defaultPassword = Messages.lookup(decodeString(toChars("")));
        // Gives the string "0", used as the default for one key.
        zeroText = Integer.toString(0);
        entries = new Vector<CacheEntry>();
        entriesByName = new HashMap<String, Vector<CacheEntry>>();
    }

    /**
     * Returns the value stored for key, or its default when the file has none. An unknown key is
     * logged with that key appended to a localized message, and the caller gets "" rather than an
     * exception.
     */
    public static String getProperty(String key) {
        try {
            return Config.lookup(key);
        } catch (Exception e) {
            ErrorLogger.log(Messages.lookup(stringTable[55]) + stringTable[56] + key);
            return "";
        }
    }

    private static String lookup(String key) throws Exception {
        // Unknown keys are rejected before the file is loaded, so a misspelled key never causes a
        // load and never puts an entry into properties.
        if (!Config.isKnownKey(key)) {
            StringBuffer msg = new StringBuffer(Messages.lookup(stringTable[78]));
            msg.append(key);
            throw new Exception(msg.toString());
        }
        if (properties == null) {
            // properties is assigned before loading, so a load that fails is not tried again on
            // later calls. The entries already read stay, and the rest fall back to defaults.
            properties = new Properties();
            try {
                Config.loadProperties();
            } catch (IOException ioe) {
                // an unreadable file leaves every key to its default value
            }
        }
        if (!properties.containsKey(key)) {
            // Storing the default means the next lookup of the same key finds it in properties and
            // skips getDefaultValue.
            Config.setDefault(key);
        }
        return properties.getProperty(key);
    }

    /**
     * Accepts a key only if it equals one of the fixed table entries listed here. A key given a
     * new default in getDefaultValue must also be added here, or lookup rejects it before the
     * default is consulted.
     */
    private static boolean isKnownKey(String key) {
        return key.equals(stringTable[23]) || key.equals(stringTable[13]) || key.equals(stringTable[21]) || key.equals(stringTable[8]) || key.equals(stringTable[2]) || key.equals(stringTable[44]) || key.equals(stringTable[37]) || key.equals(stringTable[45]) || key.equals(stringTable[25]) || key.equals(stringTable[17]) || key.equals(stringTable[43]) || key.equals(stringTable[14]) || key.equals(stringTable[48]) || key.equals(stringTable[30]) || key.equals(stringTable[39]) || key.equals(stringTable[42]) || key.equals(stringTable[9]) || key.equals(stringTable[31]) || key.equals(stringTable[18]) || key.equals(stringTable[29]) || key.equals(stringTable[38]) || key.equals(stringTable[15]) || key.equals(stringTable[33]) || key.equals(stringTable[12]) || key.equals(stringTable[24]) || key.equals(stringTable[0]) || key.equals(stringTable[52]) || key.equals(stringTable[34]) || key.equals(stringTable[26]) || key.equals(stringTable[28]) || key.equals(stringTable[47]) || key.equals(stringTable[41]) || key.equals(stringTable[19]) || key.equals(stringTable[3]) || key.equals(stringTable[54]) || key.equals(stringTable[50]) || key.equals(stringTable[11]) || key.equals(stringTable[53]) || key.equals(stringTable[22]) || key.equals(stringTable[40]) || key.equals(stringTable[4]) || key.equals(stringTable[27]) || key.equals(stringTable[1]) || key.equals(stringTable[7]) || key.equals(stringTable[36]) || key.equals(stringTable[32]) || key.equals(stringTable[49]) || key.equals(stringTable[35]) || key.equals(stringTable[6]) || key.equals(stringTable[10]) || key.equals(stringTable[16]) || key.equals(stringTable[5]) || key.equals(stringTable[51]) || key.equals(stringTable[20]) || key.equals(stringTable[46]);
    }

    /**
     * Checks the key against each known key in turn and returns the first matching default. Some
     * keys share a value: the keys at entries 3, 50 and 53 all get entry 65, and those at 54, 11
     * and 22 all get entry 61. Any key not listed, including known keys with no branch, gets "".
     */
    public static String getDefaultValue(String key) {
        if (key.equals(stringTable[2]) || key.equals(stringTable[48])) {
            return "";
        }
        if (key.equals(stringTable[49])) {
            return stringTable[70];
        }
        if (key.equals(stringTable[5])) {
            return "";
        }
        if (key.equals(stringTable[8])) {
            return zeroText;
        }
        if (key.equals(stringTable[37])) {
            return stringTable[60];
        }
        if (key.equals(stringTable[44])) {
            // Gets the same base value as the key at entry 37, passed through
            // DateFormats.localize.
            return DateFormats.localize(stringTable[60]);
        }
        if (key.equals(stringTable[30]) || key.equals(stringTable[18]) || key.equals(stringTable[51]) || key.equals(stringTable[20])) {
            return "";
        }
        if (key.equals(stringTable[39])) {
            return stringTable[68];
        }
        if (key.equals(stringTable[31])) {
            // The user, password and server defaults come from Messages, looked up once in the
            // static block.
            return defaultUser;
        }
        if (key.equals(stringTable[38])) {
            return defaultPassword;
        }
        if (key.equals(stringTable[42]) || key.equals(stringTable[9])) {
            return "";
        }
        if (key.equals(stringTable[15])) {
            return defaultServer;
        }
        if (key.equals(stringTable[3])) {
            return stringTable[65];
        }
        if (key.equals(stringTable[54])) {
            return stringTable[61];
        }
        if (key.equals(stringTable[50])) {
            return stringTable[65];
        }
        if (key.equals(stringTable[11])) {
            return stringTable[61];
        }
        if (key.equals(stringTable[53])) {
            return stringTable[65];
        }
        if (key.equals(stringTable[22])) {
            return stringTable[61];
        }
        if (key.equals(stringTable[52])) {
            return stringTable[72];
        }
        if (key.equals(stringTable[34])) {
            return stringTable[75];
        }
        if (key.equals(stringTable[26])) {
            return stringTable[69];
        }
        if (key.equals(stringTable[28])) {
            return stringTable[69];
        }
        if (key.equals(stringTable[47])) {
            return stringTable[74];
        }
        if (key.equals(stringTable[41])) {
            return stringTable[76];
        }
        if (key.equals(stringTable[19])) {
            return "";
        }
        if (key.equals(stringTable[40])) {
            return stringTable[77];
        }
        if (key.equals(stringTable[4])) {
            return stringTable[63];
        }
        if (key.equals(stringTable[27])) {
            return stringTable[71];
        }
        if (key.equals(stringTable[1])) {
            return stringTable[73];
        }
        if (key.equals(stringTable[7])) {
            return stringTable[66];
        }
        if (key.equals(stringTable[36])) {
            return stringTable[67];
        }
        if (key.equals(stringTable[29]) || key.equals(stringTable[32])) {
            return "";
        }
        if (key.equals(stringTable[6])) {
            return stringTable[64];
        }
        if (key.equals(stringTable[46])) {
            return stringTable[62];
        }
        return "";
    }

    static void setDefault(String key) {
        properties.setProperty(key, Config.getDefaultValue(key));
    }

    /**
     * getFilePath(true) returns "" when neither the user file nor the fallback profile file
     * exists. In that case FileInputStream("") throws FileNotFoundException, an IOException that
     * lookup catches, so every key takes its default.
     */
    private static void loadProperties() throws IOException {
        File legacyFile;
        String localPath = Config.getFilePath(true);
        File currentFile = new File(localPath);
        // A file at the path in entry 59 is moved to the current location only when no current
        // file exists, so an existing current file is never overwritten.
        if (!currentFile.exists() && (legacyFile = new File(stringTable[59])).exists()) {
            // The boolean from renameTo is not checked. If the move does not happen, the open
            // below fails and the defaults apply.
            legacyFile.renameTo(currentFile);
        }
        // Closed by try-with-resources even when load throws.
        try (FileInputStream in = new FileInputStream(localPath)) {
            properties.load(in);
        }
    }

    /**
     * Removes only the plain space character, so tabs and other whitespace are kept. For example,
     * "a b c" becomes "abc".
     */
    private static String stripSpaces(String name) {
        StringBuffer retVal = new StringBuffer();
        int nameSize = name.length();
        int j = 0;
        while (j < nameSize) {
            char c = name.charAt(j);
            if (c != ' ') {
                retVal.append(c);
            }
            ++j;
        }
        return retVal.toString();
    }

    /**
     * Builds the settings path as directory plus user name with spaces removed plus fileSuffix.
     * With emptyIfNotFound true, it returns "" only when both that file and the fallback profile
     * file are absent.
     */
    public static String getFilePath(boolean emptyIfNotFound) {
        // The built-in name in entry 80 is used when reading the system property throws.
        String userName = Config.stringTable[80];
        try {
            userName = System.getProperty(Config.stringTable[81]);
        } catch (Exception exception) {
            // keeps the built-in name
        }
        String basePath = Config.getBasePath();
        String fallbackBasePath = Config.stringTable[79] + Config.separator;
        String fileName = Config.stripSpaces(userName) + fileSuffix;
        // The fallback directory is used only when getBasePath returns exactly "".
        String resultPath = (basePath.equals("") ? fallbackBasePath : basePath) + fileName;
        File checkFile = new File(resultPath);
        if (emptyIfNotFound && !checkFile.exists() && !new File(fallbackBasePath + profileName + fileSuffix).exists()) {
            return "";
        }
        return resultPath;
    }

    /**
     * Joins the value of the system property named in entry 57 with the directory name in entry
     * 58, adding a separator after each.
     */
    public static String getBasePath() {
        return System.getProperties().getProperty(Config.stringTable[57]) + separator + Config.stringTable[58] + separator;
    }

    // strings shorter than two characters get their character flipped before decoding
    private static char[] toChars(String string) {
        // toCharArray returns a new array, so the changes below do not touch the literal.
        char[] chars = string.toCharArray();
        int n = chars.length;
        if (n < 2) {
            for (int i = 0; i < n; i++) {
                // XOR with 2 flips a single bit, so applying it twice gives back the original
                // character.
                chars[i] = (char) (chars[i] ^ 2);
            }
        }
        return chars;
    }

    // XORs every character with a five-value key cycle
    private static String decodeString(char[] chars) {
        // XOR is its own inverse, so the same cycle turns encoded text back into plain text. For
        // example, the character at index 7 falls at 7 % 5 = 2 and is XORed with 121.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 20;
                    break;
                }
                case 1: {
                    key = 72;
                    break;
                }
                case 2: {
                    key = 121;
                    break;
                }
                case 3: {
                    key = 61;
                    break;
                }
                default: {
                    key = 2;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results the same instance, so every copy of a decoded key shares
        // one object.
        return new String(chars).intern();
    }
}
