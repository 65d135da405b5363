/*
 * Holds one shared set of plan ids, guarded by the instance lock: detect adds a plan, finish
 * removes it, and isDetecting asks about it. Adding a plan twice keeps one entry, and finishing a
 * plan that is absent does nothing.
 */
package com.alibaba.lightapp.runtime.location.auto;

import java.util.HashSet;
import java.util.Set;

/** The plans that automatic attendance is still detecting; a checked-in plan leaves. */
public class AutoAttendanceDataManager {
    private static final AutoAttendanceDataManager INSTANCE = new AutoAttendanceDataManager();

    private final Set<Long> mDetectingPlans = new HashSet<>();

    public static AutoAttendanceDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void detect(long planId) {
        mDetectingPlans.add(planId);
    }

    public synchronized void finish(long planId) {
        mDetectingPlans.remove(planId);
    }

    public synchronized boolean isDetecting(long planId) {
        return mDetectingPlans.contains(planId);
    }
}
