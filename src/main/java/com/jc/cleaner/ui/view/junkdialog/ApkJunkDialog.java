/*
 * Shows one APK junk entry in a dialog and hands the user's choice back to the caller. The
 * constructor only stores the JunkInfo, and the views are filled from it in onCreate, so the entry
 * must be passed in before the dialog is shown. onClick forwards Ignore or Clean to an optional
 * ApkJunkListener set through setListener, and each of the three buttons ends with dismiss().
 */
package com.jc.cleaner.ui.view.junkdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.utils.memory.MemoryFormatter;

public class ApkJunkDialog extends Dialog implements View.OnClickListener {
    private JunkInfo junkInfo;
    private ApkJunkListener listener;

    public ApkJunkDialog(Context context, JunkInfo junkInfo) {
        super(context, R.style.JunkCleanDialog);

        // Clears the window's default background so only what the layout draws is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.junkInfo = junkInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_apk);

        TextView headerText = (TextView) findViewById(R.id.header_text);
        headerText.setText(junkInfo.name);

        TextView sizeText = (TextView) findViewById(R.id.size_text);
        // junkInfo.size is formatted by MemoryFormatter.formatSizeTrimmed and inserted into the
        // size_content string.
        sizeText.setText(getContext().getString(R.string.size_content, MemoryFormatter.formatSizeTrimmed(junkInfo.size)));

        TextView pathText = (TextView) findViewById(R.id.path_text);
        pathText.setText(getContext().getString(R.string.apk_detail_path, junkInfo.path));

        TextView ignareTV = (TextView) findViewById(R.id.junk_ignore_text);
        ignareTV.setText(R.string.junk_apk_ignore);
        ignareTV.setOnClickListener(this);

        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.junk_ignore_text:
                // The listener is optional; without one, Ignore and OK only close the dialog.
                if (listener != null) {
                    listener.onIgnore(junkInfo);
                }
                dismiss();
                break;
            case R.id.ok_button:
                if (listener != null) {
                    listener.onClean(junkInfo);
                }
                dismiss();
                break;
        }
    }

    /**
     * The field is read on every click, so the listener may be set before or after show().
     */
    public void setListener(ApkJunkListener listener) {
        this.listener = listener;
    }
}
