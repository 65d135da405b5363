package com.alibaba.lightapp.runtime.fastcheckin.core;

import com.alibaba.lightapp.runtime.fastcheckin.model.FCPlanScheduleModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The fast check-in plans still open, per organisation, work day and plan. A plan leaves once it
 * is checked in (finish).
 */
public class FCDataManager {
    private static final Map<String, FCPlanScheduleModel> sPlans = new HashMap<>();

    private static String key(String corpId, long workDate, long planId) {
        return corpId + "/" + workDate + "/" + planId;
    }

    public static synchronized void put(String corpId, long workDate, long planId, FCPlanScheduleModel plan) {
        if (plan != null) {
            sPlans.put(key(corpId, workDate, planId), plan);
        }
    }

    /** Removes the plan; the removed plan, or null when it was not open. */
    public static synchronized FCPlanScheduleModel finish(String corpId, long workDate, long planId) {
        return sPlans.remove(key(corpId, workDate, planId));
    }

    public static synchronized boolean hasOpenPlans() {
        return !sPlans.isEmpty();
    }
}
