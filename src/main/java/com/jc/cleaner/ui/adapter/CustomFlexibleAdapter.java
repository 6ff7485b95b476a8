/*
 * A FlexibleAdapter subclass whose constructor passes a null item list.
 */
package com.jc.cleaner.ui.adapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class CustomFlexibleAdapter extends FlexibleAdapter {
    protected CustomFlexibleAdapter() {
        super(null);
    }

}
