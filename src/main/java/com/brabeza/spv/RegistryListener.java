package com.brabeza.spv;

// A model listener that the registry also tells of resets and refreshes
public interface RegistryListener extends ModelListener {

    void onReset();

    void onRefresh();
}
