/*
 * Builds a settings row by inflating a shared layout into this LinearLayout and reading styled
 * attributes to decide which parts are shown: icon, title, summary, switch, checkbox, radio
 * button, right arrow, colour preview and divider. When a key is set, each shown switch, checkbox
 * or radio button starts from the boolean stored under that key through PreferenceHelper, falling
 * back to defaultValue. Each change of those controls is written back under the same key. Switch
 * changes are also forwarded to a listener the caller can register. Saved instance state carries
 * the checkbox state only when a key is set.
 */
package com.jc.cleaner.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.PreferenceHelper;

public class Preference extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    protected ImageView iconView;//左边的icon
    protected TextView titleView;//标题
    protected TextView summaryView;//摘要
    protected SwitchCompat switchView;//switch按钮
    private CheckBox checkBox;//checkbox
    private RadioButton radioButton;
    protected ImageView rightArrowView;//右边的箭头
    protected ImageView colorPreviewView;//颜色预览框
    protected View dividerView;//分割线

    /**
     * Storage key shared by every shown control; when null or empty nothing is read from or
     * written to PreferenceHelper, and no SavedState is produced.
     */
    private String key;
    /**
     * Value used when nothing is stored yet under key.
     */
    private boolean defaultValue;
    /**
     * Receives switch changes only, because the switch is the only control that registers this
     * view as its listener.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public Preference(Context context) {
        super(context);
        // With null attrs the styled lookup yields only theme and style values, so every fallback
        // in applyAttributes applies.
        applyAttributes(null, 0);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public Preference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs, defStyle);
    }

    /**
     * Reads values from the Preference styleable by fixed index, so these indices must stay in
     * step with that styleable's declaration order. All reads happen before recycle, and all views
     * are looked up before any visibility or listener is set.
     */
    private void applyAttributes(AttributeSet attrs, int defStyle) {
        // defStyle is passed as both the default style attribute and the default style resource.
        TypedArray ta = this.getContext().getTheme().obtainStyledAttributes(attrs, com.jc.library.resources.R.styleable.Preference, defStyle, defStyle);
        Resources resources = getResources();
        key = ta.getString(2);
        defaultValue = ta.getBoolean(0, false);
        int iconResId = ta.getResourceId(1, 0);
        int titleResId = ta.getResourceId(14, 0);
        int summaryResId = ta.getResourceId(11, 0);
        // getDimension returns pixels, which is why the size is later applied with
        // COMPLEX_UNIT_PX.
        float titleSize = ta.getDimension(13, resources.getDimension(R.dimen.title));
        boolean showSwitch = ta.getBoolean(10, false);
        boolean showCheckBox = ta.getBoolean(4, false);
        boolean showRadioButton = ta.getBoolean(7, false);
        boolean showDivider = ta.getBoolean(6, true);
        boolean showRightArrow = ta.getBoolean(8, false);
        boolean showColorPreview = ta.getBoolean(5, false);
        ta.recycle();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the call returns this view itself, so the lookups below search
        // its children.
        View layout = inflater.inflate(R.layout.preference, this, true);
        iconView = (ImageView) layout.findViewById(R.id.icon);
        titleView = (TextView) layout.findViewById(android.support.design.R.id.title);
        summaryView = (TextView) layout.findViewById(R.id.summary);
        switchView = (SwitchCompat) layout.findViewById(R.id.switch_button);
        checkBox = (CheckBox) layout.findViewById(android.support.design.R.id.checkbox);
        radioButton = (RadioButton) layout.findViewById(R.id.radioButton);
        rightArrowView = (ImageView) layout.findViewById(R.id.right_arrow);
        colorPreviewView = (ImageView) layout.findViewById(R.id.color_preview);
        dividerView = layout.findViewById(R.id.divider);

        // Divider spans the full width at divider_height; its left margin stays 0 unless an icon
        // is shown, in which case it is indented by divider_margin_left.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.divider_height));
        lp.setMargins(0, 0, 0, 0);

        if (iconResId != 0) {
            Drawable icon = resources.getDrawable(iconResId);
            if (icon == null) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon);
                lp.setMargins(resources.getDimensionPixelSize(R.dimen.divider_margin_left), 0, 0, 0);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Must run after the icon branch, which is where the left margin may change.
        dividerView.setLayoutParams(lp);

        if (titleResId != 0) {
            String str_title = resources.getString(titleResId);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(str_title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Skipped only when the attribute resolves to exactly 0, leaving the text size from the
        // layout.
        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (summaryResId != 0) {
            String str_summary = resources.getString(summaryResId);
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(str_summary);
        } else {
            summaryView.setVisibility(View.GONE);
        }
        if (showSwitch) {
            switchView.setVisibility(View.VISIBLE);
            // The stored value is applied before the listener is attached, so restoring it neither
            // rewrites the preference nor notifies checkedChangeListener.
            if (!TextUtils.isEmpty(key)) {
                boolean saveValue = PreferenceHelper.getBoolean(getContext(), key, this.defaultValue);
                switchView.setChecked(saveValue);
            }
            switchView.setOnCheckedChangeListener(this);
        }
        if (showCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(key)) {
                boolean saveValue = Boolean.valueOf(PreferenceHelper.getBoolean(getContext(), key, this.defaultValue));
                checkBox.setChecked(saveValue);
            }
            // Persists the checkbox state under key; unlike the switch, these changes are not
            // forwarded to checkedChangeListener.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!TextUtils.isEmpty(key)) {
                        PreferenceHelper.putValue(getContext(), key, checkBox.isChecked());
                    }
                }
            });
        }
        if (showRadioButton) {
            radioButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(key)) {
                boolean saveValue = Boolean.valueOf(PreferenceHelper.getBoolean(getContext(), key, this.defaultValue));
                radioButton.setChecked(saveValue);
            }
            // Same persistence as the checkbox, for the radio button.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!TextUtils.isEmpty(key)) {
                        PreferenceHelper.putValue(getContext(), key, radioButton.isChecked());
                    }
                }
            });
        }
        // The arrow and the colour preview are only made visible here; when their flags are false
        // they keep the visibility given by the inflated layout.
        if (showRightArrow) {
            rightArrowView.setVisibility(View.VISIBLE);
        }
        if (showColorPreview) {
            colorPreviewView.setVisibility(View.VISIBLE);
        }
        // The divider is shown unless the attribute explicitly turns it off, since its default is
        // true.
        if (!showDivider) {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the background colour; the preview must already be visible through the
     * attribute to be seen.
     */
    public void setColorPreview(int color) {
        if (colorPreviewView != null) {
            colorPreviewView.setBackgroundColor(color);
        }
    }

    /**
     * Null or empty text is ignored, so this cannot hide or clear the title.
     */
    public void setTitle(String str) {
        if (titleView != null && !TextUtils.isEmpty(str)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(str);
        }
    }

    public void setSummary(String str) {
        if (summaryView != null && !TextUtils.isEmpty(str)) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(str);
        }
    }

    /**
     * A null icon hides the view; unlike the attribute path, the divider margin is not adjusted.
     */
    public void setIcon(Drawable icon) {
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        }
    }

    public void setRightIcon(Drawable icon) {
        if (icon == null) {
            rightArrowView.setVisibility(View.GONE);
        } else {
            rightArrowView.setVisibility(View.VISIBLE);
            rightArrowView.setImageDrawable(icon);
        }
    }

    public SwitchCompat getSwitch() {
        return switchView;
    }

    public void setSwicthVisibility(boolean visibility) {
        if (switchView != null) {
            switchView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * Affects the checkbox only; if the checkbox listener was attached at inflation, a change of
     * state is also persisted under key.
     */
    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    /**
     * If the switch was shown at inflation, a change of state runs onCheckedChanged, which
     * notifies the listener and persists the value.
     */
    public void setSwitch(boolean on) {
        if (switchView != null) {
            switchView.setChecked(on);
        }
    }

    public void setRadioButton(boolean on) {
        if (radioButton != null) {
            radioButton.setChecked(on);
        }
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBoxVisibility(int visibility) {
        if (checkBox != null) {
            checkBox.setVisibility(visibility);
        }
    }

    /**
     * Returns false when the layout provides no checkbox.
     */
    public boolean isCheckBoxChecked() {
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Only the title and summary are enabled or disabled and recoloured; the switch, checkbox and
     * radio button keep their state.
     */
    public void setEnable(boolean enable) {
        titleView.setEnabled(enable);
        summaryView.setEnabled(enable);

        titleView.setTextColor(enable ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.grey_400));
        summaryView.setTextColor(enable ? getContext().getResources().getColor(R.color.text_summary_color) : getContext().getResources().getColor(R.color.grey_400));
    }

    /**
     * The listener is notified first, then the value is persisted when key is non-empty.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }

        if (!TextUtils.isEmpty(key)) {
            PreferenceHelper.putValue(getContext(), key, isChecked);
        }
    }

    /**
     * Without a key the parent state is returned unchanged, so the checkbox state is not kept
     * across recreation.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        if (TextUtils.isEmpty(key)) {
            return parcelable;
        } else {
            SavedState savedState = new SavedState(parcelable);
            savedState.checked = isCheckBoxChecked();
            return savedState;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required, so any other Parcelable, including a subclass, is
        // handed straight to the parent.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Restoring goes through setChecked, so if the state differs, the checkbox listener
            // persists it again under key.
            setChecked(savedState.checked);
        }
    }

    /**
     * Appends a single int flag after the parent's fields; the Parcel constructor reads them back
     * in the same order.
     */
    static class SavedState extends BaseSavedState {
        boolean checked;

        public SavedState(Parcel source) {
            super(source);
            checked = source.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(checked ? 1 : 0);
        }

        /**
         * Used by the framework to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
