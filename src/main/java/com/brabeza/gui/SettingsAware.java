package com.brabeza.gui;

import com.brabeza.TableEvent;

// Takes the settings of a project that was opened
public interface SettingsAware {

    void applySettings(TableEvent settings);
}
