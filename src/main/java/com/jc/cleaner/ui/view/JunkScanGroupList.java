/*
 * Scan progress panel with four junk groups: APK, cache, memory and residual. Each group has a
 * size label and a progress view that gives way to a done mark. Each add method adds to its
 * group's long total and re-renders the whole total through MemoryFormatter. Each show...Done
 * method swaps that group's progress view for its done view. Totals only accumulate; nothing here
 * resets them.
 */
package com.jc.cleaner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.memory.MemoryFormatter;
import com.jc.cleaner.widget.CustomFontTextView;

public class JunkScanGroupList extends LinearLayout {
    private Context context;
    private long memorySize = 0L;
    private long cacheSize = 0L;
    private long apkSize = 0L;
    private long residualSize = 0L;


    /**
     * Inflates the group rows with this view as the attached root. The add and show methods look
     * their views up on every call, so the layout must hold every id they use or they throw.
     */
    public JunkScanGroupList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.junk_scan_group_list, this);
        this.context = context;
    }

    /**
     * Adds before formatting, so the label shows the sum so far: calls with 1024 then 2048 leave
     * apkSize at 3072 and display that value formatted. The size text is found inside its row, not
     * directly under this view.
     */
    public void addApkSize(long apkSize2){
        apkSize += apkSize2;
        View apkLayout= findViewById(R.id.apk_layout);
        CustomFontTextView textView = (CustomFontTextView) apkLayout.findViewById(R.id.junk_apk_group_size);
        String formatted = MemoryFormatter.formatSizeTrimmed(this.apkSize);
        textView.setText(formatted);
    }
    public void addCacheSize(long cacheSize2){
        cacheSize += cacheSize2;
        View layout= findViewById(R.id.cache_layout);
        CustomFontTextView textView = (CustomFontTextView) layout.findViewById(R.id.junk_cache_group_size);
        String formatted = MemoryFormatter.formatSizeTrimmed(this.cacheSize);
        textView.setText(formatted);
    }
    public void addMemorySize(long memorySize2){
        memorySize += memorySize2;
        View layout= findViewById(R.id.memory_layout);
        CustomFontTextView textView = (CustomFontTextView) layout.findViewById(R.id.junk_memory_group_size);
        String formatted = MemoryFormatter.formatSizeTrimmed(this.memorySize);
        textView.setText(formatted);
    }
    public void addResidualSize(long residualSize2){
        residualSize += residualSize2;
        View layout= findViewById(R.id.residual_layout);
        CustomFontTextView textView = (CustomFontTextView) layout.findViewById(R.id.junk_residual_group_size);
        String formatted = MemoryFormatter.formatSizeTrimmed(this.residualSize);
        textView.setText(formatted);
    }
    /**
     * GONE takes the spinner out of the layout rather than leaving blank space, and repeating the
     * call changes nothing. The other three show methods work the same way for their rows.
     */
    public void showApkDone() {
        View progress = findViewById(R.id.apk_progress);
        progress.setVisibility(GONE);
        View ok = findViewById(R.id.apk_ok);
        ok.setVisibility(VISIBLE);
    }
    public void showCacheDone() {
        View progress = findViewById(R.id.cache_progress);
        progress.setVisibility(GONE);
        View ok = findViewById(R.id.cache_ok);
        ok.setVisibility(VISIBLE);
    }
    public void showMemoryDone(){
        View progress = findViewById(R.id.memory_progress);
        progress.setVisibility(GONE);
        View ok = findViewById(R.id.memory_ok);
        ok.setVisibility(VISIBLE);
    }
    public void showResidualDone() {
        View progress = findViewById(R.id.residual_progress);
        progress.setVisibility(GONE);
        View ok = findViewById(R.id.residual_ok);
        ok.setVisibility(VISIBLE);
    }

}
