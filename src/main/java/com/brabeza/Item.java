/*
 * Wraps one named MPXJ resource and reads its id, name, type, work and group live; getGroupName
 * fulfils ResourceEntry with the resource's group.
 */
package com.brabeza;

import net.sf.mpxj.Resource;

// A resource of the open project
public class Item implements ResourceEntry {

	private final Resource resource;

	Item(Resource resource) {
		this.resource = resource;
	}

	public Integer getId() {
		return resource.getUniqueID();
	}

	public String getName() {
		return resource.getName();
	}

	public Object getStatus() {
		return resource.getType();
	}

	public Object getTime() {
		return resource.getWork();
	}

	public String getGroupName() {
		return resource.getGroup();
	}
}
