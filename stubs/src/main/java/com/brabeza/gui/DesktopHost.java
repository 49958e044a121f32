package com.brabeza.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the desktop program that opens an address (a help page, a manual, a mail link).
 * It opens nothing: it keeps and logs each address it is handed, and refuses a blank one.
 */
class DesktopHost {

    static final List<String> handed = new ArrayList<String>();

    static boolean open(String address) {
        if (address == null || address.trim().length() == 0) {
            return false;
        }
        handed.add(address);
        ErrorLogger.info("Handed to the desktop: " + address);
        return true;
    }
}
