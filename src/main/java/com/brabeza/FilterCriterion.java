/*
 * Tests a Group's task against one condition in matches, and builds single-criterion lists for
 * date windows. The calendar-based factories snap the current time through dayOf, then span
 * stretches the last unit to its final millisecond and wraps the window as an OVERLAPS test. parse
 * reverses TableEvent.toFilterString, turning each value back into a Date, Integer or String
 * according to its field number.
 */
package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import com.brabeza.spv.CalendarUtil;

import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;

// One condition a task must meet to be shown
public class FilterCriterion {

	// fields besides the task data ids of Group.getData
	public static final int RESOURCE_GROUP = 100;
	public static final int TASK_GROUP = 101;
	/**
	 * LEVEL and START equal Group.getData's outline-level and start ids, and valueOf reads their
	 * text as an Integer and as epoch milliseconds respectively.
	 */
	public static final int LEVEL = 8;
	public static final int START = 4;

	private final int field;
	private final Comparison comparison;
	private final Object value;
	private final Object secondValue;
	private final boolean inclusive;

	public FilterCriterion(int field, Comparison comparison, Object value, Object secondValue, boolean inclusive) {
		this.field = field;
		this.comparison = comparison;
		this.value = value;
		this.secondValue = secondValue;
		this.inclusive = inclusive;
	}

	public int getField() {
		return field;
	}

	public Comparison getComparison() {
		return comparison;
	}

	public Object getValue() {
		return value;
	}

	public Object getSecondValue() {
		return secondValue;
	}

	public boolean isInclusive() {
		return inclusive;
	}

	public boolean matches(Group group) {
		Task task = group.getTask();
		switch (comparison) {
			case EQUALS:
				if (field == RESOURCE_GROUP) {
					// One assigned resource whose group equals the value is enough to match;
					// assignments without a resource are skipped.
					for (ResourceAssignment assignment : task.getResourceAssignments()) {
						if (assignment.getResource() != null && value.equals(assignment.getResource().getGroup())) {
							return true;
						}
					}
					return false;
				}
				if (field == TASK_GROUP) {
					// Climbs through the parent tasks, so any task under a summary with that name
					// matches, and so does the summary itself.
					for (Task t = task; t != null; t = t.getParentTask()) {
						if (value.equals(t.getName())) {
							return true;
						}
					}
					return false;
				}
				// Compares as text, so a LEVEL value of 2 matches getText "2"; null data reads as
				// "".
				return String.valueOf(value).equals(group.getText(field));
			case AT_MOST:
				// An outline level of 3 against a value of 2 gives 3 <= 2, which is false; if the
				// field's data is null, intValue throws NullPointerException.
				return ((Number) group.getData(field)).intValue() <= ((Number) value).intValue();
			case WITHIN:
			case NOT_WITHIN:
				Date start = task.getStart();
				// Both ends of the window count as inside; a task without a start is never inside,
				// so NOT_WITHIN keeps it.
				boolean inside = start != null && !start.before((Date) value) && !start.after((Date) secondValue);
				return inside == (comparison == Comparison.WITHIN);
			case OVERLAPS:
				// The intervals are closed: the task matches when it starts no later than
				// secondValue and finishes no earlier than value; a missing start or finish
				// excludes it.
				return task.getStart() != null && task.getFinish() != null
						&& !task.getStart().after((Date) secondValue) && !task.getFinish().before((Date) value);
			default:
				// IS_ANY_VALUE arrives here and matches every task.
				return true;
		}
	}

	private static LinkedList<FilterCriterion> single(Comparison comparison, Date start, Date end, boolean inclusive) {
		LinkedList<FilterCriterion> list = new LinkedList<FilterCriterion>();
		list.add(new FilterCriterion(START, comparison, start, end, inclusive));
		return list;
	}

	public static LinkedList<FilterCriterion> customRange(Date start, Date end) {
		return single(Comparison.WITHIN, start, end, true);
	}

	public static LinkedList<FilterCriterion> fixedRange(Date start, Date end, boolean inclusive) {
		return single(inclusive ? Comparison.WITHIN : Comparison.NOT_WITHIN, start, end, inclusive);
	}

	public static LinkedList<FilterCriterion> rollingRange(int comparison, Date start, Date end) {
		// The code indexes Comparison in declaration order, so 2 gives WITHIN and 4 gives
		// OVERLAPS; any code outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return single(Comparison.values()[comparison], start, end, true);
	}

	public static LinkedList<FilterCriterion> fixedSet(Date start, Date end) {
		return single(Comparison.OVERLAPS, start, end, true);
	}

	public static LinkedList<FilterCriterion> rollingSet(Date start, Date end) {
		return fixedSet(start, end);
	}

