/*
 * Holds one running process or app entry for a memory list, with its identity, size, priority and
 * several flags. Equality and hashing use only packageName, so two processes of one package count
 * as duplicates in sets or list lookups. The natural ordering puts foreground entries first, then
 * larger sizes first. Only appName, size, packageName and flag survive parceling.
 */
package com.jc.cleaner.utils.memory;

import android.os.Parcel;
import android.os.Parcelable;

public class AppProcessInfo  implements Parcelable, Comparable {

    public String processName;
    public int pid;

    public String uid;
    public String appName;

    public String extraText;
    public String secondaryText;
    public long size;
    /**
     * Starts true in every constructor, including the parcel one, because parceling does not carry
     * this field.
     */
    public boolean foreground = true;
    public String packageName;

    public int priority;
    public boolean flag;
    public boolean extraFlag;
    public boolean secondaryFlag;
    public boolean ignored;
    public boolean isListener;

    public int cpu;
    public String state;
    public String threadCount;
    public String user;

    public AppProcessInfo() { }

    public boolean equals(Object o) {
        if (o instanceof AppProcessInfo) {
            AppProcessInfo r = (AppProcessInfo) o;
            if (packageName == null ? r.packageName == null : packageName.equals(r.packageName))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public int compareTo(Object another) {
        return compareProcess((AppProcessInfo) another);
    }

    /**
     * Returns -1 when this entry sorts first: foreground before background, then descending size.
     * A foreground entry of size 10 precedes a background one of size 50, and between two
     * foreground entries 50 precedes 10.
     */
    public int compareProcess(AppProcessInfo another) {
        int tempFg = foreground ? 1 : 0;
        int anotherFg = another.foreground ? 1 : 0;
        if (tempFg > anotherFg) {
            return -1;
        } else if (tempFg < anotherFg) {
            return 1;
        } else {
            if (size > another.size) {
                return -1;
            } else if (size < another.size) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public String toString() {
        return "pid: " + pid + ", uid: " + uid + ", appName: " + appName + " size:" + size + " , processName: " + processName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // ---------- Parcelable STARTS ----------

    /**
     * Writes the parcelled fields to the Parcel object
     **/
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; flag is sent as 1
        // or 0.
        dest.writeString(appName);
        dest.writeLong(size);
        dest.writeString(packageName);
        dest.writeInt(flag ? 1 : 0);
    }

    public static final Creator<AppProcessInfo> CREATOR = new Creator<AppProcessInfo>() {
        public AppProcessInfo createFromParcel(Parcel source) {
            return new AppProcessInfo(source);
        }

        public AppProcessInfo[] newArray(int size) {
            return new AppProcessInfo[size];
        }
    };

    protected AppProcessInfo(Parcel in) {
        this.appName = in.readString();
        this.size = in.readLong();
        this.packageName = in.readString();
        this.flag = in.readInt() == 1;
    }

    // ---------- Parcelable ENDS ----------
}
