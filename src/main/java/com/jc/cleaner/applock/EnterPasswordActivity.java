/*
 * Shows a pattern lock screen that guards the app-lock list. When a pattern is finished, the
 * pattern listener turns the dots into a string, and checkPassword compares it with the value
 * PreferenceHelper returns for "app_lock_password". On a match it opens AppLockListActivity;
 * otherwise it shows the wrong state and clears the pattern after 500 ms. A forgot-password
 * option, revealed by the more action, leads either to SecuritySettingsActivity when no answer is
 * stored, or to a dialog that opens ChangePasswordActivity when the typed answer matches.
 * initViews binds the views and attaches the listener, so nothing is checked before it runs.
 */
package com.jc.cleaner.applock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.applock.view.PatternLockView;
import com.jc.cleaner.applock.view.listener.PatternLockListener;
import com.jc.cleaner.applock.view.res.PatternUtils;
import com.jc.cleaner.applock.view.res.ResourceHelper;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.utils.PreferenceHelper;

import java.util.List;

public class EnterPasswordActivity extends BaseActivity {
    @BindView(R.id.enter_title_tv)
    TextView mToolBarTitleTv;
    @BindView(R.id.password_tip)
    TextView mPasswordTipTv;
    @BindView(R.id.patter_lock_view)
    PatternLockView mPatternLockView;
    @BindView(R.id.forgot_password)
    View mForgotPassword;
    /**
     * password holds the stored pattern string. It is read in initViews and read again on every
     * check, so a pattern changed while this screen is open is still honoured.
     */
    private String title, password;
    /**
     * Kept so that onDestroy can dismiss the dialog if it is still showing when the activity is
     * destroyed.
     */
    private AlertDialog mForgotPasswordDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. Any exception from
     * startActivity is printed and swallowed, so the caller gets no sign that the start failed.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, EnterPasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.action_more)
    void onMoreIcClicked() {
        // The forgot-password entry stays hidden until the more action is tapped. Touching the
        // root view or starting a pattern hides it again.
        mForgotPassword.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.root_view)
    void onRootViewClicked() {
        mForgotPassword.setVisibility(View.GONE);
    }

    @OnClick(R.id.back_btn)
    void onBackBtnClicked() {
        finish();
    }

    @OnClick(R.id.forgot_password)
    void onForgotPasswordClicked() {
        mForgotPassword.setVisibility(View.GONE);
        // A missing or empty answer (the default is null) means no security question was ever set,
        // so the user is sent to set one instead of being asked.
        if (TextUtils.isEmpty(PreferenceHelper.getString(getApplicationContext(), "app_lock_security_question_answer", null))) {
            SecuritySettingsActivity.start(EnterPasswordActivity.this);
        } else {
            showForgotPasswordDialog();
        }
    }

    private void showForgotPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(EnterPasswordActivity.this, R.layout.app_lock_forgot_password_dialog, null);
        TextView question = (TextView) view.findViewById(R.id.question);
        final EditText password = (EditText) view.findViewById(R.id.password);
        // The stored index picks the question text from the security_settings_questions array.
        // Index 0 is used when nothing is stored.
        int questionId = PreferenceHelper.getInt(getApplicationContext(), "app_lock_security_question_index", 0);
        builder.setView(view);
        question.setText(getResources().getStringArray(R.array.security_settings_questions)[questionId]);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // An empty answer gets the same wrong-password toast as a mismatch, and the stored
                // answer is not read.
                if (TextUtils.isEmpty(password.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.wrong_password, Toast.LENGTH_SHORT).show();
                } else {
                    String answer = PreferenceHelper.getString(getApplicationContext(), "app_lock_security_question_answer", null);
                    // The comparison is exact and case-sensitive: a stored "Rex" does not accept
                    // "rex".
                    if (answer.equals(password.getText().toString())) {
                        // On a match the change-password screen opens and the dialog closes. This
                        // activity is not finished here, so it stays behind that screen.
                        ChangePasswordActivity.launch(EnterPasswordActivity.this);
                        dialogInterface.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.wrong_password, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // show() both builds and displays the dialog. The returned reference is the one onDestroy
        // checks.
        mForgotPasswordDialog = builder.show();
    }

    @Override
    public void initViews() {
        // This must run first: it fills the @BindView fields and wires the @OnClick handlers
        // through the generated binding class, and every later line uses those fields.
        ButterKnife.bind(this);
        title = getResources().getString(R.string.applock);
        mToolBarTitleTv.setText(title);
        mPatternLockView.setDotCount(3);
        mPatternLockView.setPathWidth((int) ResourceHelper.getDimension(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(2);
        // The view starts in the correct mode, so lines are drawn in the white correct-state
        // colour until a wrong pattern switches it to the pomegranate wrong state.
        mPatternLockView.setViewMode(PatternLockView.VIEW_MODE_CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setCorrectStateColor(ResourceHelper.getColor(this, R.color.white));
        mPatternLockView.setWrongStateColor(ResourceHelper.getColor(this, R.color.pomegranate));
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(false);
        mPatternLockView.setInputEnabled(true);
        // This listener drives all checking; without it, finishing a pattern would do nothing.
        mPatternLockView.addPatternLockListener(patternListener);

        password = PreferenceHelper.getString(getApplicationContext(), "app_lock_password", "");
    }


    /**
     * Only onPatternDetected, fired when a pattern is completed, starts a check. Intermediate
     * changes are ignored, and start and clear only hide the forgot-password entry or log.
     */
    private PatternLockListener patternListener = new PatternLockListener() {
        @Override
        public void onPatternStart() {
            mForgotPassword.setVisibility(View.GONE);
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onPatternCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }

        @Override
        public void onPatternChanged(List<PatternLockView.Dot> pattern) {
        }

        @Override
        public void onPatternDetected(List<PatternLockView.Dot> pattern) {
            // PatternUtils builds the string form from the dot list and this view. checkPassword
            // compares that string with the stored one.
            String str = PatternUtils.patternToString(mPatternLockView, pattern);
            checkPassword(str);
        }
    };

    private void checkPassword(String str) {
        password = PreferenceHelper.getString(getApplicationContext(), "app_lock_password", "");
        // On a match, finishing this screen after launching the list means back does not return to
        // the lock.
        if (password.equals(str)) {
            AppLockListActivity.launch(EnterPasswordActivity.this);
            finish();
        }  else {
            // wrong pattern: show it in the wrong state, then clear it
            mPatternLockView.setViewMode(PatternLockView.VIEW_MODE_WRONG);
            resetPatternDelayed();
        }
    }

    private void resetPatternDelayed() {
        // Posting on the view runs the clear on the UI thread 500 ms later, which leaves the wrong
        // pattern visible for that long.
        mPatternLockView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPatternLockView.clearPattern();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from staying attached to the destroyed
        // activity.
        if (mForgotPasswordDialog != null && mForgotPasswordDialog.isShowing()) {
            mForgotPasswordDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_applock_enter_password_layout;
    }
}
