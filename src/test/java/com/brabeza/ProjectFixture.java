/*
 * Builds an MPXJ project in memory and writes it as MSPDI XML into the given folder, returning the
 * file. The project has a default calendar, weeks that start on Monday and day.month.year dates.
 * It holds two grouped resources, a summary task over two subtasks, a top-level task and four
 * assignments of 20 or 40 hours. The GUI tests rely on this exact shape for their row counts,
 * names and orders.
 */
package com.brabeza;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

import net.sf.mpxj.Day;
import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectDateFormat;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Resource;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mspdi.MSPDIWriter;

/**
 * Writes a small project file: the summary task Phase 1 over Design and Build, and Test;
 * Alice of group Dev works on Design and Build, Bob of group QA on Build and Test.
 */
public class ProjectFixture {

    public static File write(File folder) throws Exception {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        project.getProjectProperties().setWeekStartDay(Day.MONDAY);
        project.getProjectProperties().setDateFormat(ProjectDateFormat.DD_MM_YYYY);
        project.getProjectProperties().setDateSeparator('.');
        Resource alice = resource(project, "Alice", "Dev");
        Resource bob = resource(project, "Bob", "QA");
        // Outline levels are set by hand to match the nesting: Phase 1 and Test are at level 1,
        // and Design and Build are at level 2 under Phase 1.
        Task phase = task(project.addTask(), "Phase 1", 1, date(2026, 3, 2), date(2026, 3, 13));
        phase.setSummary(true);
        Task design = task(phase.addTask(), "Design", 2, date(2026, 3, 2), date(2026, 3, 6));
        Task build = task(phase.addTask(), "Build", 2, date(2026, 3, 9), date(2026, 3, 13));
        Task test = task(project.addTask(), "Test", 1, date(2026, 3, 16), date(2026, 3, 20));
        design.addResourceAssignment(alice).setWork(Duration.getInstance(40, TimeUnit.HOURS));
        build.addResourceAssignment(alice).setWork(Duration.getInstance(20, TimeUnit.HOURS));
        build.addResourceAssignment(bob).setWork(Duration.getInstance(20, TimeUnit.HOURS));
        test.addResourceAssignment(bob).setWork(Duration.getInstance(40, TimeUnit.HOURS));
        // The file name is fixed, so a second call with the same folder overwrites sample.xml.
        File file = new File(folder, "sample.xml");
        new MSPDIWriter().write(project, file);
        return file;
    }

    private static Resource resource(ProjectFile project, String name, String group) {
        Resource resource = project.addResource();
        resource.setName(name);
        resource.setGroup(group);
        return resource;
    }

    private static Task task(Task task, String name, int level, Date start, Date finish) {
        task.setName(name);
        task.setOutlineLevel(level);
        task.setStart(start);
        task.setFinish(finish);
        return task;
    }

    public static Date date(int year, int month, int day) {
        // GregorianCalendar counts months from 0, so date(2026, 3, 2) passes 2 and gives 2 March
        // at midnight in the default time zone.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }
}
