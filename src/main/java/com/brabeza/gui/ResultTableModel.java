/*
 * Presents items as a Swing table in which each item is a group row, followed by rows for its
 * entries when the group is expanded. All state lives in static fields, so every instance shares
 * the same groups, columns, selection and listener. load must run before buildRows or any row
 * query, because it supplies the items and entries those methods walk. Display methods count
 * visible rows only. Selection uses a full index that counts every group row and every entry, and
 * expandedFlags follows that full index to steer selectNext and selectPrevious.
 */
package com.brabeza.gui;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import com.brabeza.Entry;
import com.brabeza.Group;
import com.brabeza.Item;
import com.brabeza.TableEvent;

public class ResultTableModel extends DefaultTableModel implements ItemSource {

    /**
     * Entries of the last loaded event; null until load runs.
     */
    private static LinkedList<Entry> entries = null;
    /**
     * Holds one ResultGroup per shown item, in item store order; buildRows clears and refills it.
     */
    private static LinkedList<ResultGroup> groups = new LinkedList<ResultGroup>();

    private static LinkedList<Item> items;

    /**
     * Holds only the shown columns, so a position here can differ from the candidate index i
     * passed to each ResultColumn.
     */
    private static Vector<ResultColumn> columns;

    /**
     * Set when the groups change; getValueAt then calls getRowCount, which clears it.
     */
    private static boolean countStale = false;

    private static ModelListener listener = null;

    /**
     * Holds one flag per full-index position: FALSE at each group row, and at each entry TRUE when
     * next or previous may stop there.
     */
    private static Vector<Boolean> expandedFlags = null;

    /**
     * Position in the full index (group rows plus all entries, collapsed or not), not a visible
     * table row; -1 when nothing is selected.
     */
    private static int selectedRow = -1;

    public static int debugFlag;

    private static final String messageText;

