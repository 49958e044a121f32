/*
 * Builds the main window: the tasks of the open project as a folding table beside a table of
 * resources with their assignments, under a toolbar for task stepping, search and filters, with a
 * status line below. Controller.openSelectedFile loads a TableEvent from the static file path,
 * then clears the filters, feeds the search engine, notifies listeners and fills both models;
 * filterChanged and showTasks rebuild the task list through getGroups. Much state is static,
 * including the project, path, saved flag, page setup, search engine and mainFrame, and the
 * constructor stores itself in mainFrame, so other classes reach the window through static
 * methods.
 */
package com.brabeza.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import com.brabeza.FilterCriterion;
import com.brabeza.Group;
import com.brabeza.TableEvent;
import com.brabeza.spv.FilterListener;
import com.brabeza.spv.FilterRequest;
import com.brabeza.spv.FilterToolBar;
import com.brabeza.spv.LevelProvider;
import com.brabeza.spv.ListenerRegistry;
import com.brabeza.spv.Session;
import com.brabeza.spv.data.shadowData.Annotation;

/**
 * The main window: the tasks of the open project as a folding table, the resources with
 * their assignments, the search and the filters.
 */
public class SPVFrame extends JFrame implements ResultHost, ModelListener, FilterListener, LevelProvider {

    /**
     * Null until the constructor runs; beginWait, endWait, commitEdits, setSaved and setStatus do
     * nothing while it is null.
     */
    public static SPVFrame mainFrame = null;
    public static int stateFlag;
    public static int debugCount;

    /**
     * The open project, null until a file opens; the several getters below all return it.
     */
    private static TableEvent tableEvent = null;
    private static String filePath = null;
    private static boolean saved = true;
    /**
     * A daemon timer, so its thread does not keep the JVM running after the window closes.
     */
    private static final Timer timer = new Timer(true);
    private static final PageSetupDialog pageSetup = new PageSetupDialog();
    private static final SearchEngine searchEngine = new SearchEngine();

    final Controller controller = new Controller();
    final JTextField searchField = new JTextField(16);
    final JComboBox searchModeBox = new JComboBox(new String[] { "Contains", "Whole name", "Starts with" });
    final ItemTableModel itemModel;
    final ResultTableModel resultModel;
    final JTable itemTable;
    final JTable resultTable;
    final FilterToolBar filterBar;
    final PrintHelper helper = new PrintHelper();
    final PrintablePages printable;
    private final AppEnvironment environment = new AppEnvironment();
    private final JLabel statusLabel = new JLabel(" ");
    private final Map<Integer, Annotation> annotations = new HashMap<Integer, Annotation>();
    private LinkedList<FilterCriterion> criteria = new LinkedList<FilterCriterion>();

