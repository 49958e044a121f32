package com.brabeza.gui;

// Told when the rows of a table model changed
public interface ModelListener {

    void modelChanged();
}
