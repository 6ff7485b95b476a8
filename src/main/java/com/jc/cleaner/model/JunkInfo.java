/*
 * Child item of the junk list: one file, package or cache entry with its size, check state and the
 * paths merged into it. Its type code decides which icon bindViewHolder shows, and row and
 * checkbox clicks are forwarded to listeners of a JunkFilesFlexibleAdapter. compareTo puts the
 * system cache entry last and orders the rest by size, largest first. filter matches a query
 * against the title, and the id built from type, package, name and path drives equality.
 */
package com.jc.cleaner.model;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.ui.adapter.JunkFilesFlexibleAdapter;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.SystemInfoUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JunkInfo extends BaseFlexibleItem implements eu.davidea.flexibleadapter.items.IFilterable, Comparable, ISectionable {

    public String name;
    public String packageName;
    public String path;
    /**
     * Size in bytes as shown by formatShortFileSize; JunkGroup.addChild adds merged entries' sizes
     * into the surviving entry.
     */
    public long size;
    public boolean flag;
    public boolean ignored;
    public ArrayList<JunkInfo> children;

    /**
     * Category code; it selects the icon in bindViewHolder and decides how JunkGroup.addChild
     * merges the entry.
     */
    public int type = 10;
    public int index;
    public boolean checked = true;

    public boolean hidden = false;
    public boolean enabled = true;

    /**
     * Paths of the entries merged into this one by JunkGroup.addChild for types 4 and 7.
     */
    public Set<String> packages;

    /**
     * Header this item belongs to, read and written through getHeader and setHeader.
     */
    IHeader parentHeader;

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (ChildViewHolder) holder, position, payloads);
    }

    /**
     * The id is built from type, package name and path as they are at this point in construction.
     */
    public JunkInfo(int type,String packageName) {
        children = new ArrayList<>();
        packages = new HashSet<>();
        this.type = type;
        this.packageName = packageName;
        id = "type_" + this.type + "_pkg_" + this.packageName + "_path_" + this.path;
    }

    /**
     * buildId runs before name, package name or path can be set, so callers must call it again
     * after setting them for the id to include them.
     */
    public JunkInfo(int type) {
        children = new ArrayList<>();
        packages = new HashSet<>();
        this.type = type;
        buildId();
    }

    public JunkInfo() {
        children = new ArrayList<>();
        packages = new HashSet<>();
        buildId();
    }

    /**
     * Rebuilds id from the current fields; because equals and hashCode use id, it should run
     * before the item goes into hashed collections.
     */
    public void buildId() {
        id = "type_" + type + "_pkg_" + packageName + "_name_" + name + "_path_" + path;
    }

    @Override
    public IHeader getHeader() {
        return parentHeader;
    }

    @Override
    public void setHeader(IHeader header) {
        this.parentHeader = header;
    }

    /**
     * Returns 1 when this is the system cache entry and -1 when the other one is; otherwise it
     * orders by descending size. Sizes 10 and 20 give 1, so the 10-byte entry sorts after the
     * 20-byte one.
     */
    public int compareByPriority(JunkInfo compare) {
        String systemCacheName = CustomApplication.getInstance().getString(R.string.system_cache);
        if (name != null && name.equals(systemCacheName)) return 1;
        if (compare.name != null && compare.name.equals(systemCacheName)) return -1;
        if (size < compare.size) return 1;
        if (size > compare.size) return -1;
        return 0;
    }

    /**
     * The argument must be a JunkInfo, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        JunkInfo other = (JunkInfo) o;
        return compareByPriority(other);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.level1_item_list;
    }

    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Sets the text, size and check state, stores the bind position in the holder, then picks the
     * icon from type.
     */
    public void bindViewHolder(final FlexibleAdapter adapter, final ChildViewHolder holder, final int position, List payloads) {
        final Context context = holder.nameView.getContext();

        holder.nameView.setText(name);
        holder.sizeView.setText(Formatter.formatShortFileSize(context, size));
        holder.checkBox.setChecked(checked);
        holder.position = position;
        // Types 0 and 5 use the app icon for packageName, type 1 the icon of the APK at path, and
        // the others listed a fixed drawable. Unlisted types leave the holder's current icon.
        switch (type) {
            case 0:
            case 5:
                final Drawable icon = SystemInfoUtils.getAppIcon(packageName);
                holder.iconView.setImageDrawable(icon);
                break;

            case 6:
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_big_file));
                break;

            case 4:
            case 9:
               holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file));
               break;

            case 7:
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_residual_file));
                break;

            case 2:
            case 3:
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.junk_log_child_ic));
                break;

            case 1:
                Drawable apkIcon = SystemInfoUtils.getApkIcon(context, path);
                holder.iconView.setImageDrawable(apkIcon);
                break;

            default:
                break;

        }
        // Row clicks go to the adapter's junk info listener with this item and its bind-time
        // position. They are ignored when the adapter is another class or has no listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter instanceof JunkFilesFlexibleAdapter) {
                    JunkFilesFlexibleAdapter.JunkInfoListener junkInfoListener = ((JunkFilesFlexibleAdapter) adapter).getJunkInfoListener();
                    if (junkInfoListener != null) {
                        junkInfoListener.onJunkInfoAction(JunkInfo.this,position);
                    }
                }
            }
        });

        // Checkbox clicks write the new state into checked and report type, position and state
        // through onRangeSelected.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("JunkInfo", "onClick: ");
                checked = holder.checkBox.isChecked();
                if (adapter instanceof JunkFilesFlexibleAdapter)  {
                    ((JunkFilesFlexibleAdapter) adapter).getSelectionListener().onRangeSelected(type,position,checked);
                }
            }
        });
    }

    /**
     * Only the title is lowercased and trimmed, so the query must already be lowercase to match; a
     * null title never matches.
     */
    @Override
    public boolean filter(String query) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(query);
    }

    @Override
    public String toString() {
        return "SubItem[" + super.toString() + "]";
    }

    /**
     * Child row holder; it lifts 4 dp when activated and fades rows in from full transparency
     * while scrolling.
     */
    public static final class ChildViewHolder extends FlexibleViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public CheckBox checkBox;
        public ImageView iconView;
        /**
         * Position from the last bind, set by bindViewHolder.
         */
        public int position;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            nameView = (TextView) view.findViewById(R.id.package_name);
            sizeView = (TextView) view.findViewById(R.id.size);
            checkBox = (CheckBox) view.findViewById(R.id.child_cb);
            iconView = (ImageView) view.findViewById(R.id.junk_child_icon);

        }

        @Override
        public float getActivationElevation() {
            return CommonUtils.dpToPx(itemView.getContext(), 4.0f);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            eu.davidea.flexibleadapter.helpers.AnimatorHelper.alphaAnimator(animators, itemView, 0.0f);
        }
    }

}
