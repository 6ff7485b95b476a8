/*
 * The constructor takes tags, then the set, then labels, and replaces the default empty
 * collections with them. A null argument therefore makes the matching getter return null. The
 * collections are stored and returned by reference.
 */
package com.jc.cleaner.event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data holder for two string lists and a set.
 */
public class StringListHolder {

    private List<String> tags   = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private Set          selectedItems = new HashSet();

    public StringListHolder(List tagList, Set itemSet, List labelList) {
        tags = tagList;
        labels = labelList;
        selectedItems = itemSet;
    }

    public List getTags() {
        return tags;
    }

    public List getLabels() {
        return labels;
    }

    public Set getSelectedItems() {
        return selectedItems;
    }
}
