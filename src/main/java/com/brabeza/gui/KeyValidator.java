package com.brabeza.gui;

// Hands an address with its data to the desktop; true when it was taken
public class KeyValidator {

    public boolean validate(String name, String data) {
        return DesktopHost.open(name + data);
    }
}
