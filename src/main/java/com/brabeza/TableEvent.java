/*
 * Loads a project through MPXJ and indexes it once, in the constructor. Named resources become
 * Items, each task below the project summary becomes a Group, and each assignment linking a kept
 * task to a kept resource becomes an Entry. Each Entry is held both by its Group and in a flat
 * list. The unique IDs of inactive tasks are collected as blocked. The class also writes criteria
 * lists as the text FilterCriterion.parse reads, and saves the project with a writer chosen by
 * file name.
 */
package com.brabeza;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;
import net.sf.mpxj.reader.UniversalProjectReader;
import net.sf.mpxj.writer.ProjectWriterUtility;

/**
 * The open project: its tasks in outline order, its resources and their assignments.
 */
public class TableEvent {

	/**
	 * '|' separates the five fields of one criterion; ';' separates criteria.
	 */
	static final String FIELD_SEPARATOR = "|";
	static final String CRITERION_SEPARATOR = ";";

	private static String fontName = null;

	private final ProjectFile project;
	private final LinkedList<Group> groups = new LinkedList<Group>();
	private final LinkedList<Item> items = new LinkedList<Item>();
	private final LinkedList<Entry> entries = new LinkedList<Entry>();
	private final ArrayList<Integer> blockedIds = new ArrayList<Integer>();

	public TableEvent(String path) throws MPXJException {
		this(new UniversalProjectReader().read(path));
	}

	public TableEvent(ProjectFile project) throws MPXJException {
		// UniversalProjectReader.read returns null for a file it cannot recognise, so the path
		// constructor ends here with INVALID_FILE.
		if (project == null) {
			throw new MPXJException(MPXJException.INVALID_FILE);
		}
		this.project = project;
		// Resources are indexed by unique ID before tasks are walked, because each assignment
		// looks its resource up here. Unnamed resources are left out, so their assignments get no
		// Entry.
		Map<Integer, Item> byResource = new HashMap<Integer, Item>();
		for (Resource resource : project.getResources()) {
			if (resource.getName() != null) {
				Item item = new Item(resource);
				items.add(item);
				byResource.put(resource.getUniqueID(), item);
			}
		}
		for (Task task : project.getTasks()) {
			if (task.getName() == null || Integer.valueOf(0).equals(task.getOutlineLevel())) {
				continue; // the project's own summary row
			}
			Group group = new Group(task);
			groups.add(group);
			if (!task.getActive()) {
				blockedIds.add(task.getUniqueID());
			}
			for (ResourceAssignment assignment : task.getResourceAssignments()) {
				Item item = assignment.getResource() == null ? null : byResource.get(assignment.getResource().getUniqueID());
				if (item != null) {
					Entry entry = new Entry(assignment, group, item);
					group.getEntries().add(entry);
					entries.add(entry);
				}
			}
		}
	}

	public LinkedList<Group> getGroups() {
		return groups;
	}

	public LinkedList<Group> getContent() {
		return groups;
	}

	public LinkedList<Item> getItems() {
		return items;
	}

	public LinkedList<Entry> getEntries() {
		return entries;
	}

	public LinkedList<ResourceEntry> getResources() {
		// Returns a fresh list on each call, so callers can change it without touching items.
		return new LinkedList<ResourceEntry>(items);
	}

	// names of the summary tasks, which the resource filter offers as groups
	public Set<String> getGroupNames() {
		// The TreeSet sorts the names and keeps a single copy of any duplicate.
		Set<String> names = new TreeSet<String>();
		for (Group group : groups) {
			if ((Boolean) group.getData(7)) {
				names.add(group.getText(1));
			}
		}
		return names;
	}

	// inactive tasks are blocked, and a project that has any is limited
	public ArrayList<Integer> getBlockedIds() {
		return blockedIds;
	}

	public boolean hasLimit() {
		return !blockedIds.isEmpty();
	}

	public FormatSettings getFormatSettings() {
		ProjectProperties properties = project.getProjectProperties();
		return FormatSettings.forProject(properties.getDateFormat(), properties.getDateSeparator());
	}

	public int getFirstDayOfWeek() {
		return project.getProjectProperties().getWeekStartDay().getValue();
	}

	public String toFilterString(LinkedList<FilterCriterion> list) {
		StringBuilder text = new StringBuilder();
		for (FilterCriterion criterion : list) {
			if (text.length() > 0) {
				text.append(CRITERION_SEPARATOR);
			}
			// Writes field|COMPARISON|value|second|inclusive, with dates as epoch milliseconds and
			// nulls as empty text; for example, 100|EQUALS|X||true for a resource-group name.
			text.append(criterion.getField()).append(FIELD_SEPARATOR).append(criterion.getComparison().name())
					.append(FIELD_SEPARATOR).append(textOf(criterion.getValue())).append(FIELD_SEPARATOR)
					.append(textOf(criterion.getSecondValue())).append(FIELD_SEPARATOR).append(criterion.isInclusive());
		}
		return text.toString();
	}

	private static String textOf(Object value) {
		if (value == null) {
			return "";
		}
		return value instanceof Date ? Long.toString(((Date) value).getTime()) : value.toString();
	}

	public void saveAs(String fileName) throws SaveException {
		try {
			// ProjectWriterUtility picks the writer from the file name's extension. Any failure
			// comes back as a SaveException whose message is the file name.
			ProjectWriterUtility.getProjectWriter(fileName).write(project, fileName);
		} catch (Exception e) {
			throw new SaveException(fileName, e);
		}
	}

	public static void setFontName(String name) {
		fontName = name;
	}
}
