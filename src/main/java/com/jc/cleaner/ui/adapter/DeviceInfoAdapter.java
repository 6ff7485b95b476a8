/*
 * Binds a mixed list of device-info rows: titles with an icon, name/value pairs and dividers. The
 * constructor maps each item's type code to a layout. convert then fills views according to the
 * holder's view type and casts the item to the matching class.
 */
package com.jc.cleaner.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jc.booster.cleaner.R;

import java.util.List;

public class DeviceInfoAdapter extends BaseMultiItemQuickAdapter<com.chad.library.adapter.base.entity.MultiItemEntity, BaseViewHolder> {

    public DeviceInfoAdapter(List<com.chad.library.adapter.base.entity.MultiItemEntity> data) {
        super(data);
        // Type codes are 0, 1 and 2, so each maps to its own layout. A duplicate code would make
        // two item classes share one layout.
        addItemType(DeviceInfoTitleItem.TYPE_ITEM_TITLE, R.layout.device_info_list_item);
        addItemType(DeviceInfoValueItem.TYPE_ITEM_META, R.layout.device_info_item_meta);
        addItemType(DeviceInfoDividerItem.TYPE_ITEM_DIVIDER, R.layout.device_info_item_divider);
    }

    @Override
    protected void convert(BaseViewHolder helper, com.chad.library.adapter.base.entity.MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case DeviceInfoTitleItem.TYPE_ITEM_TITLE:
                DeviceInfoTitleItem titleItem = (DeviceInfoTitleItem) item;
                helper.setText(R.id.title, titleItem.title)
                        .setImageResource(R.id.icon, titleItem.iconRes);
                break;
            case DeviceInfoValueItem.TYPE_ITEM_META:
                DeviceInfoValueItem valueItem = (DeviceInfoValueItem) item;
                helper.setText(R.id.name, valueItem.name);
                helper.setText(R.id.value, valueItem.value);
                break;
            // Divider rows carry no data, so their layout is shown as inflated.
            default:
                break;
        }
    }

}
