/*
 * Reads a licence file as Java properties text and answers separate questions about it. format
 * gives the name, version and host for display; isValid needs a name, a key, an issue day no later
 * than the given day and a passing VendorKeyCheck; isObsolete compares the version with VERSION;
 * isOtherHost compares the host with this computer's name. Each check parses the text again, so
 * the checks can run in any order.
 */
package com.brabeza.gui;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Reads and judges the licence file: lines name, key, version, host and day
 * (the day number the licence was issued on).
 */
public class InfoFormatter {

    // the licence version this program takes
    static final int VERSION = 1;

    public static int counter;

    public static boolean exists(String path) {
        return new File(path).isFile();
    }

    public static String read(String path) throws IOException {
        // Reads the whole file and decodes it as UTF-8.
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    private static Properties parse(String info) {
        Properties fields = new Properties();
        try {
            // A key that is absent from the text stays absent, and the getProperty calls below
            // supply an empty string in its place.
            fields.load(new StringReader(info));
        } catch (IOException e) {
            // a string always reads
        }
        return fields;
    }

    // the licence without its key, for a support mail
    public static String format(String path) {
        try {
            Properties fields = parse(read(path));
            // Missing fields show as empty text: a file holding only name=A gives "A, , ".
            return fields.getProperty("name", "") + ", " + fields.getProperty("version", "") + ", "
                    + fields.getProperty("host", "");
        } catch (IOException e) {
            // A missing or unreadable file gives an empty string instead of an error.
            return "";
        }
    }

    public static boolean isValid(String info, int curDay) {
        Properties fields = parse(info);
        String name = fields.getProperty("name", "");
        String key = fields.getProperty("key", "");
        try {
            // The empty checks short-circuit before the day is parsed; a missing or non-numeric
            // day throws and fails below. For example, day=19000 checked on day 18999 fails as
            // issued in the future.
            if (name.length() == 0 || key.length() == 0 || Integer.parseInt(fields.getProperty("day", "")) > curDay) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // The key is checked against the name only once the cheaper checks have passed.
        return VendorKeyCheck.verify(name, key);
    }

    public static boolean isObsolete(String info) {
        try {
            // A version below 1, such as 0, counts as obsolete.
            return Integer.parseInt(parse(info).getProperty("version", "")) < VERSION;
        } catch (NumberFormatException e) {
            // A missing or non-numeric version also counts as obsolete.
            return true;
        }
    }

    public static boolean isOtherHost(String info) {
        try {
            // A missing host property gives null, which never equals a host name, so it counts as
            // another host.
            return !InetAddress.getLocalHost().getHostName().equals(parse(info).getProperty("host"));
        } catch (IOException e) {
            // getLocalHost throws UnknownHostException, an IOException, when the name cannot be
            // resolved; that also counts as another host.
            return true;
        }
    }
}
