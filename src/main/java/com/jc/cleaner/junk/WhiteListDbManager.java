/*
 * Keeps the app whitelist and the junk ignore lists, backed by two SQLite databases and served
 * over EventBus. The single instance opens one database of default entries and one of user
 * choices. At construction it loads package sets into memory: defaults from the first database,
 * system packages, user-ignored rows (state 1) and user-unignored rows (state 2). The add methods
 * write rows and keep the in-memory sets in step, while the query methods read straight from the
 * database. After register, the async subscribers turn incoming events into these writes, or
 * answer a query event with a StringListHolder.
 */
package com.jc.cleaner.junk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jc.cleaner.cache.DatabaseManager;
import com.jc.cleaner.event.DefaultStringWrapper;
import com.jc.cleaner.event.IgnoreListAskEvent;
import com.jc.cleaner.event.EmptyStringWrapper;
import com.jc.cleaner.event.InfoRecord;
import com.jc.cleaner.event.StringListHolder;
import com.jc.cleaner.utils.IgnoreKeywords;
import com.jc.cleaner.utils.WhiteListDbHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//忽略软件中的白名单管理中心
public class WhiteListDbManager {
    /**
     * Set once by getInstance and kept from then on; the context of the first caller is the one
     * stored.
     */
    private static WhiteListDbManager instance;

    WhiteListDbHelper ignoreDbHelper;
    SQLiteDatabase ignoreDb;
    DatabaseManager dbProvider;
    SQLiteDatabase whitelistDb;
    /**
     * A cursor field shared by several queries; every method that touches it is synchronized, so
     * those calls on this instance do not interleave.
     */
    Cursor cursor;
    private Context context;
    private Set defaultIgnoredPkgs = new HashSet(); //默认白名单＊＊＊

    private Set systemPkgs = new HashSet();//系统白名单＊＊＊
    private Set userIgnoredPkgs = new HashSet(); //用户添加的白名单 (选中)＊＊＊
    private Set userUnignoredPkgs = new HashSet();//去除所有从白名单列表中的包名 (未选中)＊＊＊
    private Set defaultPkgs = new HashSet();

    /**
     * Both databases are opened before the query helpers run, because those helpers return empty
     * sets while their database field is still null.
     */
    private WhiteListDbManager(Context context) {
        this.context = context;
        ignoreDbHelper = WhiteListDbHelper.getInstance(context);
        ignoreDb = ignoreDbHelper.getDatabase("ignoredefdb");
        dbProvider = DatabaseManager.getInstance(context);
        whitelistDb = dbProvider.getDatabase("whitelistdb");
        //默认的包名，从一个db里查询出来
        defaultIgnoredPkgs = queryDefaultIgnorePkgs();
        //系统包
        systemPkgs = IgnoreKeywords.getSystemPackages(context);

        //用户选择的白名单包名
        userIgnoredPkgs = queryUserIgnoredPkgs();
        //去除所有从白名单列表中的包名（未选中）
        userUnignoredPkgs = queryUserUnignoredPkgs();
        //默认的包名
        defaultPkgs = IgnoreKeywords.getDefaultPackages();

    }

    /**
     * Creates the singleton lazily; a later call with a different context still gets the instance
     * built with the first one.
     */
    public static synchronized WhiteListDbManager getInstance(Context context) {

        synchronized (WhiteListDbManager.class) {
            if (instance == null) {
                instance = new WhiteListDbManager(context);
            }

        }

        return instance;

    }

