package com.brabeza.spv;

import java.util.List;

import com.brabeza.Group;
import com.brabeza.ResourceEntry;

// Told when the records of the open project change
public interface ModelListener {

    void onRecordsChanged(Group group, List<Group> groups);

    void onDataLoaded(List<ResourceEntry> groups);
}
