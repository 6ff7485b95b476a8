/*
 * Plain holder for a package's junk path, name, two sizes, icon and check state, which starts
 * unchecked.
 */
package com.jc.cleaner.model;

import android.graphics.drawable.Drawable;

public class JunkPackageInfo {
	public String path = null;
	public String name = null;
	public long size = 0;
	public long extraSize = 0;
	public String packageName = null;
	public Drawable icon = null;
	public boolean checked = false;
}
