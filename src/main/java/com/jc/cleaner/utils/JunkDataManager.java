/*
 * Keeps one shared set of junk groups, one per type id, along with a static map from type to icon.
 * The constructor builds five empty groups in a LinkedHashMap and copies them into a list, so the
 * map and the list hold the same objects and the list order is 0, 1, 7, 4, 5. resetGroups empties
 * the groups in place, and cloneGroups returns copies.
 */
package com.jc.cleaner.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.model.JunkGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class JunkDataManager {

	/**
	 * Maps a type id to a drawable resource. The static block fills it at class load, so getIcon
	 * works before any instance exists.
	 */
	public static HashMap<Integer, Integer> iconResources = new HashMap<Integer, Integer>();

	private ArrayList<JunkGroup> groups;

	private Context appContext;

	private LinkedHashMap<Integer, JunkGroup> groupMap;

	private JunkDataManager(Context context) {
		groups = new ArrayList<JunkGroup>();
		groupMap = new LinkedHashMap<Integer, JunkGroup>();
		// Only the application context is kept, not the caller's context.
		appContext = context.getApplicationContext();
		initGroups();
	}

	private static JunkDataManager instance;

	/**
	 * Both init and getInstance create the instance lazily; the context passed on any later call
	 * is ignored.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new JunkDataManager(context);
		}
	}

	public static JunkDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new JunkDataManager(context);
		}
		return instance;
	}

	public ArrayList<JunkGroup> getGroups() {
		// Callers get null instead of an empty list.
		if (groups == null || groups.size() <= 0) {
			return null;
		}
		return groups;
	}

	public static Drawable getIcon(Context context, int type) {
		// A type id with no icon entry, such as 2, returns null.
		if (!iconResources.containsKey(type)) {
			return null;
		}
		return ContextCompat.getDrawable(context, iconResources.get(type));
	}

	public void initGroups() {
		JunkGroup junkGroup = null;

		junkGroup = new JunkGroup(0);
		junkGroup.displayTitle = appContext.getString(R.string.cache_clean);
		Log.d("JunkDataManager", "initJunkGroup: " + junkGroup.displayTitle);
		junkGroup.children = new ArrayList<>();
		groupMap.put(0, junkGroup);

		junkGroup = new JunkGroup(1);
		junkGroup.displayTitle = appContext.getString(R.string.apk_clean);
		junkGroup.children = new ArrayList<>();
		groupMap.put(1, junkGroup);

		junkGroup = new JunkGroup(7);
		junkGroup.displayTitle = appContext.getString(R.string.redisual_junk_files);
		junkGroup.children = new ArrayList<>();
		groupMap.put(7, junkGroup);

		junkGroup = new JunkGroup(4);
		junkGroup.displayTitle = appContext.getString(R.string.ad_cache);
		junkGroup.children = new ArrayList<>();
		groupMap.put(4, junkGroup);

		junkGroup = new JunkGroup(5);
		junkGroup.displayTitle = appContext.getString(R.string.memory_junk_clean);
		junkGroup.children = new ArrayList<>();
		groupMap.put(5, junkGroup);

		// The map's insertion order decides the list order.
		groups.addAll(groupMap.values());
	}

	public void resetGroups() {
		// Resets size, count and children on the shared objects, so the map returned by
		// getGroupMap shows the reset too.
		for (JunkGroup group : groups) {
			group.size = 0L;
			group.children.clear();
			group.count = 0;
		}
	}

	public LinkedHashMap<Integer, JunkGroup> getGroupMap() {
		return groupMap;
	}

	public ArrayList<JunkGroup> cloneGroups() {
		ArrayList<JunkGroup> gs = new ArrayList<JunkGroup>();
		// A group whose copy throws CloneNotSupportedException is left out, so the result can be
		// shorter than the group list.
		for (JunkGroup group : groups) {
			try {
				JunkGroup g = group.copy();
				gs.add(g);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return gs;
	}

	static {
		iconResources.put(0, R.drawable.ic_cache_junk);
		iconResources.put(1, R.drawable.ic_obsolete_apk);
		iconResources.put(4, R.drawable.ic_ad_cache);
		iconResources.put(5, R.drawable.ic_memory_junk);
		iconResources.put(7, R.drawable.ic_residual_files);
	}
}
