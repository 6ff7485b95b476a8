/*
 * Builds the settings screen: initViews reads stored preferences through PreferenceHelper to set
 * the three switches, the temperature unit label and the junk reminder frequency label. It then
 * attaches listeners that write changes back and send analytics. Row clicks go through onClick,
 * which opens other screens, creates a shortcut or shows one of two single-choice dialogs; each
 * dialog writes the chosen value and updates its label. The frequency is stored in days (1, 3 or
 * 7), and frequencyToIndex maps it to its row in frequencyOptions. Dialog handles are kept so
 * onDestroy can dismiss any that are still on screen.
 */
package com.jc.cleaner.ui.activity.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.notification.NotificationToolsManager;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.ui.activity.IgnoreListActivity;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.PreferenceHelper;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout toolBar;
    private FrameLayout backButton;
    private String titleText;
    private TextView titleView;
    private SwitchCompat notifySwitch;
    private SwitchCompat memorySwitch;
    private SwitchCompat junkSwitch;
    private LinearLayout aboutItem;
    /**
     * Kept only so onDestroy can dismiss a dialog that is still showing; each open replaces it
     * with a new dialog.
     */
    private AlertDialog frequencyDialog;
    private LinearLayout shortcutItem;
    private LinearLayout ignoreItem;
    private LinearLayout smartLockerItem;
    private LinearLayout tempUnitItem;
    private TextView tempUnitText;
    private AlertDialog tempUnitDialog;
    private LinearLayout junkFrequencyItem;
    private TextView frequencyText;
    /**
     * The order matters: indexes 0, 1 and 2 pair with the stored day counts 1, 3 and 7, both in
     * frequencyToIndex and in the dialog handler.
     */
    private String[] frequencyOptions;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {
        toolBar = (LinearLayout) findViewById(R.id.tool_bar_main_ll);
        backButton = (FrameLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.enter_title_tv);
        titleText = getResources().getString(R.string.settings_text);

        toolBar.setBackgroundColor(primaryColor);
        titleView.setText(titleText);

        aboutItem = (LinearLayout) findViewById(R.id.pref_about);
        ignoreItem = (LinearLayout) findViewById(R.id.pref_ignore);
        shortcutItem = (LinearLayout) findViewById(R.id.pref_shortcut);
        smartLockerItem = (LinearLayout) findViewById(R.id.pref_smart_locker);
        tempUnitItem = (LinearLayout) findViewById(R.id.pref_temp_unit);
        junkFrequencyItem = (LinearLayout) findViewById(R.id.pref_junk_ntf_frequency);
        tempUnitText = (TextView) findViewById(R.id.temp_unit);
        frequencyText = (TextView) findViewById(R.id.frequency_des);
        notifySwitch = (SwitchCompat) findViewById(R.id.notify_toggle_switch_button);
        memorySwitch = (SwitchCompat) findViewById(R.id.memory_ntf_switch_button);
        junkSwitch = (SwitchCompat) findViewById(R.id.junk_ntf_switch_button);
        aboutItem.setOnClickListener(this);
        ignoreItem.setOnClickListener(this);
        shortcutItem.setOnClickListener(this);
        smartLockerItem.setOnClickListener(this);
        tempUnitItem.setOnClickListener(this);
        junkFrequencyItem.setOnClickListener(this);

        // The row is only made visible here; when the check is false it keeps the visibility set
        // in the layout.
        if (PreferenceHelper.isFirstLauncherExpired(getApplicationContext())) {
            smartLockerItem.setVisibility(View.VISIBLE);
        }

        // Each switch gets its state before its listener is attached, so loading does not write
        // preferences, post notifications or send analytics; moving a listener above its
        // setChecked call would fire it every time the screen opens.
        if (PreferenceHelper.isPushMessage(getApplicationContext())) {
            memorySwitch.setChecked(true);
        } else {
            memorySwitch.setChecked(false);
        }

        if (PreferenceHelper.isNotifyBarEnabled(getApplicationContext())) {
            notifySwitch.setChecked(true);
        } else {
            notifySwitch.setChecked(false);
        }

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved before the notification is shown or cancelled, so the
                // tools notification matches the stored value.
                PreferenceHelper.setNotifyBar(getApplicationContext(), isChecked);
                if (!isChecked) {
                    NotificationToolsManager.cancelNotification(getApplicationContext());
                    AnalyticsTracker.sendEventWithCategory("setting_category", "close_toggle");
                } else {
                    NotificationToolsManager.showNotification(getApplicationContext());
                    AnalyticsTracker.sendEventWithCategory("setting_category", "open_toggle");
                }
            }
        });

        memorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.setPushMessage(getApplicationContext(), isChecked);
                if (!isChecked) {
                    FacebookEventLogger.INSTANCE.logEvent("close_notification");
                    AnalyticsTracker.sendEventWithCategory("setting_category", "close_notification");
                } else {
                    FacebookEventLogger.INSTANCE.logEvent("open_notification");
                    AnalyticsTracker.sendEventWithCategory("setting_category", "open_notification");
                }
            }
        });

        // A missing key reads as true, so the junk reminder counts as on until the user turns it
        // off.
        boolean isOpenJunkReminder = PreferenceHelper.getBoolean(getApplicationContext(), "junk_reminder_switch", true);
        junkSwitch.setChecked(isOpenJunkReminder);
        junkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.putValue(getApplicationContext(), "junk_reminder_switch", isChecked);
                if (!isChecked) {
                    FacebookEventLogger.INSTANCE.logEvent("close_junk_notification");
                    // This switch sends its events under the categories close_notification and
                    // open_notification rather than setting_category.
                    AnalyticsTracker.sendEventWithCategory(
                            "close_notification",
                            "close_junk_notification"
                    );
                } else {
                    FacebookEventLogger.INSTANCE.logEvent("open_junk_notification");
                    AnalyticsTracker.sendEventWithCategory(
                            "open_notification",
                            "open_junk_notification"
                    );
                }
            }
        });

        // A true temperature unit means Celsius, which matches index 1 in showTempUnitDialog.
        tempUnitText.setText(PreferenceHelper.getTempUnit(getApplicationContext())
                ? R.string.temperature_unit_c
                : R.string.temperature_unit_f);

        frequencyOptions = new String[]{getString(R.string.every_day), getString(R.string.every_3_day),
                getString(R.string.every_7_day)};

        // A missing key reads as 3 days, which is shown as the middle option.
        int frequency = PreferenceHelper.getInt(
                getApplicationContext(),
                "junk_notify_freq",
                3);
        // frequencyToIndex returns only 0, 1 or 2, so this index always falls inside the
        // three-entry array.
        frequencyText.setText(frequencyOptions[frequencyToIndex(frequency)]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.pref_about:
                AboutActivity.start(this);
                break;

            case R.id.pref_ignore:
                IgnoreListActivity.launch(this);
                break;

            case R.id.pref_shortcut:
                Log.d("settingsActivity", "onClick: shortcut ------->");
                CommonUtils.createDesktopShortcut(this);
                AnalyticsTracker.sendEventWithCategory("setting_category",
                                   "add_shortcut");
                break;

            case R.id.pref_smart_locker:
                AnalyticsTracker.sendEventWithCategory("setting_category",
                        "locker_setting_page");
                SmartLockerSettingsActivity.launch(this);
                break;

            case R.id.pref_temp_unit:
                AnalyticsTracker.sendEventWithCategory(
                        "setting_category",
                        "temp_unit");
                showTempUnitDialog();
                break;

            case R.id.pref_junk_ntf_frequency:
                AnalyticsTracker.sendEventWithCategory(
                        "setting_category",
                        "junk_ntf_frequency");
                showFrequencyDialog();
                break;
        }
    }

    /**
     * A fresh dialog is built on each call, with the currently stored frequency preselected;
     * choosing row 0, 1 or 2 stores 1, 3 or 7 days, and the label then shows the chosen option's
     * text.
     */
    private void showFrequencyDialog() {
        AlertDialog.Builder frequencyChooseDialog = new AlertDialog.Builder(this);
        frequencyChooseDialog.setTitle(R.string.frequency);

        int frequency = PreferenceHelper.getInt(
                getApplicationContext(),
                "junk_notify_freq",
                3);
        int currentChoice = frequencyToIndex(frequency);

        frequencyChooseDialog.setSingleChoiceItems(frequencyOptions, currentChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing on tap makes the list a one-tap picker with no confirm button.
                dialog.dismiss();
                if (which == 0) {
                    PreferenceHelper.putValue(
                            getApplicationContext(),
                            "junk_notify_freq",
                            1);
                } else if (which == 1) {
                    PreferenceHelper.putValue(
                            getApplicationContext(),
                            "junk_notify_freq",
                            3);
                } else if (which == 2) {
                    PreferenceHelper.putValue(
                            getApplicationContext(),
                            "junk_notify_freq",
                            7);
                }
                // which indexes the same frequencyOptions array that was passed to
                // setSingleChoiceItems, so it is always in range.
                frequencyText.setText(frequencyOptions[which]);
            }
        });

        frequencyDialog = frequencyChooseDialog.show();
    }

    private void showTempUnitDialog() {
        AlertDialog.Builder chooseDialog = new AlertDialog.Builder(this);
        chooseDialog.setTitle(R.string.temperature_unit);

        // Fahrenheit is listed first, so the preselected index is 1 when Celsius is stored and 0
        // otherwise; for example, a stored true preselects the second row.
        chooseDialog.setSingleChoiceItems(
                new String[]{getString(R.string.temperature_unit_f), getString(R.string.temperature_unit_c)},
                PreferenceHelper.getTempUnit(getApplicationContext()) ? 1 : 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // Any row other than 0 stores Celsius; with two rows listed, that means
                        // only row 1.
                        if (which == 0) {
                            PreferenceHelper.setTempUnit(getApplicationContext(), false);
                            tempUnitText.setText(R.string.temperature_unit_f);
                        } else {
                            PreferenceHelper.setTempUnit(getApplicationContext(), true);
                            tempUnitText.setText(R.string.temperature_unit_c);
                        }
                    }
                });

        tempUnitDialog = chooseDialog.show();
    }

    public static void start(Context context) {
        try {
            // NEW_TASK allows starting from a non-activity context; unlike the other screens'
            // start methods, a failure here is swallowed without being printed.
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The two dialogs are checked separately because either, both or neither may have been
        // opened; a dialog still showing when the activity is destroyed would outlive its window.
        if (tempUnitDialog != null && tempUnitDialog.isShowing()) {
            tempUnitDialog.dismiss();
        }
        if (frequencyDialog != null && frequencyDialog.isShowing()) {
            frequencyDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("setting_page");
    }

    // Maps a reminder interval in days to its position in frequencyOptions
    private int frequencyToIndex(int frequency) {
        // Any value other than 1, 3 or 7 reaches the default label, which shares case 3 and
        // returns 1; for example, a stored 5 shows the every-3-day option.
        switch (frequency) {
            case 1:
                return 0;
            default:
            case 3:
                return 1;
            case 7:
                return 2;
        }
    }
}