	public static LinkedList<FilterCriterion> onDate(Date date) {
		return customDay(date, date);
	}

	// from the start of the first day to the end of the last
	public static LinkedList<FilterCriterion> customDay(Date first, Date last) {
		GregorianCalendar start = dayOf(first);
		GregorianCalendar end = dayOf(last);
		return span(start, end, Calendar.DAY_OF_YEAR);
	}

	public static LinkedList<FilterCriterion> today() {
		GregorianCalendar day = dayOf(new Date());
		return span(day, day, Calendar.DAY_OF_YEAR);
	}

	public static LinkedList<FilterCriterion> yesterday() {
		GregorianCalendar day = dayOf(new Date());
		day.add(Calendar.DAY_OF_YEAR, -1);
		return span(day, day, Calendar.DAY_OF_YEAR);
	}

	public static LinkedList<FilterCriterion> lastWeek() {
		GregorianCalendar day = dayOf(new Date());
		// Steps back to the first day of this week, then seven days more. With Sunday as first day
		// (1) and today a Wednesday (4), (4 - 1 + 7) % 7 = 3 days back reaches Sunday, and the
		// extra -7 reaches the Sunday before; the + 7 keeps the modulo non-negative.
		day.add(Calendar.DAY_OF_YEAR, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7) - 7);
		return span(day, day, Calendar.WEEK_OF_YEAR);
	}

	public static LinkedList<FilterCriterion> lastMonth() {
		GregorianCalendar day = dayOf(new Date());
		// Setting day 1 before going back one month gives the first day of the previous month.
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.MONTH, -1);
		return span(day, day, Calendar.MONTH);
	}

	public static LinkedList<FilterCriterion> lastYear() {
		GregorianCalendar day = dayOf(new Date());
		day.set(Calendar.DAY_OF_YEAR, 1);
		day.add(Calendar.YEAR, -1);
		return span(day, day, Calendar.YEAR);
	}

	public static LinkedList<FilterCriterion> thisYear() {
		GregorianCalendar day = dayOf(new Date());
		day.set(Calendar.DAY_OF_YEAR, 1);
		return span(day, day, Calendar.YEAR);
	}

	private static GregorianCalendar dayOf(Date date) {
		GregorianCalendar day = new GregorianCalendar();
		day.setTime(date);
		CalendarUtil.truncate(day, false);
		return day;
	}

	// tasks active from start to the end of the unit that begins at last
	private static LinkedList<FilterCriterion> span(GregorianCalendar start, GregorianCalendar last, int unit) {
		// The clone is needed because today and yesterday pass one calendar as both start and
		// last, and adding to it directly would move start as well. A day that starts at 00:00
		// ends at 23:59:59.999 after +1 unit and -1 ms.
		GregorianCalendar end = (GregorianCalendar) last.clone();
		end.add(unit, 1);
		end.add(Calendar.MILLISECOND, -1);
		return fixedSet(start.getTime(), end.getTime());
	}

	/**
	 * Reads criteria written by TableEvent.toFilterString. Any other text is a name:
	 * a summary task's when isGroup is set, else a resource group's. Empty text matches all.
	 */
	public static LinkedList<FilterCriterion> parse(String text, boolean isGroup, TableEvent event) {
		LinkedList<FilterCriterion> list = new LinkedList<FilterCriterion>();
		// Blank or null text yields a single catch-all criterion, so the returned list is never
		// empty.
		if (text == null || text.trim().length() == 0) {
			list.add(new FilterCriterion(0, Comparison.IS_ANY_VALUE, null, null, true));
		} else if (!text.contains(TableEvent.FIELD_SEPARATOR)) {
			list.add(new FilterCriterion(isGroup ? TASK_GROUP : RESOURCE_GROUP, Comparison.EQUALS, text, null, true));
		} else {
			for (String part : text.split(TableEvent.CRITERION_SEPARATOR)) {
				// The backslash stops split from reading '|' as regex alternation. The limit of -1
				// keeps trailing empty fields, so "100|EQUALS|X||true" still splits into five
				// parts.
				String[] f = part.split("\\" + TableEvent.FIELD_SEPARATOR, -1);
				// A non-numeric field, an unknown comparison name, or a part with fewer than five
				// fields throws an exception.
				int field = Integer.parseInt(f[0]);
				list.add(new FilterCriterion(field, Comparison.valueOf(f[1]), valueOf(field, f[2]), valueOf(field, f[3]),
						Boolean.parseBoolean(f[4])));
			}
		}
		return list;
	}

	private static Object valueOf(int field, String text) {
		if (text.length() == 0) {
			return null;
		}
		if (field == START) {
			return new Date(Long.parseLong(text));
		}
		return field == LEVEL ? (Object) Integer.valueOf(text) : text;
	}
}
