/*
 * Backs a table of groups and their entries. With flag clear, reload flattens every group from
 * SPVFrame into one shared items list, each unfolded group followed by its non-null entries. A
 * RowSelection marks which items are visible. updateVisibleRows maps table rows to indices in
 * items, and the dirty flag makes the next getRowCount or getValueAt rebuild that map. Cell
 * values, row status, indent level and focus moves all read items through this map. Every field is
 * static, so all instances share one host, one item list and one selection.
 */
package com.brabeza.gui;

import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import com.brabeza.Entry;
import com.brabeza.Group;
import com.brabeza.TableEvent;

public class ItemTableModel extends AbstractTableModel implements ItemSource {

    // visible rows selection
    private static RowSelection selection = null;
    /**
     * Set whenever items or the selection change; readers then call updateVisibleRows, which
     * clears it, so the row map is rebuilt lazily once per change.
     */
    private static boolean dirty = false;
    /**
     * Cached visibility flags from the selection, indexed by position in items; isSelected and
     * getCellValue bound-check against its length.
     */
    private static boolean[] selected = null;

    /**
     * Flat display-order list of Group and Entry objects; getItems hands out this same vector, so
     * changes made through it alter what the table shows.
     */
    private static Vector items = new Vector();
    private static Vector<ColumnDef> columns = new Vector<ColumnDef>();
    private static ResultHost host = null;

    /**
     * Index into items of the focused object, or -1 when nothing is focused; reload resets it.
     */
    private static int focusIndex = -1;

    /**
     * Table row to items index; null before the first updateVisibleRows, in which case getRowCount
     * reports zero.
     */
    private static int[] visibleRows = null;

    /**
     * Each method copies this into a local once at entry, so changing it during a call does not
     * alter that call's path.
     */
    public static boolean flag;

    /**
     * The host is stored statically, so the most recently constructed model's host is the one
     * selectRow refreshes.
     */
    public ItemTableModel(ResultHost host) {
        ItemTableModel.host = host;
        buildColumns();
    }

    /**
     * The event and vector are ignored; everything is rebuilt from the current groups.
     */
    public void update(TableEvent event, Vector tr) {
        reload();
    }

    /**
     * With flag clear, builds nine columns whose indices 0 to 8 match getCellValue's cases: column
     * 0 is 25 wide, column 1 is 180 wide and left-justified, the rest are 60 wide and
     * right-justified. With flag set, only column 0 is built, 180 wide and left-justified.
     */
    private void buildColumns() {
        boolean doShift = flag;
        columns = new Vector<ColumnDef>(9);

        int i = 0;
        while (i < 9) {
            int width = 60;
            int justify = JLabel.RIGHT;
            switch (i) {
                case 0:
                    width = 25;
                    if (doShift) {
                        width = 180;
                        justify = JLabel.LEFT;
                    }
                    break;

                case 1:
                    width = 180;
                    justify = JLabel.LEFT;
                    break;

            }

            // In start mode 1 the scaled width is truncated by the int cast, so a scaled value of
            // 90.6 becomes 90.
            if (AppEnvironment.getStartMode() == 1) {
                width = (int) AppEnvironment.scaleOf(width);
            }

            columns.add(new ColumnDef(ColumnDef.columnNames[i], width, justify, i));

            i++;
            if (doShift) {
                break;
            }
        }
    }

    // refresh list items
    private void reload() {
        boolean doShift = flag;
        // A fresh selection and a cleared focus come first, so no stale group or index survives
        // the rebuild.
        selection = new RowSelection(true);
        focusIndex = -1;
        items.removeAllElements();
        LinkedList<Group> groups = SPVFrame.getInstance().getGroups();
        // With no groups, items stays empty and rebuild is not called; dirty is still set, so the
        // next read recomputes the row map.
        if (groups.size() < 1) {
            dirty = true;
            return;
        }
        for (Group group : groups) {
            selection.addGroup(group);
            items.add(group);
            // Slot 7 is unboxed as a Boolean; when true, the group's entries are left out of
            // items. A null value there would throw on unboxing.
            boolean fold = (Boolean) group.getData(7);

            if (doShift) {
                dirty = fold;
                return;
            }

            if (!fold) {
                LinkedList<Entry> entries = group.getEntries();
                // A null entry list adds nothing; otherwise the while body runs once, because
                // doBreak is set true before the for loop and only flag resets it.
                boolean doBreak = (entries == null);
                while (!doBreak) {
                    doBreak = true;
                    for (Entry entry : entries) {
                        if (doShift) {
                            doBreak = false;
                            break;
                        }
                        if (entry != null) {
                            items.add(entry);
                        }
                    }
                }
            }

            if (doShift) {
                break;
            }
        }
        // rebuild runs after every group is registered, and the flags it yields are cached in
        // selected for isSelected and getCellValue.
        selection.rebuild();
        selected = selection.getVisibleFlags();
        dirty = true;
    }

