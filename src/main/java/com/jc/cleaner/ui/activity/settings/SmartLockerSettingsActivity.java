/*
 * A settings screen with one switch for the smart locker, plus a back button and a title bar
 * tinted with the base activity's primary colour. The switch starts on if either of two stored
 * preference flags is set. Each toggle writes both flags to the same value. Turning it off also
 * turns off the simple locker, stores the current time as the close time and logs a close event to
 * two analytics services. Turning it on resets the close time to 0.
 */
package com.jc.cleaner.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.widget.Preference;

public class SmartLockerSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar linear layout.
     */
    private LinearLayout toolBar;

    /**
     * Toolbar title view.
     */
    private TextView titleView;

    /**
     * Title.
     */
    private String title;
    /**
     * Its clicks go to onClick, because the activity itself is the listener.
     */
    private FrameLayout backButton;
    /**
     * Custom switch row that holds the locker state and reports changes through the listener set
     * below.
     */
    private Preference lockerPref;

    @Override
    public int getLayoutId() {
        return R.layout.activity_smart_locker_settings;
    }

    @Override
    public void initViews() {
        // Toolbar.
        toolBar = (LinearLayout) findViewById(R.id.tool_bar_main_ll);
        titleView = (TextView) findViewById(R.id.enter_title_tv);
        lockerPref = (Preference) findViewById(R.id.pref_smart_locker);
        backButton = ((FrameLayout) findViewById(R.id.back_btn));
        // Only this view is registered, so onClick only ever sees the back button.
        backButton.setOnClickListener(this);

        title = getResources().getString(R.string.smart_locker_title);

        // primaryColor is not declared here, so it comes from BaseActivity.
        toolBar.setBackgroundColor(primaryColor);
        titleView.setText(title);

        // The switch shows on if either flag is true. For example, a battery lock of false with
        // user open charge of true still shows it as on.
        boolean isOpenBatteryLocker = PreferenceHelper.isSettingsBatteryLocked(getApplicationContext())
                || PreferenceHelper.isUserOpenCharge(getApplicationContext());

        // The state is set before the listener is attached, so this initial value is neither
        // written back nor logged.
        lockerPref.setSwitch (isOpenBatteryLocker);

        lockerPref.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mark the user as initialized if not done yet.
                if(!PreferenceHelper.isUserInit(getApplicationContext())){
                    // The first toggle in either direction sets this mark, and nothing here clears
                    // it.
                    PreferenceHelper.markUserInit(getApplicationContext());
                }

                // Both flags get the same value, so after any toggle the OR at the top of this
                // method equals the switch state.
                PreferenceHelper.setSettingsBatteryLock(getApplicationContext(), isChecked);
                PreferenceHelper.setUserOpenCharge(getApplicationContext(), isChecked);

                if(!isChecked){
                    // isChecked is false in this branch, so this always turns the simple locker
                    // off. Turning the switch on does not turn it back on.
                    PreferenceHelper.setSimpleLockerOpen(getApplicationContext(), isChecked);
                    // Record battery closed time here.
                    PreferenceHelper.setBatteryCloseTime(getApplicationContext(), System.currentTimeMillis());

                    FacebookEventLogger.INSTANCE.logEvent("close_locker");
                    AnalyticsTracker.sendEventWithCategory("locker_category", "close_locker");

                }else {
                    // A close time of 0 is stored while the locker is on.
                    PreferenceHelper.setBatteryCloseTime(getApplicationContext(), 0L);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.back_btn == i) {
            finish();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or the application,
     * start this screen. Any exception thrown while starting is caught and not passed on.
     */
    public static void launch(Context context) {
        try {
            Intent launchIntent = new Intent(context, SmartLockerSettingsActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including when the user returns from another screen.
        AnalyticsTracker.sendScreenView("locker_setting_page");
    }
}