    public SPVFrame() {
        super("Schedule Viewer");
        // Set first, so static helpers called while the models and tables are built already find
        // the window.
        mainFrame = this;
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        itemModel = new ItemTableModel(this);
        resultModel = new ResultTableModel(this);
        itemTable = createTable(itemModel);
        resultTable = createTable(resultModel);
        // Sets a plain renderer, header and width for each column from its ColumnBase; this must
        // run before the tree renderers below, which replace the renderer of column 1.
        for (int i = 0; i < itemModel.getColumnCount(); i++) {
            setColumn(itemTable, i, itemModel.getColumn(i));
        }
        for (int i = 0; i < resultModel.getColumnCount(); i++) {
            setColumn(resultTable, i, resultModel.getColumn(i));
        }
        // Wraps the task table for printing at FIT_WIDTH, so columns shrink to the page width.
        printable = new PrintablePages(itemTable);
        filterBar = new FilterToolBar("Filter", this, (LevelProvider) this);

        // Replaces the aligned renderer from setColumn on the task name column with one that
        // indents and marks folding rows.
        itemTable.getColumnModel().getColumn(1).setCellRenderer(new TreeRenderer() {
            int levelOf(int row) {
                return itemModel.getRowLevel(row);
            }

            String markOf(int row) {
                int status = itemModel.getRowStatus(row);
                // Status 0 marks "+ ", 1 marks "- ", and any other status gets two spaces so its
                // text lines up with marked rows.
                return status == 0 ? "+ " : status == 1 ? "- " : "  ";
            }
        });
        resultTable.getColumnModel().getColumn(1).setCellRenderer(new TreeRenderer() {
            int levelOf(int row) {
                // Rows with an id are resource rows at level 1; rows without one are assignments
                // at level 2, indented one step.
                return resultModel.getRowId(row) == null ? 2 : 1;
            }

            String markOf(int row) {
                Integer id = resultModel.getRowId(row);
                // Assignment rows get no mark; resource rows show whether they are expanded.
                return id == null ? "" : resultModel.isGroupExpanded(id) ? "- " : "+ ";
            }
        });
        itemTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = itemTable.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 for a click below the last row.
                if (row < 0) {
                    return;
                }
                Object o = itemModel.getRowObject(row);
                itemModel.setCurrentItem(o);
                // Only a double click on a task row with status 0 or 1, the rows that show a fold
                // mark, goes on to selectRow.
                if (e.getClickCount() == 2 && o instanceof Group && itemModel.getRowStatus(row) < 2) {
                    itemModel.selectRow(((Group) o).getId());
                }
            }
        });
        resultTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = resultTable.rowAtPoint(e.getPoint());
                // A single click selects the entry of any row.
                if (row >= 0) {
                    resultModel.selectEntry(resultModel.getItemAt(row));
                }
                // A double click on a resource row, the only kind with an id, folds or unfolds it.
                if (e.getClickCount() == 2 && row >= 0 && resultModel.getRowId(row) != null) {
                    resultModel.toggleGroup(resultModel.getRowId(row));
                }
            }
        });

        // Enter in the search field and the toolbar button run the same action.
        Action search = new SearchAction(this, "Search", null);
        searchField.addActionListener(search);
        JToolBar tools = new JToolBar();
        tools.setFloatable(false);
        // Stepping moves the model's focus, then showTask selects and scrolls to the focused row.
        tools.add(action("Previous task", () -> showTask(itemModel.selectPrevious())));
        tools.add(action("Next task", () -> showTask(itemModel.selectNext())));
        tools.addSeparator();
        tools.add(searchField);
        tools.add(searchModeBox);
        tools.add(search);
        JPanel bars = new JPanel(new BorderLayout());
        bars.add(tools, BorderLayout.NORTH);
        bars.add(filterBar, BorderLayout.SOUTH);

        // The task table takes 65 percent of any extra width.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(itemTable), new JScrollPane(resultTable));
        split.setResizeWeight(0.65);
        getContentPane().add(bars, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);
        setJMenuBar(createMenus());
        setSize(1100, 600);
    }

    private JMenuBar createMenus() {
        JMenu file = new JMenu("File");
        // The chooser opens in the last directory; OpenFileAction handles the user's choice, and
        // showOpenDialog blocks until the dialog closes.
        file.add(action("Open...", () -> {
            JFileChooser chooser = new JFileChooser(Preferences.getInstance().getLastDirectory());
            chooser.addActionListener(new OpenFileAction(this));
            chooser.showOpenDialog(this);
        }));
        file.add(action("Save As...", AppEnvironment::chooseSaveFile));
        file.add(action("Page Setup...", pageSetup::showDialog));
        file.add(action("Print Preview", this::showPreview));
        JMenu edit = new JMenu("Edit");
        edit.add(action("Annotation...", this::editAnnotation));
        edit.add(action("Options...", () -> OptionsDialog.openDialog(this)));
        JMenu view = new JMenu("View");
        view.add(action("Next assignment", () -> showResult(resultModel.selectNext())));
        view.add(action("Previous assignment", () -> showResult(resultModel.selectPrevious())));
        JMenu help = new JMenu("Help");
        help.add(helper.helpAction);
        help.add(helper.infoAction);
        JMenuBar bar = new JMenuBar();
        bar.add(file);
        bar.add(edit);
        bar.add(view);
        bar.add(help);
        return bar;
    }

    // an action whose failure is reported rather than thrown
    private static Action action(String name, Runnable task) {
        // A RuntimeException is logged as an error under the action's name, so a failing menu item
        // leaves the window running; Errors still propagate.
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                try {
                    task.run();
                } catch (RuntimeException err) {
                    ErrorLogger.error(name + ": " + err);
                }
            }
        };
    }

    private static JTable createTable(TableModel model) {
        JTable table = new JTable(model);
        // Automatic resizing is off, so columns keep the widths from ColumnBase and the table
        // scrolls sideways.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        return table;
    }

    private static void setColumn(JTable table, int index, ColumnBase column) {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(column.getAlignment());
        table.getColumnModel().getColumn(index).setCellRenderer(renderer);
        table.getColumnModel().getColumn(index).setHeaderValue(column.getName());
        table.getColumnModel().getColumn(index).setPreferredWidth(column.getWidth());
    }

    // indents a row by its level and marks whether it folds
    abstract static class TreeRenderer extends DefaultTableCellRenderer {

        abstract int levelOf(int row);

        abstract String markOf(int row);

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // Level 1 gets no indent and level 3 eight spaces; Math.max keeps level 0 or below
            // from a negative repeat count.
            String indent = "    ".repeat(Math.max(0, levelOf(row) - 1));
            // A null cell value shows the mark alone.
            return super.getTableCellRendererComponent(table, indent + markOf(row) + (value == null ? "" : value),
                    isSelected, hasFocus, row, column);
        }
    }

    private void showTask(Group group) {
        int index = itemModel.getFocusIndex();
        // Gives -1 when no task was reached or nothing has focus; only a row of 0 or more is
        // selected and scrolled to.
        int row = group == null || index < 0 ? -1 : itemModel.indexOfRow(index);
        if (row >= 0) {
            itemTable.setRowSelectionInterval(row, row);
            // Scrolls the table's viewport so the selected row is visible.
            itemTable.scrollRectToVisible(itemTable.getCellRect(row, 0, true));
        }
    }

    // selects the row of the assignment the results table stepped to
    private void showResult(Group task) {
        int row = resultModel.indexOfSelected();
        // Selects nothing when stepping reached no task or the model has no selected row.
        if (task != null && row >= 0) {
            resultTable.setRowSelectionInterval(row, row);
        }
    }

    private void showPreview() {
        // A modal dialog, so setVisible below blocks until the preview closes.
        JDialog dialog = new JDialog(this, "Print Preview", true);
        dialog.getContentPane().add(new JScrollPane(new PrintPreviewPanel(printable)));
        dialog.setSize(700, 800);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    private void editAnnotation() {
        // Without an open project or a current task, nothing happens.
        Group task = tableEvent == null ? null : itemModel.getCurrentItem();
        if (task == null) {
            return;
        }
        AnnotationDialog.show(task, annotations.get(task.getId()));
        // Choice 1 replaces the task's annotation with the dialog's values, 3 removes it, and any
        // other choice keeps it.
        if (AnnotationDialog.choice == 1) {
            annotations.put(task.getId(), new Annotation(task.getId(), AnnotationDialog.getSelectedName(),
                    AnnotationDialog.getDescription()));
        } else if (AnnotationDialog.choice == 3) {
            annotations.remove(task.getId());
        }
    }

    // the tasks that meet the toolbar's filters
    public LinkedList<Group> getGroups() {
        // Empty when no project is open.
        LinkedList<Group> groups = new LinkedList<Group>();
        if (tableEvent != null) {
            for (Group group : tableEvent.getGroups()) {
                boolean shown = true;
                for (FilterCriterion criterion : criteria) {
                    // Every criterion has to match; with no criteria every task shows, and once
                    // one fails the rest are not asked.
                    shown = shown && criterion.matches(group);
                }
                if (shown) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    public void filterChanged(boolean local, FilterToolBar toolBar) {
        // Rebuilds the criteria from all of the toolbar's values rather than from the one that
        // changed; tableEvent is null if no file is open yet.
        LinkedList<FilterCriterion> list = new LinkedList<FilterCriterion>();
        for (String value : toolBar.getFilterValues()) {
            list.addAll(FilterCriterion.parse(value, false, tableEvent));
        }
        // The new list is swapped in whole, then the tasks are listed again with it.
        criteria = list;
        showTasks();
    }

    public int getLevelCount() {
        int levels = 0;
        if (tableEvent != null) {
            for (Group group : tableEvent.getGroups()) {
                // The deepest task level of the project; 0 when no project is open or it has no
                // tasks.
                levels = Math.max(levels, (Integer) group.getData(8));
            }
        }
        return levels;
    }

    // lists the tasks again, keeping the current task where it is still listed
    private void showTasks() {
        List items = ItemTableModel.getItems();
        int focus = itemModel.getFocusIndex();
        // The focused object is taken before the update so it can be found again afterwards.
        Object current = focus >= 0 && focus < items.size() ? items.get(focus) : null;
        itemModel.update(tableEvent, null);
        // Keeps the old current item if the list still holds it, otherwise takes the first item,
        // or null when the list is empty.
        itemModel.setCurrentItem(items.contains(current) ? current : items.isEmpty() ? null : items.get(0));
        refresh();
    }

    public void refresh() {
        // Tells the table that all rows changed, so it reads the model again.
        itemModel.fireTableDataChanged();
        itemTable.repaint();
    }

    public void modelChanged() {
        resultModel.fireTableDataChanged();
        resultTable.repaint();
    }

    /**
     * Opens project files for the main window.
     */
    public class Controller {

        /**
         * The path of the last file opened without error, null until then; a failed open puts it
         * back as the file path.
         */
        private String openPath = null;

        // the path when the file can be read, else null
        public String checkPath(String path) {
            // Returns the path only when it names a readable regular file.
            if (path != null && new File(path).isFile() && new File(path).canRead()) {
                return path;
            }
            // A null path is reported as "Cannot read null".
            ErrorLogger.status("Cannot read " + path);
            return null;
        }

        public void openSelectedFile() {
            String path = getFilePath();
            try {
                // tableEvent is assigned only on success, so a failed open keeps the previous
                // project shown.
                tableEvent = new TableEvent(path);
            } catch (Exception e) {
                ErrorLogger.status("Cannot open " + path + ": " + e.getMessage());
                setFilePath(openPath);
                return;
            }
            openPath = path;
            // The old criteria are cleared before showTasks, so the new project is not filtered by
            // them.
            criteria = new LinkedList<FilterCriterion>();
            environment.applySettings(tableEvent);
            filterBar.resetFilters();
            // The search engine, the listeners and both models all read from the same newly loaded
            // project.
            loadContent(tableEvent.getContent());
            ListenerRegistry.getInstance().fireLoaded(tableEvent.getGroups(), tableEvent.getResources());
            showTasks();
            // A null result list loads the results table without search results.
            resultModel.load(tableEvent, null);
            modelChanged();
            // Marks the project saved, which also shows the new path in the title.
            setSaved(true);
            ErrorLogger.status("Opened " + path);
        }

        // shows the open project again
        public void refresh() {
            // Puts back the last opened path, so a failed open leaves the file path of the project
            // still shown.
            setFilePath(openPath);
            showTasks();
            modelChanged();
        }
    }

    public static SPVFrame getInstance() {
        return mainFrame;
    }

    public static String getBaseDir() {
        return System.getProperty("user.dir") + File.separator;
    }

    public static String getLookAndFeelClassName() {
        return UIManager.getSystemLookAndFeelClassName();
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String path) {
        filePath = path;
    }

    public static Timer getTimer() {
        return timer;
    }

    public static PageSetupDialog getPageSetup() {
        return pageSetup;
    }

    public static void beginWait() {
        if (mainFrame != null) {
            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void endWait() {
        if (mainFrame != null) {
            mainFrame.setCursor(Cursor.getDefaultCursor());
        }
    }

    public static void commitEdits() {
        // Ends an edit in progress in the task table so its value is stored.
        if (mainFrame != null && mainFrame.itemTable.isEditing()) {
            mainFrame.itemTable.getCellEditor().stopCellEditing();
        }
    }

    public static void setSaved(boolean value) {
        saved = value;
        if (mainFrame != null) {
            // For example "Schedule Viewer - plan.xml *" while changes are not saved, and
            // "Schedule Viewer" when no path is set.
            mainFrame.setTitle("Schedule Viewer" + (filePath == null ? "" : " - " + filePath) + (saved ? "" : " *"));
        }
    }

    static void setStatus(String message) {
        if (mainFrame != null) {
            mainFrame.statusLabel.setText(message);
        }
    }

    public static void loadContent(List<Group> content) {
        searchEngine.load(content);
    }

    public static SearchEngine getSearchEngine() {
        return searchEngine;
    }

    public static void showResults(int context, SearchResults results) {
        // Needs the main window to exist, as it goes through mainFrame without a null check.
        mainFrame.resultModel.load(tableEvent, results.getItems());
        mainFrame.modelChanged();
        // The status line shows a label built from the context and the number of hits.
        ErrorLogger.status(Messages.formatLabel(context, results.getItems().size()));
    }

    public static boolean isConnected() {
        return Session.getInstance().getConnection().isOpen();
    }

    public static void submitRequest(FilterRequest request) {
        Session.getInstance().getConnection().send(request);
    }

    public static TableEvent getProject() {
        return tableEvent;
    }

    public static TableEvent getDocument() {
        return tableEvent;
    }

    public static TableEvent getItemStore() {
        return tableEvent;
    }

    public static TableEvent getTableEvent() {
        return tableEvent;
    }

    public static TableEvent currentTableEvent() {
        return tableEvent;
    }

    // the day number of today, counted from 1970
    static int today() {
        // Integer division by the milliseconds in a day gives whole UTC days since 1970, so
        // 86,400,000 ms is day 1; the licence day field is compared with this number.
        return (int) (System.currentTimeMillis() / 86400000L);
    }

    public static void main(String[] args) {
        // Sets the look and feel before any component exists, so every component picks it up.
        AppEnvironment.initLookAndFeel();
        // The window is built on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            SPVFrame frame = new SPVFrame();
            try {
                // A font failure is logged, and the window is still built.
                AppEnvironment.applyFonts(frame);
            } catch (RuntimeException e) {
                ErrorLogger.error("The fonts cannot be applied: " + e);
            }
            // clockSetBack records the current time unless the clock is behind, so it runs once
            // per start; a failed check exits before the window is shown.
            if (!AppEnvironment.checkRegistration(Preferences.getInstance().clockSetBack(), today(), true)) {
                System.exit(0);
            }
            frame.setVisible(true);
        });
    }
}
