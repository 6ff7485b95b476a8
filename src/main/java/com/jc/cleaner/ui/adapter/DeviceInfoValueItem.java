/*
 * Name/value row with type code 1. DeviceInfoAdapter writes its two strings into separate text
 * views.
 */
package com.jc.cleaner.ui.adapter;

public class DeviceInfoValueItem implements com.chad.library.adapter.base.entity.MultiItemEntity {


    public static final int TYPE_ITEM_META = 1;

    @Override
    public int getItemType() {
        return TYPE_ITEM_META;
    }

    public String name;

    public String value;

    public DeviceInfoValueItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

}
