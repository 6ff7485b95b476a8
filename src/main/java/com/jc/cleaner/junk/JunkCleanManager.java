/*
 * Scans device storage for removable junk on four background threads. Findings go out over the
 * default EventBus as JunkInfoState, progress paths as TextWrapper and stage-completion codes as
 * IntValueHolder. The constructor copies most rule collections, startScan clears the shared
 * stopped flag and starts the threads, and each thread reads that flag to cut its work short;
 * stop() sets it and posts the completion codes itself. One thread checks APKs, custom rule
 * folders, thumbnails and built-in path rules; one checks cache rules; one finds leftovers of
 * packages absent from packageLabels, then empty folders, log and temp files; one requests package
 * sizes by reflection and waits.
 */
package com.jc.cleaner.junk;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.event.JunkCleanerStoppedEvent;
import com.jc.cleaner.event.IntValueHolder;
import com.jc.cleaner.event.JunkInfoState;
import com.jc.cleaner.event.TextWrapper;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.utils.CacheRule;
import com.jc.cleaner.utils.CacheRuleManager;
import com.jc.cleaner.utils.CustomPathRule;
import com.jc.cleaner.utils.IgnoreKeywords;
import com.jc.cleaner.utils.ItemInfo;
import com.jc.cleaner.utils.SystemInfoUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * No result is returned to callers: everything is delivered through EventBus.getDefault(), and
 * posts from the four threads interleave in no fixed order, so subscribers must not assume one
 * stage's events arrive before another's.
 */
public class JunkCleanManager {
    /**
     * Compared with packageLabels.size() by the size thread's wait loop; scanPackageSizes sets it
     * to 0 and nothing else in this class advances it.
     */
    int scanIndex;
    long bytesScanned;
    private Context context;
    /**
     * Holds paths compared by exact string equality in isExcluded; it is a copy made in the
     * constructor, so later changes to the caller's set are not seen.
     */
    private Set excludedPaths;
    /**
     * Custom rules keyed by a path relative to each storage root; kept as passed rather than
     * copied, and each value supplies the packageName that reportCustomFile uses as the entry
     * name.
     */
    private Map<String, CustomPathRule> customRules;
    /**
     * Storage roots, kept as passed. Rule paths are concatenated straight onto each root with no
     * separator added (scanResidualCaches adds one), so root /r and rule /x give /r/x.
     */
    private List<String> storagePaths;
    /**
     * Copy of the package map. Its keys are the packages that get size requests, that are checked
     * against cache rules, that exempt residual rules from reporting, and that built-in rule
     * patterns are matched against; its values are not read here.
     */
    private Map<String, String> packageLabels;
    /**
     * Copy of residual rules: package name to items whose note is a path under a root and whose
     * name becomes the reported entry name.
     */
    private Map<String, List<ItemInfo>> residualRules;
    /**
     * Copy of cache rules keyed by package name; scanCacheJunk only acts on rules whose style is
     * 0.
     */
    private Map<String, List<CacheRule>> cacheRules;
    private Set<String> apkFiles;
    /**
     * Set from the application object inside scanApkFiles; null until that runs.
     */
    private Set<String> customFolders;
    private PackageManager packageManager;

