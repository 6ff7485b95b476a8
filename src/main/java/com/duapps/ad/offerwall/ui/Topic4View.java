/*
 * Shows up to four ad items as cards in a grid, each with an icon, a title and a call-to-action
 * button, and reports an impression for each item as it is taken in. setData or addData move items
 * out of the caller's list into adList, give each one a running position, report it to
 * StatsReporter and set needRefresh. createView inflates the layout into this view and calls
 * refresh, which fills one card per held item. Clicking a card passes its item to onItemClick.
 * setPosOffset should be called before setData so that positions start at the offset, and setData
 * must run before createView.
 */
package com.duapps.ad.offerwall.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.ad.R;
import com.duapps.ad.base.image.ImageLoader;
import com.duapps.ad.common.util.DensityUtil;
import com.duapps.ad.entity.NativeAd;
import com.duapps.ad.entity.base.AdItem;
import com.duapps.ad.stats.StatsData;
import com.duapps.ad.stats.StatsReporter;

import java.util.Iterator;
import java.util.List;

/**
 * 4 图标案例
 */
public class Topic4View extends BaseTopicView implements View.OnClickListener {

    /**
     * 当前要展现的offset
     */
    private int position = 1;

    /**
     * 构造函数
     */
    public Topic4View(Context context) {
        super(context);
    }

    /**
     * Keeps the local position counter equal to the base offset, so the first item that setData
     * takes after this call gets exactly this offset as its position.
     */
    @Override
    public void setPosOffset(int offset) {
        super.setPosOffset(offset);
        position = offset;
    }

    /**
     * 构建View，需要确保在调用本方法之前，已经调用了setData方法
     */
    @Override
    public BaseTopicView createView() {
        // Throws if no item is held yet, so setData or addData must have placed at least one item
        // first. The layout is inflated into this view itself, and refresh then fills it.
        if (adList.size() == 0) {
            throw new IllegalArgumentException("The data empty, you should call <setData> before <createView>.");
        }
        LayoutInflater.from(context).inflate(R.layout.duapps_ad_offer_wall_topic_4, this);
        refresh();
        return this;
    }

    /**
     * 填充方案数据
     *
     * @param data 待填充的list，返回填充剩余的数据
     * @return 填充满后剩余的数据
     */
    @Override
    public List<AdItem> setData(List<AdItem> data) {
        // Null or empty input is rejected with an exception.
        if (data == null || data.size() == 0) {
            throw new IllegalArgumentException("You should not pass empty data to this method.");
        }
        // 标记刷新
        needRefresh = true;
        // 当前需要x个数据
        int needCount = 4;
        // 将data中x个数据转入自己维护的data中
        adList.clear();
        // Takes up to four items from the front of the caller's list and removes each one from it.
        // The list must support Iterator.remove, and its elements must be NativeAd. The returned
        // list is the same object and holds what is left. Positions carry on from the current
        // counter: with an offset of 10 and six items passed in, positions 10 to 13 are stamped
        // and reported, two items are returned, and position ends at 14.
        Iterator<AdItem> itor = data.iterator();
        while (itor.hasNext() && needCount > 0) {
            AdItem nativeAd = itor.next();
            NativeAd nat = (NativeAd) nativeAd;
            nat.getAdData().position = position;
            // The impression is reported as soon as the item is taken, before any view shows it.
            StatsReporter.reportShow(context, new StatsData(nat.getAdData()), position);
            adList.add(nativeAd);
            itor.remove();
            needCount--;
            position++;
        }
        return data;
    }

