/*
 * Opens the fixture project in the main window and then asks a fresh FilterToolBar for the date
 * range around a given day. The range is read back by parsing the toolbar's DATE filter value into
 * a FilterCriterion with two bounds. The relabel calls add up and must stay in this order, because
 * each call changes one more static label for the rest of the run. The asserted ranges go day,
 * week, month, quarter and year.
 */
package com.brabeza.gui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.FilterCriterion;
import com.brabeza.ProjectFixture;
import com.brabeza.spv.FilterField;
import com.brabeza.spv.FilterToolBar;

import sun.misc.Unsafe;

/**
 * The ranges of the date box, on a project whose week starts on Monday. The box's labels are
 * hidden strings that reach us blank, so each range is reached by giving the labels checked
 * before it another text.
 */
public class DateRangeTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Overwrites the public static field of FilterToolBar named label through Unsafe's static
     * field base and offset. The new value is the label name with a leading dash, so it is no
     * longer blank.
     */
    private static void relabel(String label) throws Exception {
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Unsafe unsafe = (Unsafe) unsafeField.get(null);
        Field field = FilterToolBar.class.getField(label);
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), "-" + label);
    }

    /**
     * Applies the blank choice for the given day, parses the toolbar's DATE filter text against
     * the open project's TableEvent, and formats the first criterion's two bounds. For example, a
     * single day gives 00:00:00 to 23:59:59 of that date.
     */
    private static String range(FilterToolBar toolBar, GregorianCalendar day) {
        toolBar.applyDateRange("", day);
        LinkedList<FilterCriterion> list = FilterCriterion.parse(
                toolBar.getFilterValues().get(FilterField.DATE.ordinal()), false, SPVFrame.getTableEvent());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(list.get(0).getValue()) + " to " + format.format(list.get(0).getSecondValue());
    }

    @Test
    public void rangesHoldTheGivenDay() throws Exception {
        SwingUtilities.invokeAndWait(SPVFrame::new);
        SPVFrame frame = SPVFrame.getInstance();
        SPVFrame.setFilePath(ProjectFixture.write(folder.getRoot()).getPath());
        frame.controller.openSelectedFile();
        FilterToolBar toolBar = new FilterToolBar("dates", (local, bar) -> { }, false);
        // Month index 2 is March, so this is Sunday 15 March 2026 at 10:30. With a Monday week
        // start, its week runs from the 9th to the 15th, while Monday the 16th opens the next
        // week.
        GregorianCalendar sunday = new GregorianCalendar(2026, 2, 15, 10, 30);
        relabel("defaultDate");
        relabel("daySet");
        assertEquals("2026-03-15 00:00:00 to 2026-03-15 23:59:59", range(toolBar, sunday));
        relabel("dayRange");
        assertEquals("2026-03-09 00:00:00 to 2026-03-15 23:59:59", range(toolBar, sunday));
        assertEquals("2026-03-16 00:00:00 to 2026-03-22 23:59:59", range(toolBar, new GregorianCalendar(2026, 2, 16)));
        relabel("weekRange");
        assertEquals("2026-03-01 00:00:00 to 2026-03-31 23:59:59", range(toolBar, sunday));
        relabel("monthRange");
        // Month index 5 is June, so 30 June falls in the second quarter, April to June.
        assertEquals("2026-04-01 00:00:00 to 2026-06-30 23:59:59", range(toolBar, new GregorianCalendar(2026, 5, 30)));
        relabel("quarterRange");
        assertEquals("2026-01-01 00:00:00 to 2026-12-31 23:59:59", range(toolBar, sunday));
    }
}