    /**
     * Writes state 1 for the package and moves it from the unignored set to the ignored set, so in
     * memory a package is in at most one of the two. An empty name or a missing database does
     * nothing. A failed write leaves the sets unchanged, because they are updated only after
     * execSQL returns.
     */
    public synchronized void addIgnoredPkg(String pkg) {

        if (!TextUtils.isEmpty(pkg) && whitelistDb != null) {

            try {
                Log.d("WhiteListDbManager", "addIgnoreUserPkg: " + pkg);
                whitelistDb.execSQL("insert or replace into userignorelist(pkgname,state) values(?,1);commit;", new Object[]{pkg});
                userIgnoredPkgs.add(pkg);
                userUnignoredPkgs.remove(pkg);

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }

    /**
     * Mirror of addIgnoredPkg with state 2: it removes the package from the ignored set and adds
     * it to the unignored set.
     */
    public synchronized void addUnignoredPkg(String pkg) {

        if (!TextUtils.isEmpty(pkg) && whitelistDb != null) {

            try {
                Log.d("WhiteListDbManager", "addUnIgnoreUserPkg: " + pkg);
                whitelistDb.execSQL("insert or replace into userignorelist(pkgname,state) values(?,2);commit;", new Object[]{pkg});
                userIgnoredPkgs.remove(pkg);
                userUnignoredPkgs.add(pkg);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }

    /**
     * Type 1 rows hold APK paths; deleting any row with the same path before inserting keeps one
     * row per path, and any error is silently dropped.
     */
    public synchronized void addJunkApkIgnore(String path) {

        Log.d("WhiteListDbManager", "addJunkApkIgnore: ");

        try {
            if (whitelistDb != null) {

                //去除所有旧表中的记录
                whitelistDb.execSQL("delete from  junkwhitelist where path=? and type=1;", new Object[]{path});
                //插入新的记录
                whitelistDb.execSQL("insert into junkwhitelist(path,type) values(?,1);" + "commit;", new Object[]{path});

            }

        } catch (Exception e) {
        }

    }

    /**
     * Type 2 rows are keyed on path and package together, so the same path may be stored once per
     * package; desc goes into the descript column.
     */
    public synchronized void addJunkPackageIgnore(String path, String pkg, String desc) {

        try {
            if (whitelistDb != null) {
                whitelistDb.execSQL("delete from  junkwhitelist where path=? and package=? and type=2;", new Object[]{path, pkg});
                whitelistDb.execSQL("insert into junkwhitelist(path,package,descript,type) values(?,?,?,2);" + "commit;", new Object[]{path, pkg, desc});
            }
        } catch (Exception e) {
        }

    }

    /**
     * Uses the same delete-then-insert pattern as type 2 but stores type 3, so the two kinds can
     * be queried apart.
     */
    public synchronized void addJunkResidualIgnore(String path, String pkg, String desc) {

        Log.d("WhiteListDbManager", "addJunkResidualIgnore: " + path + " pkg:" + pkg + " note:" + desc);

        try {
            if (whitelistDb != null) {

                //去重旧的记录
                whitelistDb.execSQL("delete from  junkwhitelist where path=? and package=? and type=3;", new Object[]{path, pkg});
                //插入新的记录
                whitelistDb.execSQL("insert into junkwhitelist(path,package,descript,type) values(?,?,?,3);" + "commit;", new Object[]{path, pkg, desc});

            }
        } catch (Exception e) {
        }

    }

    /**
     * Reads Package_Name from the whitelist table for rows whose IsUserList is not the string 1.
     * The loop is driven by the row count, so zero rows means nothing is read. The id ordering is
     * lost once the names go into the HashSet.
     */
    public synchronized Set queryDefaultIgnorePkgs() {

        Set set = new HashSet();

        try {
            if (ignoreDb != null) {
                cursor = ignoreDb.query("whitelist", new String[]{"Package_Name"}, "IsUserList!=?", new String[]{"1"}, null, null, "id desc", null);
                int mcount = cursor.getCount();
                cursor.moveToFirst();

                for (int i = 0; i < mcount; i++) {

                    String pkg = cursor.getString(cursor.getColumnIndex("Package_Name"));
                    set.add(pkg);
                    Log.d("WhiteListDbManager", "getIgnoredefPkg: " + pkg);
                    cursor.moveToNext();
                }

                cursor.close();

            }

        } catch (Exception e) {
        }

        return set;

    }

    /**
     * Runs the same query as queryUserIgnoredPkgs but returns a List, so the descending id order
     * is kept; it feeds the reply to IgnoreListAskEvent.
     */
    public synchronized List getUserIgnoredPkgList() {

        List list = new ArrayList();

        try {
            if (whitelistDb != null) {
                Cursor mCursor = whitelistDb.rawQuery("select pkgname from userignorelist where state=? order by id desc", new String[]{"1"});

                while (mCursor.moveToNext()) {
                    list.add(mCursor.getString(0));
                }

                mCursor.close();

            }
        } catch (Exception e) {
        }

        return list;

    }

    public synchronized Set queryUserIgnoredPkgs() {

        Set set = new HashSet();

        try {
            if (whitelistDb != null) {
                Cursor mCursor = whitelistDb.rawQuery("select pkgname from userignorelist where state=? order by id desc", new String[]{"1"});
                while (mCursor.moveToNext()) {
                    set.add(mCursor.getString(0));
                }
                mCursor.close();
            }
        } catch (Exception e) {
        }

        return set;

    }

    /**
     * Returns the paths of all type 1 rows in the order the database returns them.
     */
    public synchronized List getJunkApkWhitelist() {

        List list = new ArrayList();
        try {
            if (whitelistDb != null) {

                cursor = whitelistDb.query("junkwhitelist", new String[]{"path"}, "type=?", new String[]{"1"}, null, null, null, null);

                while (cursor.moveToNext()) {

                    list.add(cursor.getString(cursor.getColumnIndex("path")));

                }

                cursor.close();
            }

        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Selects types 2 and 3 sorted by package, but returns only the path column, so the package
     * and description are dropped.
     */
    public synchronized List getJunkResidualWhitelist() {

        List list = new ArrayList();

        try {
            if (whitelistDb != null) {

                cursor = whitelistDb.rawQuery("select  package,path,descript from  junkwhitelist where type in(2,3)  order by package", null);

                while (cursor.moveToNext()) {

                    list.add(cursor.getString(cursor.getColumnIndex("path")));

                }

                cursor.close();

            }

        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Reads the state 2 rows, which are the packages the user took out of the whitelist.
     */
    public synchronized Set queryUserUnignoredPkgs() {

        Set set = new HashSet();

        try {
            if (whitelistDb != null) {

                Cursor mCursor = whitelistDb.rawQuery("select pkgname from userignorelist where state=? order by id desc", new String[]{"2"});

                while (mCursor.moveToNext()) {

                    set.add(mCursor.getString(0));

                }

                mCursor.close();
            }

        } catch (Exception e) {
        }

        return set;

    }

    //得到当前所有白名单包(去除掉去掉所有从白名单列表中的包名)
    public synchronized List getAllIgnoredPkgs() {

        // Duplicates survive the addAll calls because a list is used. With user {a}, default {a,
        // b}, system {c} and unignored {b}, the result holds a, a and c, since removeAll drops
        // every copy of b. The removal runs last, so an unignored package is excluded even when it
        // comes from the system set.
        List list = new ArrayList();

        try {
            //注意：加入用户忽略列表
            list.addAll(userIgnoredPkgs);
            //注意：加入默认忽略列表
            list.addAll(defaultIgnoredPkgs);
            //加入系统默认列表
            list.addAll(systemPkgs);
            //去重用户从白名单列表中去除的包名（未选中）
            list.removeAll(userUnignoredPkgs);

        } catch (Exception e) {

        }

        return list;

    }

    /**
     * Runs on an EventBus background thread and treats the wrapped value as a package to ignore;
     * addIgnoredPkg is synchronized, so concurrent events are serialized.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)    //接收到事件,调用这个方法
    public void onMessageEvent(EmptyStringWrapper emptyStr) {

        //添加忽略包的
        try {
            addIgnoredPkg(emptyStr.getValue());

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Treats the wrapped value as a package to take out of the whitelist.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(DefaultStringWrapper defaultStr) {

        //处理取消默认软件的忽略
        try {

            addUnignoredPkg(defaultStr.getValue());

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(IgnoreListAskEvent askEvent) {

        // Answers the ask event by posting the merged whitelist, the system set and the
        // user-ignored list in descending id order.
        EventBus.getDefault().post(new StringListHolder(getAllIgnoredPkgs(), systemPkgs, getUserIgnoredPkgList()));

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(InfoRecord mInfoRecord) {

        // getCount selects the row type. For 1, the title is stored as an APK path. For 2 and 3,
        // the title is the path, the summary the package and the label the description. Any other
        // value is ignored.
        switch (mInfoRecord.getCount()) {

            case 1:

                addJunkApkIgnore(mInfoRecord.getTitle());

                break;

            case 2:

                addJunkPackageIgnore(mInfoRecord.getTitle(), mInfoRecord.getSummary(), mInfoRecord.getLabel());

                break;

            case 3:

                addJunkResidualIgnore(mInfoRecord.getTitle(), mInfoRecord.getSummary(), mInfoRecord.getLabel());

                break;

            default:
                break;

        }


    }

    /**
     * Checks isRegistered first, so repeated calls do not make EventBus throw for a second
     * registration of the same subscriber.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters only while registered, so a second call has no further effect.
     */
    public void unregister() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


}
