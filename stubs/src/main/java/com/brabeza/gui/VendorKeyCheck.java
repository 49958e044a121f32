package com.brabeza.gui;

/**
 * Stand-in for the vendor's verification of a licence key, which is not part of this program.
 * It refuses every key.
 */
class VendorKeyCheck {

    static boolean verify(String name, String key) {
        return false;
    }
}