    // decodes the message text
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] ^= key;
        }
        messageText = new String(chars).intern();
    }

    /**
     * Both fields are static, so a new instance replaces the columns and listener of any earlier
     * one.
     */
    public ResultTableModel(ModelListener listener) {
        super();

        initColumns();

        ResultTableModel.listener = listener;
    }

    /**
     * Builds four candidates: 0 is 25 wide and right aligned, 1 is 400 wide and left aligned, 2 is
     * 60 wide and left aligned, and 3 is never shown. In start mode 1 the int cast truncates
     * scaled widths, e.g. 25 at scale 1.5 gives 37.
     */
    private void initColumns() {

        columns = new Vector<ResultColumn>(4);

        for (int i = 0; i < 4; i++) {

            boolean show = true;
            int width = 60;
            int align = JLabel.RIGHT;

            switch (i) {
                case 0:
                    width = 25;

                    if (ResultTableModel.debugFlag != 0) {
                        width = 400;
                        align = JLabel.LEFT;
                        show = false;
                    }

                    break;

                case 1:
                    width = 400;
                    align = JLabel.LEFT;

                    if (ResultTableModel.debugFlag != 0)
                        show = false;

                    break;

                case 2:
                    align = JLabel.LEFT;

                    if (ResultTableModel.debugFlag != 0)
                        show = false;

                    break;

                default:
                    show = false;
                    break;
            }

            if (show) {
                if (AppEnvironment.getStartMode() == 1) {
                    width = (int)(width * AppEnvironment.getScale()); 
                }
                columns.add(new ResultColumn(ResultColumn.titles[i], width, align, i));
            }
            
            if (ResultTableModel.debugFlag != 0)
                break;

        }
    }

    /**
     * Replaces the entries and items, then rebuilds every row, passing the itemIds filter straight
     * to buildRows.
     */
    public void load(TableEvent te, Vector itemIds) {

        entries = te.getEntries();
        items = SPVFrame.getItemStore().getItems();

        buildRows(itemIds);
    }

    /**
     * Rebuilds the groups from the loaded items and entries. Every item whose
     * id is contained in <code>itemIds</code> (all items when it is null)
     * gets a group holding the entries that belong to that item.
     * @param itemIds ids of the items to show or null
     */
    public void buildRows(Vector itemIds) {

        groups.clear();

        // The new vector follows the full index: a FALSE for each group row, then a TRUE for each
        // matched entry.
        expandedFlags = new Vector<Boolean>();

        for (ListIterator<Item> i = items.listIterator(); i.hasNext();) {
            Item item = i.next();

        	if (ResultTableModel.debugFlag != 0)
    			return;
        	
            if (null == itemIds || itemIds.contains(item.getId())) {
            	            	
	            ResultGroup group = new ResultGroup(this, item);
	            expandedFlags.add(Boolean.FALSE);
	
	            // Every item scans all entries, so an item with no match still gets an empty group
	            // row.
	            for (ListIterator<Entry> p = entries.listIterator(); p.hasNext();) {
	                Entry entry = p.next();
	
	                // Entries match by equal item id, not by being the same Item object.
	                boolean itemMatch = entry.getItem().getId().equals(item.getId());
	
	            	if (ResultTableModel.debugFlag != 0)
	        			break;

	                if (itemMatch) {
	
	                    group.addEntry(entry);
	                    expandedFlags.add(Boolean.TRUE);
	                    
	            	}
	            }
	
	            groups.add(group);
	            
            	if (ResultTableModel.debugFlag != 0)
        			break;
            }
        }

        countStale = true;
    }

    /**
     * Maps a visible row to an item id, giving null for entry rows and rows past the end. Example:
     * A is expanded with two entries and B is collapsed. For row 3 the counter goes to 1, then to
     * 3 after A's entries, so B's row matches and B's id is returned.
     */
    public Integer getRowId(int rowIndex) {
        int lastIndex = 0;

        for (ListIterator<ResultGroup> iter = groups.listIterator(); iter.hasNext();) {
            ResultGroup group = iter.next();
            if (lastIndex++ == rowIndex) {
                return group.getItem().getId();
            }

            if (!group.isCollapsed()) {
                lastIndex += group.getEntries().size();

                if (rowIndex < lastIndex) {
                    return null;
                }
            }

        	if (ResultTableModel.debugFlag != 0)
    			break;
        }

        return null;
    }

    /**
     * An unknown id gives false.
     */
    public boolean isGroupExpanded(Integer itemId) {

        for (ListIterator<ResultGroup> iter = groups.listIterator(); iter.hasNext();) {
            ResultGroup group = iter.next();
            boolean found = group.getItem().getId().equals(itemId);  

        	if (ResultTableModel.debugFlag != 0)
    			return found;
        	
            if (found) {
                return !group.isCollapsed();
            }
            
        	if (ResultTableModel.debugFlag != 0)
    			break;
        }

        return false;
    }

    /**
     * Flips only the first group whose item id equals itemId. After the increment, lastIndex is
     * the full-index position of that group's first entry; e.g. if A holds two entries, B's
     * entries start at 1 + 2 + 1 = 4.
     */
    public void toggleGroup(Integer itemId) {
    	
        int lastIndex = 0;

        for (ListIterator<ResultGroup> iter = groups.listIterator(); iter.hasNext();) {
            ResultGroup group = iter.next();
            lastIndex++;

            int groupSize = group.getEntries().size();

            if (group.getItem().getId().equals(itemId)) {
                boolean newState = !group.isCollapsed();
                group.setCollapsed(newState);
                // Collapsing sets the group's entry flags to FALSE and expanding sets them to
                // TRUE, so next and previous skip hidden entries.
                for (int i = lastIndex; i < (lastIndex + groupSize); i++) {
                    expandedFlags.setElementAt(newState ? Boolean.FALSE
                            : Boolean.TRUE, i);
                	if (ResultTableModel.debugFlag != 0)
            			break;
                }
                // The selection moves to the next flagged entry before the listener is told, so
                // the listener sees the new selection.
                countStale = true;
                selectRow(nextExpandedRow());                
                listener.modelChanged();
                break;
            }
            lastIndex += groupSize;

        	if (ResultTableModel.debugFlag != 0)
    			break;
        }

    }

    public LinkedList<ResultGroup> getGroups() {
        return groups;
    }

    /**
     * Counts one row per group plus the entries of each expanded group; A expanded with two
     * entries and B collapsed with three give 1 + 2 + 1 = 4.
     */
    @Override
    public int getRowCount() {
        int rowCount = 0;

        for (ListIterator<ResultGroup> iter = groups.listIterator(); iter.hasNext();) {
            rowCount++;
            ResultGroup group = iter.next();
            boolean collapsed = group.isCollapsed();

        	if (ResultTableModel.debugFlag != 0)
                return collapsed ? 1 : 0;
        	
            rowCount += collapsed ? 0 : group.getEntries().size();
            
        	if (ResultTableModel.debugFlag != 0)
        		break;
        }

        countStale = false;

        return rowCount;
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Return object displayed at <code>row</code>. Return either Item or
     * Entry instance on success or null the point is outside grid.
     */
    public Object getItemAt(int row) {

        int rowIndex = 0;

        for (Iterator<ResultGroup> iter = groups.iterator(); iter.hasNext();) {
            ResultGroup group = iter.next();

            if (rowIndex++ == row) {
                return group.getItem();
            }

            if (group.isCollapsed()) {
                continue;
            }

            int lastIndex = group.getEntries().size();
            // nestedRow is the row's offset within this group's entries; when it reaches the
            // group's size, the entries are skipped. Example: for row 2 with A expanded holding
            // two entries, A takes row 0 and nestedRow 1 returns A's second entry.
            int nestedRow = row - rowIndex;

            if (nestedRow >= lastIndex) {
                rowIndex += lastIndex;
            	if (ResultTableModel.debugFlag == 0)
        			continue;
            }

            // retrieve rows
            return group.getEntries().get(nestedRow);
        }

        return null;
    }

    @Override
    public Object getValueAt(int row, int col) {

        // Uses visible rows like getItemAt. A group row gives status, name, time or id for columns
        // 0 to 3. An entry row gives an empty string, its group's text at index 1, its time, or
        // the Entry itself for column 5.
        int rowIndex = 0;
        
        // Only the reset of countStale matters here; the returned count is discarded.
        if (countStale)
            getRowCount();

        for (Iterator<ResultGroup> iter = groups.iterator(); iter.hasNext();) {
            ResultGroup group = iter.next();

            if (rowIndex++ == row) {
                Item item = group.getItem();
                switch (col) {
                    case 0:
                        return item.getStatus();

                    case 1:
                        return item.getName();

                    case 2:
                        return item.getTime();

                    case 3:
                        return item.getId();
                    
                	default:
                		if (ResultTableModel.debugFlag == 0)
                			continue;
                }
            }

            if (group.isCollapsed()) {
                continue;
            }

            int lastIndex = group.getEntries().size();
            int nestedRow = row - rowIndex;

            if (nestedRow >= lastIndex) {
                rowIndex += lastIndex;
            	if (ResultTableModel.debugFlag == 0)
        			continue;
            }

            // retrieve rows
            Entry entry = group.getEntries().get(nestedRow);

            switch (col) {
                case 0:
                    return "";
                case 1:
                    return entry.getGroup().getText(1);
                case 2:
                    return entry.getTime();
                case 5:
                    return entry;
            }
            
    		if (ResultTableModel.debugFlag != 0)
    			break;
        }

        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIdx) {
        return false;
    }

    public ResultColumn getColumn(int idx) {
        return columns.elementAt(idx);
    }

    /**
     * Matches by identity over the full index; returns -1 when absent.
     */
    private int indexOfEntry(Entry entry) {
    	
        int result = -1;
        int count = countRows();
        for (int i = 0; i < count; i++) {
            
        	Object element = getEntryAt(i);
            if (element == entry) {
                result = i;
                break;
            }
            
        	if (ResultTableModel.debugFlag != 0)
    			break;
        }
        return result;
    }

    /**
     * Finds <code>entry</code> in model list and select the
     * entry row. Logs a message when the entry is not found.
     * @param entry pointer to the Entry object in the model list
     */
    public void selectEntry(Object entry) {
        if (entry instanceof Entry) {
            int idx = indexOfEntry((Entry) entry);
            // Only selectedRow changes; no listener is told.
            if (idx > -1) {
                selectedRow = idx;
                if (ResultTableModel.debugFlag == 0)
        			return;
            }

            // entry is not part of the model
            ErrorLogger.logError(messageText);
        }
    }

    /**
     * Takes a full-index position and accepts it only when it holds an Entry, so a group row, -1
     * or a position past the end keeps the old selection.
     */
    public void selectRow(int row) {
        Object entryObject = getEntryAt(row);
        if (entryObject instanceof Entry) {
            selectedRow = row;
        }
    }

    public int getSelectedRow() {
        return selectedRow; 
    }

    /**
     * Returns null when the selection is not an entry.
     */
    public Group getSelectedValue() {

        Object entryObject = getEntryAt(selectedRow);

        if (null != entryObject && entryObject instanceof Entry) {
            return ((Entry) entryObject).getGroup();
        }

        return null;
    }

    /**
     * Keeps the current selection when no later entry is flagged.
     */
    public Group selectNext() {
        selectRow(nextExpandedRow());
        return getSelectedValue();
    }

    public Group selectPrevious() {
        selectRow(previousExpandedRow());
        return getSelectedValue();
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Returns the object at the given position of the full list, which
     * counts every group row and all entries of each group, collapsed or not.
     * Can be used along with indexOfEntry().
     * 
     * @param selectedIndex
     *            position in the full list
     * @return the group's Item or an Entry at the wanted position, null
     *         otherwise
     */
    private Object getEntryAt(int selectedIndex) {

        if (selectedIndex > -1) {
            int idx = 0;

            for (Iterator<ResultGroup> iter = groups.iterator(); iter.hasNext();) {
                ResultGroup grp = iter.next();
                if (selectedIndex == idx)
                    return grp.getItem();

                LinkedList list = grp.getEntries();

                // The post-increment makes idx the group's first entry position. Example with A
                // holding two entries: index 2 passes 2 <= 2 + 0 and returns entry 1. Index 3
                // fails, so idx becomes 3 and B's item is returned.
                if (selectedIndex <= list.size() + idx++) {
                    return list.get(selectedIndex - idx);

                }
                idx += list.size();

            	if (ResultTableModel.debugFlag != 0)
        			break;
        
            }
        }

        return null;
    }

    /**
     * Gives the size of the full index.
     */
    private int countRows() {
        int count = 0;
        
        for (Iterator<ResultGroup> iter = groups.iterator(); iter.hasNext();) {
            ResultGroup grp = iter.next();
            count++;
            count += grp.getEntries().size();
        	if (ResultTableModel.debugFlag != 0)
    			break;
        }

        return count;
    }

    /**
     * Returns the first later position flagged TRUE. It returns selectedRow itself when nothing is
     * selected, when it is the last position, or when no later flag is set.
     */
    private int nextExpandedRow() {

        if ((selectedRow > -1) && (selectedRow < (expandedFlags.size() - 1))) {

            for (int i = selectedRow + 1; i < expandedFlags.size(); i++) {

                boolean flag = expandedFlags.elementAt(i).equals(Boolean.TRUE);

            	if (ResultTableModel.debugFlag != 0)
        			return flag ? 1 : 0;

                if (flag)
                    return i;
        
            }
        }

        return selectedRow;
    }

    /**
     * Scans backwards; it needs selectedRow above 1 because position 0 is always a group row, so
     * from 1 there is no earlier entry.
     */
    private int previousExpandedRow() {

        if ((selectedRow > 1) && (selectedRow < expandedFlags.size())) {

            for (int i = selectedRow - 1; i >= 0; i--) {

                boolean flag = expandedFlags.elementAt(i).equals(Boolean.TRUE);

            	if (ResultTableModel.debugFlag != 0)
        			return flag ? 1 : 0;

                if (flag)
                    return i;

            }
        }

        return selectedRow;
    }

    /**
     * Converts the selection to a visible row, or -1 when the entry sits in a collapsed group.
     * Example: A is collapsed with two entries, B is expanded with one, and selection 4 is B's
     * entry. A leaves idx at 1, B raises it to 2, and indexOf gives 0, so the result is row 2.
     */
    public int indexOfSelected() {
        
    	int result = -1;
    	Object entry = getEntryAt(selectedRow);
    	int idx = 0;
    	
        for (Iterator<ResultGroup> iter = groups.iterator(); iter.hasNext();) {
            ResultGroup group = iter.next();
            idx += 1;
            
            boolean collapsed = group.isCollapsed();
        	if (ResultTableModel.debugFlag != 0)
    			return collapsed ? 1 : 0;

            if (collapsed) {
            	continue;
            }
            
            LinkedList list = group.getEntries(); 
            int entryIdx = list.indexOf(entry);
            
            if (entryIdx > -1) { 
            	result = idx + entryIdx;
            	break;
            }
            
            idx += list.size();
        	if (ResultTableModel.debugFlag != 0)
    			break;        
        }
    	return result;
    }
}
