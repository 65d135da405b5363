package com.alibaba.lightapp.runtime.fastcheckin.core;

import java.util.HashSet;
import java.util.Set;

/** The fast check-in plans that still get a reminder; a finished plan gets none. */
public class FCRemindManager {
    private static final Set<Long> sRemindedPlans = new HashSet<>();

    public static synchronized void remind(long planId) {
        sRemindedPlans.add(planId);
    }

    public static synchronized void onFinishPlan(long planId) {
        sRemindedPlans.remove(planId);
    }

    public static synchronized boolean isReminded(long planId) {
        return sRemindedPlans.contains(planId);
    }
}
