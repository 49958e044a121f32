/*
 * Builds a row of five combo boxes (status, type, date, level, resource) and keeps one filter
 * string per FilterField in filterValues, from which a FilterQuery is rebuilt on every change. Box
 * choices reach updateFilter, which serializes criteria through the TableEvent, stores the result
 * by field ordinal and, when connected and not local, submits a FilterRequest and notifies the
 * FilterListener. Date choices first pass through applyDateRange, which computes day, week, month,
 * quarter and year bounds and maps the chosen label to criteria. setQuery pushes a saved query
 * back into the boxes with the updating flag raised so that box events do not rebuild the query
 * meanwhile. Registry callbacks refill the level and resource choices with suppressEvents raised,
 * and static package helpers expose private state and updateFilter to other package code.
 */
package com.brabeza.spv;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import com.brabeza.Comparison;
import com.brabeza.FilterCriterion;
import com.brabeza.Group;
import com.brabeza.ResourceEntry;
import com.brabeza.TableEvent;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import com.brabeza.gui.AppEnvironment;
import com.brabeza.gui.ErrorLogger;
import com.brabeza.gui.Messages;
import com.brabeza.gui.SPVFrame;

/**
 * Toolbar of combo boxes that filter the records by status, type, date, level and resource.
 */
public class FilterToolBar extends JToolBar implements ModelListener, RegistryListener {
    /**
     * One serialized filter per field, read and written by FilterField ordinal. resetValues
     * appends in the order status, type, date, level, resource, so the ordinals used by set and
     * get must follow that order. The list must already hold five entries before updateFilter
     * runs, because ArrayList.set fails on a missing index.
     */
    private ArrayList<String> filterValues = null;
    private JComboBox statusBox;
    private JComboBox typeBox;
    private JComboBox dateBox;
    private JComboBox levelBox;
    private JComboBox resourceBox;
    /**
     * Receives filterChanged from updateFilter, only after a request has been submitted.
     */
    private FilterListener listener = null;
    /**
     * Cleared by resetFilters.
     */
    Filter currentFilter = null;
    /**
     * Date box index of the last choice that was actually applied; a cancelled dialog restores it.
     */
    private int lastDateIndex = 0;
    /**
     * Returned by the isVisible override in place of Swing's own visibility; when false,
     * initialize also adds the extended date choices.
     */
    private boolean visible = false;
    FilterMenu dropdownMenu;
    /**
     * Holds a single catch-all criterion; updateFilter falls back to it when given no list, and
     * fillDefaults serializes it into every slot.
     */
    LinkedList<FilterCriterion> filterList = null;
    /**
     * Rebuilt from filterValues by updateFilter (keeping its name) and replaced wholesale by
     * setQuery.
     */
    FilterQuery query = null;
    /**
     * True only while setQuery is moving the boxes, so updateFilter stores each value without
     * rebuilding the query or sending a request.
     */
    private boolean updating = false;
    /**
     * Kept so rebindLevelListener can detach the previous action before adding a new one.
     */
    private Action levelListener = null;
    /**
     * Kept so rebindResourceListener can detach the previous action before adding a new one.
     */
    private Action resourceListener = null;
    /**
     * Only the LevelProvider constructor sets this; without it onRecordsChanged leaves the level
     * box untouched.
     */
    private LevelProvider provider = null;
    /**
     * Raised while onRecordsChanged and onDataLoaded refill the boxes; read through
     * isSuppressingEvents.
     */
    private boolean suppressEvents = false;

    /**
     * Builds a toolbar with no level provider, so record changes never repopulate the level box;
     * passing visible as false adds ten extra date choices.
     */
    public FilterToolBar(String name, FilterListener filterListener, boolean visible) {
        super(name);
        this.visible = visible;
        initialize(filterListener);
    }

    /**
     * Always marks the toolbar visible, so only the thirteen base date choices are offered, and
     * keeps the provider for level counts.
     */
    public FilterToolBar(String name, FilterListener filterListener, LevelProvider dataProvider) {
        super(name);
        visible = true;
        provider = dataProvider;
        initialize(filterListener);
    }

    /**
     * A null list stands for the default catch-all criterion. The list is turned into text by the
     * TableEvent and stored in the slot for filterType before anything is sent, so the stored
     * value changes even while updating is set.
     */
    private void updateFilter(FilterField filterType, LinkedList<FilterCriterion> list) {
        if(null == list) {
            list = filterList;
        }
        String svalue = SPVFrame.getTableEvent().toFilterString(list);
        filterValues.set(filterType.ordinal(), svalue);

        // only rebuild the query when the change did not come from setQuery
        if(!updating) {
            query = new FilterQuery(query.getName(), filterValues);
            // Offline or in local mode only the stored query changes and the listener is not told.
            if(SPVFrame.isConnected() && !AppMode.isLocal() )
            {
                SPVFrame.submitRequest(
                        new FilterRequest(Session.getInstance().getConnection().getId(), new FilterQuery(query.getName(), filterValues)));
                // Called only after the request has been submitted, so listeners never see a
                // change that was not sent.
                listener.filterChanged(false, this);
            }
        }
    }

