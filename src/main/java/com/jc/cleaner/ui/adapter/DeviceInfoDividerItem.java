/*
 * Divider row with no data. Its type code 2 picks the divider layout in DeviceInfoAdapter.
 */
package com.jc.cleaner.ui.adapter;

public class DeviceInfoDividerItem implements com.chad.library.adapter.base.entity.MultiItemEntity {


    public static final int TYPE_ITEM_DIVIDER = 2;

    @Override
    public int getItemType() {
        return TYPE_ITEM_DIVIDER;
    }

}
