/*
 * Schedules and cancels repeating RTC_WAKEUP broadcast alarms, one per known timer type.
 * buildTimerInfo maps a type string to a fixed request code from 0 to 14 and an interval in
 * minutes, often read from stored strategy or fence settings, and converts it to milliseconds.
 * startTimer cancels any alarm under that code, then builds a broadcast PendingIntent for the
 * action "<type>_timer_broadcast" limited to this package, keeps it in the static slot for the
 * code and registers it. stopTimer and deleteTimer cancel by code, rebuilding the PendingIntent
 * when the slot is empty.
 */
package com.obvivex.emmsdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.base.spInfo.StrategySettings;
import com.obvivex.emmsdk.base.util.AlarmUtil;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * 定时器管理类
 */
public class EmmAlarmManager {

    private static EmmAlarmManager instance;
    private Context context;

    private String timerType;
    /**
     * One slot per request code, indexed directly by the codes from buildTimerInfo; getInstance
     * gives it 15 slots so codes 0 to 14 fit. Being static, the slots are empty again after a
     * process restart.
     */
    private static PendingIntent[] pendingIntents;

    private static AlarmManager alarmManager;

    public static EmmAlarmManager getInstance() {
        NsLog.d("EmmAlarmManager", "getIns");
        if (instance == null) {
            instance = new EmmAlarmManager();
        }

        if(pendingIntents == null){
            pendingIntents = new PendingIntent[] {null,null,null,null,null,null,null,null,null,null,null,null,null,null,null};
        }
        return instance;
    }


