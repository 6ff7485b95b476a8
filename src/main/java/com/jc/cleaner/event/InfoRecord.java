/*
 * Carries three strings and an int count, all set by the constructor. There are no setters, so
 * each value stays fixed after construction, and nulls are stored as passed.
 */
package com.jc.cleaner.event;

/**
 * Data holder for three strings and a count.
 */
public class InfoRecord {

    private String title;
    private String summary;
    private String label;
    private int    count;

    public InfoRecord(String title, String summary, String label, int count) {
        this.title = title;
        this.summary = summary;
        this.label = label;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getLabel() {
        return label;
    }
}
