package com.brabeza.spv;

// Whether the program works on local files only, without a schedule server
public class AppMode {

    public static boolean isLocal() {
        return !Session.getInstance().getConnection().isOpen();
    }
}