    /**
     * Order matters here: values and the query are built before any box, and action listeners are
     * attached only after every box exists and has its first item selected, so building the boxes
     * raises no filter events. The toolbar is also registered with ListenerRegistry and made
     * non-floatable.
     */
    public void initialize(FilterListener filterListener) {
        int flag = debugFlag;
        ListenerRegistry.getInstance().register(this);
        listener = filterListener;
        setFloatable(false);

        // The leading label text comes from the message lookup of the third decoded key.
        JLabel levelLabel = new JLabel(Messages.lookup(decodedLabels[2]));
        add(levelLabel);
        addSeparator();

        // The menu is handed this toolbar as its owner.
        dropdownMenu = new FilterMenu(this);

        // one filter value per filter field
        filterValues = new ArrayList<String>(FilterField.values().length);
        // Must come before the query and before any listener, since updateFilter replaces existing
        // slots and cannot add them.
        this.resetValues(); // fill in defaults

        // Starts with an empty name; updateFilter always reuses whatever name the current query
        // carries.
        query = new FilterQuery("", filterValues);

        // defaultStatus comes first because index 0 is what resetFilters and an empty setQuery
        // select.
        Vector statusOptions = new Vector();
        statusOptions.addElement(defaultStatus);
        statusOptions.addElement(statusOption5);
        statusOptions.addElement(statusOption6);
        statusOptions.addElement(statusOption4);
        statusOptions.addElement(statusOption3);
        statusOptions.addElement(defaultStatusOption2);
        statusOptions.addElement(defaultStatusOption1);
        statusOptions.addElement(statusOption7);
        statusBox = new JComboBox(statusOptions);
        // Capping at the preferred size stops the toolbar layout from stretching the box across
        // the free width.
        statusBox.setMaximumSize(statusBox.getPreferredSize());
        add(statusBox);
        addSeparator();

        Vector types = new Vector();
        types.addElement(defaultType);
        types.addElement(defaultTypeOption1);
        types.addElement(defaultTypeOption3);
        types.addElement(defaultTypeOption2);
        typeBox = new JComboBox(types);
        typeBox.setMaximumSize(typeBox.getPreferredSize());
        add(typeBox);
        addSeparator();

        // These thirteen choices always appear. dayCustomSet and thisYearSet are never added, but
        // applyDateRange still handles them when they arrive as rangeName.
        Vector dates = new Vector();
        dates.addElement(defaultDate);
        dates.addElement(weekSet);
        dates.addElement(daySet);
        dates.addElement(weekRange);
        dates.addElement(weekRangeExclusive);
        dates.addElement(monthRange);
        dates.addElement(monthRangeExclusive);
        dates.addElement(customDate);
        dates.addElement(todaySet);
        dates.addElement(yesterdaySet);
        dates.addElement(lastWeekSet);
        dates.addElement(lastMonthSet);
        dates.addElement(lastYearSet);
        // Ten more choices, giving twenty-three in all, for the toolbar built without a provider.
        if(this.visible == false)
        {
            dates.addElement(dayRange);
            dates.addElement(dayRangeExclusive);
            dates.addElement(quarterRange);
            dates.addElement(quarterRangeExclusive);
            dates.addElement(yearRange);
            dates.addElement(yearRangeExclusive);
            dates.addElement(weekSetExclusive);
            dates.addElement(monthSet);
            dates.addElement(quarterSet);
            dates.addElement(yearSet);
        }
        dateBox = new JComboBox(dates);
        dateBox.setMaximumSize(dateBox.getPreferredSize());
        add(dateBox);
        addSeparator();

        // take a default filter
        this.filterList = new LinkedList<FilterCriterion>();
        // The fallback criterion uses IS_ANY_VALUE, so the default date filter excludes nothing.
        filterList.add(new FilterCriterion(0, Comparison.IS_ANY_VALUE, null, null, true));

        Vector levels = new Vector();
        levels.addElement(defaultLevel);
        levels.addElement(levelAll);
        levelBox = new JComboBox(levels);
        // Width and height are both the preferred ones, which fixes the level box at its initial
        // size even after populateLevels adds numbered entries.
        levelBox.setMaximumSize(
                new Dimension((int) levelBox.getPreferredSize().getWidth(), (int) levelBox.getPreferredSize().getHeight()));
        add(levelBox);
        addSeparator();

        Vector resources = new Vector();
        resources.addElement(defaultResource);
        resourceBox = new JComboBox(resources);
        // Width is fixed at 200 while the height follows the preferred size, because
        // populateResources later replaces the items with names of any length.
        resourceBox.setMaximumSize(
                new Dimension(200,(int)resourceBox.getPreferredSize().getHeight()));
        add(resourceBox);
        addSeparator();

        // Status, type and date actions get their default label; level and resource actions go
        // through rebind methods so they can be swapped without stacking duplicates.
        statusBox.addActionListener(new StatusAction(this, defaultStatus));
        typeBox.addActionListener(new TypeAction(this, defaultType));
        dateBox.addActionListener(new DateAction(this, defaultDate));
        this.rebindLevelListener();
        this.rebindResourceListener();
        if(flag != 0) {
            ++SPVFrame.debugCount;
        }
    }

