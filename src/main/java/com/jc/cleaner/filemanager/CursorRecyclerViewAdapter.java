/*
 * An empty abstract RecyclerView adapter base, generic over any ViewHolder subtype.
 */
package com.jc.cleaner.filemanager;

import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
