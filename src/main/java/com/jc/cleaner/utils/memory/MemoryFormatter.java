/*
 * Turns byte counts into short size strings with a KB, MB or GB suffix, and writes a
 * whole-megabyte count into a TextView.
 */
package com.jc.cleaner.utils.memory;

import android.widget.TextView;

public final class MemoryFormatter {

    /**
     * The unit is picked by threshold: under 1024 KB shows KB, under 10 MB shows MB with one
     * decimal, and larger values up to 1024 GB show GB with two decimals. For example, 5242880
     * bytes gives "5.0MB", and negative input gives "0KB".
     */
    public static String formatSize(long sizeInByte){
        float memSize = sizeInByte * 1.0f / 1024;
        float memSizeMB = memSize / 1024;
        float memSizeGB = memSizeMB / 1024;

        String size = "0";
        String unit = "MB";

        if(memSize < 0){
            size = "0";
            unit = "KB";
        }else if(memSize < 1024){
            size = String.format("%.1f", memSize);
            unit = "KB";
        }else if(memSizeMB < 10){
            size = String.format("%.1f", memSizeMB);
            unit = "MB";
        }else if(memSizeGB < 1024){
            size = String.format("%.2f", memSizeGB);
            unit = "GB";
        }
        return size + unit;
    }

    /**
     * The scheme matches formatSize, but MB runs up to 1024 MB and every unit uses one decimal.
     */
    public static String formatSizeTrimmed(long sizeInByte) {
        final float g = sizeInByte * 1.0f / 1024;
        final float gm = g / 1024;
        final float gg = gm / 1024;

        String size = "0";
        String unit = "MB";

        if (g < 0) {
            size = "0";
            unit = "KB";
        } else if (g < 1024) {
            size = String.format("%.1f", g);
            unit = "KB";
        } else if (gm < 1024) {
            size = String.format("%.1f", gm);
            unit = "MB";
        } else if (gg < 1024) {
            size = String.format("%.1f", gg);
            unit = "GB";
        }
        // String.format uses the default locale, so the separator may be a dot or a comma. A
        // trailing ".0" or ",0" is dropped: 2048 bytes gives "2KB", while 1536 gives "1.5KB".
        if(size.endsWith("0")){
            size = size.replaceAll("[.,]0$", "");
        }
        return size + unit;

    }
    public  static void setMemoryText(long totalMemorySize,TextView textView) {

        // Integer division truncates to whole megabytes, so 3221225472 bytes shows "3072".
        int size =(int) (totalMemorySize/1024/1024);
        textView.setText(size+"");
    }

}