    /**
     * 启动定时器
     *
     * @param timerType  定时器类型
     * @param triggerTime 启动方式，1 表示一分钟后开始，否则一个周期后开始
     */
    public void startTimer(Context context, String timerType, int triggerTime) {
        this.context = context;
        this.timerType = timerType;

        TimerInfo timerInfo = buildTimerInfo(context, this.timerType, triggerTime);
        int requestCode = timerInfo.requestCode;
        NsLog.d("EmmAlarmManager", "restartTimer: requestCode= " + requestCode);
        // Unknown types come back from buildTimerInfo with request code -1 and are ignored here.
        if (requestCode < 0) {
            return ;
        }

        // 先删除已有的定时器，再重新设置
        deleteTimer(timerInfo.requestCode);
        long interval = timerInfo.interval;
        int requestCodeValue = timerInfo.requestCode;
        // Only locate can reach this with a known type, when its stored value parses to 0 or less;
        // the old alarm is already cancelled, so that timer just stays off.
        if (interval <= 0) {
            NsLog.d("EmmAlarmManager", "is invalid timer :" + timerInfo.requestCode);
            return;
        }

        Intent intent = new Intent(timerInfo.timerType + "_timer_broadcast");
        intent.setPackage(this.context.getPackageName());

        String dateChange = DateUtil2.currentDateTime();

        // Only setpwd broadcasts carry the start time string, under the extra onNetStraBeg.
        if ("setpwd".equals(timerInfo.timerType)) {
            intent.putExtra("onNetStraBeg", dateChange);
        }
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code and
        // intent before creating this one, so the new extra replaces an older one.
        PendingIntent pi = PendingIntent.getBroadcast(this.context, requestCodeValue,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        pendingIntents[requestCodeValue] = pi;
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // startMode 1 aligns the first trigger with a one-minute step; any other value uses the
        // full interval as the step, e.g. onnet with its 120-minute default passes 7,200,000 ms.
        if (1 == timerInfo.startMode) {
            AlarmUtil.setRepeatingSupportDoze(alarmManager, AlarmManager.RTC_WAKEUP, DateUtil2.nextAlignedTime(dateChange, 60000L), interval, pi);
        } else {
            AlarmUtil.setRepeatingSupportDoze(alarmManager, AlarmManager.RTC_WAKEUP, DateUtil2.nextAlignedTime(dateChange, interval), interval, pi);
        }

        // After each successful schedule, the strategy version for this type is stored through
        // setStrategyVersionUsed.
        StrategySettings.setStrategyVersionUsed(StrategySettings.getStrategyVersion(this.timerType));

        NsLog.d("EmmAlarmManager",
                "startTimer:"
                        + timerInfo.timerType + "_timer_broadcast" + ",start:"
                        + dateChange + ",interval:" + interval + ",requestCode:"
                        + requestCodeValue);

    }

    /**
     * 移除定时器
     */
    public void stopTimer(Context context, String timerType) {
        this.context = context;
        this.timerType = timerType;

        // Only the request code is needed for cancelling, so the trigger mode passed is 0.
        TimerInfo timerInfo = buildTimerInfo(context, timerType, 0);
        int requestCode = timerInfo.requestCode;
        NsLog.d("EmmAlarmManager", "stopTimer: requestCode= " + requestCode);
        if (requestCode >= 0) {
            deleteTimer(timerInfo.requestCode);
        }
    }

    /**
     * code must be within 0 to 14, since it indexes pendingIntents directly. Uses the context and
     * timerType left by the last startTimer or stopTimer call; if no AlarmManager can be obtained,
     * nothing is cancelled.
     */
    public void deleteTimer(int code) {
        if (alarmManager == null && context != null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        NsLog.d("EmmAlarmManager", "deleteTimer : mAlarmManager= "+alarmManager);
        if(alarmManager != null && pendingIntents != null) {
            PendingIntent pi = pendingIntents[code];
            // When the slot is empty, for example after a process restart, an equal PendingIntent
            // is looked up with FLAG_NO_CREATE, which returns null instead of creating one when
            // none is registered. The lookup builds its action from this.timerType, which matches
            // code when called from stopTimer.
            if (pi == null && context != null && timerType != null) {
                Intent intent = new Intent(timerType + "_timer_broadcast");
                intent.setPackage(context.getPackageName());
                pi = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_NO_CREATE);
            }
            if(pi != null) {
                alarmManager.cancel(pi);
                pendingIntents[code] = null;
            }
        }
    }

    /**
     * 根据定时器类型生成请求码与间隔（毫秒）
     *
     * @param triggerTime 启动方式
     */
    private TimerInfo buildTimerInfo(Context context, String timerType, int triggerTime) {
        TimerInfo timerInfo = new TimerInfo();
        int requestCode = -1;
        int interval = 0;

        if ("onnet".equals(timerType)) {
            requestCode = 0;
            Integer intervalRes = StrategySettings.getStrategyPeriod("onnet");
            interval = intervalRes > 0 ? intervalRes : 120;
        } else if ("setpwd".equals(timerType)) {
            requestCode = 1;
            interval = 1;
        } else if ("locate".equals(timerType)) {
            requestCode = 2;

            String intervalRes = LocationFenceInfo.getLocationTimeInterval();
            NsLog.d("IntervalInfo", "cached interval:" + intervalRes);
            // The stored locate value is a string of minutes; a non-integer such as "15.5" makes
            // the parse throw and falls back to 30 minutes, as does an empty or null value.
            if (!TextUtils.isEmpty(intervalRes)) {

                try {
                    NsLog.d("IntervalInfo", "cached interval minute:" + Double.valueOf(intervalRes));
                    interval = Integer.valueOf(intervalRes);
                } catch (Exception e) {
                    interval = 30;
                    NsLog.d("IntervalInfo", " get LocateInterval error " + e.toString());
                }
            } else {
                interval = 30;
            }

        } else if ("geo_fence_detect".equals(timerType)) {
            requestCode = 3;
            int geoCheckInteval = LocationFenceInfo.getFenceInterval();
            interval = geoCheckInteval > 0 ? geoCheckInteval : 5;
        } else if ("apptraffic".equals(timerType)) {
            requestCode = 4;
            interval = 120;
        } else if ("app_strategy_check".equals(timerType)) {
            requestCode = 5;
            interval = 60;// 1hour
        } else if ("violation_check".equals(timerType)){
            requestCode = 6;
            interval = 60;
        } else if ("GetCmdList".equals(timerType)) {
            requestCode = 7;
            // GetCmdList, like CheckDbAndRetry, reuses the fence interval setting with the same
            // 5-minute default as geo_fence_detect.
            int geoCheckInteval = LocationFenceInfo.getFenceInterval();
            interval = geoCheckInteval > 0 ? geoCheckInteval : 5;
        } else if ("upload_net_access_log".equals(timerType)) {
            requestCode = 8;
            interval =30;// 0.5hour
        } else if ("upload_pub_post_log".equals(timerType)) {
            requestCode = 9;
            interval = 30;// 0.5hour
        } else if ("secure_space_app_check".equals(timerType)) {
            requestCode = 10;
            interval = 10;
        }else if ("user_action_upload".equals(timerType)){
            requestCode = 12;
            interval = 30;// 0.5hour
        } else if ("app_usage_stats_check".equals(timerType)) {
            requestCode = 11;
            interval = 120;// 2hour
        } else if ("upload_contacts".equals(timerType)) {
            requestCode = 13;
            interval = 120;// 2hour
        }else if("CheckDbAndRetry".equals(timerType)){
            requestCode = 14;
            int checkDbAndRetryInterval = LocationFenceInfo.getFenceInterval();
            interval = checkDbAndRetryInterval > 0 ? checkDbAndRetryInterval : 5;// default 5minute
        }

        long intervalMillis = interval * 60000L;

        timerInfo.requestCode = requestCode;
        timerInfo.timerType = timerType;
        timerInfo.interval = intervalMillis;
        timerInfo.startMode = triggerTime;

        return timerInfo;
    }

    /**
     * Result of buildTimerInfo: requestCode doubles as the pendingIntents index, interval is in
     * milliseconds and startMode is the caller's triggerTime.
     */
    public class TimerInfo {
        public int requestCode;
        public String timerType;
        public long interval;
        public int startMode;
    }

}