    /***
     * 刷新数据，当数据改变时，调用本方法刷新UI
     */
    @Override
    public void refresh() {
        // Skips rebinding unless setData or addData has changed the data since the last refresh.
        if (!needRefresh) {
            return;
        }
        needRefresh = false;
        // 获取view
        View item1 = findViewById(R.id.item1);
        ImageView item1Icon = (ImageView) findViewById(R.id.item1_iv);
        TextView item1Title = (TextView) findViewById(R.id.item1_tv);
        TextView item1BtnTitle = (TextView) findViewById(R.id.item1_btn);

        View item2 = findViewById(R.id.item2);
        ImageView item2Icon = (ImageView) findViewById(R.id.item2_iv);
        TextView item2Title = (TextView) findViewById(R.id.item2_tv);
        TextView item2BtnTitle = (TextView) findViewById(R.id.item2_btn);

        View item3 = findViewById(R.id.item3);
        ImageView item3Icon = (ImageView) findViewById(R.id.item3_iv);
        TextView item3Title = (TextView) findViewById(R.id.item3_tv);
        TextView item3BtnTitle = (TextView) findViewById(R.id.item3_btn);

        View item4 = findViewById(R.id.item4);
        ImageView item4Icon = (ImageView) findViewById(R.id.item4_iv);
        TextView item4Title = (TextView) findViewById(R.id.item4_tv);
        TextView item4BtnTitle = (TextView) findViewById(R.id.item4_btn);

        // A card is filled only if the list has an item for it. With two items, only item1 and
        // item2 are made visible and clickable; cards three and four are left as the layout
        // defines them.
        if (adList.size() >= 1) {
            item1.setVisibility(VISIBLE);
            item1.setOnClickListener(this);
            setImageViewSize(item1Icon);
            ImageLoader.getInstance().displayImage(adList.get(0).getIconUrl(), item1Icon);
            item1Title.setText(adList.get(0).getTitle());
            item1BtnTitle.setText(adList.get(0).getCallToAction());
        }
        if (adList.size() >= 2) {
            item2.setVisibility(VISIBLE);
            item2.setOnClickListener(this);
            setImageViewSize(item2Icon);
            ImageLoader.getInstance().displayImage(adList.get(1).getIconUrl(), item2Icon);
            item2Title.setText(adList.get(1).getTitle());
            item2BtnTitle.setText(adList.get(1).getCallToAction());
        }
        if (adList.size() >= 3) {
            item3.setVisibility(VISIBLE);
            item3.setOnClickListener(this);
            setImageViewSize(item3Icon);
            ImageLoader.getInstance().displayImage(adList.get(2).getIconUrl(), item3Icon);
            item3Title.setText(adList.get(2).getTitle());
            item3BtnTitle.setText(adList.get(2).getCallToAction());
        }
        if (adList.size() >= 4) {
            item4.setVisibility(VISIBLE);
            item4.setOnClickListener(this);
            setImageViewSize(item4Icon);
            ImageLoader.getInstance().displayImage(adList.get(3).getIconUrl(), item4Icon);
            item4Title.setText(adList.get(3).getTitle());
            item4BtnTitle.setText(adList.get(3).getCallToAction());
        }
    }

    /**
     * 计算动态宽
     */
    private void setImageViewSize(ImageView iconView) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics == null) {
            return;
        }
        // The icon side is a quarter of the screen width left after removing the padding on both
        // sides, an icon margin and a 2dp gap on each side of the four icons, and three gaps
        // between items. With a 1080 px screen, padding 24, icon margin 6, 2dp as 6 px and item
        // margin 12: (1080 - 48 - 48 - 48 - 36) / 4 = 225, so the icon is 225 by 225. Integer
        // division drops any remainder.
        int dp2 = DensityUtil.dip2px(context, 2.0F);
        int width = (metrics.widthPixels
                - getResources().getDimensionPixelSize(R.dimen.duapps_ad_offer_wall2_topic_4_padding) * 2
                - getResources().getDimensionPixelSize(R.dimen.duapps_ad_offer_wall2_topic_4_item_icon_margin) * 8
                - dp2 * 8
                - getResources().getDimensionPixelSize(R.dimen.duapps_ad_offer_wall2_topic_4_item_margin) * 3) / 4;
        // The cast requires the icon's parent to be a LinearLayout.
        LinearLayout.LayoutParams iconParam = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        iconParam.width = width;
        iconParam.height = width;
        iconView.setLayoutParams(iconParam);
    }

    /**
     * 填充方案数据，先检查当前是否已经填充满，如果填充满，则不进行操作，直接返回
     * 根据实际的填充情况来输入数据
     *
     * @param data 待填充的list，返回填充剩余的数据
     * @return 填充满后剩余的数据
     */
    @Override
    public List<AdItem> addData(List<AdItem> data) {
        // When four items are already held, the input list is returned untouched.
        if (!isFull()) {
            // 标记刷新
            needRefresh = true;
            // 取还差几个数据
            int needCount = 4 - adList.size();
            Iterator<AdItem> itor = data.iterator();
            // Positions continue from the base offset plus the number of items already held. With
            // an offset of 10 and two items present, the next two items taken get positions 12 and
            // 13.
            position = posOffset + adList.size();
            while (itor.hasNext() && needCount > 0) {
                AdItem sscNative = itor.next();
                NativeAd nat = (NativeAd) sscNative;
                nat.getAdData().position = position;
                StatsReporter.reportShow(context, new StatsData(nat.getAdData()), position);
                adList.add(sscNative);
                itor.remove();
                needCount--;
                position++;
            }
        }
        return data;
    }

    /**
     * 是否填充满了list中数据
     *
     * @return 填充满 true ; 不满 false
     */
    @Override
    public boolean isFull() {
        // Returns true once four or more items are held.
        final int needCount = 4;
        return needCount <= adList.size();
    }

    @Override
    public void onClick(View v) {
        // Maps each card id to its list index. refresh only attaches this listener to cards that
        // have an item, so the index is always present in adList.
        if (v.getId() == R.id.item1) {
            onItemClick(adList.get(0));
        } else if (v.getId() == R.id.item2) {
            onItemClick(adList.get(1));
        } else if (v.getId() == R.id.item3) {
            onItemClick(adList.get(2));
        } else if (v.getId() == R.id.item4) {
            onItemClick(adList.get(3));
        }
    }
}