    /**
     * Removing first ensures the box never holds two LevelActions at once, however often this
     * runs.
     */
    private void rebindLevelListener() {
        if(this.levelListener != null)
        {
            // remove listener
            this.levelBox.removeActionListener(this.levelListener);
        }

        this.levelListener = new LevelAction(this);
        this.levelBox.addActionListener(this.levelListener);
    }

    /**
     * Same rule as for the level box: at most one ResourceAction stays attached.
     */
    private void rebindResourceListener() {
        if(this.resourceListener != null)
        {
            // remove listener
            this.resourceBox.removeActionListener(this.resourceListener);
        }

        this.resourceListener = new ResourceAction(this);
        this.resourceBox.addActionListener(this.resourceListener);
    }

    /**
     * Logs the fourth decoded label when a limit is set and returns that state, so callers learn
     * both the answer and that it was reported.
     */
    private boolean checkReady() {
        if(AppEnvironment.hasLimitSet() ) {
            ErrorLogger.log(10, decodedLabels[1]);
        }
        return AppEnvironment.hasLimitSet();
    }

    /**
     * An empty rangeName means use the date box's current item; a non-empty one lets a caller
     * apply any label, including ones not in the box. A null cal means the current time and
     * rolling criteria; a given cal means that instant and fixed criteria. All period bounds are
     * computed up front, then one branch picks the criteria. Cancelled dialogs revert the box and
     * return without updating.
     */
    public void applyDateRange(String rangeName, GregorianCalendar cal) {
        int flag = debugFlag;
        String rangeSelection;
        if(!rangeName.equals("")) {
            rangeSelection = rangeName;
        } else {
            rangeSelection = (String) this.dateBox.getSelectedItem();
        }
        LinkedList<FilterCriterion> viewList = null;

        // build current time
        GregorianCalendar initTime = new GregorianCalendar();
        boolean isSpecificDate = false;
        if(cal == null) {
            initTime.setTimeInMillis(System.currentTimeMillis() );
            if(flag != 0) {
                initTime.setTimeInMillis(cal.getTimeInMillis());
                isSpecificDate = true;
            }
        } else {
            initTime.setTimeInMillis(cal.getTimeInMillis() );
            isSpecificDate = true;
        }
        // Each period end is its start plus one period minus one second, so it is the last second
        // still inside the period; a day starting at 00:00:00 ends at 23:59:59.
        GregorianCalendar startDay = (GregorianCalendar) initTime.clone();
        CalendarUtil.truncate(startDay, false);
        GregorianCalendar endDay = (GregorianCalendar) startDay.clone();
        CalendarUtil.truncate(endDay, false);
        endDay.add(Calendar.DAY_OF_YEAR, 1);
        endDay.add(Calendar.SECOND, -1);

        // The first day of the week comes from the TableEvent and is set before the week clones
        // are taken, so they carry it.
        initTime.setFirstDayOfWeek(SPVFrame.getTableEvent().getFirstDayOfWeek() );
        int dayOfWeek = initTime.get(Calendar.DAY_OF_WEEK);
        // Days since the week began, kept in 0 to 6 by adding 7 before the modulo. With Monday
        // first (2) and a Wednesday (4): (4 - 2 + 7) % 7 = 2, so the week starts two days back; a
        // Sunday (1) gives (1 - 2 + 7) % 7 = 6.
        int dowOffset = (dayOfWeek - initTime.getFirstDayOfWeek() + 7) % 7;
        GregorianCalendar startWeek = (GregorianCalendar) initTime.clone();
        startWeek.add(Calendar.DAY_OF_MONTH, -dowOffset);
        CalendarUtil.truncate(startWeek, false);
        GregorianCalendar endWeek = (GregorianCalendar) startWeek.clone();
        endWeek.add(Calendar.DAY_OF_MONTH, 7);
        endWeek.add(Calendar.SECOND, -1);

        GregorianCalendar startMonth = (GregorianCalendar) initTime.clone();
        CalendarUtil.truncate(startMonth, true);
        GregorianCalendar endMonth = (GregorianCalendar) startMonth.clone();
        endMonth.add(Calendar.MONTH, 1);
        endMonth.add(Calendar.SECOND, -1);

        int month = initTime.get(Calendar.MONTH);
        // The month formula expects quarterOf to return 1 to 4: quarter 2 gives month 3, which is
        // April because Calendar months count from 0. The month is set before truncating.
        int quarter = CalendarUtil.quarterOf(month);
        GregorianCalendar startQuarter = (GregorianCalendar) initTime.clone();
        startQuarter.set(Calendar.MONTH, quarter*3 - 3);
        CalendarUtil.truncate(startQuarter, true);
        GregorianCalendar endQuarter = (GregorianCalendar) startQuarter.clone();
        endQuarter.add(Calendar.MONTH, 3);
        endQuarter.add(Calendar.SECOND, -1);

        // The year start is truncated first and then moved to January, so it lands on the first
        // month of the same year.
        GregorianCalendar startYear = (GregorianCalendar) initTime.clone();
        CalendarUtil.truncate(startYear, true);
        startYear.set(Calendar.MONTH, Calendar.JANUARY);
        GregorianCalendar endYear = (GregorianCalendar) startYear.clone();
        endYear.add(Calendar.YEAR, 1);
        endYear.add(Calendar.SECOND, -1);

        // The default label records the index and passes a null list, which updateFilter replaces
        // with the catch-all criterion.
        if (rangeSelection.equals(defaultDate)) {
            if(flag == 0) {
                this.lastDateIndex = this.dateBox.getSelectedIndex();
                this.updateFilter(FilterField.DATE, viewList);
                return;
            }
        }

        // The range dialog is confirmed only when getResult returns 1; any other result reselects
        // lastDateIndex, which changes only on success, so the box returns to the last choice that
        // was applied.
        if (rangeSelection.equals(daySet)) {
            DateRangeDialog.show(SPVFrame.mainFrame);
            if(1 == DateRangeDialog.getResult() ) {
                viewList = FilterCriterion.customRange(DateRangeDialog.getStartDate(), DateRangeDialog.getEndDate() );
            }
            else
            {
                // dialog was not confirmed - revert
                this.dateBox.setSelectedIndex(this.lastDateIndex);
                return;
            }

        } else if (rangeSelection.equals(dayRange)) {
            // Inclusive labels pass true to fixedRange or 2 to rollingRange; the matching
            // exclusive labels below pass false or 3, with the same bounds.
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startDay.getTime(), endDay.getTime(), true);
            } else {
                viewList = FilterCriterion.rollingRange(
                        2, startDay.getTime(), endDay.getTime());
            }
        } else if (rangeSelection.equals(weekRange)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startWeek.getTime(), endWeek.getTime(), true);
            } else {
                viewList = FilterCriterion.rollingRange(
                        2, startWeek.getTime(), endWeek.getTime());
            }
        } else if (rangeSelection.equals(monthRange)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startMonth.getTime(), endMonth.getTime(), true);
            } else {
                viewList = FilterCriterion.rollingRange(
                        2, startMonth.getTime(), endMonth.getTime());
            }
        } else if (rangeSelection.equals(quarterRange)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startQuarter.getTime(), endQuarter.getTime(), true);
            } else {
                viewList = FilterCriterion.rollingRange(
                        2, startQuarter.getTime(), endQuarter.getTime());
            }
        } else if (rangeSelection.equals(yearRange)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startYear.getTime(), endYear.getTime(), true);
            } else {
                viewList = FilterCriterion.rollingRange(
                        2, startYear.getTime(), endYear.getTime());
            }
        } else if (rangeSelection.equals(dayRangeExclusive)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startDay.getTime(), endDay.getTime(), false);
            } else {
                viewList = FilterCriterion.rollingRange(
                        3, startDay.getTime(), endDay.getTime());
            }
        } else if (rangeSelection.equals(weekRangeExclusive)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startWeek.getTime(), endWeek.getTime(), false);
            } else {
                viewList = FilterCriterion.rollingRange(
                        3, startWeek.getTime(), endWeek.getTime());
            }
        } else if (rangeSelection.equals(monthRangeExclusive)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startMonth.getTime(), endMonth.getTime(), false);
            } else {
                viewList = FilterCriterion.rollingRange(
                        3, startMonth.getTime(), endMonth.getTime());
            }
        } else if (rangeSelection.equals(quarterRangeExclusive)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startQuarter.getTime(), endQuarter.getTime(), false);
            } else {
                viewList = FilterCriterion.rollingRange(
                        3, startQuarter.getTime(), endQuarter.getTime());
            }
        } else if (rangeSelection.equals(yearRangeExclusive)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedRange(
                        startYear.getTime(), endYear.getTime(), false);
            } else {
                viewList = FilterCriterion.rollingRange(
                        3, startYear.getTime(), endYear.getTime());
            }
        } else if (rangeSelection.equals(weekSet)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedSet(startDay.getTime(), endDay.getTime() );
            } else {
                viewList = FilterCriterion.rollingSet(startDay.getTime(), endDay.getTime() );
            }
        } else if (rangeSelection.equals(weekSetExclusive)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedSet(startWeek.getTime(), endWeek.getTime() );
            } else {
                viewList = FilterCriterion.rollingSet(startWeek.getTime(), endWeek.getTime() );
            }
        } else if (rangeSelection.equals(monthSet)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedSet(startMonth.getTime(), endMonth.getTime() );
            } else {
                viewList = FilterCriterion.rollingSet(startMonth.getTime(), endMonth.getTime() );
            }
        } else if (rangeSelection.equals(quarterSet)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedSet(startQuarter.getTime(), endQuarter.getTime() );
            } else {
                viewList = FilterCriterion.rollingSet(startQuarter.getTime(), endQuarter.getTime() );
            }
        } else if (rangeSelection.equals(yearSet)) {
            if(isSpecificDate) {
                viewList = FilterCriterion.fixedSet(startYear.getTime(), endYear.getTime() );
            } else {
                viewList = FilterCriterion.rollingSet(startYear.getTime(), endYear.getTime() );
            }

        } else if (rangeSelection.equals(customDate)) {
            // let the user pick a single date
            DateDialog.show(SPVFrame.mainFrame, PickerMode.DATE);
            // Cancelling restores the previous choice and leaves the stored filter unchanged.
            if(1 != DateDialog.getResult() ) {
                this.dateBox.setSelectedIndex(this.lastDateIndex);
                return;
            }

            Date singleDate = DateDialog.getDate();
            // A confirmed dialog with no date leaves viewList null, which ends up as the catch-all
            // criterion.
            if(null != singleDate) {
                viewList = FilterCriterion.onDate(singleDate);
            }

        } else if (rangeSelection.equals(dayCustomSet)) {
            // Same confirm-or-revert handling as the daySet range dialog, but the dates are turned
            // into criteria by customDay.
            DateRangeDialog.show(SPVFrame.mainFrame);
            if(1 == DateRangeDialog.getResult() ) {
                viewList = FilterCriterion.customDay(DateRangeDialog.getStartDate(), DateRangeDialog.getEndDate() );
            } else {
                this.dateBox.setSelectedIndex(this.lastDateIndex);
                return;
            }

        } else if (rangeSelection.equals(todaySet)) {
            // These relative choices take no bounds, so a given cal has no effect on them.
            viewList = FilterCriterion.today();
        } else if (rangeSelection.equals(yesterdaySet)) {
            viewList = FilterCriterion.yesterday();
        } else if (rangeSelection.equals(lastWeekSet)) {
            viewList = FilterCriterion.lastWeek();
        } else if (rangeSelection.equals(lastMonthSet)) {
            viewList = FilterCriterion.lastMonth();
        } else if (rangeSelection.equals(lastYearSet)) {
            viewList = FilterCriterion.lastYear();
        } else if (rangeSelection.equals(thisYearSet)) {
            viewList = FilterCriterion.thisYear();
        }
        // When no label matches, viewList stays null and the catch-all criterion is stored.
        this.lastDateIndex = this.dateBox.getSelectedIndex();
        this.updateFilter(FilterField.DATE, viewList);
    }

    public JComboBox getDateBox() {
        return dateBox;
    }

    public JComboBox getLevelBox() {
        return levelBox;
    }

    public JComboBox getResourceBox() {
        return resourceBox;
    }

    public JComboBox getStatusBox() {
        return statusBox;
    }

    public JComboBox getTypeBox() {
        return typeBox;
    }

    /**
     * Reports the construction-time flag rather than Swing's visibility state.
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setEnabled(boolean enabled) {
        int flag = debugFlag;
        Component[] components = this.getComponents();
        for(Component component : components) {
            component.setEnabled(enabled);
            if(flag != 0) {
                return;
            }
        }
        super.setEnabled(enabled);
    }

    public void resetFilters() {
        // Selection changes raise each box's action event, so the attached actions run for every
        // field that was not already at index 0.
        statusBox.setSelectedIndex(0);
        typeBox.setSelectedIndex(0);
        dateBox.setSelectedIndex(0);
        levelBox.setSelectedIndex(0);
        resourceBox.setSelectedIndex(0);
        this.currentFilter = null;
    }

    /**
     * Returns the live list, so changes made by callers alter what the next query is built from.
     */
    public ArrayList<String> getFilterValues() {
        return this.filterValues;
    }

    /**
     * Builds the filter criteria for the given text; a leading prefix label marks the rest as a group name.
     *
     * @param expression text to build the criteria from.
     */
    private LinkedList<FilterCriterion> buildListFromText(String expression) {
        String filterKey = Messages.lookup(decodedLabels[0]) + " ";
        if(expression.startsWith(filterKey)) {
            return FilterCriterion.parse(expression.substring(filterKey.length()), true, SPVFrame.getTableEvent());
        }
        else {
            return FilterCriterion.parse(expression, false, SPVFrame.getTableEvent());
        }
    }

    public FilterQuery getQuery() {
        return this.query;
    }

    private void resetValues() {
        // Clearing and appending keeps exactly five slots in ordinal order.
        this.filterValues.clear();
        this.filterValues.add(defaultStatus);
        this.filterValues.add(defaultType);
        this.filterValues.add(defaultDate);
        this.filterValues.add(defaultLevel);
        this.filterValues.add(defaultResource);
    }

    /**
     * Set the current query
     */
    public void setQuery(FilterQuery value) {
        if(QueryLock.isLocked() ) {
            return;
        }

        this.query = value;
        // keeps updateFilter from rebuilding the query while the boxes are set
        this.updating = true;
        // A query whose text contains the fourth decoded label loses its name and gets default
        // values before it is shown.
        if (this.query.getText().contains(Messages.lookup(decodedLabels[3]))) {
            this.query.setName("");
            this.resetValues();
            this.query.setValues(this.filterValues);

        }
        boolean empty = value.isEmpty();
        if (empty) {
            this.getStatusBox().setSelectedIndex(0);
            this.getTypeBox().setSelectedIndex(0);
            this.getDateBox().setSelectedIndex(0);
            this.getLevelBox().setSelectedIndex(0);
            this.getResourceBox().setSelectedIndex(0);
        }
        if (!empty || debugFlag != 0) {
            ArrayList<String> values = value.getValues();
            this.getStatusBox().setSelectedItem(
                values.get(FilterField.STATUS.ordinal()) );
            this.getTypeBox().setSelectedItem(
                values.get(FilterField.TYPE.ordinal()) );
            this.getDateBox().setSelectedItem(
                values.get(FilterField.DATE.ordinal()) );
            this.getLevelBox().setSelectedItem(
                values.get(FilterField.LEVEL.ordinal()) );
            this.getResourceBox().setSelectedItem(
                values.get(FilterField.RESOURCE.ordinal()) );
            // Replaces the list contents rather than the list, so the filterValues reference stays
            // the same.
            this.filterValues.clear();
            this.filterValues.addAll(values);
        }
        this.updating = false;
    }

    public void fillDefaults() {
        // All five slots get the same text, the serialized catch-all criterion.
        TableEvent tableEvent = SPVFrame.getTableEvent();
        this.filterValues.set(FilterField.STATUS.ordinal(), tableEvent.toFilterString(this.filterList) );
        this.filterValues.set(FilterField.TYPE.ordinal(), tableEvent.toFilterString(this.filterList) );
        this.filterValues.set(FilterField.DATE.ordinal(), tableEvent.toFilterString(this.filterList) );
        this.filterValues.set(FilterField.LEVEL.ordinal(), tableEvent.toFilterString(this.filterList) );
        this.filterValues.set(FilterField.RESOURCE.ordinal(), tableEvent.toFilterString(this.filterList) );
    }

    /**
     * Levels first, then resources, each rebuilt from scratch.
     */
    public void refreshLevels(int count) {
        this.populateLevels(count);
        this.populateResources();
    }

    /**
     * Rebuilds the level box as the two fixed entries followed by one numbered entry per level. A
     * count of 3 gives defaultLevel, levelAll, "1", "2", "3"; zero or a negative count gives just
     * the two fixed entries.
     */
    private void populateLevels(int levels) {
        int flag = debugFlag;

        JComboBox filterBox = this.getLevelBox();
        filterBox.removeAllItems();
        // re add all of the static default elements
        filterBox.addItem(defaultLevel);
        filterBox.addItem(levelAll);
        // one entry per level, starting at 1
        int currentCount = 1;
        while(currentCount <= levels) {
            filterBox.addItem(String.valueOf(currentCount) );
            currentCount++;
            if(flag != 0) {
                break;
            }
        }
    }

    /**
     * Rebuilds the resource box as defaultResource, then the sorted non-empty group names of the
     * resources, then every table group name behind the same prefix buildListFromText strips, so
     * choosing such an entry is parsed as a group. Resource group names are not deduplicated.
     * OutOfMemoryError is rethrown; any other exception is logged and leaves the box as it was.
     */
    private void populateResources() {
        int flag = debugFlag;
        LinkedList<ResourceEntry> resources;
        try {
            resources = SPVFrame.getTableEvent().getResources();
        } catch(OutOfMemoryError error) {
            throw error;
        } catch(Exception ex) {
            ErrorLogger.error(decodedLabels[4]);
            return;
        }
        LinkedList<String> resourceGroups = new LinkedList<String>();
        Iterator<ResourceEntry> resourceIterator = resources.iterator();
        boolean complete = true;
        while(resourceIterator.hasNext() ) {
            ResourceEntry resource = resourceIterator.next();
            String resourceGroup = resource.getGroupName();
            if(flag != 0) {
                complete = false;
                break;
            }
            // Null and empty group names are skipped.
            if(resourceGroup != null && resourceGroup.length() > 0) {
                resourceGroups.add(resourceGroup);
            }
        }
        if(complete) {
            Collections.sort(resourceGroups);
        }

        JComboBox resourceList = this.getResourceBox();
        resourceList.removeAllItems();
        resourceList.addItem(defaultResource);
        Iterator<String> resourceGroupIterator = resourceGroups.iterator();
        String groupPrefix = null;
        while(resourceGroupIterator.hasNext() ) {
            String resourceGroupToAdd = resourceGroupIterator.next();
            if(flag != 0) {
                groupPrefix = resourceGroupToAdd;
                break;
            }
            resourceList.addItem(resourceGroupToAdd);
        }
        if(groupPrefix == null) {
            groupPrefix = Messages.lookup(decodedLabels[0]) + " ";
        }

        // These follow the Set's iteration order and are not sorted.
        Set<String> groupNames = SPVFrame.getTableEvent().getGroupNames();
        Iterator<String> groupIterator = groupNames.iterator();
        while(groupIterator.hasNext() ) {
            String groupName = groupIterator.next();
            resourceList.addItem(groupPrefix + groupName);
            if(flag != 0) {
                break;
            }
        }
    }

    /**
     * Registry callback that needs no work here.
     */
    public void onReset() {
    }

    /**
     * Registry callback that needs no work here.
     */
    public void onRefresh() {
    }

    /**
     * Repopulates levels only for a non-empty group list and only when a provider was given.
     */
    public void onRecordsChanged(Group group, List<Group> groups) {
        if(groups != null && groups.size() > 0 ) {
            this.suppressEvents = true;
            if(this.provider != null) {
                this.populateLevels(this.provider.getLevelCount() );
            }
            this.suppressEvents = false;
        }
    }

    /**
     * An empty or null list leaves the resource box unchanged.
     */
    public void onDataLoaded(List<ResourceEntry> groups) {
        if(groups != null && groups.size() > 0) {
            this.suppressEvents = true;
            this.populateResources();
            this.suppressEvents = false;
        }
    }

    /**
     * Static access to the private listener for package code.
     */
    static FilterListener getListener(FilterToolBar toolBar) {
        return toolBar.listener;
    }

    /**
     * Delegates to checkReady, which also logs when a limit is set.
     */
    static boolean isLimited(FilterToolBar toolBar) {
        return toolBar.checkReady();
    }

    /**
     * Lets package code store criteria for a field through updateFilter; a null list means the
     * catch-all criterion.
     */
    static void applyFilter(FilterToolBar toolBar, FilterField filterType, LinkedList list) {
        toolBar.updateFilter(filterType, list);
    }

    /**
     * Package code can check this to ignore box events raised during a refill.
     */
    static boolean isSuppressingEvents(FilterToolBar toolBar) {
        return toolBar.suppressEvents;
    }

    /**
     * Delegates to buildListFromText, including its group-prefix handling.
     */
    static LinkedList parseFilter(FilterToolBar toolBar, String expression) {
        return toolBar.buildListFromText(expression);
    }

    /**
     * These are the display labels. applyDateRange tells them apart with equals, so if two labels
     * are equal, the earlier branch wins.
     */
    public final static String defaultStatus;
    public final static String defaultType;
    public final static String defaultDate;
    public final static String defaultLevel;
    public final static String defaultResource;
    public final static String weekRange;
    public final static String weekRangeExclusive;
    public final static String monthRange;
    public final static String monthRangeExclusive;
    public final static String dayRange;
    public final static String dayRangeExclusive;
    public final static String quarterRange;
    public final static String quarterRangeExclusive;
    public final static String yearRange;
    public final static String yearRangeExclusive;
    public final static String weekSet;
    public final static String weekSetExclusive;
    public final static String monthSet;
    public final static String quarterSet;
    public final static String yearSet;
    public final static String daySet;
    public final static String customDate;
    public final static String dayCustomSet;
    public final static String todaySet;
    public final static String yesterdaySet;
    public final static String lastWeekSet;
    public final static String lastMonthSet;
    public final static String lastYearSet;
    public final static String statusOption3;
    public final static String statusOption4;
    public final static String statusOption5;
    public final static String thisYearSet;
    public final static String statusOption6;
    public final static String statusOption7;
    public final static String defaultStatusOption1;
    public final static String defaultStatusOption2;
    public final static String defaultTypeOption2;
    public final static String defaultTypeOption1;
    public final static String defaultTypeOption3;
    public final static String defaultOption;
    public final static String defaultOptionExtra;
    public final static String defaultOptionAlt;
    public final static String levelAll;
    public static int debugFlag;
    /**
     * Five message keys, used by index: 0 as the group prefix, 1 as checkReady's log text, 2 as
     * the toolbar label, 3 as the marker text in setQuery, and 4 as populateResources' error text.
     */
    private static final String[] decodedLabels = { decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")) };

    static {
        // Each label is resolved once when the class loads, so later message changes do not reach
        // these final fields.
        defaultStatus = Messages.lookup(decodeString(xorChars("")));
        defaultType = Messages.lookup(decodeString(xorChars("")));
        defaultDate = Messages.lookup(decodeString(xorChars("")));
        defaultLevel = Messages.lookup(decodeString(xorChars("")));
        defaultResource = Messages.lookup(decodeString(xorChars("")));
        weekRange = Messages.lookup(decodeString(xorChars("")));
        weekRangeExclusive = Messages.lookup(decodeString(xorChars("")));
        monthRange = Messages.lookup(decodeString(xorChars("")));
        monthRangeExclusive = Messages.lookup(decodeString(xorChars("")));
        dayRange = Messages.lookup(decodeString(xorChars("")));
        dayRangeExclusive = Messages.lookup(decodeString(xorChars("")));
        quarterRange = Messages.lookup(decodeString(xorChars("")));
        quarterRangeExclusive = Messages.lookup(decodeString(xorChars("")));
        yearRange = Messages.lookup(decodeString(xorChars("")));
        yearRangeExclusive = Messages.lookup(decodeString(xorChars("")));
        weekSet = Messages.lookup(decodeString(xorChars("")));
        weekSetExclusive = Messages.lookup(decodeString(xorChars("")));
        monthSet = Messages.lookup(decodeString(xorChars("")));
        quarterSet = Messages.lookup(decodeString(xorChars("")));
        yearSet = Messages.lookup(decodeString(xorChars("")));
        daySet = Messages.lookup(decodeString(xorChars("")));
        customDate = Messages.lookup(decodeString(xorChars("")));
        dayCustomSet = Messages.lookup(decodeString(xorChars("")));
        todaySet = Messages.lookup(decodeString(xorChars("")));
        yesterdaySet = Messages.lookup(decodeString(xorChars("")));
        lastWeekSet = Messages.lookup(decodeString(xorChars("")));
        lastMonthSet = Messages.lookup(decodeString(xorChars("")));
        lastYearSet = Messages.lookup(decodeString(xorChars("")));
        statusOption3 = Messages.lookup(decodeString(xorChars("")));
        statusOption4 = Messages.lookup(decodeString(xorChars("")));
        statusOption5 = Messages.lookup(decodeString(xorChars("")));
        thisYearSet = Messages.lookup(decodeString(xorChars("")));
        statusOption6 = Messages.lookup(decodeString(xorChars("")));
        statusOption7 = Messages.lookup(decodeString(xorChars("")));
        defaultStatusOption1 = Messages.lookup(decodeString(xorChars("")));
        defaultStatusOption2 = Messages.lookup(decodeString(xorChars("")));
        defaultTypeOption2 = Messages.lookup(decodeString(xorChars("")));
        defaultTypeOption1 = Messages.lookup(decodeString(xorChars("")));
        defaultTypeOption3 = Messages.lookup(decodeString(xorChars("")));
        defaultOption = Messages.lookup(decodeString(xorChars("")));
        defaultOptionExtra = Messages.lookup(decodeString(xorChars("")));
        defaultOptionAlt = Messages.lookup(decodeString(xorChars("")));
        levelAll = Messages.lookup(decodeString(xorChars("")));
    }

    // flips the first character of a one-character text
    private static char[] xorChars(String text) {
        // The loop body runs once: any length other than 1, including 0, returns the array
        // untouched, and a single character is changed in place.
        char[] chars = text.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x75;
        return chars;
    }

    // XORs every character with a five-value repeating key
    private static String decodeString(char[] chars) {
        // Each character is changed in place, so the array passed in is consumed.
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning returns the canonical instance, so equal decoded keys yield the same String
        // object.
        return new String(chars).intern();
    }
}
