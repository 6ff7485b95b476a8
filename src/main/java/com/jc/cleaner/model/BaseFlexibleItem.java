/*
 * Base for adapter items whose identity is the id string. equals and hashCode both use it, so
 * items with the same id count as one, and id must be set before either is called.
 */
package com.jc.cleaner.model;

import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class BaseFlexibleItem<VH extends FlexibleViewHolder> extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<VH> {

    protected String id;
    protected String title;
    protected String subtitle = "";

    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseFlexibleItem) {
            BaseFlexibleItem inItem = (BaseFlexibleItem) o;
            return this.id.equals(inItem.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return "id=" + this.id + ", title=" + this.title;
    }

}
