package com.brabeza;

// A resource as the filters see it
public interface ResourceEntry {

	String getGroupName();
}
