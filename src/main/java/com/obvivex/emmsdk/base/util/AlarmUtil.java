/*
 * Schedules a repeating alarm through AlarmManager's hidden setImpl, called by reflection on
 * Android M and later, and through plain setRepeating on older releases or whenever reflection
 * fails. Also holds a main-looper Handler whose messages carry an Info and re-post themselves
 * every Info.hours hours.
 */
package com.obvivex.emmsdk.base.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.WorkSource;

import com.obvivex.emmsdk.consts.NsLog;

import java.lang.reflect.Method;

public class AlarmUtil {
    public static final int status = 0;
    public static final int defaultFlags = 0;

    /**
     * Payload of the handler's messages: the repeat period in hours plus two ids copied into each
     * re-posted message.
     */
    static class Info {
        public int hours;
        public int alarmId;
        public int requestCode;

        private Info() {}
    }

    /**
     * Runs on the main thread; each handled message removes other pending messages with the same
     * what and posts a fresh copy, so at most one stays pending per what.
     */
    private static Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                Info info = (Info) msg.obj;
                messageHandler.removeMessages(msg.what);
                Message message = messageHandler.obtainMessage(msg.what);
                Info data = new Info();
                data.hours = info.hours;
                data.alarmId = info.alarmId;
                data.requestCode = info.requestCode;
                message.obj = data;
                // Delay in milliseconds: hours 2 gives 2 * 3600000 = 7200000; the long literal
                // keeps large hour counts from overflowing int.
                messageHandler.sendMessageDelayed(message, data.hours * 3600000L);
            } catch (Exception e) {
                // If msg.obj is not an Info the cast throws, nothing is re-posted, and the cycle
                // for that what ends here.
                e.printStackTrace();
            }
        }
    };

    public static void setRepeatingSupportDoze(AlarmManager alarmManager, int type, long startTime, long intervalTime, PendingIntent pendingIntent) {
        long triggerAtMillis = startTime;
        long interval = intervalTime;

        try {
            // setImpl's parameter list differs by release: N and later add an OnAlarmListener, a
            // listener tag and a Handler that M lacks, so each branch looks up its own signature;
            // the fixed 0 and 4 are passed unchanged in both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Method method = alarmManager.getClass().getDeclaredMethod("setImpl", int.class, long.class,
                        long.class, long.class, int.class, PendingIntent.class,
                        AlarmManager.OnAlarmListener.class, String.class, Handler.class,
                        WorkSource.class, AlarmManager.AlarmClockInfo.class);
                method.setAccessible(true);
                method.invoke(alarmManager, type, triggerAtMillis, 0, interval, 4, pendingIntent, null, null, null, null, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method method = alarmManager.getClass().getDeclaredMethod("setImpl", int.class, long.class,
                        long.class, long.class, int.class, PendingIntent.class,
                        WorkSource.class, AlarmManager.AlarmClockInfo.class);
                method.setAccessible(true);
                method.invoke(alarmManager, type, triggerAtMillis, 0, interval, 4, pendingIntent, null, null);
            } else {
                alarmManager.setRepeating(type,
                        triggerAtMillis,
                        interval,
                        pendingIntent);
            }
        } catch (Exception ex) {
            NsLog.d("com.obvivex.emmsdk.base.util.AlarmUtil", "[setAlarmRepeatingSupportDoze] exception:" + ex);
            try {
                alarmManager.setRepeating(type,
                        triggerAtMillis,
                        interval,
                        pendingIntent);
            } catch (Exception ex2) {
                NsLog.i("com.obvivex.emmsdk.base.util.AlarmUtil", "[setRepeating] ex:" + ex2.getMessage());
            }
        }
    }
}
