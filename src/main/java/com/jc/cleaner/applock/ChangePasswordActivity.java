/*
 * Lets the user set a new pattern password by drawing it twice. The pattern listener turns each
 * finished drawing into a string and passes it to onPatternInput. Using step and firstPassword,
 * that method accepts a first pattern of at least 4 characters and saves to "app_lock_password"
 * only when the second drawing matches. When the screen is started with the "is_forgot_password"
 * extra, a dialog first asks the stored security question and stays open until the saved answer is
 * typed, while cancel or back finishes the activity.
 */
package com.jc.cleaner.applock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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

public class ChangePasswordActivity extends BaseActivity {
  @BindView(R.id.enter_title_tv)
  TextView mToolBarTitleTv;
  @BindView(R.id.password_tip)
  TextView mPasswordTipTv;
  @BindView(R.id.patter_lock_view)
  PatternLockView mPatternLockView;
  private String title;
  private String firstPassword;
  /**
   * Either 1, waiting for the new pattern, or 2, waiting for its confirmation.
   */
  private int step = 1;
  private AlertDialog dialog;
  private boolean forgotPassword = false;

  @OnClick(R.id.back_btn) void onBackBtnClicked() {
    finish();
  }

  @Override
  public void initViews() {
    ButterKnife.bind(this);
    title = getResources().getString(R.string.settings_text);
    mToolBarTitleTv.setText(title);

    mPatternLockView.setDotCount(3);
    mPatternLockView.setPathWidth((int) ResourceHelper.getDimension(this, R.dimen.pattern_lock_path_width));
    mPatternLockView.setAspectRatioEnabled(true);
    mPatternLockView.setAspectRatio(2);
    mPatternLockView.setViewMode(PatternLockView.VIEW_MODE_CORRECT);
    mPatternLockView.setDotAnimationDuration(150);
    mPatternLockView.setPathEndAnimationDuration(100);
    mPatternLockView.setCorrectStateColor(ResourceHelper.getColor(this, R.color.white));
    mPatternLockView.setWrongStateColor(ResourceHelper.getColor(this, R.color.pomegranate));
    mPatternLockView.setInStealthMode(false);
    mPatternLockView.setTactileFeedbackEnabled(false);
    mPatternLockView.setInputEnabled(true);
    mPatternLockView.addPatternLockListener(patternListener);
    Intent intent = getIntent();
    if(intent != null) {
      forgotPassword = intent.getBooleanExtra("is_forgot_password", false);
    }

    if(forgotPassword) {
      showForgotPasswordDialog();
    }
  }

  /**
   * Asks the security question picked from the questions array by the stored index, which is 0
   * when unset. The dialog's buttons close it on click, so an empty or wrong answer shows a toast
   * and builds a fresh dialog. Only an exact, case-sensitive match with the saved answer leaves
   * the user on the pattern screen.
   */
  private void showForgotPasswordDialog() {
    AlertDialog.Builder builder= new AlertDialog.Builder(this);
    final View view = View.inflate(this, R.layout.app_lock_forgot_password_dialog, null);
    TextView question = (TextView) view.findViewById(R.id.question);
    final EditText passwordInput = (EditText) view.findViewById(R.id.password);
    int  questionIndex = PreferenceHelper.getInt(getApplicationContext(), "app_lock_security_question_index",0);
    builder.setView(view);
    String[] security_settings_questions =
        getResources().getStringArray(R.array.security_settings_questions);
    question.setText(security_settings_questions[questionIndex]);

    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ChangePasswordActivity.this.finish();
      }
    });
    builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if(TextUtils.isEmpty(passwordInput.getText().toString())) {
          Toast.makeText(getApplicationContext(), R.string.wrong_password, Toast.LENGTH_SHORT).show();
          showForgotPasswordDialog();
        } else {
          String answer = PreferenceHelper.getString(getApplicationContext(), "app_lock_security_question_answer",null);
          if(answer.equals(passwordInput.getText().toString())) {
            dialog.dismiss();
          } else {
            Toast.makeText(getApplicationContext(), R.string.wrong_password, Toast.LENGTH_SHORT).show();
            showForgotPasswordDialog();
          }
        }
      }
    });
    // Back finishes the activity instead of merely closing the dialog.
    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
          ChangePasswordActivity.this.finish();
          return true;
        }
        return false;
      }
    });
    // Kept in a field so onDestroy can dismiss it; touches outside the dialog do not close it.
    dialog = builder.show();
    builder.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_applock_change_password_layout;
  }

  private PatternLockListener patternListener = new PatternLockListener() {
    @Override
    public void onPatternStart() {
      Log.d(getClass().getName(), "Pattern drawing started");
      // Replaces whatever tip was showing as soon as drawing begins.
      mPasswordTipTv.setText(R.string.app_lock_release_finger);
    }

    @Override
    public void onPatternChanged(List<PatternLockView.Dot> progressPattern) {
    }

    @Override
    public void onPatternCleared() {
      Log.d(getClass().getName(), "Pattern has been cleared");
    }

    @Override
    public void onPatternDetected(List<PatternLockView.Dot> pattern) {
      // Converts the finished pattern to a string with PatternUtils; only this string is checked
      // and stored.
      String input = PatternUtils.patternToString(mPatternLockView, pattern);
      onPatternInput(input);
    }
  };

  // Step 1 takes the new pattern, step 2 asks for it again before saving.
  private void onPatternInput(String input) {
    // A first drawing shorter than 4 characters, such as a 3-character string, keeps step at 1 and
    // shows the too-short tip. A mismatch at step 2 shows the wrong colour, drops firstPassword
    // and returns to step 1, so the user starts over with a new first pattern.
    switch(step) {
      case 1:
        if(TextUtils.isEmpty(input) || input.length() < 4) {
          mPasswordTipTv.setText(R.string.app_lock_too_short);
          resetPatternLockDelayed();
        } else {
          firstPassword =  input;
          mPasswordTipTv.setText(R.string.app_lock_confirm_psd);
          step = 2;
          resetPatternLockDelayed();
        }
        break;
      case 2:
        if(firstPassword.equals(input)) {
          // A match saves the string and closes the screen.
          PreferenceHelper.putValue(this, "app_lock_password", input);
          Toast.makeText(ChangePasswordActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
          ChangePasswordActivity.this.finish();
        } else {
          mPasswordTipTv.setText(R.string.app_lock_psd_not_match);
          mPatternLockView.setViewMode(PatternLockView.VIEW_MODE_WRONG);
          firstPassword = "";
          step = 1;
          resetPatternLockDelayed();
        }
        break;
    }
  }

  /**
   * Clears the pattern after 500 ms so the user can see the drawn or wrong pattern before it
   * disappears; the step change has already happened by then.
   */
  private void resetPatternLockDelayed() {
    mPatternLockView.postDelayed(new Runnable() {
      @Override
      public void run() {
        mPatternLockView.clearPattern();
      }
    } ,500);
  }

  public static void launch(Context context) {
    try {
      Intent intent = new Intent(context, ChangePasswordActivity.class);
      // NEW_TASK allows starting from a non-activity context; failures are printed and otherwise
      // ignored.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Same as launch, but sets the extra that makes initViews show the security question first.
   */
  public static void launchForgotPassword(Context context) {
    try {
      Intent intent = new Intent(context, ChangePasswordActivity.class);
      intent.putExtra("is_forgot_password",true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Dismissing a visible dialog here keeps it from outliving the activity.
    if(dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
