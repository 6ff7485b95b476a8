/*
 * Plain holder for one installed app's label, package, system flag and selection state.
 */
package com.jc.cleaner.notification_cleaner;

public class AppInfoItem {
    public String label = null;
    public String packageName = null;
    public boolean isSystemApp = false;
    public boolean selected = false;

}
