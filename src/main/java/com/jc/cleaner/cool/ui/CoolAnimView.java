package com.jc.cleaner.cool.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.PreferenceHelper;

/**
 * The cooling animation: a snowflake turns while the measured temperature is shown under it.
 */
public class CoolAnimView extends FrameLayout {
    private View fanView;
    private TextView temperatureText;
    private ObjectAnimator coolAnimator;

    public CoolAnimView(Context context) {
        this(context, null);
    }

    public CoolAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.boost_cool_anim_view, this);
        fanView = findViewById(R.id.cool_anim_fan);
        temperatureText = (TextView) findViewById(R.id.cool_anim_temperature);
    }

    /**
     * Turns the snowflake three times over 3 s; the listener hears its start and end.
     */
    public void startCoolAnim(Animator.AnimatorListener listener) {
        coolAnimator = ObjectAnimator.ofFloat(fanView, View.ROTATION, 0, 1080);
        coolAnimator.setDuration(3000);
        coolAnimator.setInterpolator(new LinearInterpolator());
        coolAnimator.addListener(listener);
        coolAnimator.start();
    }

    public void stopCoolAnim() {
        if (coolAnimator != null) {
            coolAnimator.removeAllListeners();
            coolAnimator.cancel();
        }
    }

    /**
     * The value is already in the unit the settings choose; it is shown as a whole number.
     */
    public void showTemperature(float temperature) {
        int unit = PreferenceHelper.getTempUnit(getContext()) ? R.string.temperature_unit_c : R.string.temperature_unit_f;
        temperatureText.setText((int) temperature + getResources().getString(unit));
    }

    public void hideCoolAnim(boolean animate, Animator.AnimatorListener listener) {
        ValueAnimator hide = ObjectAnimator.ofFloat(this, View.ALPHA, 1, 0);
        hide.setDuration(animate ? 400 : 0);
        hide.addListener(listener);
        hide.start();
    }
}
