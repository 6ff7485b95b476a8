/*
 * Header row holding an icon resource and a title, with type code 0. It extends the library's
 * expandable item base, typed on DeviceInfoValueItem, so value rows can sit under it as children.
 */
package com.jc.cleaner.ui.adapter;

public class DeviceInfoTitleItem extends com.chad.library.adapter.base.entity.AbstractExpandableItem<DeviceInfoValueItem> implements com.chad.library.adapter.base.entity.MultiItemEntity {


    public static final int TYPE_ITEM_TITLE = 0;

    @Override
    public int getItemType() {
        return TYPE_ITEM_TITLE;
    }

    public int iconRes;

    public String title;

    public DeviceInfoTitleItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

}
