package com.brabeza.spv;

import java.util.ArrayList;
import java.util.List;

import com.brabeza.Group;
import com.brabeza.ResourceEntry;

// Hands the program's model events to the registered listeners
public class ListenerRegistry {

    private static final ListenerRegistry instance = new ListenerRegistry();

    private final List<RegistryListener> listeners = new ArrayList<RegistryListener>();

    public static ListenerRegistry getInstance() {
        return instance;
    }

    public void register(RegistryListener listener) {
        listeners.add(listener);
    }

    // a project was loaded: every listener is reset, then given its records and resources
    public void fireLoaded(List<Group> groups, List<ResourceEntry> resources) {
        for (RegistryListener listener : listeners) {
            listener.onReset();
            listener.onRecordsChanged(null, groups);
            listener.onDataLoaded(resources);
            listener.onRefresh();
        }
    }
}
