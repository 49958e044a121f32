package com.brabeza.gui;

import com.brabeza.Group;

// A list the user can step through, task by task
public interface ItemSource {

    Group selectNext();

    Group selectPrevious();
}
