/*
 * Lets the user pick a security question from a string-array resource and store an answer for the
 * app lock in preferences. initViews restores the saved question index (0 when none) and answer,
 * and reads the "start_from" extra to see whether the launch came from password setup. Saving
 * writes the answer and index and closes the screen. Leaving with no answer shows a reminder
 * dialog, once per visit on back press. When opened with source "setPassword", a save, the
 * reminder's OK button and a completed back press each also launch AppLockListActivity.
 */
package com.jc.cleaner.applock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.utils.PreferenceHelper;

public class SecuritySettingsActivity extends BaseActivity {

    @BindView(R.id.question)
    TextView mQuestionTv;
    @BindView(R.id.input_answer)
    EditText mInputAnswerEt;
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.enter_title_tv)
    TextView mToolBarTitleTv;

    /**
     * Position in the questions array of the chosen question; it is both the dialog's preselected
     * item and the value saved under "app_lock_security_question_index".
     */
    private int selectedQuestionIndex;
    private String[] questions;
    /**
     * Answer read from preferences in initViews, null when none is stored; used only to prefill
     * the input field.
     */
    private String savedAnswer;
    /**
     * Set once the reminder has been shown from a back press, so the next back press leaves
     * instead of showing it again.
     */
    private boolean reminderShown;
    private String toolbarTitle;
    /**
     * Kept so onDestroy can dismiss the dialog if it is still showing when the activity goes away.
     */
    private AlertDialog questionDialog;
    /**
     * True only when the launch intent's "start_from" extra equals "setPassword".
     */
    private boolean fromSetPassword;

    @OnClick(R.id.ll_questions) void onQuestionLlClicked() {
        showQuestionDialog();
    }

    @OnClick(R.id.back_btn) void onBackBtnClicked() {
        onBackPressed();
    }

    private void showQuestionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.set_a_security_question);
        // Picking an entry updates the index and the label at once, but nothing is persisted until
        // the save button is pressed.
        builder.setSingleChoiceItems(R.array.security_settings_questions, selectedQuestionIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedQuestionIndex = which;

                                dialog.dismiss();

                                mQuestionTv.setText(questions[which]);
                            }
                        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        questionDialog = builder.show();
    }

    @OnClick(R.id.app_lock_save) void onSaveBtnClicked() {
        Editable answerInput = mInputAnswerEt.getText();
        // TextUtils.isEmpty only checks length, so an answer of a single space counts as given and
        // is saved as is.
        if (!TextUtils.isEmpty(answerInput)) {
            PreferenceHelper.putValue(this, "app_lock_security_question_answer", answerInput.toString());
            Toast.makeText(this, this.getResources().getString(R.string.security_question_answer_saved), Toast.LENGTH_SHORT).show();
            PreferenceHelper.putValue(this, "app_lock_security_question_index", selectedQuestionIndex);
            // finish() only schedules teardown, so the launch below can still use this activity as
            // its context.
            finish();
            openAppLockListIfNeeded();
        } else {
            showReminderDialog();
        }
        // The keyboard is hidden on both branches, including when the reminder dialog opens
        // instead of saving.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        hideKeyboard(imm, mRootView);
    }

    private void openAppLockListIfNeeded() {
        if (fromSetPassword) {
            AppLockListActivity.launch(this);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(InputMethodManager imm, View view) {
        // hideSoftInputFromWindow is only called while the input method reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context; any exception is printed
     * and swallowed, so the caller gets no sign of failure.
     */
    public static void start(Context context) {
        try {
            Intent starter = new Intent(context, SecuritySettingsActivity.class);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as start but tags the intent with a source; initViews acts only on the value
     * "setPassword".
     */
    public static void startWithSource(Context context, String source) {
        try {
            Intent starter = new Intent(context, SecuritySettingsActivity.class);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            starter.putExtra("start_from", source);
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void initViews() {
        // Binding must run first, because every step below uses the bound views.
        ButterKnife.bind(this);

        toolbarTitle = this.getResources().getString(R.string.security_settings);
        mToolBarTitleTv.setText(toolbarTitle);

        questions = getResources().getStringArray(R.array.security_settings_questions);
        // Defaults to 0, so the first question is shown when nothing has been saved yet.
        selectedQuestionIndex =
                PreferenceHelper.getInt(this.getApplicationContext(), "app_lock_security_question_index", 0);
        savedAnswer = PreferenceHelper.getString(this.getApplicationContext(),
                "app_lock_security_question_answer", null);
        mQuestionTv.setText(questions[selectedQuestionIndex]);
        if (!TextUtils.isEmpty(savedAnswer)) {
            mInputAnswerEt.setText(savedAnswer);
        }
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("start_from");
            if ("setPassword".equals(from)) {
                fromSetPassword = true;
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("app_locker_security_setting_page");
    }

    /**
     * Cancel keeps the user on this screen; OK leaves without saving anything, opening the app
     * lock list first when the launch came from password setup.
     */
    public void showReminderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_lock_reminder);
        builder.setMessage(R.string.app_lock_reminder_des);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppLockListIfNeeded();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Both the field and the stored preference are checked: with a saved answer but a cleared
     * field, back goes straight through, and an unsaved typed answer is dropped.
     */
    @Override public void onBackPressed() {
        // Remind once when no answer has been entered or saved yet
        if (TextUtils.isEmpty(mInputAnswerEt.getText()) && !reminderShown
                && TextUtils.isEmpty(PreferenceHelper.getString(this, "app_lock_security_question_answer", null))) {
            reminderShown = true;
            showReminderDialog();
        } else {
            super.onBackPressed();
            // The list is launched after the default back handling has finished this activity.
            if (fromSetPassword) {
                AppLockListActivity.launch(this);
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // isShowing guards against dismissing a dialog the user already closed.
        if (questionDialog != null && questionDialog.isShowing()) {
            questionDialog.dismiss();
        }
    }

    @Override public int getLayoutId() {
        return R.layout.app_lock_security_layout;
    }
}
