/*
 * Title bar holding a title text, optional left and right icon buttons and a red dot indicator.
 * The attribute constructors read the title and both icons from XML attributes, inflate the bar
 * and apply what was given. They also set the red dot from a stored preference. A button is shown
 * when an icon is set for it. Callers attach click listeners and hide or show buttons as pages
 * change.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.PreferenceHelper;

public class MainTitle extends RelativeLayout {
    private String title;
    private Drawable rightButtonIcon;
    private Drawable leftButtonIcon;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private FrameLayout leftButton;
    private FrameLayout rightButton;
    private TextView titleView;
    private ImageView redPoint;

    /**
     * Only the constructors taking attributes call initAttributes. With this one nothing is
     * inflated and every view field stays null, so the setters and updateRedPoint would throw a
     * NullPointerException.
     */
    public MainTitle(Context context) {
        super(context);
    }

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MainTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.jc.lib.res.R.styleable.MainTitle);
        // Attributes are read by index into the MainTitle styleable: 2 is the title, 0 the left
        // icon and 1 the right icon. Reordering the styleable's attributes changes which value
        // lands where.
        title = a.getString(2);
        leftButtonIcon = a.getDrawable(0);
        rightButtonIcon = a.getDrawable(1);
        // The TypedArray is recycled as soon as the three values are copied out, before any view
        // work.
        a.recycle();

        inflate(getContext(), R.layout.include_main_title, this);
        leftIconView = (ImageView) findViewById(R.id.main_title_left_icon);
        rightIconView = (ImageView) findViewById(R.id.main_title_right_icon);
        leftButton = (FrameLayout) findViewById(R.id.main_title_left_button);
        rightButton = (FrameLayout) findViewById(R.id.main_title_right_button);
        titleView = (TextView) findViewById(R.id.main_title_text);
        redPoint = (ImageView) findViewById(R.id.red_point);
        // A null or empty title leaves whatever text the layout defines.
        if (title != null && !title.equals(""))
            titleView.setText(title);
        // Icons from XML go through the public setters, so the button is also made visible.
        // Without an icon, a button keeps the visibility the layout gives it.
        if (rightButtonIcon != null)
            setRightButtonIcon(rightButtonIcon);

        if (leftButtonIcon != null)
            setLeftButtonIcon(leftButtonIcon);

        updateRedPoint();
    }

    /**
     * Reads a boolean preference under RED_POINT_KEY, false when absent, so the dot stays hidden
     * until true is stored. It must be called again after the value changes to refresh the dot.
     */
    public void updateRedPoint() {
        if (PreferenceHelper.getBoolean(getContext(), "RED_POINT_KEY", false)) {
            redPoint.setVisibility(VISIBLE);
        } else {
            redPoint.setVisibility(GONE);
        }
    }

    public void setRightButtonIcon(Drawable drawable) {
        rightIconView.setImageDrawable(drawable);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightButtonOnclickListener(View.OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
    }

    public void setLeftButtonIcon(Drawable drawable) {
        leftIconView.setImageDrawable(drawable);
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonOnclickListener(View.OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only logs the event; handling is left to RelativeLayout.
        Log.d("MainTitle", "onTouchEvent: ");
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void hideRightButton() {
        rightButton.setVisibility(GONE);
    }

    public void showRightButton() {
        rightButton.setVisibility(VISIBLE);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(GONE);
    }

    /**
     * A sub page (optimize running or its result) has no menu button; returning to the main page
     * shows it again with showRightButton.
     */
    public void enterSubPageMode() {
        hideRightButton();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a string resource id, which TextView.setText(int) resolves.
     */
    public void setTitle(int id) {
        titleView.setText(id);
    }
}
