// Stand-in for the DU Ad Platform offer wall topic view base, which Topic4View and Topic6View
// extend: holds the items of one topic block.
package com.duapps.ad.offerwall.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.duapps.ad.entity.base.AdItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTopicView extends FrameLayout {
    protected Context context;
    protected List<AdItem> adList = new ArrayList<>();
    protected boolean needRefresh;
    protected int posOffset;

    public BaseTopicView(Context context) {
        super(context);
        this.context = context;
    }

    public void setPosOffset(int offset) {
        posOffset = offset;
    }

    public abstract BaseTopicView createView();

    public abstract List<AdItem> setData(List<AdItem> data);

    public abstract List<AdItem> addData(List<AdItem> data);

    public abstract void refresh();

    public abstract boolean isFull();

    /** There is no ad network here to open an item with. */
    protected void onItemClick(AdItem item) {
    }
}
