/*
 * A full-size overlay frame holds a vertical column of three text items anchored in the top-right
 * corner. The frame is its own click listener and also the listener of every item. So onClick
 * handles both item taps and taps on the bare frame, and each of them hides the overlay.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.dialog.RateUsDialog;
import com.jc.cleaner.ui.activity.settings.FeedbackActivity;
import com.jc.cleaner.ui.activity.settings.SettingsActivity;

/**
 * The menu that the old home's title button opens: settings, feedback and rate us in the top right
 * corner. A tap on an item or outside the items closes it.
 */
public class SettingMenuView extends FrameLayout implements View.OnClickListener {

    /**
     * The column the items are stacked in; it is created before any addItem call, since addItem
     * adds to it.
     */
    private final LinearLayout menu;
    /**
     * Kept so onClick can recognise this item by identity.
     */
    private final View settingsItem;
    private final View feedbackItem;

    public SettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps that miss the item column land on the frame and reach onClick with v == this, which
        // only closes the menu.
        setOnClickListener(this);
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        settingsItem = addItem(R.string.settings_text);
        feedbackItem = addItem(R.string.feedback_title);
        addItem(R.string.start_rate_us);
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * Returns the new view so the constructor can keep it for the identity checks in onClick.
     * Right padding is double the rest, e.g. at density 2: 32px left, top and bottom, 64px right.
     */
    private View addItem(int textId) {
        TextView item = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding * 2, padding);
        item.setTextColor(0xFF212121);
        item.setText(textId);
        item.setOnClickListener(this);
        menu.addView(item);
        return item;
    }

    @Override
    public void onClick(View v) {
        // Hidden before the branch so the menu is already gone when a screen or dialog opens.
        setVisibility(View.GONE);
        if (v == settingsItem) {
            SettingsActivity.start(getContext());
        } else if (v == feedbackItem) {
            FeedbackActivity.start(getContext());
        } else if (v != this) {
            new RateUsDialog(getContext()).show();
        }
    }
}
