/*
 * Loads a tab-separated rule asset into four in-memory collections held by one static instance.
 * loadRules clears the collections and reads the whole asset through readStream. It then walks the
 * asset line by line, using the counts in section header lines to decide which section each line
 * belongs to, and cache rule paths pass through resolvePath. The getters return the live
 * collections, so callers see whatever the last load produced.
 */
package com.jc.cleaner.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.jc.cleaner.service.ControlService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheRuleManager {

    private static CacheRuleManager instance;

    protected Object lock = new Object();

    /**
     * Cache rules grouped by package name, kept in file order within each list.
     */
    private Map<String, List<CacheRule>> rulesByPackage = new ConcurrentHashMap();

    /**
     * App items grouped by their path field, not their name.
     */
    private Map<String, List<ItemInfo>> appRulesByKey = new ConcurrentHashMap();

    /**
     * CustomPathRule entries keyed by path; a repeated path replaces the earlier entry.
     */
    private Map customPaths = new ConcurrentHashMap();

    /**
     * First field of each line in the residual section, in file order.
     */
    private List residualPaths = new ArrayList();

    private CacheRuleManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static CacheRuleManager getInstance() {
        if (instance == null) {
            instance = new CacheRuleManager();
        }
        return instance;
    }

    public List getResidualPaths() {
        return residualPaths;
    }

    public Map getRulesByPackage() {
        return rulesByPackage;
    }

    public Map getAppRulesByKey() {
        return appRulesByKey;
    }

    public Object getLock() {
        return lock;
    }

    public Map getCustomPaths(){
        return customPaths;
    }

    public void loadRules(ControlService controlService) {
        // Clearing first makes each call replace the previous load rather than append to it. If
        // opening or parsing fails, whatever was added before the failure stays.
        rulesByPackage.clear();
        appRulesByKey.clear();
        customPaths.clear();
        residualPaths.clear();
        AssetManager am = controlService.getAssets();

        // Holds the current line so the error log can show where parsing stopped.
        String line = "";
        try {
            InputStream is = am.open("rule");
            String str = readStream(is);
            is.close();
            String[] records = str.split("\n");
            long cRules = 0;
            long aRules = 0;
            long cPaths = 0;
            long rPaths = 0;
            for (int i = 0; i < records.length; i++) {
                line = records[i];
                String[] pros = records[i].split("\\t");

                // Each header is recognised only at the index just after the previous section, and
                // only once every earlier count is nonzero. A zero or unmatched count therefore
                // leaves all later sections unread.
                if (i == 0 && pros[0].endsWith("ruletable") && pros[1].endsWith("cache")) {
                    cRules = Long.parseLong(pros[2]);
                } else if (cRules != 0 && i == cRules + 1 && pros[0].endsWith("ruletable") && pros[1].endsWith("app")) {
                    aRules = Long.parseLong(pros[2]);
                } else if (cRules != 0 && aRules != 0 && i == cRules + aRules + 2 && pros[0].endsWith("ruletable")
                        && pros[1].endsWith("custompath")) {
                    cPaths = Long.parseLong(pros[2]);
                } else if (cRules != 0 && aRules != 0 && cPaths != 0 && i == cRules + aRules + cPaths + 3) {
                    rPaths =  Long.parseLong(pros[2]);
                }

                if (i != 0 && cRules != 0 && i <= cRules) {
                    if (pros.length == 7) {
                        CacheRule c = new CacheRule();
                        c.id = Integer.parseInt(pros[0]);
                        c.packageName = pros[1];
                        c.description = pros[2];
                        // An empty category field becomes "Cache".
                        c.category = TextUtils.isEmpty(pros[3]) ? "Cache" : pros[3];
                        c.path = resolvePath(pros[4],c.packageName);
                        c.defaultObey = Integer.parseInt(pros[5]);
                        c.style = Integer.parseInt(pros[6]);
                        if (rulesByPackage.containsKey(c.packageName)) {
                            rulesByPackage.get(c.packageName).add(c);
                        } else {
                            List cacheRules = new ArrayList();
                            cacheRules.add(c);
                            rulesByPackage.put(c.packageName, cacheRules);
                        }
                    } else {
                        // malformed records are skipped
                        continue;
                    }
                }
                if (i != 0 && cRules != 0 && aRules != 0 && i > cRules + 1 && i < cRules + aRules + 2) {
                    // App lines need exactly four fields; other lines in this range are skipped.
                    if (pros.length == 4) {
                        ItemInfo item = new ItemInfo();
                        item.count = Integer.parseInt(pros[0]);
                        item.name = pros[1];
                        item.path = pros[2];
                        item.note = pros[3];
                        if (appRulesByKey.containsKey(item.path)) {
                            appRulesByKey.get(item.path).add(item);
                        } else {
                            List cacheItems = new ArrayList();
                            cacheItems.add(item);
                            appRulesByKey.put(item.path, cacheItems);
                        }
                    } else {
                        continue;
                    }
                }
                if (i != 0 && cRules != 0 && aRules != 0 && cPaths != 0 && i > cRules + aRules + 2 && i < cRules + aRules
                        + cPaths + 3) {
                    // Custom path lines need exactly two fields: path, then package name.
                    if (pros.length == 2) {
                        CustomPathRule cp = new CustomPathRule();
                        cp.path = pros[0];
                        cp.packageName = pros[1];
                        customPaths.put(cp.path, cp);
                    } else {
                        continue;
                    }
                }
                if (i != 0 && cRules != 0 && aRules != 0 && cPaths != 0 && rPaths != 0 && i > cRules + aRules
                        + cPaths + 3 && i <= cRules + aRules + cPaths + rPaths + 3) {
                    // Residual lines keep only their first field, and their field count is not
                    // checked.
                    residualPaths.add(pros[0]);
                }

            }

        } catch (Exception e) {
            // Any exception, such as a NumberFormatException from a count or an id, ends the whole
            // loop, not just the current line.
            Log.d("CacheDatabase", "loadrules: error:" + e.getMessage() + " errorLine:" + line);
            e.printStackTrace();
        }

        Log.d("CacheDatabase", "debugpoint loadrules finished: ");
    }
    


    public static String resolvePath(String path,String pk){
        String card0Path;
        String card1Path;
        String pkFileSdPath;
        // A path shorter than two characters throws here; inside loadRules that ends the load.
        char val01 = path.charAt(0);
        char val02 = path.charAt(1);

        card0Path = "/Android/data/" + pk + "/cache";
        card1Path = "/Android/data/" + pk + "/files";
        pkFileSdPath = "/Android/data/" + pk + "/";

        if (val01 == '@') {
            switch (val02) {
                case '1':
                    // The capacity is the exact result length, because the two marker characters
                    // are dropped and the prefix is added.
                    return new StringBuilder(path.length() - 2 + card0Path.length()).append(card0Path)
                            .append(path.substring(2))
                            .toString();
                case '2':
                    return new StringBuilder(path.length() - 2 + card1Path.length()).append(card1Path)
                            .append(path.substring(2))
                            .toString();
                case '3':
                    return new StringBuilder(path.length() - 2 + pkFileSdPath.length()).append(pkFileSdPath)
                            .append(path.substring(2))
                            .toString();
                default:
                    break;
            }
        }
        return path;
    }

    /**
     * Reads one byte at a time, XORs each byte with 2, and builds a String using the platform
     * default charset. On a read error it returns what was read so far. Closing the stream is left
     * to the caller.
     */
    public static String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {

            int i;
            while ((i = is.read()) > -1) {
                bo.write(i ^ 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bo.toString();
    }

}
