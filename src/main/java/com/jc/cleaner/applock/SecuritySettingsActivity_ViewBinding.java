/*
 * Connects SecuritySettingsActivity's annotated fields and click handlers to views in its layout.
 * The constructor looks up each required view by id, stores it in the target's field, and attaches
 * debouncing listeners on the question row, back button and save button that forward to the
 * matching handler methods. unbind reverses this by nulling the fields and listeners, and throws
 * if called a second time.
 */
package com.jc.cleaner.applock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jc.booster.cleaner.R;

public class SecuritySettingsActivity_ViewBinding<T extends SecuritySettingsActivity> implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * The three click views are kept so unbind can remove their listeners.
   */
  private View viewLlQuestions;

  private View viewBackBtn;

  private View viewAppLockSave;

  public SecuritySettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view missing from the layout or of the wrong type raises an exception naming the quoted
    // field.
    target.mQuestionTv = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestionTv'", TextView.class);
    target.mInputAnswerEt = Utils.findRequiredViewAsType(source, R.id.input_answer, "field 'mInputAnswerEt'", EditText.class);
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mToolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.enter_title_tv, "field 'mToolBarTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_questions, "method 'onQuestionLlClicked'");
    viewLlQuestions = view;
    // The debouncing listener suppresses rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuestionLlClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClicked'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_lock_save, "method 'onSaveBtnClicked'");
    viewAppLockSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here rather than dereferencing the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mQuestionTv = null;
    target.mInputAnswerEt = null;
    target.mRootView = null;
    target.mToolBarTitleTv = null;

    viewLlQuestions.setOnClickListener(null);
    viewLlQuestions = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewAppLockSave.setOnClickListener(null);
    viewAppLockSave = null;

    this.target = null;
  }
}
