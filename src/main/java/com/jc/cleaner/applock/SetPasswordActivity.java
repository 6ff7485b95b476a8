/*
 * Runs a two-step pattern setup for the app lock: the user draws a pattern, then draws it again to
 * confirm. The pattern view's detection callback turns the drawn dots into a string via
 * PatternUtils and hands it to onPatternEntered, which advances the step field. A short first
 * pattern or a mismatched confirmation sends the user back to the first step, clearing the drawing
 * after a delay. A match stores the pattern in preferences, saves locked packages through
 * AppLockDao, posts SetPasswordSuccessfulEvent and opens SecuritySettingsActivity with source
 * "setPassword".
 */
package com.jc.cleaner.applock;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.applock.controller.AppLockDao;
import com.jc.cleaner.applock.view.PatternLockView;
import com.jc.cleaner.applock.view.listener.PatternLockListener;
import com.jc.cleaner.applock.view.res.PatternUtils;
import com.jc.cleaner.applock.view.res.ResourceHelper;
import com.jc.cleaner.event.SetPasswordSuccessfulEvent;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetPasswordActivity extends BaseActivity {

    @BindView(R.id.enter_title_tv)
    TextView mToolBarTitleTv;
    @BindView(R.id.password_tip)
    TextView mPasswordTipTv;
    @BindView(R.id.patter_lock_view)
    PatternLockView mPatternLockView;

    // 1: first drawing, 2: confirmation drawing
    private int step = 1;
    private String title;
    /**
     * Pattern string from step 1, compared against the confirmation drawing; reset to "" on
     * mismatch.
     */
    private String firstPattern;

    /**
     * Only the start and detected callbacks drive the flow; clearing is just logged and changes
     * mid-drawing are ignored.
     */
    private PatternLockListener patternListener = new PatternLockListener() {
        @Override
        public void onPatternStart() {
            Log.d(getClass().getName(), "Pattern drawing started");
            mPasswordTipTv.setText(R.string.app_lock_release_finger);
        }

        @Override
        public void onPatternCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }

        @Override
        public void onPatternChanged(List<PatternLockView.Dot> oriDraw) {
        }

        @Override
        public void onPatternDetected(List<PatternLockView.Dot> oriDraw) {
            // The dots are turned into a string so both steps can be compared with String.equals.
            String unLockDrawPattern = PatternUtils.patternToString(mPatternLockView, oriDraw);
            onPatternEntered(unLockDrawPattern);
        }
    };

    /**
     * Exceptions from startActivity are printed and swallowed.
     */
    public static void start(Context context) {
        try {
            Intent starter = new Intent(context, SetPasswordActivity.class);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back_btn) void onBackBtnClicked() {
        finish();
    }

    @Override public void initViews() {
        ButterKnife.bind(this);

        title = getResources().getString(R.string.applock);
        mToolBarTitleTv.setText(title);

        mPatternLockView.setDotCount(3);
        mPatternLockView.setPathWidth((int) ResourceHelper.getDimension(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(2);
        // Starts in correct mode; a mismatched confirmation switches the view to wrong mode.
        mPatternLockView.setViewMode(PatternLockView.VIEW_MODE_CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setCorrectStateColor(ResourceHelper.getColor(this, R.color.white));
        mPatternLockView.setWrongStateColor(ResourceHelper.getColor(this, R.color.pomegranate));
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(false);
        mPatternLockView.setInputEnabled(true);
        mPatternLockView.addPatternLockListener(patternListener);
    }

    @Override protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("app_locker_set_password_page");
    }

    private void onPatternEntered(String pattern) {
        switch (step) {
        case 1:
            // Length is measured on the pattern string: a 3-character string shows the too-short
            // tip and step stays 1, while 4 or more is kept and step moves to 2.
            if (TextUtils.isEmpty(pattern) || (pattern.length() < 4)) {
                mPasswordTipTv.setText(R.string.app_lock_too_short);
                resetPatternDelayed();
            } else {
                firstPattern = pattern;
                mPasswordTipTv.setText(R.string.app_lock_confirm_psd);
                step = 2;
                resetPatternDelayed();
            }
            break;
        case 2:
            // firstPattern is non-null here because step 2 is only reached after it was assigned
            // in step 1.
            if (!firstPattern.equals(pattern)) {
                mPasswordTipTv.setText(R.string.app_lock_psd_not_match);
                mPatternLockView.setViewMode(PatternLockView.VIEW_MODE_WRONG);
                firstPattern = "";
                step = 1;
                resetPatternDelayed();
            } else {
                // The confirmed pattern goes into preferences under "app_lock_password" before the
                // locked packages are saved and the success event is posted.
                PreferenceHelper.putValue(this, "app_lock_password", pattern);
                AppLockDao.getInstance(getApplicationContext()).saveLockedPackages();
                EventBus.getDefault().post(new SetPasswordSuccessfulEvent());
                // The "setPassword" source makes the security screen open the app lock list when
                // it is left.
                SecuritySettingsActivity.startWithSource(this, "setPassword");
                finish();
            }
            break;
        }
    }

    private void resetPatternDelayed() {
        // Posting on the view runs the clear on the UI thread after 500 ms, leaving the tip and
        // any wrong-mode colour visible briefly.
        mPatternLockView.postDelayed(new Runnable() {
            @Override public void run() {
                mPatternLockView.clearPattern();
            }
        }, 500);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public int getLayoutId() {
        return R.layout.activity_applock_password_layout;
    }
}
