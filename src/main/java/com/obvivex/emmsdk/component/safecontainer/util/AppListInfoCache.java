/*
 * Keeps an in-memory, process-wide record of container apps keyed by package name. getInstance
 * creates the singleton and both maps on first use, so it must run before addAppInfo or getAppList
 * touch the maps. addAppInfo puts the same ContainerAppInfo object into both maps and replaces any
 * entry for that package. removeAppInfo drops the package from both maps, and getAppList copies
 * the values of mAppInfos into a new list.
 */
package com.obvivex.emmsdk.component.safecontainer.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.component.safecontainer.model.ContainerAppInfo;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App信息缓存类
 */
public class AppListInfoCache {

    private static AppListInfoCache appListInfoCache;
    private static String TAG = "AppListInfoCache";

    //缓存app列表信息
    public static Map<String, ContainerAppInfo> mAppListCache;

    //缓存app 列表信息
    public static Map<String, ContainerAppInfo> mAppInfos;

    private AppListInfoCache() {

    }

    /**
     * Not synchronized. Because both maps are public static, each call also recreates a map if
     * outside code set it to null.
     */
    public static AppListInfoCache getInstance() {
        if (appListInfoCache == null) {
            appListInfoCache = new AppListInfoCache();
        }
        if (mAppListCache == null) {
            mAppListCache = new HashMap<>();
        }
        if (mAppInfos == null) {
            mAppInfos = new HashMap<>();
        }
        return appListInfoCache;
    }


    /**
     * 存储每个app信息
     *
     * @param info app信息
     */
    public void addAppInfo(Context context, ContainerAppInfo info) {
        // Null info and the host app's own package are never cached.
        if (info == null || info.getPkgName().equals(context.getPackageName())) {
            return;
        }
        String appTitle = info.getTitle();
        String pkgName = info.getPkgName();
        //获取app的名称
        if (TextUtils.isEmpty(appTitle)) {
            appTitle = SafeDeviceUtil.getAppTitle(context, pkgName);
            info.setTitle(appTitle);
        }
        //存储app信息
        if (mAppListCache.containsKey(pkgName)) {
            mAppListCache.remove(pkgName);
        }
        mAppListCache.put(pkgName, info);
        if (mAppInfos.containsKey(pkgName)) {
            mAppInfos.remove(pkgName);
        }
        mAppInfos.put(pkgName, info);
    }

    /**
     * 获取app 列表信息
     *
     * @return app 列表信息
     */
    public List<ContainerAppInfo> getAppList() {
        List<ContainerAppInfo> appList = null;
        // Returns null rather than an empty list when nothing is cached; list order follows
        // HashMap iteration and is not fixed.
        if (mAppInfos.size() == 0) {
            return appList;
        }
        appList = new ArrayList<>();
        for (Map.Entry<String, ContainerAppInfo> entry : mAppInfos.entrySet()) {
            appList.add(entry.getValue());
        }
        return appList;
    }

    /**
     * 删除app信息
     *
     * @param pkgName app包名
     */
    public void removeAppInfo(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        NsLog.d(TAG, "删除应用:" + pkgName);
        try {
            if (mAppListCache != null && mAppListCache.size() > 0) {
                if (mAppListCache.containsKey(pkgName)) {
                    mAppListCache.remove(pkgName);
                }
            }
            if (mAppInfos != null && mAppInfos.size() > 0) {
                if (mAppInfos.containsKey(pkgName)) {
                    mAppInfos.remove(pkgName);
                }
            }
        } catch (Exception e) {

        }
    }
}
