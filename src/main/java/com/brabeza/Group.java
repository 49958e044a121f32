/*
 * Wraps one MPXJ task and exposes its columns through numbered data ids. It also collects the
 * Entry objects that TableEvent adds for the task's resource assignments.
 */
package com.brabeza;

import java.util.LinkedList;

import net.sf.mpxj.Task;

// A task of the open project with its assignments
public class Group {

	private final Task task;
	private final LinkedList<Entry> entries = new LinkedList<Entry>();

	Group(Task task) {
		this.task = task;
	}

	Task getTask() {
		return task;
	}

	public Integer getId() {
		return task.getUniqueID();
	}

	public LinkedList<Entry> getEntries() {
		return entries;
	}

	// ids: 0 number, 1 name, 183 duration, 4 start, 2 work, 3 cost, 10 finish, 8 outline level, 7 summary
	public Object getData(int id) {
		switch (id) {
			case 0: return task.getID();
			case 1: return task.getName();
			case 183: return task.getDuration();
			case 4: return task.getStart();
			case 2: return task.getWork();
			case 3: return task.getCost();
			case 10: return task.getFinish();
			// A task without an outline level counts as level 1, so AT_MOST on LEVEL never reads
			// null here.
			case 8: return task.getOutlineLevel() == null ? Integer.valueOf(1) : task.getOutlineLevel();
			case 7: return Boolean.valueOf(task.getSummary());
			default: return null;
		}
	}

	public String getText(int id) {
		Object value = getData(id);
		// Null data and unknown ids both give empty text.
		return value == null ? "" : value.toString();
	}
}
