package com.brabeza.spv;

// Keeps the toolbar's query from being replaced; nothing locks it yet
public class QueryLock {

    private static boolean locked = false;

    public static boolean isLocked() {
        return locked;
    }
}
