/*
 * Shows an empty-folder junk entry and lets the user clean it. onCreate reads the JunkInfo kept by
 * the constructor: its size, the strings in junkInfo.packages printed one per line, and a count
 * line built from two nested string resources. Only Cancel and OK are wired, and OK calls the
 * optional JunkCleanListener's onClean before dismissing.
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

public class EmptyFolderJunkDialog extends Dialog implements View.OnClickListener {
    private JunkInfo junkInfo;
    private JunkCleanListener listener;

    public EmptyFolderJunkDialog(Context context, JunkInfo junkInfo) {
        super(context, R.style.JunkCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.junkInfo = junkInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_empty_folder);

        CustomTextView sizeText = (CustomTextView) findViewById(R.id.size_text);
        String packageName ="";
        // Every package string is followed by a newline, so the text ends with a trailing newline;
        // an empty list leaves the path text blank.
        for (String packageNamee : junkInfo.packages){
            packageName+=packageNamee+"\n";
        }
        // Html.fromHtml parses the filled size_tag string, so markup in the resource is rendered
        // rather than shown as text.
        sizeText.setText(Html.fromHtml(getContext().getString(R.string.size_tag
                , MemoryFormatter.formatSizeTrimmed(junkInfo.size))));

        CustomTextView pathText = (CustomTextView) findViewById(R.id.path_text);
        pathText.setText(packageName);

        CustomTextView containText = (CustomTextView) findViewById(R.id.contain_text);
        int emptyPos = 0;
        // empty_contains is filled with the package count and emptyPos, each turned into a String;
        // the result is then wrapped in contains_tag and parsed as HTML.
        containText.setText(Html.fromHtml(getContext()
                .getString(R.string.contains_tag,
                        getContext().getString(R.string.empty_contains,
                                junkInfo.packages.size() + "", emptyPos + ""))));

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
                // Without a listener, OK only closes the dialog.
                if (listener != null) {
                    listener.onClean(junkInfo);
                }
                dismiss();
                break;
        }
    }

    public void setListener(JunkCleanListener listener) {
        this.listener = listener;
    }
}
