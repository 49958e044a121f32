package com.brabeza.gui;

// Hands an address to the desktop on systems that open it through a helper
public class KeyProtector {

    public boolean check(String name) {
        return DesktopHost.open(name);
    }
}
