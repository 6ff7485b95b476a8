package com.jc.cleaner.ui.adapter;

/**
 * Carries no data; DeviceInfoAdapter binds nothing for this row type.
 */
public class DeviceInfoDividerItem implements com.chad.library.adapter.base.b.c {


    public static final int TYPE_ITEM_DIVIDER = 2;

    @Override
    public int a() {
        return TYPE_ITEM_DIVIDER;
    }

}