    /**
     * Collects the indices whose flag is true, then copies the first ctr into a right-sized array.
     * For example, flags {true,false,true,true} give visibleRows {0,2,3}, so table row 1 shows
     * items[2].
     */
    public void updateVisibleRows() {
        boolean doShift = flag;
        selected = selection.getVisibleFlags();
        int[] rows = new int[selected.length];
        int ctr = 0;

        int i = 0;
        while (i < selected.length) {
            boolean sel = selected[i];
            if (doShift) {
                dirty = sel;
                return;
            }
            if (sel) {
                rows[ctr++] = i;
            }
            i++;
            if (doShift) {
                break;
            }
        }

        visibleRows = new int[ctr];
        System.arraycopy(rows, 0, visibleRows, 0, visibleRows.length);
        dirty = false;
    }

    public int getRowCount() {
        if (dirty) {
            updateVisibleRows();
        }
        return (null == visibleRows) ? 0 : visibleRows.length;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public ColumnBase getColumn(int columnIndex) {
        return columns.elementAt(columnIndex);
    }

    // return table cell data
    public Object getValueAt(int rowIndex, int columnIdx) {
        if (dirty) {
            updateVisibleRows();
        }
        // Table rows outside the map yield an empty string instead of throwing.
        if (rowIndex < 0 || rowIndex >= visibleRows.length) {
            return "";
        }
        return getCellValue(visibleRows[rowIndex], columnIdx);
    }
    
    // return table cell data
    private Object getCellValue(int rowIndex, int columnIdx) {
        // rowIndex here is an items index, checked against the length of selected rather than of
        // items.
        if (rowIndex < 0 || rowIndex >= selected.length) {
            return "";
        }
        Object o = items.elementAt(rowIndex);
        Object rv = "";
        // Group columns 0 to 8 read data slots 0, 1, 183, 4, 2, 3, 10, 8 and 7 in that order; any
        // other column yields an empty string.
        if (o instanceof Group) {
            Group gotItem = (Group) o;
            switch (columnIdx) {
                case 0:
                    rv = gotItem.getData(0);
                    break;

                case 1:
                    rv = gotItem.getData(1);
                    break;

                case 2:
                    rv = gotItem.getData(183);
                    break;

                case 3:
                    rv = gotItem.getData(4);
                    break;

                case 4:
                    rv = gotItem.getData(2);
                    break;

                case 5:
                    rv = gotItem.getData(3);
                    break;

                case 6:
                    rv = gotItem.getData(10);
                    break;

                case 7:
                    rv = gotItem.getData(8);
                    break;

                case 8:
                    rv = gotItem.getData(7);
                    break;

            }
            return rv;
        }
        // Entry rows show name, hash, size and count, leave columns 0, 3 and 6 blank, and put
        // false in column 8.
        if (o instanceof Entry) {
            Entry e = (Entry) o;
            switch (columnIdx) {
                case 0:
                    rv = "";
                    break;

                case 1:
                    rv = e.getItem().getName();
                    break;

                case 2:
                    rv = e.getHash();
                    break;

                case 3:
                    rv = "";
                    break;

                case 4:
                    rv = e.getSize();
                    break;

                case 5:
                    rv = e.getCount();
                    break;

                case 6:
                    rv = "";
                    break;

                case 7:
                    // Slot 8 of the owning group holds its level as an Integer, and an entry sits
                    // one deeper, so level 2 becomes 3.
                    rv = (Integer) e.getGroup().getData(8) + 1;
                    break;

                case 8:
                    rv = false;
                    break;

            }
        }
        return rv;
    }

    // search/find selection
    public void selectRow(Integer findRow) {
        // Null is ignored. Otherwise the toggle is followed by an immediate rather than lazy
        // row-map rebuild, then host.refresh.
        if (findRow != null) {
            selection.toggle(findRow);
            dirty = true;
            updateVisibleRows();
            host.refresh();
        }
    }

    /**
     * Returns 1 or 0 for a group that is folded or has entries, according to isExpanded on its id.
     * Returns 3 for an unfolded group with no entries and 2 for any other object. rowIndex is a
     * table row, so it goes through visibleRows without a bounds check.
     */
    public int getRowStatus(int rowIndex) {
        Object o = items.elementAt(visibleRows[rowIndex]);
        if (o instanceof Group) {
            Group gotItem = (Group) o;
            LinkedList<Entry> entries = gotItem.getEntries();
            boolean folded = (Boolean) gotItem.getData(7);
            if (folded || (entries != null && entries.size() > 0)) {
                return (selection.isExpanded(gotItem.getId()) ? 1 : 0);
            }
            return 3;
        }
        return 2;
    }

    public Object getRowObject(int rowIndex) {
        return items.elementAt(visibleRows[rowIndex]);
    }

    /**
     * Reverse of the row map: a linear search for the table row showing items index row, or -1 if
     * that item is hidden. For example, visibleRows {0,2,3} and row 2 give 1.
     */
    public int indexOfRow(int row) {
        boolean doShift = flag;
        int index = 0;
        while (index < visibleRows.length) {
            int vr = visibleRows[index];
            if (doShift) {
                return vr;
            }
            if (vr == row) {
                return index;
            }
            index++;
            if (doShift) {
                break;
            }
        }
        return -1;
    }

    public boolean isSelected(int rowIndex) {
        // rowIndex is an items index; out-of-range values count as not visible.
        return rowIndex >= 0 && rowIndex < selected.length && selected[rowIndex];
    }

    // Returns indent level by row index
    public int getRowLevel(int rowIndex) {
        // Groups report slot 8 directly, entries one deeper, and any other object 0.
        Object o = items.elementAt(visibleRows[rowIndex]);
        if (o instanceof Group) {
            return (Integer) ((Group) o).getData(8);
        }
        if (o instanceof Entry) {
            return (Integer) ((Entry) o).getGroup().getData(8) + 1;
        }
        return 0;
    }

    public static Vector getItems() {
        return items;
    }

    public static int[] getVisibleRows() {
        return visibleRows;
    }

    // Methods for control from other components.
    // set passed item as current.
    public void setCurrentItem(Object item) {
        // Only groups are handled. A group found in items becomes the focus; one not found is
        // logged at debug level and the focus stays. Non-group arguments are ignored.
        if (item instanceof Group) {
            int idx = items.indexOf(item);
            if (idx > -1) {
                focusIndex = idx;
                if (!flag) {
                    return;
                }
            }
            ErrorLogger.debug(strings[1]);
        }
    }

    // sets focusIndex
    public void setFocusIndex(int index) {
        // The bound is the visible row count, and reading it may rebuild the row map; out-of-range
        // values are ignored silently.
        if (index > -1 && index < getRowCount()) {
            focusIndex = index;
        }
    }

    // returns current item's index or -1 if not set
    public int getFocusIndex() {
        return focusIndex;
    }

    // return current item or null if not set
    public Group getCurrentItem() {
        if (focusIndex > -1) {
            Object o = items.elementAt(focusIndex);
            if (o instanceof Group) {
                return (Group) o;
            }
            // A focused object that is not a group is logged, and null is returned.
            ErrorLogger.debug(strings[0]);
        }
        return null;
    }

    // Selects and returns next selected item in the list starting from the current
    public Group selectNext() {
        // Walks forward from the item after the focus, skipping entries and groups whose
        // visibility flag is clear, and focuses the first visible group. For example, with focus
        // 0, items {G,E,G,G} and flags {t,t,f,t}, index 1 is skipped as an entry, index 2 as
        // hidden, and focus moves to 3. If nothing qualifies, the focus stays and the current item
        // is returned again.
        boolean doShift = flag;

        if (focusIndex < items.size() - 1) {
            int j = focusIndex;
            search: while (j < items.size() - 1) {
                Object o = items.elementAt(++j);
                if (!(o instanceof Group) && j < items.size()) {
                    continue;
                }
                boolean needUpdate = isSelected(j);
                do {
                    if (!needUpdate) {
                        continue search;
                    }
                    needUpdate = o instanceof Group;
                } while (doShift);
                if (needUpdate) {
                    focusIndex = j;
                    setFocusIndex(focusIndex);
                }
                break;
            }
        }

        return getCurrentItem();
    }

    // Selects and returns previous from current selected item in the list 
    public Group selectPrevious() {
        // Mirror of selectNext going backward. Because of the i > 0 test, an entry reached at
        // index 0 is not skipped; it fails the Group check, which ends the search without moving
        // the focus.
        boolean doShift = flag;

        if (focusIndex > 0) {
            int i = focusIndex;
            search: while (i > 0) {
                Object o = items.elementAt(--i);
                if (!(o instanceof Group) && i > 0) {
                    continue;
                }
                boolean needUpdate = isSelected(i);
                do {
                    if (!needUpdate) {
                        continue search;
                    }
                    needUpdate = o instanceof Group;
                } while (doShift);
                if (needUpdate) {
                    focusIndex = i;
                    setFocusIndex(focusIndex);
                }
                break;
            }
        }

        return getCurrentItem();
    }

    public int getActiveIndex() {
        return focusIndex;
    }

    public boolean canSelect() {
        return true;
    }

    /**
     * The two debug messages used by setCurrentItem and getCurrentItem, each built at class load
     * through toXorChars and interned.
     */
    private static final String[] strings = new String[] { String.copyValueOf(ItemTableModel.toXorChars("")).intern(),
            String.copyValueOf(ItemTableModel.toXorChars("")).intern() };

    /**
     * XORs each character with one of five fixed keys chosen by position modulo 5 and returns the
     * modified array; applying it twice restores the input.
     */
    private static char[] toXorChars(String p) {
        char[] chars = p.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char k;
            switch (i % 5) {
                case 0:
                    k = (char) 29;
                    break;
                case 1:
                    k = (char) 13;
                    break;
                case 2:
                    k = (char) 114;
                    break;
                case 3:
                    k = (char) 66;
                    break;
                default:
                    k = (char) 95;
                    break;
            }
            chars[i] ^= k;
        }
        return chars;
    }
}
