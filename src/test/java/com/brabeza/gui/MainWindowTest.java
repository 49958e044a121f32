/*
 * Opens the fixture project once in a shared SPVFrame, and each test then drives that frame's
 * models, menus, filters and dialogs and checks what they show. All tests share the frame and the
 * project, so each one puts back what it changes. @Before resets both filter boxes, and the tests
 * that fold rows, apply other settings, open another file or mark the file unsaved undo this
 * before they end. rows and task read the task table, and chooseNext answers the next file chooser
 * through DialogAnswer.
 */
package com.brabeza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.Group;
import com.brabeza.ProjectFixture;
import com.brabeza.TableEvent;

/**
 * The main window's jobs on an open project.
 */
public class MainWindowTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built on the event thread once, in open, and used by every test.
     */
    static SPVFrame frame;
    static File file;

    @BeforeClass
    public static void open() throws Exception {
        file = ProjectFixture.write(folder.getRoot());
        SwingUtilities.invokeAndWait(() -> frame = new SPVFrame());
        // A path that does not exist makes checkPath return null, as
        // anUnreadableFileKeepsTheOpenProject checks.
        SPVFrame.setFilePath(frame.controller.checkPath(file.getPath()));
        frame.controller.openSelectedFile();
    }

    @Before
    public void showAll() {
        // Index 0 in both boxes shows the whole table, which is eight rows as
        // filterBoxesNarrowTheTaskTable checks.
        frame.filterBar.getLevelBox().setSelectedIndex(0);
        frame.filterBar.getResourceBox().setSelectedIndex(0);
    }

    // the task table's visible rows, by name
    static List<String> rows() {
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < frame.itemModel.getRowCount(); row++) {
            // Column 1 holds the name for task rows and resource rows alike.
            names.add(String.valueOf(frame.itemModel.getValueAt(row, 1)));
        }
        return names;
    }

    /**
     * Returns the first Group in the model's items whose column 1 text equals the name, or null if
     * there is none.
     */
    static Group task(String name) {
        for (Object o : ItemTableModel.getItems()) {
            if (o instanceof Group && ((Group) o).getText(1).equals(name)) {
                return (Group) o;
            }
        }
        return null;
    }

    @Test
    public void taskTableListsAssignmentsUnderLeafTasksAndFolds() {
        // Fully unfolded, each leaf task lists the resources assigned to it below itself, while
        // the summary task Phase 1 lists none; row 0 then has status 1.
        assertEquals(List.of("Phase 1", "Design", "Alice", "Build", "Alice", "Bob", "Test", "Bob"), rows());
        assertEquals(1, frame.itemModel.getRowStatus(0));
        // Selecting the row of a folded or unfolded task toggles it. Folding Phase 1 hides its
        // whole subtree and sets its status to 0.
        frame.itemModel.selectRow(task("Phase 1").getId());
        assertEquals(List.of("Phase 1", "Test", "Bob"), rows());
        assertEquals(0, frame.itemModel.getRowStatus(0));
        frame.itemModel.selectRow(task("Phase 1").getId());
        // The second select reopens Phase 1; folding Build then hides only its two assignment
        // rows.
        frame.itemModel.selectRow(task("Build").getId());
        assertEquals(List.of("Phase 1", "Design", "Alice", "Build", "Test", "Bob"), rows());
        // Unfolds Build again, so later tests see all eight rows.
        frame.itemModel.selectRow(task("Build").getId());
    }

    @Test
    public void nextAndPreviousTaskStopAtTheEnds() {
        // From Phase 1, previous stays put and next walks Design, Build and Test, then stays on
        // Test. The steps skip the resource rows, since no step returns Alice or Bob.
        frame.itemModel.setCurrentItem(task("Phase 1"));
        assertEquals("Phase 1", frame.itemModel.selectPrevious().getText(1));
        assertEquals("Design", frame.itemModel.selectNext().getText(1));
        assertEquals("Build", frame.itemModel.selectNext().getText(1));
        assertEquals("Test", frame.itemModel.selectNext().getText(1));
        assertEquals("Test", frame.itemModel.selectNext().getText(1));
        assertEquals("Build", frame.itemModel.selectPrevious().getText(1));
    }

    @Test
    public void resultsGroupAssignmentsByResourceAndFold() {
        frame.resultModel.load(SPVFrame.getTableEvent(), null);
        ResultTableModel results = frame.resultModel;
        // Six rows: Alice, Design, Build, Bob, Build, Test, each group row followed by its tasks.
        // So row 3 is Bob and row 5 is Test.
        assertEquals(6, results.getRowCount());
        assertEquals("Bob", results.getValueAt(3, 1));
        assertEquals("Test", results.getValueAt(5, 1));
        Integer alice = results.getRowId(0);
        assertTrue(results.isGroupExpanded(alice));
        // Folding Alice hides her two task rows, leaving 4 rows with Bob at row 1. The second
        // toggle restores the group for later tests.
        results.toggleGroup(alice);
        assertFalse(results.isGroupExpanded(alice));
        assertEquals(4, results.getRowCount());
        assertEquals("Bob", results.getValueAt(1, 1));
        results.toggleGroup(alice);
    }

    @Test
    public void viewMenuStepsFromTheClickedAssignment() throws Exception {
        frame.resultModel.load(SPVFrame.getTableEvent(), null);
        SwingUtilities.invokeAndWait(() -> {
            // Sends a full press, release and click 5 pixels inside row 2, which is Build under
            // Alice. The first View item must then move the selection to row 4, the other Build
            // row, and the second item must move it back. Everything runs inside invokeAndWait, so
            // the events and the menu clicks happen on the event thread.
            java.awt.Rectangle cell = frame.resultTable.getCellRect(2, 1, true);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                frame.resultTable.dispatchEvent(new MouseEvent(frame.resultTable, id, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            }
            JMenu view = frame.getJMenuBar().getMenu(2);
            view.getItem(0).doClick();
            assertEquals(4, frame.resultTable.getSelectedRow());
            view.getItem(1).doClick();
            assertEquals(2, frame.resultTable.getSelectedRow());
        });
    }

    @Test
    public void searchShowsTheResourcesOfMatchingTasks() {
        // Each mode is chosen before postActionEvent starts the search. In mode 0, "test" gives
        // three rows headed by Bob; in mode 1, "alice" puts Alice first; in mode 2, "bu" gives six
        // rows.
        frame.searchField.setText("test");
        frame.searchModeBox.setSelectedIndex(0);
        frame.searchField.postActionEvent();
        assertEquals(3, frame.resultModel.getRowCount());
        assertEquals("Bob", frame.resultModel.getValueAt(0, 1));
        frame.searchField.setText("alice");
        frame.searchModeBox.setSelectedIndex(1);
        frame.searchField.postActionEvent();
        assertEquals("Alice", frame.resultModel.getValueAt(0, 1));
        frame.searchField.setText("bu");
        frame.searchModeBox.setSelectedIndex(2);
        frame.searchField.postActionEvent();
        assertEquals(6, frame.resultModel.getRowCount());
    }

    @Test
    public void previewDrawsTheFirstPage() throws Exception {
        // Sizes the item table to its preferred size before printing it. The preview must be the
        // page setup's paper width plus 40 pixels wide. This small project has a page 0 but no
        // page 5.
        frame.itemTable.setSize(frame.itemTable.getPreferredSize());
        PrintPreviewPanel preview = new PrintPreviewPanel(frame.printable);
        assertEquals((int) SPVFrame.getPageSetup().getPaperWidth() + 40, preview.getPreferredSize().width);
        BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        assertEquals(Printable.PAGE_EXISTS, frame.printable.print(g, null, 0));
        assertEquals(Printable.NO_SUCH_PAGE, frame.printable.print(g, null, 5));
        preview.setSize(preview.getPreferredSize());
        preview.paint(g);
    }

    // picks the file in the next file chooser that opens
    static void chooseNext(File target) {
        // The answer runs on the event thread once the chooser's dialog shows, and
        // approveSelection makes target the chosen file.
        DialogAnswer.next(dialog -> {
            JFileChooser chooser = DialogAnswer.find(dialog, JFileChooser.class);
            chooser.setSelectedFile(target);
            chooser.approveSelection();
        });
    }

    @Test
    public void saveAsWritesTheChosenFile() throws Exception {
        // The chosen name has no extension, and the file read back is target plus ".xml" with its
        // four tasks. The last directory must become the folder, and the title must lose its " *"
        // mark.
        File target = new File(folder.getRoot(), "saved");
        chooseNext(target);
        SPVFrame.setSaved(false);
        AppEnvironment.chooseSaveFile();
        assertEquals(4, new TableEvent(target.getPath() + ".xml").getGroups().size());
        assertEquals(folder.getRoot().getPath(), Preferences.getInstance().getLastDirectory());
        assertFalse(frame.getTitle().endsWith(" *"));
        SPVFrame.setSaved(false);
        // Saving into a folder that does not exist must leave the title marked unsaved. The final
        // setSaved(true) clears the mark for later tests.
        chooseNext(new File(folder.getRoot(), "missing" + File.separator + "saved"));
        AppEnvironment.chooseSaveFile();
        assertTrue(frame.getTitle().endsWith(" *"));
        SPVFrame.setSaved(true);
    }

    @Test
    public void optionsAreTriedAgainAfterTheDialogFailsToBuild() {
        // Runs twice: the second call must try to build the dialog again and fail the same way,
        // rather than return without throwing.
        for (int i = 0; i < 2; i++) {
            try {
                OptionsDialog.openDialog(frame);
                fail("a blank layout position is refused");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void filterBoxesNarrowTheTaskTable() {
        JComboBox levels = frame.filterBar.getLevelBox();
        JComboBox resources = frame.filterBar.getResourceBox();
        // The level box holds four entries, the last one "2". The resource box holds a blank
        // entry, the two groups and then the summary task's name with a leading space.
        assertEquals(4, levels.getItemCount());
        assertEquals("2", levels.getItemAt(3));
        assertEquals(List.of("", "Dev", "QA", " Phase 1"), List.of(resources.getItemAt(0), resources.getItemAt(1),
                resources.getItemAt(2), resources.getItemAt(3)));
        // Level index 2 leaves only Phase 1 and Test with its assignment. Resource index 2 (QA)
        // keeps the tasks Bob works on, with all of their assignments. Index 3 keeps Phase 1 and
        // its subtree.
        levels.setSelectedIndex(2);
        assertEquals(List.of("Phase 1", "Test", "Bob"), rows());
        levels.setSelectedIndex(0);
        resources.setSelectedIndex(2);
        assertEquals(List.of("Build", "Alice", "Bob", "Test", "Bob"), rows());
        resources.setSelectedIndex(3);
        assertEquals(List.of("Phase 1", "Design", "Alice", "Build", "Alice", "Bob"), rows());
        resources.setSelectedIndex(0);
        assertEquals(8, rows().size());
    }

    @Test
    public void aLimitedProjectRefusesFilters() throws Exception {
        // Collects every record of the com.brabeza logger at FINE while the settings of a project
        // whose only task is inactive are applied. After that, changing the level must leave all
        // eight rows and log exactly one record. The finally block reapplies the open project's
        // settings and removes the handler.
        List<LogRecord> logged = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger logger = Logger.getLogger("com.brabeza");
        logger.addHandler(handler);
        logger.setLevel(java.util.logging.Level.FINE);
        net.sf.mpxj.ProjectFile limited = new net.sf.mpxj.ProjectFile();
        limited.addTask().setName("Off");
        limited.getTasks().get(0).setActive(false);
        new AppEnvironment().applySettings(new TableEvent(limited));
        try {
            frame.filterBar.getLevelBox().setSelectedIndex(2);
            assertEquals(8, rows().size());
            assertEquals(1, logged.size());
        } finally {
            new AppEnvironment().applySettings(SPVFrame.getTableEvent());
            logger.removeHandler(handler);
        }
    }

    @Test
    public void aProjectWithoutTasksListsNoRows() throws Exception {
        // Makes Test the current item and then opens a project with no tasks. The table must be
        // empty and selectNext must return null rather than the old item. The finally block
        // reopens the fixture.
        File empty = new File(folder.getRoot(), "empty.xml");
        new net.sf.mpxj.mspdi.MSPDIWriter().write(new net.sf.mpxj.ProjectFile(), empty);
        assertEquals(8, rows().size());
        frame.itemModel.setCurrentItem(task("Test"));
        try {
            SPVFrame.setFilePath(empty.getPath());
            frame.controller.openSelectedFile();
            assertEquals(List.of(), rows());
            assertNull(frame.itemModel.selectNext());
        } finally {
            SPVFrame.setFilePath(file.getPath());
            frame.controller.openSelectedFile();
        }
    }

    @Test
    public void anUnreadableFileKeepsTheOpenProject() throws Exception {
        // With the stored path null, a refresh must leave the path at the fixture file. The empty
        // invokeAndWait waits until the event thread has run anything the refresh queued.
        assertNull(frame.controller.checkPath(new File(folder.getRoot(), "missing.xml").getPath()));
        SPVFrame.setFilePath(null);
        new RefreshTask(frame.controller).run();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(file.getPath(), SPVFrame.getFilePath());
    }
}
