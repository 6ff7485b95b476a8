/*
 * Shows a two-button reminder dialog built from its own layout and styled with the ShareDialog
 * theme. Callers may register a cancel and a confirm listener. onClick passes the tapped view to
 * the matching listener, if one is set, and then always dismisses. Each show also records a screen
 * view and writes false to the exit-reminder preference, so every display clears that flag.
 */
package com.jc.cleaner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.utils.PreferenceHelper;

public class ExitReminderDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public ExitReminderDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_reminder);

        findViewById(R.id.exit_reminder_cancel).setOnClickListener(this);
        findViewById(R.id.exit_reminder_confirm).setOnClickListener(this);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void show() {
        super.show();
        AnalyticsTracker.sendScreenView("exit_reminder");
        PreferenceHelper.setExitReminder(context.getApplicationContext(), false);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The listener runs before dismiss, so it sees the dialog still showing; when no listener
        // is set, the tap only dismisses.
        switch (id) {
            case R.id.exit_reminder_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.exit_reminder_confirm:
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
