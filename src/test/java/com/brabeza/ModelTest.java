/*
 * Checks the project model against a fixture file that is written into a class-wide temporary
 * folder and opened once before any test runs. The tests share that one TableEvent, reading it and
 * saving copies beside it. Criteria are checked through matching, which keeps the tasks meeting
 * every criterion. The last tests build MPXJ objects in memory instead.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.mpxj.DateRange;
import net.sf.mpxj.Day;
import net.sf.mpxj.ProjectCalendarHours;
import net.sf.mpxj.ProjectFile;

public class ModelTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    static TableEvent project;

    @BeforeClass
    public static void open() throws Exception {
        project = new TableEvent(ProjectFixture.write(folder.getRoot()).getPath());
    }

    private static List<String> names(List<Group> groups) {
        List<String> names = new ArrayList<String>();
        for (Group group : groups) {
            names.add(group.getText(1));
        }
        return names;
    }

    /**
     * ANDs all criteria per task and keeps project order. An empty list keeps every task, and &=
     * still evaluates each criterion after one fails.
     */
    private static List<String> matching(LinkedList<FilterCriterion> criteria) {
        List<Group> shown = new ArrayList<Group>();
        for (Group group : project.getGroups()) {
            boolean all = true;
            for (FilterCriterion criterion : criteria) {
                all &= criterion.matches(group);
            }
            if (all) {
                shown.add(group);
            }
        }
        return names(shown);
    }

    @Test
    public void readsTasksInOutlineOrderWithTheirAssignments() {
        // Tasks come in outline order, with Phase 1 before the tasks under it.
        assertEquals(List.of("Phase 1", "Design", "Build", "Test"), names(project.getGroups()));
        Group phase = project.getGroups().get(0);
        Group build = project.getGroups().get(2);
        assertEquals(Boolean.TRUE, phase.getData(7));
        assertEquals(Boolean.FALSE, build.getData(7));
        assertEquals(2, build.getData(8));
        assertEquals(2, build.getEntries().size());
        assertEquals("Bob", build.getEntries().get(1).getItem().getName());
        // There are four assignments from two resources. Only Phase 1 counts as a group name, and
        // the second resource belongs to QA.
        assertEquals(4, project.getEntries().size());
        assertEquals(2, project.getItems().size());
        assertEquals(java.util.Set.of("Phase 1"), project.getGroupNames());
        assertEquals("QA", project.getResources().get(1).getGroupName());
    }

    @Test
    public void dateFormatAndWeekStartComeFromTheFile() {
        // The file sets the full day-month-year format and a Monday week start; the two other
        // constants show the short and no-year kinds.
        assertEquals(FormatSettings.DD_MM_YYYY.getValue(), project.getFormatSettings().getValue());
        assertEquals(FormatSettings.FormatFirst.FILE_FORMAT_FULL, project.getFormatSettings().getFormatFirst());
        assertEquals(FormatSettings.FormatFirst.FILE_FORMAT_SHORT, FormatSettings.DD_MM_YY.getFormatFirst());
        assertEquals(FormatSettings.FormatFirst.FILE_FORMAT_NO_YEAR, FormatSettings.EEE_DD_MMM.getFormatFirst());
        assertEquals(Calendar.MONDAY, project.getFirstDayOfWeek());
    }

    @Test
    public void saveAsWritesAFileThatReadsBack() throws Exception {
        // An .mpx target is written and read back, and only task names are compared. An extension
        // that saveAs does not know must raise SaveException.
        File out = new File(folder.getRoot(), "copy.mpx");
        project.saveAs(out.getPath());
        assertEquals(names(project.getGroups()), names(new TableEvent(out.getPath()).getGroups()));
    }

    @Test(expected = SaveException.class)
    public void saveAsRefusesAnUnknownExtension() throws Exception {
        project.saveAs(new File(folder.getRoot(), "copy.unknown").getPath());
    }

    @Test
    public void criteriaSelectTasks() {
        // An empty query keeps every task. Passing true with Phase 1 keeps it along with Design
        // and Build, which lie under it according to the level check below.
        assertEquals(List.of("Phase 1", "Design", "Build", "Test"), matching(FilterCriterion.parse("", false, project)));
        assertEquals(List.of("Build", "Test"), matching(FilterCriterion.parse("QA", false, project)));
        assertEquals(List.of("Phase 1", "Design", "Build"), matching(FilterCriterion.parse("Phase 1", true, project)));
        LinkedList<FilterCriterion> level = new LinkedList<FilterCriterion>();
        // Level at most 1 leaves Phase 1 and Test, so Design and Build are deeper.
        level.add(new FilterCriterion(FilterCriterion.LEVEL, Comparison.AT_MOST, 1, null, true));
        assertEquals(List.of("Phase 1", "Test"), matching(level));
        // Over the same two dates, customRange keeps only Build and fixedRange with false keeps
        // the other three, so here the two select complementary sets.
        assertEquals(List.of("Build"), matching(FilterCriterion.customRange(ProjectFixture.date(2026, 3, 7), ProjectFixture.date(2026, 3, 10))));
        assertEquals(List.of("Phase 1", "Design", "Test"),
                matching(FilterCriterion.fixedRange(ProjectFixture.date(2026, 3, 7), ProjectFixture.date(2026, 3, 10), false)));
        assertEquals(List.of("Phase 1", "Build"), matching(FilterCriterion.onDate(ProjectFixture.date(2026, 3, 10))));
    }

    @Test
    public void filterStringsReadBackAsTheSameCriteria() {
        // A fixed date set plus a level limit is written with toFilterString and parsed back. The
        // text must be unchanged, and the first value must still be the start date.
        LinkedList<FilterCriterion> written = FilterCriterion.fixedSet(ProjectFixture.date(2026, 3, 9), ProjectFixture.date(2026, 3, 16));
        written.add(new FilterCriterion(FilterCriterion.LEVEL, Comparison.AT_MOST, 2, null, true));
        LinkedList<FilterCriterion> read = FilterCriterion.parse(project.toFilterString(written), false, project);
        assertEquals(project.toFilterString(written), project.toFilterString(read));
        assertEquals(ProjectFixture.date(2026, 3, 9), read.get(0).getValue());
        assertEquals(List.of("Phase 1", "Build", "Test"), matching(read));
    }

    @Test
    public void relativeDateSetsCoverWholeUnits() {
        // thisYear starts on day 1 of the year and ends one millisecond before the next year
        // starts, so its end is inclusive.
        FilterCriterion year = FilterCriterion.thisYear().get(0);
        Calendar start = Calendar.getInstance();
        start.setTime((java.util.Date) year.getValue());
        assertEquals(1, start.get(Calendar.DAY_OF_YEAR));
        start.add(Calendar.YEAR, 1);
        assertEquals(start.getTimeInMillis() - 1, ((java.util.Date) year.getSecondValue()).getTime());
        FilterCriterion week = FilterCriterion.lastWeek().get(0);
        // Adding back the missing millisecond and dividing by a day's milliseconds shows that
        // lastWeek spans exactly seven days.
        long days = (((java.util.Date) week.getSecondValue()).getTime() + 1 - ((java.util.Date) week.getValue()).getTime()) / 86400000L;
        assertEquals(7, days);
    }

    @Test
    public void inactiveTasksLimitTheProject() throws Exception {
        // One inactive task built in memory is enough for hasLimit, and its id is the only blocked
        // one. The fixture has no limit.
        ProjectFile file = new ProjectFile();
        file.addTask().setName("Off");
        file.getTasks().get(0).setActive(false);
        TableEvent limited = new TableEvent(file);
        assertTrue(limited.hasLimit());
        assertEquals(List.of(limited.getGroups().get(0).getId()), limited.getBlockedIds());
        assertFalse(project.hasLimit());
    }

    @Test
    public void workDayHoursReadTheCalendarRanges() {
        // The default base calendar's Tuesday hours get one more range, which is read as the extra
        // span; its ends print as 00:00 here.
        ProjectCalendarHours hours = new ProjectFile().addDefaultBaseCalendar().getCalendarHours(Day.TUESDAY);
        hours.addRange(new DateRange(ProjectFixture.date(1970, 1, 1), ProjectFixture.date(1970, 1, 2)));
        WorkDayHours day = new WorkDayHours(hours);
        assertEquals(List.of("08:00", "12:00", "13:00", "17:00", "00:00", "00:00"), List.of(time(day.getMorningStart()),
                time(day.getLunchStart()), time(day.getAfternoonStart()), time(day.getDayEnd()),
                time(day.getExtraStart()), time(day.getExtraEnd())));
        // Tuesday hours give dayOfWeek 2, the int constructor keeps its number, and for 6 no
        // morning start is set.
        assertEquals(2, day.dayOfWeek);
        assertEquals(3, new WorkDayHours(3).dayOfWeek);
        assertNull(new WorkDayHours(6).getMorningStart());
    }

    /**
     * Formats in the default time zone.
     */
    private static String time(java.util.Date date) {
        return new java.text.SimpleDateFormat("HH:mm").format(date);
    }
}
