/*
 * Header item of an expandable junk list. Each group holds JunkInfo children of one category and
 * keeps a running total of their sizes in size. addChild either appends a child or, for some
 * types, merges it into an existing entry. bindViewHolder shows the name, total size, icon and
 * check state in an ExpandableHeaderViewHolder. Ticking the group checkbox writes checked back and
 * reports the group position to the adapter's selection listener.
 */
package com.jc.cleaner.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.ui.adapter.JunkFilesFlexibleAdapter;
import com.jc.cleaner.utils.JunkDataManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JunkGroup extends BaseFlexibleItem implements eu.davidea.flexibleadapter.items.IExpandable, IHeader, Cloneable {

    /**
     * Category code; the constructor replaces the default, and the value feeds both the id and
     * JunkDataManager.getIcon.
     */
    public int type = 10;
    public String displayTitle;

    /**
     * Sum of the sizes added through addChild, minus those removed through removeChild.
     */
    public long size;
    public int count = 0;

    public boolean checked = true;
    public boolean expanded = false;

    public ArrayList<JunkInfo> children;

    /**
     * isExpanded and setExpanded read and write this field, not the public expanded flag.
     */
    private boolean expandedState = false;

    /**
     * The holder must be an ExpandableHeaderViewHolder, as made by createViewHolder, or the cast
     * throws ClassCastException.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (ExpandableHeaderViewHolder) holder, position, payloads);
    }

    /**
     * The id is "header_" plus the type, so two groups of the same type are equal and share a hash
     * code.
     */
    public JunkGroup(int type) {
        String prefix = "header_";
        id = prefix + type;
        title = "Expand H:" + type;
        this.type = type;
        this.setDraggable(false);
        this.setHidden(false);
        this.setExpanded(false);
        this.setSelectable(false);

    }

    /**
     * Returns null instead of throwing when cloning fails.
     */
    public JunkGroup copy() throws CloneNotSupportedException {
        JunkGroup group;
        try {
            group = (JunkGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            group = null;
        }
        return group;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public boolean isExpanded() {
        return expandedState;
    }

    @Override
    public void setExpanded(boolean expanded) {
        expandedState = expanded;
    }

    @Override
    public List<JunkInfo> getSubItems() {
        return children;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_file_group_list;
    }

    /**
     * Subtracts the child's size first, then removes it; the result says whether the child was in
     * the list. The list must already exist, which addChild ensures.
     */
    public boolean removeChild(JunkInfo child) {
        size -= child.size;
        return children.remove(child);
    }

    /**
     * Returns false only for a null child. It creates the list on first use, and every accepted
     * child's size goes into the group total.
     */
    public boolean addChild(JunkInfo child) {
        if (child == null) return false;
        if (children==null) children = new ArrayList<>();
        switch (child.type) {
            // Types 0 and 1 are always appended, even when an equal entry already exists.
            case 0:
            case 1:
                size += child.size;
                children.add(child);
                break;

            case 5: {
                // entries of the same package are merged
                size += child.size;
                // On a package match, the size goes into the existing entry and the method returns
                // early; two type-5 entries of one package sized 3 and 5 leave one child of 8.
                for (JunkInfo temp:children) {
                    if (temp.packageName.equals(child.packageName)) {
                        temp.size += child.size;
                        return true;
                    }
                }
                children.add(child);
                break;
            }

            case 4: {
                // entries with the same name are merged
                boolean inList = false;
                // A name match absorbs the size and path, so two same-named entries sized 3 and 5
                // become one child of 8 whose packages set holds both paths.
                for (JunkInfo temp:children) {
                    if (temp.name.equals(child.name)) {
                        inList = true;
                        size += child.size;
                        temp.size += child.size;
                        temp.packages.add(child.path);
                        break;
                    }
                }
                if (!inList) {
                    size += child.size;
                    // A new entry records its own path too, so packages holds the path of every
                    // entry merged into it.
                    child.packages.add(child.path);
                    children.add(child);
                }
                break;
            }
            // Same name-based merge as type 4.
            case 7: {
                boolean inList = false;
                for (JunkInfo temp:children) {
                    if (temp.name.equals(child.name)) {
                        inList = true;
                        size += child.size;
                        temp.packages.add(child.path);
                        temp.size += child.size;
                        break;
                    }
                }
                if (!inList) {
                    size += child.size;
                    child.packages.add(child.path);
                    children.add(child);
                }
                break;
            }
            // Any other type is appended without merging.
            default:
                size += child.size;
                children.add(child);

        }
        return true;
    }



    /**
     * Inflates the header layout without attaching it to the parent.
     */
    public ExpandableHeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ExpandableHeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Also copies the size and child count into the holder, counting 0 children when the list has
     * not been created yet.
     */
    public void bindViewHolder(final FlexibleAdapter adapter, final ExpandableHeaderViewHolder holder, final int position, List payloads) {
        final Context context = holder.nameView.getContext();
        holder.nameView.setText(displayTitle);
        holder.sizeView.setText(Formatter.formatShortFileSize(context, size));
        holder.size = size;
        holder.childCount = children == null ? 0 : children.size();

        // The icon is only replaced when JunkDataManager returns one for this type.
        Drawable icon = JunkDataManager.getIcon(context, type);
        if (icon != null)
            holder.iconView.setImageDrawable(icon);

        holder.checkBox.setChecked(checked);
        // position is captured at bind time, so the listener reports the position the row had when
        // it was last bound.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("JunkGroup", "onClick: ");
                checked = holder.checkBox.isChecked();
                if (adapter instanceof JunkFilesFlexibleAdapter)  {
                    Log.d("JunkGroup", "onClick: ");
                    ((JunkFilesFlexibleAdapter) adapter).getSelectionListener().onItemSelected(position,checked);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + "//SubItems" + children + "]";
    }

    /**
     * Delegates to copy, so it also yields null on failure.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * Header row holder; clicks on the row both expand and collapse the group, and
     * shouldNotifyParentOnClick returning true reports the click as well.
     */
    public static class ExpandableHeaderViewHolder extends ExpandableViewHolder {

        public TextView nameView;
        public TextView sizeView;
        public ImageView iconView;
        public CheckBox checkBox;
        public int childCount;
        public long size;

        ExpandableHeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            nameView = (TextView) view.findViewById(R.id.group_name);
            sizeView = (TextView) view.findViewById(R.id.group_size);
            iconView = (ImageView) view.findViewById(R.id.junk_header_icon);
            checkBox = (CheckBox) view.findViewById(R.id.group_cb);
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }

        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();

        }

        @Override
        protected boolean isViewCollapsibleOnClick() {
            return true;
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
            Log.d("JunkGroup", "expandView: ");
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
            Log.d("JunkGroup", "collapseView: ");
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }
    }
}
