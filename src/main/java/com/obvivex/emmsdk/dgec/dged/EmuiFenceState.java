/*
 * Keeps, in shared static state, the Huawei EMUI switches that fences ask for. Each analyze method
 * pulls the huaWeiEMUIFence part out of one fence's stored JSON under its kind's tag. It then
 * files the conversation, message, allowGPS and forceOpenGPS values under the fence's flow number
 * in that kind's four maps. update rebuilds all of this: setFenceState(false) empties the maps and
 * lowers the flags, then every stored fence marked actived is analysed again. getFenceAppList
 * stands apart and lists the launchable non-system apps other than this one.
 */
package com.obvivex.emmsdk.dgec.dged;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.component.huawei.model.HuaweiEMUIModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.db.FencePolicyDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Huawei EMUI restrictions that the active geo, time and mix fences ask for, one map per
 * switch and kind keyed by the fence's flow number (0 forbids, any other value allows). active
 * marks a kind with a fence in force; single marks that the last fence of a kind is being left.
 */
public class EmuiFenceState {

    private static final String TAG = "EmuiFenceState";

    /**
     * ConcurrentHashMap lets entries be put, cleared and read from different threads without
     * outside locking. A flow number is in all four maps of a kind or in none, since put fills
     * them together and setFenceState clears them together.
     */
    public static final Map<String, Integer> geoConversation = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> geoMessage = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> geoAllowGps = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> geoForceOpenGps = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> timeConversation = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> timeMessage = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> timeAllowGps = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> timeForceOpenGps = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> mixConversation = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> mixMessage = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> mixAllowGps = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> mixForceOpenGps = new ConcurrentHashMap<String, Integer>();

    /**
     * The flags are volatile, so a write made on one thread is seen by the next read on another.
     */
    public static volatile boolean geoActive;
    public static volatile boolean timeActive;
    public static volatile boolean mixActive;
    /**
     * In this class the Single flags are only ever set to false, both when a fence is analysed and
     * in setFenceState.
     */
    public static volatile boolean geoSingle;
    public static volatile boolean timeSingle;
    public static volatile boolean mixSingle;

    public static void analyzeGeoFence(Context context, FenceModel fenceModel) {
        HuaweiEMUIModel emui = parseEmui(fenceModel, "geoFencePolicy");
        // A fence without EMUI settings leaves the maps and flags as they were, so it does not
        // mark its kind active.
        if (emui != null) {
            put(fenceModel.flowNum, emui, geoConversation, geoMessage, geoAllowGps, geoForceOpenGps);
            // One geo fence with EMUI settings is enough to mark the whole geo kind active.
            geoActive = true;
            geoSingle = false;
        }
    }

    /**
     * Works like analyzeGeoFence, but reads the timeFencePolicy tag and fills the time maps.
     */
    public static void analyzeTimeFence(Context context, FenceModel fenceModel) {
        HuaweiEMUIModel emui = parseEmui(fenceModel, "timeFencePolicy");
        if (emui != null) {
            put(fenceModel.flowNum, emui, timeConversation, timeMessage, timeAllowGps, timeForceOpenGps);
            timeActive = true;
            timeSingle = false;
        }
    }

    /**
     * Works like analyzeGeoFence, but reads the mixFencePolicy tag and fills the mix maps.
     */
    public static void analyzeMixFence(Context context, FenceModel fenceModel) {
        HuaweiEMUIModel emui = parseEmui(fenceModel, "mixFencePolicy");
        if (emui != null) {
            put(fenceModel.flowNum, emui, mixConversation, mixMessage, mixAllowGps, mixForceOpenGps);
            mixActive = true;
            mixSingle = false;
        }
    }

