/*
 * Shows one process junk entry with its app icon, name and size, and reports the user's choice.
 * onCreate fills the views from the JunkInfo stored by the constructor and looks the icon up by
 * junkInfo.packageName. The ignore label depends on junkInfo.ignored, but a tap on it always goes
 * to onIgnore. onClick forwards Ignore or Clean to the optional ProcessJunkListener and dismisses
 * after any button.
 */
package com.jc.cleaner.ui.view.junkdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.ui.view.CustomTextView;
import com.jc.cleaner.utils.SystemInfoUtils;
import com.jc.cleaner.utils.memory.MemoryFormatter;

public class ProcessJunkDialog extends Dialog implements View.OnClickListener {
    private JunkInfo junkInfo;
    private ProcessJunkListener listener;

    public ProcessJunkDialog(Context context, JunkInfo junkInfo) {
        super(context, R.style.JunkCleanDialog);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.junkInfo = junkInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_process);

        ImageView iv = (ImageView) findViewById(R.id.iv_process_dg_icon);
        iv.setImageDrawable(SystemInfoUtils.getAppIcon(junkInfo.packageName));//设置图标

        CustomTextView tv_title = (CustomTextView) findViewById(R.id.tv_process_dg_title);
        tv_title.setText(junkInfo.name);//设置程序名称

        CustomTextView tv_ram_value = (CustomTextView) findViewById(R.id.tv_process_dg_ram_value);
        // Unlike ApkJunkDialog, the size is shown bare, without a surrounding format string.
        tv_ram_value.setText(MemoryFormatter.formatSizeTrimmed(junkInfo.size));

        CustomTextView ignareTV = (CustomTextView) findViewById(R.id.tv_process_dg_add_white);
        // One view both adds and removes the ignore mark. Its label is picked once here, so the
        // text does not change while the dialog is open, and the listener must check
        // junkInfo.ignored to know which action was meant.
        if (junkInfo.ignored) {
            ignareTV.setText(R.string.bt_dialog_removeIgnore);
        } else {
            ignareTV.setText(R.string.bt_dialog_addIgnore);
        }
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
            case R.id.tv_process_dg_add_white:
                // Without a listener, the tap only dismisses the dialog.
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

    public void setListener(ProcessJunkListener listener) {
        this.listener = listener;
    }
}
