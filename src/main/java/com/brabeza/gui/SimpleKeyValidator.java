package com.brabeza.gui;

// Hands an address to the desktop
public class SimpleKeyValidator {

    public boolean validate(String name) {
        return DesktopHost.open(name);
    }
}