    /**
     * These three sets are created on the residual thread just before scanEmptyFolders, which
     * clears and fills them; they stay null until then.
     */
    private Set emptyFolders;
    private Set logFiles;
    private Set tempFiles;
    /**
     * Start of the 3000 ms budget that every scanForEmptyFolder call checks; set at the start of
     * scanEmptyFolders.
     */
    private long emptyScanStart;
    /**
     * Start of the size thread's wait, compared with sizeTimeoutMillis in its loop.
     */
    private long scanStartTime;
    /**
     * Runs its four scans one after another on a single thread, then posts code 1 whether or not
     * the scan was stopped.
     */
    private Thread fileScanThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // scanApkFiles holds the CacheRuleManager lock, so this thread can block there before
            // the later scans begin.
            scanApkFiles();
            scanCustomFolders();
            scanThumbnails();
            // packageLabels is passed as the installed-package map that built-in rule patterns are
            // matched against.
            scanViaCommonRule(storagePaths, packageLabels, context);
            IntValueHolder holder = new IntValueHolder(1);
            EventBus.getDefault().post(holder);
        }
    });
    /**
     * Cache-rule scan followed by its completion code 8, which is only posted while not stopped.
     */
    private Thread cacheScanThread = new Thread(new Runnable() {
        @Override
        public void run() {
            scanCacheJunk();
            notifyCacheFinished();
        }
    });
    /**
     * Residual scan and then the empty-folder scan share this one thread, so empty-folder results
     * always follow residual results from this thread.
     */
    private Thread residualScanThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // A failure in the residual scan is printed and ignored so the empty-folder scan below
            // still runs and code 7 is still posted.
            try {
                scanResidualCaches();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finishScan();
            // The sets must exist before scanEmptyFolders, which calls clear() on each and would
            // throw on null; fresh sets also drop anything left from earlier.
            emptyFolders = new HashSet();
            logFiles = new HashSet();
            tempFiles = new HashSet();
            scanEmptyFolders();
            // Posted even after stop(), which posts 7 as well, so subscribers can receive this
            // code twice.
            IntValueHolder holder = new IntValueHolder(7);
            EventBus.getDefault().post(holder);
        }
    });
    /**
     * Issues all size requests on this thread, then polls every 50 ms until done, failed or timed
     * out.
     */
    private Thread sizeScanThread = new Thread(new Runnable() {
        @Override
        public void run() {
            scanPackageSizes();
            // wait for the size callbacks, a failure or the timeout
            while (scanIndex < packageLabels.size() && !sizeFailed && (System.currentTimeMillis() - scanStartTime) < sizeTimeoutMillis) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // stop() already posts code 0 itself, so this post is skipped once stopped.
            if (!stopped) {
                IntValueHolder holder = new IntValueHolder(0);
                EventBus.getDefault().post(holder);
            }
        }
    });
    /**
     * Starts true, so reportJunk, reportPath and every stopped-gated post do nothing before
     * startScan; volatile, so a stop() on another thread is seen by the scanning threads.
     */
    private volatile boolean stopped = true;
    private boolean cancelled = true;
    private String currentPath = "";
    /**
     * Handed to every PackageSizeObserver created in requestPackageSize; all of them share this
     * one list.
     */
    private List<JunkInfo> junkList = new ArrayList<JunkInfo>();
    /**
     * Set when a reflective size request or the request loop throws; it ends the size thread's
     * wait early.
     */
    boolean sizeFailed = false;
    /**
     * Upper bound on the size wait: if scanIndex stays below the package count and nothing fails,
     * the thread posts code 0 about 15 s after scanStartTime.
     */
    private long sizeTimeoutMillis = 15000;
    /**
     * Absolute paths of every file and folder visited by collectCustomFiles; being a set, a path
     * reached twice is kept once.
     */
    private Set<String> customFilePaths = new HashSet<String>();

    /**
     * Raw parameter types. files, excluded, packages, cacheRules and residual are copied into new
     * collections, while paths and rules are kept as given. A null for any copied argument makes
     * the collection constructor throw NullPointerException.
     */
    public JunkCleanManager(Context context, List paths, Map rules, Set files, Set excluded, Map packages, Map cacheRules, Map residual) {
        Log.d("JunkCleanManager", "JunkCleanManager: ");
        this.context = context;
        this.packageLabels = new HashMap<String, String>(packages);
        this.apkFiles = new HashSet(files);
        this.storagePaths = paths;
        this.customRules = rules;
        this.excludedPaths = new HashSet(excluded);
        this.cacheRules = new HashMap(cacheRules);
        this.residualRules = new HashMap(residual);
        // The PackageManager is captured once and reused for every reflective size call.
        this.packageManager = context.getPackageManager();
    }

    /**
     * The four threads are created with the object, and a Thread can be started only once, so
     * calling startScan a second time on the same instance throws IllegalThreadStateException; a
     * new manager is needed for each scan.
     */
    public void startScan() {
        // Cleared before any thread starts so the threads' first stopped checks let them proceed.
        this.stopped = false;
        fileScanThread.start();
        cacheScanThread.start();
        residualScanThread.start();
        sizeScanThread.start();
    }

    /**
     * Public entry for findings produced outside this class. An entry for this app's own package
     * is dropped; a null info passes the first check and is wrapped and posted as it is, provided
     * the scan is running.
     */
    public void reportJunk(JunkInfo info) {
        JunkInfoState state;
        if (info != null && !TextUtils.isEmpty(info.packageName) && info.packageName.equals(context.getPackageName())) {
            return;
        }
        state = new JunkInfoState();
        state.setJunkInfo(info);
        if (!this.stopped) {
            EventBus.getDefault().post(state);
        }
    }

    /**
     * Wraps a path as progress text; nothing is posted once stopped.
     */
    public void reportPath(String path) {
        if (!stopped) {
            TextWrapper textWrapper = new TextWrapper(path);
            EventBus.getDefault().post(textWrapper);
        }
    }

    /**
     * Resets the failure flag, counter and timer before issuing requests, so the size thread's
     * wait is measured from here. Requests are issued without waiting for answers, which arrive
     * through the observers.
     */
    private void scanPackageSizes() {
        try {
            sizeFailed = false;
            scanIndex = 0;
            scanStartTime = System.currentTimeMillis();
            for (String packageName : packageLabels.keySet()) {
                // A stop mid-loop skips the remaining requests, but the loop still walks every
                // key.
                if (!stopped) {
                    requestPackageSize(packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sizeFailed = true;
        }
    }

    /**
     * Chooses the reflective method by API level: from N the user-aware method, from
     * JELLY_BEAN_MR1 the older name with a user id, and before that the two-argument form.
     * getDeclaredMethod looks only at the runtime class, not its superclasses, so a method not
     * declared there throws NoSuchMethodException and sets sizeFailed.
     */
    private void requestPackageSize(String packageName) {
        if (packageName == null) {
            return;
        }
        try {
            // hidden PackageManager API, called by reflection; uid / 100000 is the user id
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Method method = packageManager.getClass().getDeclaredMethod("getPackageSizeInfoAsUser",
                        new Class[]{String.class, Integer.TYPE, IPackageStatsObserver.class});
                // Example: uid 1010123 divided by 100000 gives 10, so the request targets user 10.
                method.invoke(packageManager, packageName, android.os.Process.myUid() / 100000, new PackageSizeObserver(this, packageName, junkList));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method method = packageManager.getClass().getDeclaredMethod("getPackageSizeInfo",
                        new Class[]{String.class, Integer.TYPE, IPackageStatsObserver.class});
                method.invoke(packageManager, packageName, android.os.Process.myUid() / 100000, new PackageSizeObserver(this, packageName, junkList));
            } else {
                Method method = packageManager.getClass().getDeclaredMethod("getPackageSizeInfo",
                        new Class[]{String.class, IPackageStatsObserver.class});
                method.invoke(packageManager, packageName, new PackageSizeObserver(this, packageName, junkList));
            }
        } catch (Exception e) {
            // One failure ends the size wait early for all packages, though later packages are
            // still requested by the loop.
            sizeFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Holds the CacheRuleManager lock for the whole method, so it cannot run alongside other code
     * synchronizing on that lock; each early return releases it.
     */
    private void scanApkFiles() {
        synchronized (CacheRuleManager.getInstance().getLock()) {
            // APK paths to leave out, compared by exact string in containsPath.
            List whitelist = WhiteListDbManager.getInstance(context).getJunkApkWhitelist();
            for (String apkPath : apkFiles) {
                File apkFile = new File(apkPath);
                // stopped is checked once per candidate, and seeing it leaves the whole method.
                if (stopped) {
                    return;
                }
                if (apkFile.exists() && !apkPath.equals(".apk")) {

                }
            }
            // Iterates a copy of the residual paths, so changes to the manager's collection during
            // the loop do not affect it. Each path is appended to each root and only that folder's
            // direct children are listed; subfolders are not descended.
            for (String path : new HashSet<String>(CacheRuleManager.getInstance().getResidualPaths())) {
                for (String root : storagePaths) {
                    try {
                        File residualDir = new File(root + path);
                        File[] files = residualDir.listFiles();
                        if (files != null && files.length != 0) {
                            for (int i = 0; i < files.length; i++) {
                                if (stopped) {
                                    return;
                                }
                                File file = files[i];
                                // A file is reported when its absolute path ends in .apk and
                                // equals no whitelist entry; the same file written as a different
                                // path string is not matched.
                                if (file != null && file.exists() && file.isFile() && file.getAbsolutePath().endsWith(".apk") && !containsPath(file.getAbsolutePath(), whitelist)) {
                                    reportApkFile(file);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // The application context is cast to CustomApplication, whose getItems() supplies the
            // folder set stored in customFolders.
            CustomApplication customApplication = (CustomApplication) context.getApplicationContext();
            if (customApplication != null) {
                customFolders = customApplication.getItems();
                // A null or empty set skips this stage.
                if (customFolders != null && customFolders.size() > 0) {
                    for (String folderPath : customFolders) {
                        try {
                            File folderDir = new File(folderPath);
                            File[] customFiles = folderDir.listFiles();
                            if (customFiles != null && customFiles.length != 0) {
                                for (int i = 0; i < customFiles.length; i++) {
                                    if (stopped) {
                                        return;
                                    }
                                    File customFile = customFiles[i];
                                    if (customFile != null && customFile.exists() && customFile.isFile() && customFile.getAbsolutePath().endsWith(".apk")) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an enabled, checked type 1 entry named by the APK's label and sized by fileSize,
     * calls buildId once every field is set, and posts it only while running.
     */
    private void reportApkFile(File file) {
        JunkInfoState state = new JunkInfoState();
        JunkInfo junk = new JunkInfo();
        junk.type = 1;
        junk.enabled = true;
        junk.checked = true;
        junk.path = file.getAbsolutePath();
        junk.name = SystemInfoUtils.getApkLabel(context, file.getAbsolutePath());
        junk.size = fileSize(file);
        junk.buildId();
        state.setJunkInfo(junk);
        if (!stopped) {
            EventBus.getDefault().post(state);
        }
    }

    /**
     * Depth-first walk that records and reports each file at once and records a folder only after
     * all its children, so customFilePaths gets children before parents. Example: folder /r/x
     * holding file f reports and adds f, then adds /r/x. ruleKey is passed down unchanged so every
     * file under a key uses that key's rule. stopped and existence are checked on every call.
     */
    private void collectCustomFiles(File folder, String ruleKey) {
        if (!stopped && folder.exists()) {
            if (folder.isFile()) {
                Log.d("JunkCleanManager", "addCustomFilesRecursion: " + folder.getAbsolutePath());
                customFilePaths.add(folder.getAbsolutePath());
                // The rule from customRules.get(ruleKey) is passed on unchecked. reportCustomFile
                // reads rule.packageName, so a key mapped to null throws here.
                reportCustomFile(folder, customRules.get(ruleKey));
                return;
            }
            // An OutOfMemoryError while listing or descending here ends this folder's walk without
            // recording it; the caller's loop goes on with the next sibling.
            try {
                File[] subFiles = folder.listFiles();
                if (subFiles != null && subFiles.length > 0) {
                    for (File subFile : subFiles) {
                        collectCustomFiles(subFile, ruleKey);
                    }
                }
                Log.d("JunkCleanManager", "addCustomFilesRecursion: " + folder.getAbsolutePath());
                customFilePaths.add(folder.getAbsolutePath());
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * For each custom key and each root, checks root + key against exclusions by exact string,
     * posts it as progress when it exists, then walks it.
     */
    private void scanCustomFolders() {
        if (stopped) {
            return;
        }
        for (String customPath : customRules.keySet()) {
            for (String storageRoot : storagePaths) {
                // Example: root /storage/x and key /dir give /storage/x/dir.
                String fullPath = storageRoot + customPath;
                if (!isExcluded(fullPath)) {
                    Log.d("JunkCleanManager", "scanCustomFolders: " + fullPath);
                    File customFile = new File(fullPath);
                    if (customFile.exists()) {
                        reportPath(fullPath);
                        collectCustomFiles(customFile, customPath);
                    }
                }
            }
        }
    }

    /**
     * Type 4 entry named by the rule's packageName; collectCustomFiles calls this once per file
     * found, not once per folder.
     */
    private void reportCustomFile(File file, CustomPathRule rule) {
        JunkInfoState state = new JunkInfoState();
        JunkInfo junk = new JunkInfo();
        junk.type = 4;
        junk.enabled = true;
        junk.checked = true;
        junk.path = file.getAbsolutePath();
        junk.name = rule.packageName;
        junk.size = fileSize(file);
        junk.buildId();
        state.setJunkInfo(junk);
        if (!stopped) {
            EventBus.getDefault().post(state);
        }
    }

    /**
     * Only posts the DCIM/.thumbnails path as progress when that folder has at least one entry; no
     * JunkInfo is built here.
     */
    private void scanThumbnails() {
        if (stopped) {
            return;
        }
        String thumbDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + ".thumbnails";
        File folder = new File(thumbDir);
        if (folder.exists() && folder.isDirectory()) {
            try {
                File[] subFiles = folder.listFiles();
                if (subFiles != null && subFiles.length > 0) {
                    reportPath(thumbDir);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Exact equality only; a null list yields false.
     */
    private boolean containsPath(String filePath, List<String> pathList) {
        if (pathList != null) {
            for (String path : pathList) {
                if (filePath.equals(path)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Exact string lookup, so /a/b and /a/b/ are separate entries.
     */
    private boolean isExcluded(String path) {
        return excludedPaths != null && excludedPaths.contains(path);
    }

    /**
     * Gathers the primary external storage path and every root into a set, so a root equal to the
     * primary path is scanned once. A root is skipped when empty, excluded, or containing
     * android/data in any letter case. A root with entries is walked; a root with none is recorded
     * as an empty folder.
     */
    private void scanEmptyFolders() {
        emptyScanStart = System.currentTimeMillis();
        emptyFolders.clear();
        logFiles.clear();
        tempFiles.clear();
        Set<String> pathSet = new HashSet();
        pathSet.add(Environment.getExternalStorageDirectory().getPath());
        if (storagePaths != null) {
            for (String storagePath : storagePaths) {
                pathSet.add(storagePath);
            }
        }
        Iterator<String> iterator = pathSet.iterator();
        while (iterator.hasNext()) {
            if (stopped) {
                return;
            }
            String path = iterator.next();
            if (!TextUtils.isEmpty(path) && !isExcluded(path) && path.toLowerCase().indexOf("android/data") == -1) {
                File folder = new File(path);
                if (folder.exists() && folder.isDirectory()) {
                    try {
                        // A null result from listFiles() is treated like an empty folder and the
                        // root is recorded.
                        if (folder.listFiles() != null && folder.listFiles().length != 0) {
                            scanForEmptyFolder(folder);
                            continue;
                        }
                        TextWrapper textWrapper = new TextWrapper(path);
                        EventBus.getDefault().post(textWrapper);
                        emptyFolders.add(folder.getAbsolutePath());
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
        }

        // After the walk, one summary entry is posted per non-empty set, of type 9, 3 or 2, with a
        // fixed name and no path or size. These posts do not check stopped, but the return above
        // skips them when a stop is seen between roots.
        if (emptyFolders != null && emptyFolders.size() > 0) {
            JunkInfoState state = new JunkInfoState();
            JunkInfo junkInfo = new JunkInfo();
            junkInfo.type = 9;
            junkInfo.name = "empty folder";
            state.setJunkInfo(junkInfo);
            EventBus.getDefault().post(state);
        }
        if (logFiles != null && logFiles.size() > 0) {
            JunkInfoState state = new JunkInfoState();
            JunkInfo junkInfo = new JunkInfo();
            junkInfo.type = 3;
            junkInfo.name = "log files";
            state.setJunkInfo(junkInfo);
            EventBus.getDefault().post(state);
        }
        if (tempFiles != null && tempFiles.size() > 0) {
            JunkInfoState state = new JunkInfoState();
            JunkInfo junkInfo = new JunkInfo();
            junkInfo.type = 2;
            junkInfo.name = "temp files";
            state.setJunkInfo(junkInfo);
            EventBus.getDefault().post(state);
        }
    }

    /**
     * Recursive. Each call first checks stopped, the 3000 ms budget from emptyScanStart and that
     * the file exists, so the walk ends quietly once time runs out. Directories at depth 1 to 5
     * are descended; a childless one is recorded unless its path contains an ignore keyword, is
     * excluded or lies under android/data. Files are only sorted by extension.
     */
    private void scanForEmptyFolder(File folder) {
        if (!stopped && System.currentTimeMillis() - emptyScanStart <= 3000 && folder != null && folder.exists()) {
            if (folder.isDirectory()) {
                int depth = countPathDepth(folder);
                // Example with root /s: /s/A/B/C/D has depth 5 and is examined; /s/A/B/C/D/E has
                // depth 6 and is skipped, with nothing beneath it visited.
                if (depth > 0 && depth < 6) {
                    File[] files = folder.listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            // A folder whose only entries are . or .. still takes the return below
                            // and is not recorded.
                            if (file != null && file.exists() && !file.getName().equals(".") && !file.getName().equals("..")) {
                                scanForEmptyFolder(file);
                            }
                        }
                        return;
                    }
                    // Keyword matching is a case-insensitive substring test on the whole path.
                    for (String key : IgnoreKeywords.getKeywords()) {
                        if (folder.getAbsolutePath().toLowerCase().contains(key.toLowerCase())) {
                            return;
                        }
                    }
                    if (!isExcluded(folder.getAbsolutePath()) && folder.getAbsolutePath().toLowerCase().indexOf("android/data") == -1) {
                        Log.d("JunkCleanManager", "scanForEmptyFolder: " + folder.getAbsolutePath());
                        TextWrapper textWrapper = new TextWrapper(folder.getAbsolutePath());
                        EventBus.getDefault().post(textWrapper);
                        emptyFolders.add(folder.getAbsolutePath());
                    }
                }
            } else {
                // Suffix checks are case-sensitive, so a.LOG counts as neither log nor temp. A
                // .log file is never also counted as temp, and files with other endings are
                // ignored.
                if (folder.getAbsolutePath().endsWith(".log")) {
                    logFiles.add(folder.getAbsolutePath());
                    return;
                }
                if (folder.getAbsolutePath().endsWith(".temp") || folder.getAbsolutePath().endsWith(".tmp")) {
                    tempFiles.add(folder.getAbsolutePath());
                    return;
                }
            }
        }
    }

    /**
     * Removes the first root found in the path and counts the pieces left after splitting on the
     * separator, the leading empty piece included. Example: root /s and file /s/A/B leave /A/B,
     * split into "", A, B, so depth 3; the root itself leaves "", one piece, depth 1. A missing
     * file gives 0, which scanForEmptyFolder skips.
     */
    private int countPathDepth(File file) {
        int depth = 0;
        if (file == null || !file.exists()) {
            return depth;
        }
        try {
            String path = file.getAbsolutePath();
            if (storagePaths != null && storagePaths.size() > 0) {
                for (String root : storagePaths) {
                    // indexOf accepts a root anywhere in the path and substring then drops
                    // root.length() leading characters; the first root in list order that occurs
                    // wins.
                    if (path.indexOf(root) != -1) {
                        path = path.substring(root.length());
                        break;
                    }
                }
            }
            // File.separator is used as a regular expression; "/" has no special meaning there.
            String[] parts = path.split(File.separator);
            if (parts != null) {
                depth = parts.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return depth;
    }

    /**
     * Only packages that are not keys of packageLabels are checked, so leftovers of listed
     * packages are never reported here. For each root and item that exists, the path goes out as
     * progress and a type 7 entry with package, item name, absolute path and recursive size is
     * posted; that entry post is not gated by stopped.
     */
    private void scanResidualCaches() {
        for (String packageName : residualRules.keySet()) {
            if (stopped) {
                return;
            }
            if (!packageLabels.containsKey(packageName)) {
                for (String root : storagePaths) {
                    // Items are read again for every root, so one item can be reported once per
                    // root where it exists.
                    for (ItemInfo item : residualRules.get(packageName)) {
                        String fullPath = root + item.note;
                        // The exclusion key is root + note with nothing between, while the File
                        // below adds a separator. java.io.File collapses a doubled separator, so a
                        // note starting with "/" produces the same path both ways. An excluded
                        // item is skipped, and this package's remaining items for the current
                        // root are still checked.
                        if (isExcluded(fullPath)) {
                            continue;
                        }
                        File file = new File(root + File.separator + item.note);
                        if (file.exists()) {
                            reportPath(file.getPath());
                            JunkInfoState state = new JunkInfoState();
                            // Type 7 is shared with the built-in rule findings in
                            // scanViaCommonRule.
                            JunkInfo junk = new JunkInfo(7, packageName);
                            junk.name = item.name;
                            junk.path = file.getAbsolutePath();
                            junk.size = fileSize(file);
                            state.setJunkInfo(junk);
                            EventBus.getDefault().post(state);
                            Log.d("JunkCleanManager", "residualCacheScan: " + packageName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only packages that are keys of packageLabels and also have cache rules are examined, and
     * among their rules only those with style 0.
     */
    private void scanCacheJunk() {
        for (String packageName : packageLabels.keySet()) {
            if (stopped) {
                return;
            }
            if (cacheRules.containsKey(packageName)) {
                for (CacheRule rule : cacheRules.get(packageName)) {
                    // If root + path is excluded under any one root, the rule is skipped
                    // for all roots.
                    boolean isExcludedFlag = false;
                    for (String root : storagePaths) {
                        // Example: root /s and rule path /c/x give /s/c/x.
                        String fullPath = root + rule.path;
                        if (isExcluded(fullPath)) {
                            isExcludedFlag = true;
                            break;
                        }
                    }
                    if (!isExcludedFlag && rule.style == 0) {
                        // The relative path is posted as progress text once per rule,
                        // whether or not it exists under any root.
                        TextWrapper textWrapper = new TextWrapper(rule.path);
                        EventBus.getDefault().post(textWrapper);

                        for (String root : storagePaths) {
                            // For each root the joined path is checked and, when present, only
                            // logged; no entry is posted for it here.
                            File file = new File(root + rule.path);
                            if (file.exists()) {
                                Log.d("JunkCleanManager", "scanForCacheJunk: " + file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    private void notifyCacheFinished() {
        if (!stopped) {
            IntValueHolder holder = new IntValueHolder(8);
            EventBus.getDefault().post(holder);
        }
    }

    /**
     * Rebuilds the rule table, then checks each rule path under each root for an existing,
     * non-excluded directory; here exclusion uses the absolute path. Every pattern under that path
     * is tried against each key of packages, and a pattern matching none reports the folder. It
     * never reads stopped, so after stop() it still finishes all rules and posts its findings.
     */
    private void scanViaCommonRule(List<String> roots, Map<String, String> packages, Context context) {
        try {
            Map<String, Map> commonRules = buildCommonRules(context);
            for (String rulePath : commonRules.keySet()) {
                for (String root : roots) {
                    File file = new File(root + rulePath);
                    if (file.exists() && file.isDirectory() && !isExcluded(file.getAbsolutePath())) {
                        Map<String, String> ruleMap = commonRules.get(rulePath);
                        for (String rulePackage : ruleMap.keySet()) {
                            boolean matched = false;
                            for (String packageName : packages.keySet()) {
                                // Example: pattern com.abc.* against package com.abc.app finds a
                                // match, so the folder is not reported. Since find() searches
                                // anywhere and an unescaped dot matches any character,
                                // org.comXabc.y would match as well.
                                if (matchesPattern(rulePackage, packageName)) {
                                    matched = true;
                                    break;
                                }
                            }
                            // report the folder only when no installed package matches the rule
                            if (!matched) {
                                // A path holding several patterns posts its folder once per
                                // unmatched pattern, so one folder can appear as several entries
                                // with different package and name.
                                Log.d("JunkCleanManager", "scanViaCommonRule: " + file.getAbsolutePath());
                                TextWrapper textWrapper = new TextWrapper(rulePath);
                                EventBus.getDefault().post(textWrapper);

                                JunkInfoState state = new JunkInfoState();
                                JunkInfo junkInfo = new JunkInfo(7, rulePackage);
                                junkInfo.name = ruleMap.get(rulePackage);
                                // fileSize walks the folder again for each such entry.
                                junkInfo.size = fileSize(file);
                                junkInfo.path = file.getAbsolutePath();
                                state.setJunkInfo(junkInfo);
                                EventBus.getDefault().post(state);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a new map from a path relative to a storage root to an inner map of package-name
     * regular expression to display label. Labels are resolved from string resources while the map
     * is built, and the file thread calls this once per scan, so each call resolves every string
     * again.
     */
    public static Map<String, Map> buildCommonRules(Context context) {
        Map<String, Map> rules = new HashMap();
        // Each path gets its own inner map even where contents repeat, so no two entries share a
        // map object.
        HashMap ruleMapEme1 = new HashMap();
        ruleMapEme1.put("com.greenleaf.android.*", context.getResources().getString(R.string.greenlife_apps));
        rules.put("/offlineDict", ruleMapEme1);
        HashMap ruleMapEme2 = new HashMap();
        ruleMapEme2.put("com.greenleaf.android.*", context.getResources().getString(R.string.greenlife_apps));
        rules.put("/flashcards", ruleMapEme2);
        HashMap ruleMapEme3 = new HashMap();
        ruleMapEme3.put("jp.mbga.*", context.getResources().getString(R.string.dena_co_ltd));
        rules.put("/.dena/mobage", ruleMapEme3);
        HashMap ruleMapEme4 = new HashMap();
        ruleMapEme4.put("com.herocraft.*", context.getResources().getString(R.string.hero_craft));
        rules.put("/herocraft", ruleMapEme4);
        HashMap ruleMapEme5 = new HashMap();
        ruleMapEme5.put("mominis.Generic_Android.*", context.getResources().getString(R.string.play_scape));
        rules.put("/.mominis_playscape", ruleMapEme5);
        HashMap ruleMapEme6 = new HashMap();
        ruleMapEme6.put("com.zoiper.android.*", context.getResources().getString(R.string.securax_ltd));
        rules.put("/zoiper", ruleMapEme6);
        HashMap ruleMapEme7 = new HashMap();
        ruleMapEme7.put("com.acer.*", context.getResources().getString(R.string.acer_inc));
        rules.put("/AOP/acer", ruleMapEme7);
        HashMap ruleMapEme8 = new HashMap();
        ruleMapEme8.put("com.xunlei.*", context.getResources().getString(R.string.xun_lei));
        rules.put("/CLOUDPLAY", ruleMapEme8);
        HashMap ruleMapEme9 = new HashMap();
        ruleMapEme9.put("com.xunlei.*", context.getResources().getString(R.string.xun_lei));
        rules.put("/.thunder_backup", ruleMapEme9);
        HashMap ruleMapEme10 = new HashMap();
        ruleMapEme10.put("com.netease.*", context.getResources().getString(R.string.netease_game));
        rules.put("/netease/mpay/preference", ruleMapEme10);
        HashMap ruleMapEme11 = new HashMap();
        ruleMapEme11.put("com.pk51.snk.*", context.getResources().getString(R.string.kof97));
        rules.put("/51PK", ruleMapEme11);
        HashMap ruleMapEme12 = new HashMap();
        ruleMapEme12.put("org.cocos2d.*", context.getResources().getString(R.string.fishingjoy3));
        rules.put("/Android/data/com.cocospay", ruleMapEme12);
        HashMap ruleMapEme13 = new HashMap();
        ruleMapEme13.put("com.ubisoft.*", context.getResources().getString(R.string.ubisoft_entertainment));
        rules.put("/ubisoft", ruleMapEme13);
        HashMap ruleMapEme14 = new HashMap();
        ruleMapEme14.put("com.KodGames.QinMoon.*", context.getResources().getString(R.string.cyou));
        rules.put("/QinMoonMBI", ruleMapEme14);
        HashMap ruleMapEme15 = new HashMap();
        ruleMapEme15.put("com.dreambrother.*", context.getResources().getString(R.string.superdream_info_company));
        rules.put("/com.dreambrother", ruleMapEme15);
        HashMap ruleMapEme16 = new HashMap();
        ruleMapEme16.put("com.kongregate.mobile.*", context.getResources().getString(R.string.kongregate));
        rules.put("/.kongregate", ruleMapEme16);
        HashMap ruleMapEme17 = new HashMap();
        ruleMapEme17.put("com.pocketgems.android.secretpassages.*", context.getResources().getString(R.string.pocketgems));
        rules.put("/pocketgems", ruleMapEme17);
        HashMap ruleMapEme18 = new HashMap();
        ruleMapEme18.put("com.scoompa.*", context.getResources().getString(R.string.scoompa));
        rules.put("/scoompa_backup_id", ruleMapEme18);
        HashMap ruleMapEme19 = new HashMap();
        ruleMapEme19.put("com.netease.*", context.getResources().getString(R.string.netease_game));
        rules.put("/netease/mcount/logs", ruleMapEme19);
        HashMap ruleMapEme20 = new HashMap();
        ruleMapEme20.put("com.runtastic.android.*", context.getResources().getString(R.string.runtastic));
        rules.put("/runtastic", ruleMapEme20);
        HashMap ruleMapEme21 = new HashMap();
        ruleMapEme21.put("eu.livesport.*", context.getResources().getString(R.string.mismarcadores));
        rules.put("/flashscore", ruleMapEme21);
        HashMap ruleMapEme22 = new HashMap();
        ruleMapEme22.put("com.bf.*", context.getResources().getString(R.string.bf_game));
        rules.put("/bianfeng", ruleMapEme22);
        HashMap ruleMapEme23 = new HashMap();
        ruleMapEme23.put("jp.colopl.*", context.getResources().getString(R.string.colopl));
        rules.put("/Colopl", ruleMapEme23);
        HashMap ruleMapEme24 = new HashMap();
        // A letter followed by * repeats only that letter, so with find() a pattern such as abcy*
        // matches any name containing abc, since zero y characters are allowed.
        ruleMapEme24.put("com.YouXin.Sunny*", context.getResources().getString(R.string.hi_kitties));
        rules.put("/Sunnykitty", ruleMapEme24);
        HashMap ruleMapEme25 = new HashMap();
        ruleMapEme25.put("com.YouXin.Sunny*", context.getResources().getString(R.string.hi_dogs));
        rules.put("/SunnyPuppies", ruleMapEme25);
        HashMap ruleMapEme26 = new HashMap();
        // A path with several patterns reports its folder once for each pattern that matches no
        // installed package.
        ruleMapEme26.put("com.palmple.*", context.getResources().getString(R.string.smilegate_megaport));
        ruleMapEme26.put("com.stove.gsptt.googlelive", context.getResources().getString(R.string.smilegate_megaport));
        ruleMapEme26.put("com.jingdong.*", context.getResources().getString(R.string.smilegate_megaport));
        ruleMapEme26.put("com.jd.*", context.getResources().getString(R.string.smilegate_megaport));
        rules.put("/.Palmple", ruleMapEme26);
        HashMap ruleMapEme27 = new HashMap();
        ruleMapEme27.put("com.zeptolab.*", context.getResources().getString(R.string.zeptolab));
        ruleMapEme27.put("com.tencent.tmgp.CTRO", context.getResources().getString(R.string.zeptolab));
        ruleMapEme27.put("com.yodo1*", context.getResources().getString(R.string.zeptolab));
        rules.put("/ZeptoLab", ruleMapEme27);
        HashMap ruleMapEme28 = new HashMap();
        ruleMapEme28.put("com.snailgame.*", context.getResources().getString(R.string.tjxm_game));
        ruleMapEme28.put("com.tencent.tmgp.tjxm", context.getResources().getString(R.string.tjxm_game));
        ruleMapEme28.put("com.snailgameusa.tp", context.getResources().getString(R.string.tjxm_game));
        ruleMapEme28.put("com.kimi.linetw.tjxm", context.getResources().getString(R.string.tjxm_game));
        ruleMapEme28.put("com.kimi.ggplay.tjxmtw", context.getResources().getString(R.string.tjxm_game));
        rules.put("/SnailGame", ruleMapEme28);
        HashMap ruleMapEme29 = new HashMap();
        ruleMapEme29.put("com.catstudio.*", context.getResources().getString(R.string.cat_studio_hk_game));
        ruleMapEme29.put("com.dreamstudio.epicdefense0", context.getResources().getString(R.string.cat_studio_hk_game));
        rules.put("/catstudio", ruleMapEme29);
        HashMap ruleMapEme30 = new HashMap();
        ruleMapEme30.put("com.mantano.reader.*", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme30.put("com.digibooks4all.tradebit2", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme30.put("com.android.aldiko", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme30.put("com.txtr.android.lenovo", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme30.put("com.aldiko.android", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme30.put("com.txtr.android", context.getResources().getString(R.string.mantano_sas));
        rules.put("/.adobe-digital-editions", ruleMapEme30);
        HashMap ruleMapEme31 = new HashMap();
        ruleMapEme31.put("com.catstudio.*", context.getResources().getString(R.string.cat_studio_hk_game));
        ruleMapEme31.put("com.dreamstudio.epicdefense", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme31.put("com.dreamstudio.epicdefense2", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme31.put("com.dreamstudio.bubblebear", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme31.put("com.dreamstudio.ageofwar", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme31.put("com.dreamstudio.magicdefender1", context.getResources().getString(R.string.mantano_sas));
        ruleMapEme31.put("com.dreamstudio.epicdefense0", context.getResources().getString(R.string.mantano_sas));
        rules.put("/Android/data/com.catstudio.promo", ruleMapEme31);
        HashMap ruleMapEme32 = new HashMap();
        ruleMapEme32.put("com.zdworks.*", context.getResources().getString(R.string.residual_zdworks));
        rules.put("/.zdworks", ruleMapEme32);
        HashMap ruleMapEme33 = new HashMap();
        ruleMapEme33.put("com.zdworks.*", context.getResources().getString(R.string.residual_zdworks));
        rules.put("/.zdclock", ruleMapEme33);
        HashMap ruleMapEme34 = new HashMap();
        ruleMapEme34.put("com.ulmon.android.*", context.getResources().getString(R.string.city_maps_togo));
        rules.put("/Android/data/com.ulmon.android", ruleMapEme34);
        HashMap ruleMapEme35 = new HashMap();
        ruleMapEme35.put("com.camelgames.*", context.getResources().getString(R.string.camel_games));
        rules.put("/.camelgames", ruleMapEme35);
        HashMap ruleMapEme36 = new HashMap();
        ruleMapEme36.put("com.mfw.*", context.getResources().getString(R.string.mafengwo_mobile));
        rules.put("/mfw/traveldiary", ruleMapEme36);
        HashMap ruleMapEme37 = new HashMap();
        ruleMapEme37.put("com.mfw.*", context.getResources().getString(R.string.mafengwo_mobile));
        rules.put("/mfo", ruleMapEme37);
        HashMap ruleMapEme38 = new HashMap();
        ruleMapEme38.put("com.mfw.*", context.getResources().getString(R.string.mafengwo_mobile));
        rules.put("/.mfw", ruleMapEme38);
        HashMap ruleMapEme39 = new HashMap();
        ruleMapEme39.put("com.telltalegames.*", context.getResources().getString(R.string.telltale_games));
        rules.put("/Telltale", ruleMapEme39);
        HashMap ruleMapEme40 = new HashMap();
        ruleMapEme40.put("com.pokercity.bydrqp.*", context.getResources().getString(R.string.fishing_joy));
        rules.put("/pokercity_bydrqp", ruleMapEme40);
        HashMap ruleMapEme41 = new HashMap();
        ruleMapEme41.put("org.cocos2dx.*", context.getResources().getString(R.string.fishing_joy_2));
        rules.put("/fishingJoy2Backup", ruleMapEme41);
        HashMap ruleMapEme42 = new HashMap();
        ruleMapEme42.put("com.boyaa.*", context.getResources().getString(R.string.boyaa_game));
        rules.put("/.boyaa_private", ruleMapEme42);
        HashMap ruleMapEme43 = new HashMap();
        ruleMapEme43.put("com.qqgame.*", context.getResources().getString(R.string.qq_game_residual));
        rules.put("/happyGame", ruleMapEme43);
        HashMap ruleMapEme44 = new HashMap();
        ruleMapEme44.put("com.pape.nuannew.*", context.getResources().getString(R.string.nuan_new));
        rules.put("/NuanNuanNew", ruleMapEme44);
        HashMap ruleMapEme45 = new HashMap();
        ruleMapEme45.put("com.douguo.*", context.getResources().getString(R.string.dou_guo));
        rules.put("/douguo", ruleMapEme45);
        HashMap ruleMapEme46 = new HashMap();
        ruleMapEme46.put("com.moqikaka.*", context.getResources().getString(R.string.moqikaka));
        ruleMapEme46.put("com.heitao.*", context.getResources().getString(R.string.moqikaka));
        rules.put("/.moqikaka", ruleMapEme46);
        HashMap ruleMapeme47 = new HashMap();
        ruleMapeme47.put("com.vxinyou.mof.*", context.getResources().getString(R.string.mof_game));
        ruleMapeme47.put("com.tencent.tmgp.mof", context.getResources().getString(R.string.mof_game));
        rules.put("/com.vxinyou.mof", ruleMapeme47);
        HashMap ruleMapeme48 = new HashMap();
        ruleMapeme48.put("com.qihoo.*", context.getResources().getString(R.string.qihoo_software));
        rules.put("/360/sdk", ruleMapeme48);
        HashMap ruleMapeme49 = new HashMap();
        ruleMapeme49.put("lsh.*", context.getResources().getString(R.string.fc_nes_game));
        ruleMapeme49.put("com.androidemu.*", context.getResources().getString(R.string.fc_nes_game));
        rules.put("/lsh", ruleMapeme49);
        HashMap ruleMapeme50 = new HashMap();
        ruleMapeme50.put("com.androidemu.*", context.getResources().getString(R.string.fc_nes_game));
        rules.put("/lshpsrom", ruleMapeme50);
        HashMap ruleMapeme51 = new HashMap();
        ruleMapeme51.put("com.locojoy.*", context.getResources().getString(R.string.locojoy_game));
        rules.put("/JoyUCResource", ruleMapeme51);
        HashMap ruleMapeme52 = new HashMap();
        ruleMapeme52.put("main.org_alone*", context.getResources().getString(R.string.orange_game));
        ruleMapeme52.put("main.opalyer", context.getResources().getString(R.string.orange_game));
        rules.put("/AvgOrange", ruleMapeme52);
        HashMap ruleMapeme53 = new HashMap();
        ruleMapeme53.put("com.king2.*", context.getResources().getString(R.string.king2_game));
        rules.put("/KingII", ruleMapeme53);
        HashMap ruleMapeme54 = new HashMap();
        ruleMapeme54.put("com.cutt.*", context.getResources().getString(R.string.cutt_company));
        rules.put("/cutt", ruleMapeme54);
        HashMap ruleMapeme55 = new HashMap();
        ruleMapeme55.put("com.hytc.*", context.getResources().getString(R.string.onenineeight_game));
        rules.put("/lwsgdata", ruleMapeme55);
        HashMap ruleMapeme56 = new HashMap();
        ruleMapeme56.put("com.dianxinos.*", context.getResources().getString(R.string.daxin_residual));
        ruleMapeme56.put("cn.opda.a.phonoalbumshoushou", context.getResources().getString(R.string.daxin_residual));
        ruleMapeme56.put("com.ljmobile.yjb.root.uninstall", context.getResources().getString(R.string.daxin_residual));
        rules.put("/dianxin", ruleMapeme56);
        HashMap ruleMapeme57 = new HashMap();
        ruleMapeme57.put("com.playrix.township.chukong.*", context.getResources().getString(R.string.township_residual));
        rules.put("/Android/data/township_chukong", ruleMapeme57);
        HashMap ruleMapeme58 = new HashMap();
        ruleMapeme58.put("com.shinian.wineleven.*", context.getResources().getString(R.string.fifa_residual));
        rules.put("/shinian", ruleMapeme58);
        HashMap ruleMapeme59 = new HashMap();
        ruleMapeme59.put("com.hjwl.newox.*", context.getResources().getString(R.string.royal_game_residual));
        rules.put("/NiuPic", ruleMapeme59);
        HashMap ruleMapeme60 = new HashMap();
        ruleMapeme60.put("com.lop.*", context.getResources().getString(R.string.yiya_education_residual));
        rules.put("/MOGO_AUDIANCE", ruleMapeme60);
        HashMap ruleMapeme61 = new HashMap();
        ruleMapeme61.put("com.hsh.rxgx.*", context.getResources().getString(R.string.hot_school_game_residual));
        rules.put("/com.hsh.rxgx", ruleMapeme61);
        HashMap ruleMapeme62 = new HashMap();
        ruleMapeme62.put("com.hilink.*", context.getResources().getString(R.string.hilik_game_residual));
        ruleMapeme62.put("cc.hilink.*", context.getResources().getString(R.string.hilik_game_residual));
        rules.put("/hilink", ruleMapeme62);
        HashMap ruleMapeme63 = new HashMap();
        ruleMapeme63.put("com.lechao.ball.*", context.getResources().getString(R.string.hot_school_game_residual));
        rules.put("/.com.lechao.ball", ruleMapeme63);
        HashMap ruleMapeme64 = new HashMap();
        ruleMapeme64.put("com.yiyouworld.*", context.getResources().getString(R.string.hot_school_game_residual));
        rules.put("/Youybs", ruleMapeme64);
        HashMap ruleMapeme65 = new HashMap();
        ruleMapeme65.put("db.sevenq.*", context.getResources().getString(R.string.qixiong_game_residual));
        rules.put("/DB7Q", ruleMapeme65);
        HashMap ruleMapeme66 = new HashMap();
        ruleMapeme66.put("com.playcrab.crius.*", context.getResources().getString(R.string.play_crab_game_residual));
        rules.put("/.com.playcrab.crius", ruleMapeme66);
        HashMap ruleMapeme67 = new HashMap();
        ruleMapeme67.put("com.lakoo.mozu.*", context.getResources().getString(R.string.lakoo_game_residual));
        rules.put("/mozu", ruleMapeme67);
        HashMap ruleMapeme68 = new HashMap();
        ruleMapeme68.put("com.joypiegame.msg*", context.getResources().getString(R.string.joyce_game_residual));
        rules.put("/joypiegame", ruleMapeme68);
        HashMap ruleMapeme69 = new HashMap();
        ruleMapeme69.put("com.sporemiracle.dmw.*", context.getResources().getString(R.string.spore_miracle_game_residual));
        rules.put("/.com.sporemiracle.dmw", ruleMapeme69);
        HashMap ruleMapeme70 = new HashMap();
        ruleMapeme70.put("com.iugame.g2.*", context.getResources().getString(R.string.iu_game_residual));
        rules.put("/com.iugame.g2", ruleMapeme70);
        HashMap ruleMapeme71 = new HashMap();
        ruleMapeme71.put("com.weckj.shenhua.*", context.getResources().getString(R.string.weckj_game_residual));
        rules.put("/com.weckj.myth217", ruleMapeme71);
        HashMap ruleMapeme72 = new HashMap();
        ruleMapeme72.put("ru.yandex.*", context.getResources().getString(R.string.yandex_navigator_residual));
        rules.put("/yandexmaps", ruleMapeme72);
        HashMap ruleMapeme73 = new HashMap();
        ruleMapeme73.put("com.spilgames.*", context.getResources().getString(R.string.spil_games_residual));
        ruleMapeme73.put("air.com.spilgames.*", context.getResources().getString(R.string.spil_games_residual));
        rules.put("/spilgames", ruleMapeme73);
        HashMap ruleMapeme74 = new HashMap();
        ruleMapeme74.put("com.appxy.*", context.getResources().getString(R.string.tiny_scanner_residual));
        rules.put("/MyTinyScan", ruleMapeme74);
        HashMap ruleMapeme75 = new HashMap();
        ruleMapeme75.put("com.touchtao.*", context.getResources().getString(R.string.touchtao_game_residual));
        rules.put("/touchtao", ruleMapeme75);
        HashMap ruleMapeme76 = new HashMap();
        ruleMapeme76.put("us.kick9.*", context.getResources().getString(R.string.soul_hunters_residual));
        rules.put("/com.kick9.platform", ruleMapeme76);
        HashMap ruleMapeme77 = new HashMap();
        ruleMapeme77.put("com.rcplatform.*", context.getResources().getString(R.string.venus_photo_editor));
        rules.put("/FontStudio", ruleMapeme77);
        HashMap ruleMapeme78 = new HashMap();
        ruleMapeme78.put("cn.skyone.*", context.getResources().getString(R.string.one_dict));
        rules.put("/SkyOneDict", ruleMapeme78);
        HashMap ruleMapeme79 = new HashMap();
        ruleMapeme79.put("com.g5e.hiddencity.*", context.getResources().getString(R.string.g5e_games));
        rules.put("/Android/data/lastuser@pgp.g5e.com", ruleMapeme79);
        HashMap ruleForme80 = new HashMap();
        ruleForme80.put("com.magmic.*", context.getResources().getString(R.string.magmic_game));
        rules.put("/Android/data/com.magmic.magic", ruleForme80);
        HashMap ruleForme81 = new HashMap();
        ruleForme81.put("uk.co.aifactory.*", context.getResources().getString(R.string.ai_factory_games));
        rules.put("/AI Factory Games", ruleForme81);
        HashMap ruleForme82 = new HashMap();
        ruleForme82.put("uk.co.aifactory.*", context.getResources().getString(R.string.ai_factory_games));
        rules.put("/AI Factory Stats", ruleForme82);
        HashMap ruleForme83 = new HashMap();
        ruleForme83.put("com.tencent.*", context.getResources().getString(R.string.tencent_game));
        rules.put("/tencent/shouyoubao", ruleForme83);
        HashMap ruleForme84 = new HashMap();
        ruleForme84.put("net.peakgames.*", context.getResources().getString(R.string.peak_games));
        rules.put("/net.peakgames.images", ruleForme84);
        HashMap ruleForme85 = new HashMap();
        ruleForme85.put("ru.kuchaknig.android.freebooks.*", context.getResources().getString(R.string.ru_kuchaknig));
        rules.put("/Litres/Love", ruleForme85);
        HashMap ruleForme86 = new HashMap();
        ruleForme86.put("ru.kuchaknig.android.freebooks.*", context.getResources().getString(R.string.ru_kuchaknig));
        rules.put("/Litres/.nomedia", ruleForme86);
        HashMap ruleForme87 = new HashMap();
        ruleForme87.put("ru.kuchaknig.android.freebooks.*", context.getResources().getString(R.string.ru_kuchaknig));
        rules.put("/Litres/.ajuste", ruleForme87);
        HashMap ruleForme88 = new HashMap();
        ruleForme88.put("com.ggee.vividruntime.gg_*", context.getResources().getString(R.string.g_gee_games));
        rules.put("/.ggee", ruleForme88);
        HashMap ruleForme89 = new HashMap();
        ruleForme89.put("com.rocketmind.*", context.getResources().getString(R.string.rocketmind_games));
        rules.put("/rocketmind", ruleForme89);
        HashMap ruleForme90 = new HashMap();
        ruleForme90.put("lia.recipes.*", context.getResources().getString(R.string.liaapps));
        rules.put("/liaRecipes", ruleForme90);
        HashMap ruleForme91 = new HashMap();
        ruleForme91.put("com.intsig.*", context.getResources().getString(R.string.camCard));
        rules.put("/bcr/noaccount@default", ruleForme91);
        HashMap ruleForme92 = new HashMap();
        ruleForme92.put("com.intsig.*", context.getResources().getString(R.string.camCard));
        rules.put("/bcr/Intsig_card_cate_thumb", ruleForme92);
        HashMap ruleForme93 = new HashMap();
        ruleForme93.put("com.intsig.*", context.getResources().getString(R.string.camCard));
        rules.put("/bcr/.tmp", ruleForme93);
        HashMap ruleForme94 = new HashMap();
        ruleForme94.put("com.intsig.*", context.getResources().getString(R.string.camCard));
        rules.put("/bcr/imgs/thumbnail", ruleForme94);
        HashMap ruleForme95 = new HashMap();
        ruleForme95.put("com.intsig.*", context.getResources().getString(R.string.camCard));
        rules.put("/bcr/hypercards", ruleForme95);
        HashMap ruleForme96 = new HashMap();
        ruleForme96.put("com.intsig.*", context.getResources().getString(R.string.camCard));
        rules.put("/bcr/note_res", ruleForme96);
        HashMap ruleForme97 = new HashMap();
        ruleForme97.put("com.intsig.*", context.getResources().getString(R.string.camCard));
        rules.put("/bcr/templates", ruleForme97);
        HashMap ruleForme98 = new HashMap();
        ruleForme98.put("com.intsig.*", context.getResources().getString(R.string.camCard));
        rules.put("/Intsig/CamScanner/.log", ruleForme98);
        HashMap ruleForme99 = new HashMap();
        ruleForme99.put("com.catdaddy.*", context.getResources().getString(R.string.cat_Daddy_Games));
        rules.put("/download/cdinfo", ruleForme99);
        HashMap ruleForme100 = new HashMap();
        ruleForme100.put("com.starvision.*", context.getResources().getString(R.string.starvision_cache));
        rules.put("/Android/data/com.starvision.bannersdk", ruleForme100);
        HashMap ruleForme101 = new HashMap();
        ruleForme101.put("com.dotools.*", context.getResources().getString(R.string.iDOTOOLS));
        rules.put("/iDOWeather", ruleForme101);
        HashMap ruleForme102 = new HashMap();
        ruleForme102.put("com.dotools.*", context.getResources().getString(R.string.iDOTOOLS));
        ruleForme102.put("com.dotool.flashlockscreen.theme.mateosjiu", context.getResources().getString(R.string.iDOTOOLS));
        rules.put("/iDoLockscreen", ruleForme102);
        HashMap ruleForme103 = new HashMap();
        ruleForme103.put("com.antiy.*", context.getResources().getString(R.string.avl));
        rules.put("/avl", ruleForme103);
        HashMap ruleForme104 = new HashMap();
        ruleForme104.put("com.northpark.*", context.getResources().getString(R.string.northPark));
        rules.put("/com.northpark.drinkwater", ruleForme104);
        HashMap ruleForme105 = new HashMap();
        ruleForme105.put("kr.co.smartstudy.*", context.getResources().getString(R.string.smartstudy_Pinkfong));
        rules.put("/smartstudy", ruleForme105);
        HashMap ruleForme106 = new HashMap();
        ruleForme106.put("com.joym.*", context.getResources().getString(R.string.bear_infested));
        rules.put("/.joym", ruleForme106);
        HashMap ruleForme107 = new HashMap();
        ruleForme107.put("com.handmark.*", context.getResources().getString(R.string.TweetCaster));
        rules.put("/Handmark", ruleForme107);
        HashMap ruleForme108 = new HashMap();
        ruleForme108.put("jp.co.recruit.mtl.*", context.getResources().getString(R.string.recruit_holdings));
        rules.put("/recruitmtl", ruleForme108);
        HashMap ruleForme109 = new HashMap();
        ruleForme109.put("com.mynet.*", context.getResources().getString(R.string.mynet_haber));
        rules.put("/.Mynet", ruleForme109);
        HashMap ruleForme110 = new HashMap();
        ruleForme110.put("com.lchr.*", context.getResources().getString(R.string.fishing_people));
        rules.put("/.lchr", ruleForme110);
        HashMap ruleForme111 = new HashMap();
        ruleForme111.put("com.autonavi.*", context.getResources().getString(R.string.gaode_map));
        rules.put("/autonavi", ruleForme111);
        HashMap ruleForme112 = new HashMap();
        ruleForme112.put("com.felink.*", context.getResources().getString(R.string.felink));
        rules.put("/felink", ruleForme112);
        HashMap ruleForme113 = new HashMap();
        ruleForme113.put("com.catstudio.*", context.getResources().getString(R.string.cat_studio_hk_game));
        rules.put("/Android/data/com.catstudio.passport", ruleForme113);
        HashMap ruleForme114 = new HashMap();
        ruleForme114.put("com.roidapp.*", context.getResources().getString(R.string.photo_grid));
        rules.put("/roidapp", ruleForme114);
        HashMap ruleForme115 = new HashMap();
        ruleForme115.put("com.oupeng.*", context.getResources().getString(R.string.opera_browser));
        // The whole string, commas included, is treated as one folder name appended to each root.
        rules.put("/.com.oupeng.browser,com.oupeng.mini.android,com.oupeng.browser.beta,com.oupeng.mini.android.beta", ruleForme115);
        HashMap ruleForme116 = new HashMap();
        ruleForme116.put("com.estrongs.*", context.getResources().getString(R.string.es_file_explorer));
        rules.put("/.estrongs", ruleForme116);
        HashMap ruleForme117 = new HashMap();
        ruleForme117.put("com.baoruan.*", context.getResources().getString(R.string.soft_desktop));
        rules.put("/baoruan_download/3GNavigate", ruleForme117);
        HashMap ruleForme118 = new HashMap();
        ruleForme118.put("com.baoruan.*", context.getResources().getString(R.string.soft_desktop));
        rules.put("/baoruan_download/zhuomian", ruleForme118);
        HashMap ruleForme119 = new HashMap();
        ruleForme119.put("com.julanling.*", context.getResources().getString(R.string.record_overtime));
        // Keys that look absolute are still appended to each storage root, so this one is looked
        // for under a root rather than at the top of the filesystem.
        rules.put("/data/user/0/com.julanling.dgq", ruleForme119);
        HashMap ruleForme120 = new HashMap();
        ruleForme120.put("com.julanling.*", context.getResources().getString(R.string.record_overtime));
        rules.put("/data/user/0/com.julanling.app", ruleForme120);
        HashMap ruleForme121 = new HashMap();
        ruleForme121.put("com.julanling.*", context.getResources().getString(R.string.record_overtime));
        rules.put("/Android/data/com.julanling.dgq/image", ruleForme121);
        HashMap ruleForme122 = new HashMap();
        ruleForme122.put("com.julanling.*", context.getResources().getString(R.string.record_overtime));
        rules.put("/Android/data/com.julanling.app/image", ruleForme122);
        HashMap ruleForme123 = new HashMap();
        ruleForme123.put("com.lk.*", context.getResources().getString(R.string.heroIron));
        ruleForme123.put("com.linekong.*", context.getResources().getString(R.string.heroIron));
        rules.put("/lk", ruleForme123);

        HashMap ruleForme124 = new HashMap();
        ruleForme124.put("com.mapbar.*", context.getResources().getString(R.string.mapbarMap));
        rules.put("/mapbarcom", ruleForme124);
        HashMap ruleForme125 = new HashMap();
        ruleForme125.put("com.mapbar.*", context.getResources().getString(R.string.mapbarMap));
        rules.put("/mapbar", ruleForme125);
        HashMap ruleForme126 = new HashMap();
        ruleForme126.put("com.mapbar.*", context.getResources().getString(R.string.mapbarMap));
        rules.put("/mapbarnavi", ruleForme126);
        HashMap ruleForme127 = new HashMap();
        ruleForme127.put("com.mapbar.*", context.getResources().getString(R.string.mapbarMap));
        rules.put("/mapbarmapdata", ruleForme127);
        HashMap ruleForme128 = new HashMap();
        ruleForme128.put("com.trendmicro.*", context.getResources().getString(R.string.trendmicro));
        rules.put("/.tmms_files", ruleForme128);

        HashMap ruleForme129 = new HashMap();
        ruleForme129.put("com.cleanmaster.*", context.getResources().getString(R.string.cleanmaster));
        rules.put("/Android/data/com.cmcm.applock/files", ruleForme129);
        HashMap ruleForme130 = new HashMap();
        ruleForme130.put("com.neutroncode.*", context.getResources().getString(R.string.neutroncode));
        rules.put("/Android/data/com.neutroncode.mp", ruleForme130);
        HashMap ruleForme131 = new HashMap();
        ruleForme131.put("com.ss.*", context.getResources().getString(R.string.ssSDK));
        ruleForme131.put("com.apalon.weatherradar.free", context.getResources().getString(R.string.ssSDK));
        rules.put("/Android/data/com.snssdk.api", ruleForme131);
        HashMap ruleForme132 = new HashMap();
        ruleForme132.put("com.gamestar.*", context.getResources().getString(R.string.GameStar));
        rules.put("/PerfectPiano", ruleForme132);
        HashMap ruleForme133 = new HashMap();
        ruleForme133.put("com.youai.*", context.getResources().getString(R.string.Youai));
        ruleForme133.put("com.game.sanguojindutiao.platform.mi", context.getResources().getString(R.string.Youai));
        ruleForme133.put("com.nuclear.qmwow.platform.huawei", context.getResources().getString(R.string.Youai));
        rules.put("/youai", ruleForme133);
        HashMap ruleForme134 = new HashMap();
        ruleForme134.put("com.cootek.*", context.getResources().getString(R.string.Cootek));
        ruleForme134.put("com.emoji.keyboard.touchpal", context.getResources().getString(R.string.Cootek));
        rules.put("/ndownloads", ruleForme134);
        HashMap ruleForme135 = new HashMap();
        ruleForme135.put("com.sohu.*", context.getResources().getString(R.string.sohunews));
        rules.put("/.SHDevice", ruleForme135);
        HashMap ruleForme136 = new HashMap();
        ruleForme136.put("com.hsgame.*", context.getResources().getString(R.string.Cootek));
        rules.put("/hsgame", ruleForme136);
        HashMap ruleForme137 = new HashMap();
        ruleForme137.put("com.zhuoyi*", context.getResources().getString(R.string.zhuoyigame));
        rules.put("/com.zhuoyi", ruleForme137);
        HashMap ruleForme138 = new HashMap();
        ruleForme138.put("com.zhuoyi*", context.getResources().getString(R.string.zhuoyigame));
        rules.put("/com.zhuoyigame", ruleForme138);
        HashMap ruleForme139 = new HashMap();
        ruleForme139.put("com.crossfield.*", context.getResources().getString(R.string.crossField));
        rules.put("/CrossField", ruleForme139);
        HashMap ruleForme140 = new HashMap();
        ruleForme140.put("com.grandsons.*", context.getResources().getString(R.string.xung_Le));
        rules.put("/dictboxdata", ruleForme140);
        HashMap ruleForme141 = new HashMap();
        ruleForme141.put("com.budgestudios.*", context.getResources().getString(R.string.budge_Studios));
        rules.put("/.BudgeGameFiles", ruleForme141);
        HashMap ruleForme142 = new HashMap();
        ruleForme142.put("com.popcap.*", context.getResources().getString(R.string.popcap));
        ruleForme142.put("com.tencent.tmgp.pvz2hdtxyyb", context.getResources().getString(R.string.plant_vs_zombies));
        rules.put("/.pzir", ruleForme142);
        HashMap ruleForme143 = new HashMap();
        ruleForme143.put("com.joym.*", context.getResources().getString(R.string.joym_game));
        rules.put("/Android/data/com.joym.bearfarm.backup", ruleForme143);
        HashMap ruleForme144 = new HashMap();
        ruleForme144.put("com.iflytek.*", context.getResources().getString(R.string.xunfeishuru));
        rules.put("/iFlyIME", ruleForme144);
        HashMap ruleForme145 = new HashMap();
        ruleForme145.put("com.iflytek.*", context.getResources().getString(R.string.xunfeishuru));
        rules.put("/.iFlyIME", ruleForme145);
        HashMap ruleForme146 = new HashMap();
        ruleForme146.put("com.jb.*", context.getResources().getString(R.string.go_sms));
        ruleForme146.put("com.jiubang.gosms.*", context.getResources().getString(R.string.go_sms));
        ruleForme146.put("com.gosms.*", context.getResources().getString(R.string.go_sms));
        ruleForme146.put("com.themesfordroid.*", context.getResources().getString(R.string.go_sms));
        ruleForme146.put("rasta.gosms.*", context.getResources().getString(R.string.go_sms));
        ruleForme146.put("gosms.*", context.getResources().getString(R.string.go_sms));
        ruleForme146.put("com.packofthemes.*", context.getResources().getString(R.string.go_sms));
        ruleForme146.put("go.sms.*", context.getResources().getString(R.string.go_sms));
        ruleForme146.put("com.ddai.gosms.*", context.getResources().getString(R.string.go_sms));
        rules.put("/GOSMS", ruleForme146);
        HashMap ruleForme147 = new HashMap();
        ruleForme147.put("com.happyelements.*", context.getResources().getString(R.string.happyelements));
        rules.put("/HappyElements", ruleForme147);
        HashMap ruleForme148 = new HashMap();
        ruleForme148.put("com.eastmoney.android.*", context.getResources().getString(R.string.eastmoney));
        rules.put("/eastmoneyjj", ruleForme148);
        HashMap ruleForme149 = new HashMap();
        ruleForme149.put("com.domobile.*", context.getResources().getString(R.string.joym_game));
        rules.put("/domobile", ruleForme149);
        HashMap ruleForme150 = new HashMap();
        ruleForme150.put("com.popcap.pvz2*", context.getResources().getString(R.string.plant_vs_zombies));
        ruleForme150.put("com.tencent.tmgp.pvz2hdtxyyb", context.getResources().getString(R.string.plant_vs_zombies));
        rules.put("/Android/data/.zp2ir", ruleForme150);
        HashMap ruleForme151 = new HashMap();
        ruleForme151.put("com.linekong.*", context.getResources().getString(R.string.linekong_game));
        rules.put("/linekong", ruleForme151);
        HashMap ruleForme152 = new HashMap();
        ruleForme152.put("cn.mobage.*", context.getResources().getString(R.string.mobage_game));
        rules.put("/.mobage-cn", ruleForme152);
        HashMap ruleForme153 = new HashMap();
        ruleForme153.put("com.onemore.*", context.getResources().getString(R.string.onemore_game));
        rules.put("/om", ruleForme153);
        HashMap ruleForme154 = new HashMap();
        ruleForme154.put("com.g2us.armedwarriors.*", context.getResources().getString(R.string.seeker_ggame));
        ruleForme154.put("com.tencent.tmgp.zhqq", context.getResources().getString(R.string.seeker_ggame));
        rules.put("/seeker", ruleForme154);
        HashMap ruleForme155 = new HashMap();
        ruleForme155.put("com.g6677.android.*", context.getResources().getString(R.string.game6677));
        ruleForme155.put("com.tp.android.*", context.getResources().getString(R.string.game6677));
        ruleForme155.put("com.degoo.android.*", context.getResources().getString(R.string.game6677));
        rules.put("/.6677g", ruleForme155);
        HashMap ruleForme156 = new HashMap();
        ruleForme156.put("com.droidstudio.*", context.getResources().getString(R.string.Droid_Studio_Game));
        rules.put("/.droidstudio", ruleForme156);
        HashMap ruleForme157 = new HashMap();
        ruleForme157.put("com.droidhen.*", context.getResources().getString(R.string.Droidhen_Game));
        rules.put("/droidhen", ruleForme157);
        HashMap ruleForme158 = new HashMap();
        ruleForme158.put("com.vg.*", context.getResources().getString(R.string.Vital_Games));
        rules.put("/Android/data/com.leversystems.appitup", ruleForme158);
        HashMap ruleForme159 = new HashMap();
        ruleForme159.put("com.catstudio.*", context.getResources().getString(R.string.Cat_Studio));
        rules.put("/sdcard/catsudio", ruleForme159);
        HashMap ruleForme160 = new HashMap();
        ruleForme160.put("factory.widgets.*", context.getResources().getString(R.string.factory_widgets));
        rules.put("/factory.widgets.skins", ruleForme160);
        HashMap ruleForme161 = new HashMap();
        ruleForme161.put("com.cyou.cma.clauncher.theme.*", context.getResources().getString(R.string.clauncher_theme));
        rules.put("/clauncher.cyou.inc", ruleForme161);
        HashMap ruleForme162 = new HashMap();
        ruleForme162.put("com.pinger.*", context.getResources().getString(R.string.com_pinger_textfree));
        rules.put("/data/pinger", ruleForme162);
        HashMap ruleForme163 = new HashMap();
        // An exact package name here is still a regular expression, so its dots match any
        // character.
        ruleForme163.put("com.kobobooks.android", context.getResources().getString(R.string.kobobooks));
        ruleForme163.put("com.kobobooks.android.*", context.getResources().getString(R.string.kobobooks));
        rules.put("/Android/data/com.kobobooks.android/files/images", ruleForme163);
        HashMap ruleForme164 = new HashMap();
        ruleForme164.put("com.kobobooks.android", context.getResources().getString(R.string.kobobooks));
        ruleForme164.put("com.kobobooks.android.*", context.getResources().getString(R.string.kobobooks));
        rules.put("/Android/data/com.kobobooks.android/files/log", ruleForme164);
        HashMap ruleForme165 = new HashMap();
        ruleForme165.put("com.cubicsparrow.*", context.getResources().getString(R.string.cubicsparrow));
        rules.put("/cubicsparrow", ruleForme165);
        HashMap ruleForme166 = new HashMap();
        ruleForme166.put("com.camelgames.*", context.getResources().getString(R.string.fantasyland));
        // This path was already put earlier; HashMap.put replaces that inner map, so only this
        // entry's label is used for the path.
        rules.put("/.camelgames", ruleForme166);
        HashMap ruleForme167 = new HashMap();
        ruleForme167.put("com.perm.kate.*", context.getResources().getString(R.string.Kate));
        rules.put("/.Kate", ruleForme167);
        HashMap ruleForme168 = new HashMap();
        ruleForme168.put("com.pokercity.*", context.getResources().getString(R.string.Pokercity));
        rules.put("/pokercity", ruleForme168);
        HashMap ruleForme169 = new HashMap();
        ruleForme169.put("com.playflock.*", context.getResources().getString(R.string.PlayFlock_game));
        rules.put("/playflock", ruleForme169);
        HashMap ruleForme170 = new HashMap();
        ruleForme170.put("com.xvideostudio.*", context.getResources().getString(R.string.Video_Show));
        rules.put("/1Videoshow", ruleForme170);
        HashMap ruleForme171 = new HashMap();
        ruleForme171.put("com.xvideostudio.*", context.getResources().getString(R.string.Video_Show));
        rules.put("/.1Videoshow", ruleForme171);
        HashMap ruleForme172 = new HashMap();
        ruleForme172.put("com.uc108.*", context.getResources().getString(R.string.UC_game));
        rules.put("/UC108", ruleForme172);
        HashMap ruleForme173 = new HashMap();
        ruleForme173.put("com.jiubang.*", context.getResources().getString(R.string.GOMO_Go));
        rules.put("/Android/data/com.jiubang.GoLocker", ruleForme173);
        HashMap ruleForme174 = new HashMap();
        ruleForme174.put("com.bigfans.*", context.getResources().getString(R.string.BigFans_Studio));
        rules.put("/BigFansStudio", ruleForme174);
        HashMap ruleForme175 = new HashMap();
        ruleForme175.put("com.handcent.*", context.getResources().getString(R.string.Handcent));
        rules.put("/handcent", ruleForme175);
        HashMap ruleForme176 = new HashMap();
        ruleForme176.put("com.xvideostudio.*", context.getResources().getString(R.string.Video_Show_thumbnails));
        rules.put("/xvideo/imgcache", ruleForme176);
        HashMap ruleForme177 = new HashMap();
        ruleForme177.put("com.jb.*", context.getResources().getString(R.string.go_Keyboard_Dev_Team));
        rules.put("/gokeyboard", ruleForme177);
        HashMap ruleForme178 = new HashMap();
        ruleForme178.put("com.qihoo360.*", context.getResources().getString(R.string.residual_360));
        rules.put("/com.qihoo360.mobilesafe", ruleForme178);
        HashMap ruleForme179 = new HashMap();
        ruleForme179.put("com.qihoo360.*", context.getResources().getString(R.string.residual_360));
        rules.put("/.dir_com.qihoo.secstore", ruleForme179);
        HashMap ruleForme180 = new HashMap();
        ruleForme180.put("com.qihoo360.*", context.getResources().getString(R.string.residual_360));
        rules.put("/360freewifi", ruleForme180);
        HashMap ruleForme181 = new HashMap();
        ruleForme181.put("com.qihoo360.*", context.getResources().getString(R.string.residual_360));
        rules.put("/.360explorer", ruleForme181);
        HashMap ruleForme182 = new HashMap();
        ruleForme182.put("com.qihoo360.*", context.getResources().getString(R.string.residual_360));
        rules.put("/360contacts", ruleForme182);
        HashMap ruleForme183 = new HashMap();
        ruleForme183.put("com.sdg.*", context.getResources().getString(R.string.sdg_game));
        rules.put("/SDGDdataSubmit.dat", ruleForme183);
        HashMap ruleForme184 = new HashMap();
        ruleForme184.put("com.sdg.*", context.getResources().getString(R.string.sdg_game));
        rules.put("/com.sdg.sdgpushnotificationservice", ruleForme184);
        HashMap ruleForme185 = new HashMap();
        ruleForme185.put("com.nd.android.*", context.getResources().getString(R.string.launcher_91));
        ruleForme185.put("com.felink.android.*", context.getResources().getString(R.string.launcher_91));
        rules.put("/PandaHome2", ruleForme185);
        HashMap ruleForme186 = new HashMap();
        ruleForme186.put("mobi.infolife.ezweather.widget.*", context.getResources().getString(R.string.ezweather_widget));
        rules.put("/amber widgets", ruleForme186);
        HashMap ruleForme187 = new HashMap();
        ruleForme187.put("com.tap4fun.*", context.getResources().getString(R.string.tap4fun_games));
        rules.put("/tap4fun", ruleForme187);

        HashMap ruleForme188 = new HashMap();
        ruleForme188.put("com.mobage.*", context.getResources().getString(R.string.mobage_game));
        rules.put("/.ngmoco", ruleForme188);
        HashMap ruleForme189 = new HashMap();
        ruleForme189.put("com.estrongs.android.pop.*", context.getResources().getString(R.string.es_file_explorer));
        rules.put("/Android/data/com.estrongs.android.pop", ruleForme189);
        HashMap ruleForme190 = new HashMap();
        ruleForme190.put("com.g6677.android.*", context.getResources().getString(R.string.sixseven_game_cache));
        ruleForme190.put("com.tp.android.*", context.getResources().getString(R.string.sixseven_game_cache));
        rules.put("/6677Game", ruleForme190);
        HashMap ruleForme191 = new HashMap();
        ruleForme191.put("com.sinyee.*", context.getResources().getString(R.string.sinyee_residual));
        rules.put("/com.sinyee.babybus", ruleForme191);
        HashMap ruleForme192 = new HashMap();
        ruleForme192.put("com.gameloft.*", context.getResources().getString(R.string.gameloft_game_cache));
        rules.put("/gameloft/games", ruleForme192);
        HashMap ruleForme193 = new HashMap();
        ruleForme193.put("com.glu.*", context.getResources().getString(R.string.glu_gwallet_residual));
        rules.put("/Android/data/com.glu.android.gwallet", ruleForme193);
        HashMap ruleForme194 = new HashMap();
        ruleForme194.put("com.tuyoo.*", context.getResources().getString(R.string.tuyoo_game_residual));
        rules.put("/tuyoo", ruleForme194);
        HashMap ruleForme195 = new HashMap();
        ruleForme195.put("com.mobisystems.*", context.getResources().getString(R.string.mobisystems_residual_files));
        rules.put("/.Mobile Systems", ruleForme195);
        HashMap ruleForme196 = new HashMap();
        ruleForme196.put("com.yodawnla.*", context.getResources().getString(R.string.yodawnla_game_cache));
        rules.put("/Android/data/com.yodawnla", ruleForme196);
        HashMap ruleForme197 = new HashMap();
        ruleForme197.put("com.boyaa.*", context.getResources().getString(R.string.boyaa_game));
        rules.put("/.com.boyaa.capsasusun", ruleForme197);
        HashMap ruleForme198 = new HashMap();
        ruleForme198.put("com.mapbar.*", context.getResources().getString(R.string.mapbarMap));
        // This path was also put earlier with the same pattern and label; this put replaces that
        // map.
        rules.put("/mapbar", ruleForme198);
        HashMap ruleForme199 = new HashMap();
        ruleForme199.put("com.qianxun.*", context.getResources().getString(R.string.qianxun));
        rules.put("/qianxun", ruleForme199);
        HashMap ruleForme200 = new HashMap();
        // The .* in the middle lets any text sit between the two fixed parts of the name.
        ruleForme200.put("com.stove.*.google", context.getResources().getString(R.string.stove_platform_cache));
        rules.put("/.StovePlatform", ruleForme200);
        // HashMap keeps no insertion order, so scanViaCommonRule visits these paths in no fixed
        // order.
        return rules;
    }

    /**
     * Returns 0 for null, and File.length() gives 0 for a missing file. A directory counts the
     * sizes of all files beneath it.
     */
    private long fileSize(File file) {
        // Example: a folder holding a 10-byte file and a subfolder with a 5-byte file gives 15;
        // the folders' own lengths are not added.
        if (file != null && file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    size += fileSize(child);
                }
            }
            return size;
        }
        return file == null ? 0 : file.length();
    }

    /**
     * Compiles the pattern on every call; find() succeeds when any part of input matches, with no
     * anchoring. An invalid pattern throws PatternSyntaxException to the caller.
     */
    public static boolean matchesPattern(String pattern, String input) {
        Pattern pat = Pattern.compile(pattern);
        Matcher matcher = pat.matcher(input);
        return matcher.find();
    }

    /**
     * Posts the same codes the threads post when they finish (0, 8, 1, 7), plus 4 and a
     * JunkCleanerStoppedEvent, so every code is delivered even while a thread is mid-scan. The size
     * and cache threads check stopped before their final post and stay silent. The file and residual threads
     * post 1 and 7 unconditionally, so those two codes can arrive twice.
     */
    public void stop() {
        // stopped is set before any code goes out, so threads that check it stop posting as soon
        // as they see it.
        this.stopped = true;
        this.cancelled = true;
        IntValueHolder holder = new IntValueHolder(0);
        EventBus.getDefault().post(holder);
        holder = new IntValueHolder(8);
        EventBus.getDefault().post(holder);
        holder = new IntValueHolder(1);
        EventBus.getDefault().post(holder);
        holder = new IntValueHolder(7);
        EventBus.getDefault().post(holder);
        holder = new IntValueHolder(4);
        EventBus.getDefault().post(holder);
        EventBus.getDefault().post(new JunkCleanerStoppedEvent());
    }

    private void finishScan() {
    }
}
