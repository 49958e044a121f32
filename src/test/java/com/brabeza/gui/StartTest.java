/*
 * Exercises the parts of the program that run with no project open: class loading, string and path
 * helpers, licence status dialogs, help hand-over, the search message, date format lists and
 * scaled column widths. One handler, added once, keeps every com.brabeza log record in logged.
 * closeNextDialog saves each dialog's message in shown before closing the dialog. Tests that count
 * entries clear these shared lists first or compare against a size taken earlier.
 */
package com.brabeza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabeza.FormatSettings;

/**
 * What runs without an open project: loading with the blank hidden strings, the licence check,
 * the help hand-over, the search's message and the date lists.
 */
public class StartTest {

    static final List<String> shown = new ArrayList<String>();
    static final List<LogRecord> logged = new ArrayList<LogRecord>();

    @BeforeClass
    public static void listen() {
        Logger.getLogger("com.brabeza").addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    // closes the next dialog, keeping what it said
    static void closeNextDialog() {
        DialogAnswer.next(dialog -> {
            shown.add(String.valueOf(DialogAnswer.find(dialog, JOptionPane.class).getMessage()));
            dialog.dispose();
        });
    }

    @Test
    public void everyClassLoadsWithTheBlankStrings() throws Exception {
        for (String name : new String[] { "Messages", "Config", "AppEnvironment", "DateFormats", "ItemTableModel",
                "ResultTableModel", "OptionsDialog", "AnnotationDialog", "TextInputDialog", "CommandAction",
                "CopyInfoAction", "OpenFileAction", "PageSizeListener", "PrintPreviewPanel", "SearchAction" }) {
            // Loading a class runs its static initializers, so a class that fails on the blank
            // strings fails this test.
            Class.forName("com.brabeza.gui." + name);
        }
        Class.forName("com.brabeza.spv.FilterToolBar");
        assertEquals("", Messages.lookup(""));
        assertEquals(1, Messages.indexOf(new String[] { "a", "b" }, "b"));
        assertEquals(-1, Messages.indexOf(new String[] { "a" }, "c"));
        assertEquals(" 3", Messages.formatLabel(1, 3));
        // Joining from an empty first part gives a path that starts with the separator. parentPath
        // drops the file name and keeps the trailing separator only when its flag is true.
        String path = String.join(File.separator, "", "plans", "sample.xml");
        assertEquals(File.separator + "plans", AppEnvironment.parentPath(path, false));
        assertEquals(File.separator + "plans" + File.separator, AppEnvironment.parentPath(path, true));
        assertEquals("", Config.getProperty(""));
    }

    @Test
    public void licenceCheckReportsEachStatusAndRefuses() throws Exception {
        // The data file is deleted first, so the first two checks find no registration. Each check
        // shows one dialog, so closeNextDialog is armed just before each one.
        File data = new File(new DataLocator(Preferences.getDataRoot(), Preferences.getDataName()).getDirectory());
        data.delete();
        closeNextDialog();
        assertFalse(AppEnvironment.checkRegistration(false, SPVFrame.today(), true));
        closeNextDialog();
        assertFalse(AppEnvironment.checkRegistration(true, SPVFrame.today(), true));
        data.getParentFile().mkdirs();
        // The file now holds a name, a key, a version, this host's name and day 1, yet the check
        // still refuses. The three messages must be status texts 1, 4 and 2, in that order.
        try (FileWriter writer = new FileWriter(data)) {
            writer.write("name=Alice\nkey=ABCD-1234\nversion=1\nhost=" + java.net.InetAddress.getLocalHost().getHostName()
                    + "\nday=1\n");
        }
        closeNextDialog();
        assertFalse(AppEnvironment.checkRegistration(false, SPVFrame.today(), true));
        assertEquals(List.of(RegistrationFrame.statusTexts[1], RegistrationFrame.statusTexts[4],
                RegistrationFrame.statusTexts[2]), shown);
        assertTrue(InfoFormatter.exists(AppEnvironment.locateDataFile()));
        // These checks take the file text directly: a text without key or host is not valid,
        // version 0 is obsolete, and a different host name counts as another host.
        assertFalse(InfoFormatter.isValid("name=Alice\nday=1\n", SPVFrame.today()));
        assertTrue(InfoFormatter.isObsolete("version=0\n"));
        assertTrue(InfoFormatter.isOtherHost("host=elsewhere\n"));

        // Copying the info hands the desktop a text that ends with the name, the day and this
        // host's name. DesktopHost keeps every address it is handed, so the last one is checked.
        new CopyInfoAction(new PrintHelper()).actionPerformed(null);
        assertTrue(DesktopHost.handed.get(DesktopHost.handed.size() - 1).endsWith("Alice, 1, "
                + java.net.InetAddress.getLocalHost().getHostName()));
    }

    @Test
    public void helpAddressesAreHandedOverOrLogged() {
        // verifyKeyQuick hands the address to the desktop and returns true. CommandAction hands
        // nothing over here and logs one record instead.
        assertTrue(AppEnvironment.verifyKeyQuick("https://help.invalid/manual"));
        assertEquals("https://help.invalid/manual", DesktopHost.handed.get(DesktopHost.handed.size() - 1));
        int before = DesktopHost.handed.size();
        logged.clear();
        new CommandAction(new PrintHelper()).actionPerformed(null);
        assertEquals(before, DesktopHost.handed.size());
        assertEquals(1, logged.size());
    }

    @Test
    public void searchWithoutAProjectOnlyShowsItsMessage() throws Exception {
        // With no file opened, searching shows only a dialog, and that dialog's message is empty.
        SwingUtilities.invokeAndWait(SPVFrame::new);
        SPVFrame.getInstance().searchField.setText("Design");
        shown.clear();
        closeNextDialog();
        SPVFrame.getInstance().searchField.postActionEvent();
        assertEquals(List.of(""), shown);
    }

    @Test
    public void dateListsHoldEveryFormat() {
        // datesFor gives one entry per format up to YYYY_MM_DD, so its size is that format's value
        // plus one. patternAt returns null past the last format, and the current index starts at
        // 0.
        String style = FormatSettings.FormatFirst.FILE_FORMAT_SHORT.name();
        assertEquals(FormatSettings.YYYY_MM_DD.getValue() + 1, DateFormats.datesFor(new Date(), style).size());
        assertNotNull(DateFormats.patternAt(FormatSettings.YYYY_MM_DD.getValue(), style));
        assertNotNull(DateFormats.patternAt(FormatSettings.DD_MM_YYYY.getValue(), style));
        assertNull(DateFormats.patternAt(FormatSettings.YYYY_MM_DD.getValue() + 1, style));
        assertEquals(0, DateFormats.currentIndex());
    }

    @Test
    public void scaledStartWidensTheTaskColumnsOnce() {
        // The system property with the empty key and the scale are process-wide, so finally
        // removes the property and sets the scale back to 1.0.
        System.getProperties().setProperty("", "scaled");
        AppEnvironment.setScale(1.2f);
        try {
            // With scale 1.2, column 1 of a new ItemTableModel must be 216 pixels wide.
            assertEquals(216, new ItemTableModel(null).getColumn(1).getWidth());
        } finally {
            System.getProperties().remove("");
            AppEnvironment.setScale(1.0f);
        }
    }
}
