/*
 * Pairs one MPXJ resource assignment with the Group of its task and the Item of its resource. Each
 * getter reads the assignment live: getHash returns units, getCount returns cost, and getSize and
 * getTime both return work.
 */
package com.brabeza;

import net.sf.mpxj.ResourceAssignment;

// An assignment of a resource to a task
public class Entry {

	private final ResourceAssignment assignment;
	private final Group group;
	private final Item item;

	Entry(ResourceAssignment assignment, Group group, Item item) {
		this.assignment = assignment;
		this.group = group;
		this.item = item;
	}

	public Item getItem() {
		return item;
	}

	public Group getGroup() {
		return group;
	}

	public Object getHash() {
		return assignment.getUnits();
	}

	public Object getSize() {
		return assignment.getWork();
	}

	public Object getCount() {
		return assignment.getCost();
	}

	public Object getTime() {
		return assignment.getWork();
	}
}