    /**
     * Reads the maps again from the stored fences the device is inside, e.g. once the Huawei
     * plugin arrives and the EMUI restrictions can be applied.
     */
    public static void update(Context context) {
        // Clearing first drops the entries of fences that are no longer stored or active. For
        // example, two actived geo fences with flow numbers "11" and "12" leave exactly two
        // entries in each geo map.
        setFenceState(context, false);
        FencePolicyDao dao = new FencePolicyDao();
        List<FenceModel> geo = dao.getGeoFencePolicies(context);
        // A null list from the DAO is skipped the same as an empty one.
        if (geo != null) {
            for (FenceModel fenceModel : geo) {
                // Only fences flagged actived contribute entries or raise their kind's flag.
                if (fenceModel.actived) {
                    analyzeGeoFence(context, fenceModel);
                }
            }
        }
        List<FenceModel> time = dao.getTimeFencePolicies(context);
        if (time != null) {
            for (FenceModel fenceModel : time) {
                if (fenceModel.actived) {
                    analyzeTimeFence(context, fenceModel);
                }
            }
        }
        List<FenceModel> mix = dao.getMixFencePolicies(context);
        if (mix != null) {
            for (FenceModel fenceModel : mix) {
                if (fenceModel.actived) {
                    analyzeMixFence(context, fenceModel);
                }
            }
        }
        NsLog.d(TAG, "update geo:" + geoActive + " time:" + timeActive + " mix:" + mixActive);
    }

    /**
     * Marks every kind of fence as in force or not. Leaving all fences also forgets what they
     * asked for.
     */
    public static void setFenceState(Context context, boolean active) {
        geoActive = active;
        timeActive = active;
        mixActive = active;
        geoSingle = false;
        timeSingle = false;
        mixSingle = false;
        // Passing true only raises the three flags; the maps keep what they already hold.
        if (!active) {
            geoConversation.clear();
            geoMessage.clear();
            geoAllowGps.clear();
            geoForceOpenGps.clear();
            timeConversation.clear();
            timeMessage.clear();
            timeAllowGps.clear();
            timeForceOpenGps.clear();
            mixConversation.clear();
            mixMessage.clear();
            mixAllowGps.clear();
            mixForceOpenGps.clear();
        }
        NsLog.d(TAG, "setFenceState:" + active);
    }

    /**
     * The apps a fence may stop from running: the installed apps with a launcher entry, except
     * system apps and this app.
     */
    public static List<String> getFenceAppList(Context context) {
        List<String> packages = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities that answer MAIN with LAUNCHER are found, so apps without a launcher
        // entry never appear.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null) {
            return packages;
        }
        for (ResolveInfo info : infos) {
            // Entries without activity or application info are skipped, since both are read below.
            if (info.activityInfo == null || info.activityInfo.applicationInfo == null) {
                continue;
            }
            String pkg = info.activityInfo.packageName;
            boolean system = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // An app with several launcher activities gives several entries; the contains check
            // keeps its package name once.
            if (!system && !context.getPackageName().equals(pkg) && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        return packages;
    }

    private static HuaweiEMUIModel parseEmui(FenceModel fenceModel, String policyTag) {
        // A fence with no info text or no flow number yields nothing, because the flow number is
        // the map key and the info text holds the policy.
        if (fenceModel == null || TextUtils.isEmpty(fenceModel.fenceInfo) || TextUtils.isEmpty(fenceModel.flowNum)) {
            return null;
        }
        // The kind's policy JSON is cut out by tag before parsing. An empty tag value, a null
        // parse result or a missing huaWeiEMUIFence all give null.
        String policy = PushJsonUtil.getStringByTag(fenceModel.fenceInfo, policyTag);
        if (TextUtils.isEmpty(policy)) {
            return null;
        }
        FenceInfoModel fenceInfo = GsonUtil.fromJson2(policy, FenceInfoModel.class);
        return fenceInfo == null ? null : fenceInfo.huaWeiEMUIFence;
    }

    private static void put(String flowNum, HuaweiEMUIModel emui, Map<String, Integer> conversation,
                            Map<String, Integer> message, Map<String, Integer> allowGps,
                            Map<String, Integer> forceOpenGps) {
        // All four values go under the same flow number, so analysing a fence again replaces its
        // earlier entries instead of adding more.
        conversation.put(flowNum, emui.conversation);
        message.put(flowNum, emui.message);
        allowGps.put(flowNum, emui.allowGPS);
        forceOpenGps.put(flowNum, emui.forceOpenGPS);
    }
}
