package com.obvivex.emmsdk.schedule;

import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the fences in force ask for, shared by every fence: the apps the custom desktop shows
 * (each counted once per fence policy that asks for it), the numbers that may still be called
 * inside time fences and inside geo fences, and the listeners that apply and cancel a fence's
 * restrictions.
 */
public class FenceScheduleManager {

    private static final String TAG = "FenceScheduleManager";

    private static final List<DesktopApp> scheduleList = new CopyOnWriteArrayList<DesktopApp>();
    private static final List<String> timeWhiteList = new ArrayList<String>();
    private static final List<String> geoWhiteList = new ArrayList<String>();
    private static final List<FenceRestrictionListener> listeners = new CopyOnWriteArrayList<FenceRestrictionListener>();

    /**
     * One app of the custom desktop: its package name (or "contact", "conversation", "message"),
     * how many fence policies ask for it, and their flow numbers, joined by commas.
     */
    public static class DesktopApp {
        public String packageName;
        public int count;
        public String flowNum;
    }

    /**
     * Applies and cancels the restrictions of one fence policy.
     */
    public interface FenceRestrictionListener {
        boolean applyRestriction(FenceInfoModel fenceModel, String policyId);

        boolean cancelRestriction(FenceInfoModel fenceModel, String policyId);
    }

    public static void registerListener(FenceRestrictionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The custom-desktop apps; callers add to and remove from this list directly.
     */
    public static List<DesktopApp> getScheduleList() {
        return scheduleList;
    }

    public static void addTimeWhiteList(String[] numbers) {
        add(timeWhiteList, numbers);
        NsLog.d(TAG, "time fence call white list:" + describe(timeWhiteList));
    }

    public static void removeTimeWhiteList(String[] numbers) {
        remove(timeWhiteList, numbers);
        NsLog.d(TAG, "time fence call white list:" + describe(timeWhiteList));
    }

    public static void addGeoWhiteList(String[] numbers) {
        add(geoWhiteList, numbers);
        NsLog.d(TAG, "geo fence call white list:" + describe(geoWhiteList));
    }

    public static void removeGeoWhiteList(String[] numbers) {
        remove(geoWhiteList, numbers);
        NsLog.d(TAG, "geo fence call white list:" + describe(geoWhiteList));
    }

    private static String describe(List<String> list) {
        synchronized (list) {
            return list.toString();
        }
    }

    private static void add(List<String> list, String[] numbers) {
        if (numbers == null) {
            return;
        }
        synchronized (list) {
            for (String number : numbers) {
                if (number != null && !list.contains(number)) {
                    list.add(number);
                }
            }
        }
    }

    private static void remove(List<String> list, String[] numbers) {
        if (numbers == null) {
            return;
        }
        synchronized (list) {
            for (String number : numbers) {
                list.remove(number);
            }
        }
    }
}
