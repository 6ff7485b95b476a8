/*
 * Shows a residual junk entry, its size and its list of package strings, and reports Ignore or
 * Clean to an optional ResidualJunkListener. onCreate reads everything from the JunkInfo kept by
 * the constructor. junkInfo.name appears both as the header and inside the residual_dialog_content
 * text. Each of the three buttons dismisses the dialog after any callback.
 */
package com.jc.cleaner.ui.view.junkdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.ui.view.CustomTextView;
import com.jc.cleaner.utils.memory.MemoryFormatter;

public class ResidualJunkDialog extends Dialog implements View.OnClickListener {
    private JunkInfo junkInfo;
    private ResidualJunkListener listener;

    public ResidualJunkDialog(Context context, JunkInfo junkInfo) {
        super(context, R.style.JunkCleanDialog);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.junkInfo = junkInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_residual);

        CustomTextView headerText = (CustomTextView) findViewById(R.id.header_text);
        headerText.setText(junkInfo.name);

        CustomTextView contentText = (CustomTextView) findViewById(R.id.content_text);
        // The name is inserted into the format string before Html.fromHtml runs, so any markup
        // characters in the name are parsed as HTML as well.
        contentText.setText(Html.fromHtml(getContext().getString(R.string.residual_dialog_content, junkInfo.name)));

        CustomTextView sizeText = (CustomTextView) findViewById(R.id.size_text);
        sizeText.setText(Html.fromHtml(getContext().getString(R.string.size_tag
                , MemoryFormatter.formatSizeTrimmed(junkInfo.size))));

        CustomTextView pathText = (CustomTextView) findViewById(R.id.path_text);
        // Builds the same one-per-line list as EmptyFolderJunkDialog, including a newline after
        // the last package.
        StringBuilder s =new StringBuilder();
        for (String packageNamee : junkInfo.packages){
            s.append(packageNamee+"\n");
        }
        pathText.setText(s);

        // Unlike ApkJunkDialog, the ignore view's text is not set in code here; only its click is
        // wired.
        findViewById(R.id.tv_junk_ignore_text).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.ok_button:
                if (listener != null) {
                    listener.onClean(junkInfo);
                }
                dismiss();
                break;
            // Ignore also closes the dialog, and the listener decides what ignoring the entry
            // does.
            case R.id.tv_junk_ignore_text:
                if (listener != null) {
                    listener.onIgnore(junkInfo);
                }
                dismiss();
                break;
        }
    }

    public void setListener(ResidualJunkListener listener) {
        this.listener = listener;
    }
}
