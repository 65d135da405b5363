package com.obvivex.emmsdk.manager.task;

import android.content.Context;

import com.obvivex.emmsdk.service.EmmAlarmManager;

/**
 * The SDK's scheduled work: the timers EmmAlarmManager keeps.
 */
public class TaskManager {

    /** EmmAlarmManager keeps one pending intent per request code 0..14. */
    private static final int TIMER_COUNT = 15;

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Cancels every scheduled timer. */
    public void cancel(Context context) {
        EmmAlarmManager alarmManager = EmmAlarmManager.getInstance();
        for (int code = 0; code < TIMER_COUNT; code++) {
            alarmManager.deleteTimer(code);
        }
    }
}
