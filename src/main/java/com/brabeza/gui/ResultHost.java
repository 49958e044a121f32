package com.brabeza.gui;

// Shows a table again after its rows changed
public interface ResultHost {

    void refresh();
}
