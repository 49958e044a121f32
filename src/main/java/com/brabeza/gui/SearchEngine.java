package com.brabeza.gui;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import com.brabeza.Entry;
import com.brabeza.Group;
import com.brabeza.Item;
import com.brabeza.TableEvent;

/**
 * Finds the resources a query names, and the resources of the tasks it names or whose dates
 * hold the date it names. Strategies: 0 the name contains the query, 1 the whole name, 2 the name starts with it.
 */
public class SearchEngine {

    private List<Group> content = new LinkedList<Group>();

    public void load(List<Group> groups) {
        content = groups;
    }

    // ids of the matching resources
    public Vector<Integer> search(String query, int strategy, DateFormat dateFormat, TableEvent event) {
        Vector<Integer> ids = new Vector<Integer>();
        Date date = null;
        try {
            date = dateFormat.parse(query);
        } catch (ParseException e) {
            // the query is no date
        }
        for (Item item : event.getItems()) {
            if (matches(item.getName(), query, strategy) && !ids.contains(item.getId())) {
                ids.add(item.getId());
            }
        }
        for (Group group : content) {
            if (matches(group.getText(1), query, strategy) || date != null && holds(group, date)) {
                for (Entry entry : group.getEntries()) {
                    if (!ids.contains(entry.getItem().getId())) {
                        ids.add(entry.getItem().getId());
                    }
                }
            }
        }
        return ids;
    }

    private static boolean matches(String name, String query, int strategy) {
        if (name == null) {
            return false;
        }
        String n = name.toLowerCase();
        String q = query.toLowerCase();
        switch (strategy) {
            case 1: return n.equals(q);
            case 2: return n.startsWith(q);
            default: return n.contains(q);
        }
    }

    // whether the task runs on the day that starts at date
    private static boolean holds(Group group, Date date) {
        Date start = (Date) group.getData(4);
        Date finish = (Date) group.getData(10);
        return start != null && finish != null && start.getTime() < date.getTime() + 86400000L && !finish.before(date);
    }
}
