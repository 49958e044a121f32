/*
 * Holds a query name with its filter values. The list is copied on the way in but handed out as it
 * is.
 */
package com.brabeza.spv;

import java.util.ArrayList;

// A named set of filter values, one per FilterField
public class FilterQuery {

    private String name;
    private ArrayList<String> values;

    public FilterQuery(String name, ArrayList<String> values) {
        this.name = name;
        this.values = new ArrayList<String>(values);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changes made through the returned list alter this query.
     */
    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = new ArrayList<String>(values);
    }

    /**
     * For name Q and values a, b the text is Q a b.
     */
    public String getText() {
        return name + " " + String.join(" ", values);
    }

    /**
     * An empty list, or one holding only null or empty values, counts as empty.
     */
    public boolean isEmpty() {
        for (String value : values) {
            if (value != null && value.length() > 0) {
                return false;
            }
        }
        return true;
    }
}
