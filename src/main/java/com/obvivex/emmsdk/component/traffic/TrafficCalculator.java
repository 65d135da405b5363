/*
 * Measures device mobile and Wi-Fi traffic through content-provider tables. saveTrafficEvent
 * stores event rows (register, startup, shutdown, day change) holding the byte counters at that
 * moment, and queryTraffic walks those rows backward by _id, turning each adjacent pair into used
 * bytes for today or yesterday. checkDayChange runs first in getMonthlyTraffic: it records the
 * day-change row and writes yesterday's figure to the daily table. getMonthlyTraffic then sums the
 * month's daily rows, adds today's live figure and stores it as today's row, and cleanOldRecords
 * trims both tables and dispatches an upload while unuploaded daily rows remain. A separate path
 * keeps running mobile and Wi-Fi totals in TrafficSettings by crediting counter growth since a
 * stored baseline to the previously seen network.
 */
package com.obvivex.emmsdk.component.traffic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emmsdk.base.spInfo.TrafficSettings;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.traffic.model.AppTraffic;
import com.obvivex.emmsdk.component.traffic.model.TrafficData;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrafficCalculator {
    private static final String TAG = "com.obvivex.emmsdk.component.traffic.dgeb";

    public static final int INITIAL_ID = 0;

    /**
     * Returns true, meaning the caller must not record a day change, in three cases: the first
     * REGISTER row read has an empty or missing date, today is that registration date, or a
     * DAY_CHANGE row already exists for the given date. It returns false only when a registered
     * device reaches a new date for the first time.
     */
    private static final boolean shouldSkipDayChange(final Context context, final String date){
        //查询激活时间
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ProviderUris.trafficEventUri,
                new String[]{"DATE"},
                "EVENT=? ",
                new String[]{TrafficEventEnums.REGISTER.getCode() + ""},
                null);
        String registerDate = null;
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                registerDate = cursor.getString(0);
            }
            cursor.close();
        }
        if(TextUtils.isEmpty(registerDate)){
            NsLog.e(TAG, "查不到激活时间，无法计算");
            return true;
        }
        // The register row already serves as the starting point for that day's walk in
        // queryTraffic, so no day-change row is needed on the registration date.
        if(registerDate.equals(date)){
            NsLog.d(TAG, "激活当日，不保存日期改变事件");
            return true;
        }
        //查询是否已有日期改变事件
        cursor = context.getContentResolver().query(ProviderUris.trafficEventUri,
                null,
                "DATE=? and EVENT =?",
                new String[]{date, TrafficEventEnums.DAY_CHANGE.getCode()+""},
                null);
        // A count above zero means today's day change is already stored, which keeps a second
        // DAY_CHANGE row for the same date from being inserted.
        boolean dateChanged = false;
        if(cursor != null){
            if(cursor.getCount() > 0){
                dateChanged = true;
            }
            cursor.close();
        }
        return dateChanged;
    }

    /**
     * With dayOffset 0, the walk starts from a live record holding the current counters, with id
     * and event both -1. Any other offset, which checkDayChange passes as 1, starts from the
     * earliest row dated today. Each step fetches the next older row with queryRecordBefore and
     * adds the bytes used between the two rows. The walk stops when rows run out, when the older
     * row falls outside the day window, or when an event pair has no rule.
     */
    public static final TrafficData queryTraffic(final Context context, final int dayOffset){
        TrafficRecord lastRecord = null;
        //当前流量，从beginCalendar查询到当前记录的流量累加
        if(dayOffset == 0) {
            NsLog.d(TAG, "查询当日流量");
            lastRecord = new TrafficRecord(
                    -1,
                    -1,
                    new Date(System.currentTimeMillis()),
                    getMobileTraffic(),
                    getWifiTraffic());
        } else {
            NsLog.d(TAG, "查询昨日流量");
            String date = getTodayDate();
            //查询当日第一条
            Cursor cursor = context.getContentResolver().query(ProviderUris.trafficEventUri,
                    new String[]{
                            "_id",
                            "EVENT",
                            "DATE",
                            "TIME",
                            "MOBILE_TRAFFIC",
                            "WIFI_TRAFFIC"},
                    "DATE =?",
                    new String[]{date},
                    "_id asc ");
            // Sorting by _id ascending makes the first row the earliest event stored today.
            // checkDayChange inserts such a row before calling with offset 1.
            if(cursor != null){
                if(cursor.moveToFirst()){
                    lastRecord = toRecord(cursor);
                }
                cursor.close();
            }
        }
        // Reached when no row is dated today or when toRecord could not parse the row, so the
        // result is zero usage.
        if(lastRecord == null) {
            NsLog.e(TAG, "查询不到矫正数据，返回0");
            return new TrafficData(0, 0);
        }

        long mobileTotal = 0, wifiTotal = 0;
        // endDate stays fixed at the starting record's date for the whole walk. Only each older
        // row's date is checked against it.
        Date endDate = lastRecord.date;
        //前一条数据记录流量，与后一条使用流量相减为使用流量
        TrafficRecord preRecord;
        // The sentinel id -1 makes queryRecordBefore return the newest row. After that, each pass
        // steps one row further back by _id.
        while((preRecord = queryRecordBefore(context, lastRecord.id)) != null){
            Calendar beginCalendar = Calendar.getInstance();
            beginCalendar.setTime(preRecord.date);
            beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
            beginCalendar.set(Calendar.MINUTE, 0);
            beginCalendar.set(Calendar.SECOND, 0);
            beginCalendar.set(Calendar.MILLISECOND, 0);
            beginCalendar.add(Calendar.DATE, dayOffset);

            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(endDate);
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currentCalendar.set(Calendar.SECOND, 0);
            currentCalendar.set(Calendar.MILLISECOND, 0);
            currentCalendar.set(Calendar.MINUTE, 0);
            //已不是当天
            if(currentCalendar.compareTo(beginCalendar) > 0){
                NsLog.d(TAG, "日期范围不正确，退出计算");
                break;
            }
            TrafficData usedData = null;
            int lastEvent = lastRecord.event;
            // A STARTUP row's counters are taken whole as the usage, whatever precedes it. A
            // SHUTDOWN row is taken whole after another SHUTDOWN and otherwise minus the older
            // row. A REGISTER row leaves usedData null, which ends the walk. The live record and
            // DAY_CHANGE rows fall through to the branches below, which look at the older row
            // instead.
            if(lastEvent != -1 && lastEvent != TrafficEventEnums.DAY_CHANGE.getCode()){
                if(lastRecord.event == TrafficEventEnums.STARTUP.getCode()){
                    if(preRecord.event == TrafficEventEnums.SHUTDOWN.getCode()){
                        // Example: a STARTUP row with mobile 20 contributes 20, whether the older
                        // row is SHUTDOWN or anything else.
                        usedData = new TrafficData(
                                lastRecord.mobile,
                                lastRecord.wifi
                        );
                    } else {
                        //当前未处理异常逻辑，未重启前其他所有事件始终做累加
                        NsLog.d(TAG, "开机前状态不正确："+preRecord.event+"，异常逻辑特殊处理");
                        usedData = new TrafficData(
                                lastRecord.mobile,
                                lastRecord.wifi
                        );
                    }
                } else if(lastRecord.event == TrafficEventEnums.SHUTDOWN.getCode()){
                    if(preRecord.event == TrafficEventEnums.SHUTDOWN.getCode()){
                        usedData = new TrafficData(
                                lastRecord.mobile,
                                lastRecord.wifi
                        );
                    } else {
                        //后一条 - 前一条
                        usedData = new TrafficData(
                                lastRecord.mobile - preRecord.mobile,
                                lastRecord.wifi - preRecord.wifi
                        );
                    }
                } else if(lastRecord.event == TrafficEventEnums.REGISTER.getCode()){
                    //激活记录为起点，停止累加
                }
            } else if(preRecord.event == TrafficEventEnums.REGISTER.getCode()
                    || preRecord.event == TrafficEventEnums.DAY_CHANGE.getCode()
                    || preRecord.event == TrafficEventEnums.STARTUP.getCode()){
                //后一条 - 前一条
                usedData = new TrafficData(
                        lastRecord.mobile - preRecord.mobile,
                        lastRecord.wifi - preRecord.wifi
                );
            } else if(preRecord.event == TrafficEventEnums.SHUTDOWN.getCode()){
                // After a shutdown, the newer counters are counted whole rather than subtracted,
                // as in the STARTUP branch above.
                NsLog.d(TAG, "关机后的日期改变，异常逻辑特殊处理");
                usedData = new TrafficData(
                        lastRecord.mobile,
                        lastRecord.wifi
                );
            }

            // Null arises from a REGISTER row as the newer record, or from an event code that no
            // branch handles. The totals gathered so far are returned.
            if(usedData == null){
                //数据有误
                break;
            }

            mobileTotal += usedData.mobileTraffic;
            wifiTotal += usedData.wifiTraffic;

            // Worked walk for today: live mobile 50, then STARTUP 20, SHUTDOWN 500, DAY_CHANGE
            // 300, then a row from yesterday. The steps add 30, 20 and 200, and the date check
            // then stops the walk, giving 250.
            lastRecord = preRecord;
        }

        return new TrafficData(mobileTotal, wifiTotal);
    }

    /**
     * Inserts one event row with today's date, the current time and the current mobile and Wi-Fi
     * counters. It returns the new row id parsed from the returned URI, or -1 when the insert
     * yields no URI or throws. Ascending ids give the event order that queryTraffic walks.
     */
    public static final long saveTrafficEvent(final Context context, final int event){
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            String dateStr = getTodayDate();
            values.put("DATE", dateStr);
            Date date = new Date();
            // The yyyy-MM-dd date and HH:mm:ss time join into the exact pattern toRecord parses.
            // Changing either format breaks reading the row back.
            String timeStr = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
            values.put("TIME", timeStr);
            values.put("MOBILE_TRAFFIC", getMobileTraffic());
            values.put("WIFI_TRAFFIC", getWifiTraffic());
            values.put("EVENT", event);
            Uri uri = resolver.insert(ProviderUris.trafficEventUri, values);
            if(uri != null)
                return ContentUris.parseId(uri);
        } catch (Exception e){
            NsLog.e(TAG, "exception while saveTrafficEvent:" + Log.getStackTraceString(e));
        }
        return -1;
    }

    /**
     * The latest day (yyyy-MM-dd) whose daily traffic has already been uploaded, or null when none
     * has been.
     */
    public static String getLastDate() {
        Context context = Env.getContext();
        // Without a context from Env, no query is made.
        if (context == null) {
            return null;
        }
        String lastDate = null;
        // DATE holds yyyy-MM-dd strings, so sorting descending puts the newest date first and the
        // first row is the answer.
        Cursor cursor = context.getContentResolver().query(ProviderUris.trafficDailyUri, new String[]{"DATE"},
                "UPLOADED=?", new String[]{"1"}, "DATE desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastDate = cursor.getString(0);
            }
            cursor.close();
        }
        return lastDate;
    }

    /**
     * Only the day field is moved to 1, and only the date part is formatted. The result is the
     * lower bound of the month's range in getMonthlyTraffic.
     */
    public static final String getFirstDayOfMonth(){
        Calendar c = Calendar.getInstance();
        //获取本月第一天
        c.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /**
     * The steps run in a fixed order. checkDayChange runs first so yesterday's daily row exists
     * before the sum, which covers first-of-month to yesterday. Today's live usage from
     * queryTraffic(ctx, 0) is added to that sum and also saved as today's daily row, marked not
     * uploaded. cleanOldRecords then trims old rows and may dispatch the upload.
     */
    public static final TrafficData getMonthlyTraffic(Context ctx){
        checkDayChange(ctx);
        //存储数据库中的流量
        TrafficData dailyTraffic = new TrafficData(0, 0);
        //获取数据库中流量
        Cursor cursor = ctx.getContentResolver().query(ProviderUris.trafficDailyUri,
                new String[]{"sum(MOBILE_TRAFFIC)", "sum(WIFI_TRAFFIC)"},
                "DATE >=? and DATE <=?",
                new String[]{getFirstDayOfMonth(), getYesterdayDate()},
                null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                long mobileFromDb = cursor.getLong(0);
                long wifiFromDb = cursor.getLong(1);
                dailyTraffic.mobileTraffic = mobileFromDb;
                dailyTraffic.wifiTraffic = wifiFromDb;
            }
            cursor.close();
        }
        //查询当日流量
        TrafficData todayTraffic = queryTraffic(ctx, 0);
        //流量总计
        dailyTraffic.mobileTraffic += todayTraffic.mobileTraffic;
        dailyTraffic.wifiTraffic += todayTraffic.wifiTraffic;

        ContentValues values = new ContentValues();
        String dateStr = DateUtil2.todayDate();
        values.put("DATE", dateStr);
        String timeStr = DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString();
        values.put("TIME", timeStr);
        values.put("MOBILE_TRAFFIC", todayTraffic.mobileTraffic);
        values.put("WIFI_TRAFFIC", todayTraffic.wifiTraffic);
        values.put("UPLOADED", 0);
        // Deleting and then inserting keeps at most one daily row for today, refreshed on every
        // call.
        ctx.getContentResolver().delete(ProviderUris.trafficDailyUri, "DATE =?", new String[]{dateStr});
        ctx.getContentResolver().insert(ProviderUris.trafficDailyUri, values);


        cleanOldRecords(ctx);
        return dailyTraffic;
    }

    /**
     * Calendar.add rolls back across month and year boundaries, so on the first of a month this
     * gives the previous month's last day.
     */
    private static final String getYesterdayDate(){
        Calendar yestodayCalendar = Calendar.getInstance();
        yestodayCalendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yestodayCalendar.getTime());
    }

    /**
     * The stored type is -1 for no network, 0 for mobile and 1 for Wi-Fi, as set at the end of
     * this method. Bytes moved since the last baseline are credited to the network recorded last
     * time: Wi-Fi maps to snapshot code 1, mobile to code 2, and none to -1, which only moves the
     * baseline. Mobile is checked before Wi-Fi when detecting the current type.
     */
    public static void updateNetworkType(Context context) {
        int lastNetType = TrafficSettings.getLastNetType();
        if(-1 == lastNetType){
            recordTrafficSnapshot(-1);
        }
        if(1 == lastNetType){
            recordTrafficSnapshot(1);
        }else if(0 == lastNetType){
            recordTrafficSnapshot(2);
        }
        int netType = -1;
        if(NetworkUtil.isConnectNet(context)){
            if(NetworkUtil.isMobileNetworkAvailable(context)){
                netType = 0;
            }else if(NetworkUtil.isWifiNetworkAvailable(context)){
                netType = 1;
            }
        }
        TrafficSettings.setLastNetType(netType);
    }
    /**
     * Synchronized so concurrent calls do not read and rewrite the same baseline and totals at
     * once. When the last recorded network is Wi-Fi, nothing is credited or moved. Otherwise the
     * bytes since the baseline are credited to the mobile total.
     */
    public static synchronized void syncTrafficBaseline(Context context) {
        int lastNetType = TrafficSettings.getLastNetType();
        if(1 == lastNetType){//上一次是wifi，不矫正
            return;
        }
        if(-1 == lastNetType && NetworkUtil.isMobileConnected(context)){//上一次没网络，并且当前连上移动网络流量
            TrafficSettings.setLastNetType(0);
        }
        recordTrafficSnapshot(2);
    }

    /**
     * Returns null when the provider gives no cursor, and otherwise a list that may be empty.
     * Per-app byte figures come straight from the info table.
     */
    public static List<AppTraffic> getAppTrafficList(Context context){
        List<AppTraffic> list = null;
        Cursor cursor = context.getContentResolver().query(ProviderUris.trafficInfoUri,
                new String[]{"PACKAGE_NAME", "MOBILE_TRAFFIC", "WIFI_TRAFFIC", "END_TIME"},
                null,null,null);
        if(cursor != null){
            list = new ArrayList<AppTraffic>();
            PackageManager pm = context.getPackageManager();
            while (cursor.moveToNext()) {
                AppTraffic appTraffic = new AppTraffic();
                appTraffic.apppackage = cursor.getString(0);
                appTraffic.sim1num = cursor.getLong(1);
                appTraffic.wifinum = cursor.getLong(2);
                appTraffic.endtime = cursor.getString(3);
                ApplicationInfo info = null;
                try {
                    info = pm.getApplicationInfo(appTraffic.apppackage, 0);
                }catch (PackageManager.NameNotFoundException e) {
                    NsLog.d(TAG, "NameNotFoundException");
                }
                // A package that is no longer installed keeps its package name as the display
                // name.
                appTraffic.appname = info != null ? (String)pm.getApplicationLabel(info) : appTraffic.apppackage;
                list.add(appTraffic);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Each package listed in the info table gets its own update setting LAST_TRAFFIC to 0. The
     * other columns stay unchanged.
     */
    public static void resetAppTraffic(Context context) {
        Cursor cursor = context.getContentResolver().query(ProviderUris.trafficInfoUri, new String[]{
                "PACKAGE_NAME" }, null, null, null);
        if(cursor != null){
            while(cursor.moveToNext()){
                String packageName = cursor.getString(0);
                ContentValues values = new ContentValues();
                values.put("LAST_TRAFFIC", 0L);
                context.getContentResolver().update(ProviderUris.trafficInfoUri,
                        values,
                        "PACKAGE_NAME=?",
                        new String[]{ packageName });
            }
            cursor.close();
        }
    }

    /**
     * When the newest event is SHUTDOWN, a STARTUP row is added first, so later walks count the
     * current counters by the startup rule. The DAY_CHANGE row is saved before yesterday is
     * computed, because queryTraffic(context, 1) starts from the earliest row dated today.
     */
    public static final void checkDayChange(final Context context){
        TrafficRecord lastRecord = queryRecordBefore(context, -1);
        if(lastRecord != null && lastRecord.event == TrafficEventEnums.SHUTDOWN.getCode()) {
            NsLog.d(TAG, "最后一条数据为关机，没有开机记录，增加一条开机记录");
            saveTrafficEvent(context, TrafficEventEnums.STARTUP.getCode());
        }
        //保存日期改变事件
        String date = getTodayDate();
        if(!shouldSkipDayChange(context, date)) {
            NsLog.d(TAG, "日期改变，保存事件");
            saveTrafficEvent(context, TrafficEventEnums.DAY_CHANGE.getCode());
            String preDay = getYesterdayDate();
            //查询数据库中有没有已上传的昨日数据
            Cursor cursor = context.getContentResolver().query(ProviderUris.trafficDailyUri,
                    new String[]{"_id"},
                    "DATE =? and UPLOADED =?",
                    new String[]{preDay, "1"},
                    null);
            boolean uploaded = false;
            if(cursor != null){
                if(cursor.getCount() > 0){
                    uploaded = true;
                }
                cursor.close();
            }
            // An uploaded row for yesterday is left as sent, and nothing is recomputed.
            if(uploaded){
                NsLog.d(TAG, "昨日数据已上传，不再重新计算");
            } else {
                //插入或更新一条数据库中的
                TrafficData trafficData = queryTraffic(context, 1);
                ContentValues values = new ContentValues();
                values.put("DATE", preDay);
                // Yesterday's row gets a fixed end-of-day time, since it is computed after the day
                // has ended.
                values.put("TIME", "23:59:00");
                values.put("MOBILE_TRAFFIC", trafficData.mobileTraffic);
                values.put("WIFI_TRAFFIC", trafficData.wifiTraffic);
                values.put("UPLOADED", 0);
                //先删除旧数据重新计算
                context.getContentResolver().delete(ProviderUris.trafficDailyUri, "DATE =?", new String[]{preDay});
                context.getContentResolver().insert(ProviderUris.trafficDailyUri, values);
                cleanOldRecords(context);
            }
        }
    }

    /**
     * An index of -1 returns the newest row of the whole event table. Any other index returns the
     * newest row whose _id is below it. The result is null when there is no cursor, no such row,
     * or toRecord fails to parse the row.
     */
    private static final TrafficRecord queryRecordBefore(final Context ctx, final int index){
        ContentResolver resolver = ctx.getContentResolver();
        Cursor cursor;
        if(index == -1)
            cursor = resolver.query(ProviderUris.trafficEventUri,
                    new String[]{
                            "_id",
                            "EVENT",
                            "DATE",
                            "TIME",
                            "MOBILE_TRAFFIC",
                            "WIFI_TRAFFIC"},
                    null,
                    null,
                    "_id desc ");
        else
            cursor = resolver.query(ProviderUris.trafficEventUri,
                    new String[]{
                            "_id",
                            "EVENT",
                            "DATE",
                            "TIME",
                            "MOBILE_TRAFFIC",
                            "WIFI_TRAFFIC"},
                    "_id <? ",
                    new String[]{ "" + index },
                    "_id desc ");
        if(cursor == null)
            return null;

        TrafficRecord record = null;
        if(cursor.moveToFirst()){
            record = toRecord(cursor);
        }
        cursor.close();
        return record;
    }

    /**
     * Received plus sent bytes, with UNSUPPORTED read as 0, minus the mobile figure from
     * getMobileTraffic, gives the Wi-Fi value. The variable named upload holds received bytes.
     */
    public static final long getWifiTraffic(){
        //获取开机到目前为止接收的字节数总计
        long upload = TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getTotalRxBytes();
        //获取开机到目前为止发送的字节数总计
        long download = TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getTotalTxBytes();
        long mobile = getMobileTraffic();
        return upload+download - mobile;
    }

    /**
     * Column indexes 0 to 5 assume the projection order _id, EVENT, DATE, TIME, MOBILE_TRAFFIC,
     * WIFI_TRAFFIC used by both queries that call this. A ParseException yields null, which
     * callers treat as no record.
     */
    private static final TrafficRecord toRecord(Cursor cursor){
        int id = cursor.getInt(0);
        int event = cursor.getInt(1);
        String dateStr = cursor.getString(2);
        String timeStr = cursor.getString(3);
        long mobileTraffic = cursor.getLong(4);
        long wifiTraffic = cursor.getLong(5);
        TrafficRecord tempRecord = null;
        java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            tempRecord = new TrafficRecord(id,
                    event,
                    format.parse(dateStr + " " + timeStr),
                    mobileTraffic,
                    wifiTraffic
            );
        } catch (ParseException e) {
            NsLog.e(TAG, "exception:"+e);
        }
        return tempRecord;
    }

    public static final long getMobileTraffic(){
        // Below Android M, the value is the sum of the TrafficStats mobile counters.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return (TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ?
                    0 : TrafficStats.getMobileRxBytes())
                    +
                    (TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ?
                            0 : TrafficStats.getMobileTxBytes());
        } else {
            // From Android M on, NetworkStatsUtil is asked for mobile bytes between local midnight
            // today and now.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return NetworkStatsUtil.getMobileBytes(cal.getTimeInMillis(), System.currentTimeMillis());
        }
    }

    /**
     * Deletes daily and event rows dated before the same day one month back. Calendar.add carries
     * month -1 into December of the previous year and keeps the day within that month. The "DATE<?" comparisons are on strings,
     * which order correctly only for zero-padded yyyy-MM-dd.
     */
    public static final void cleanOldRecords(final Context ctx){
        Calendar c = Calendar.getInstance();
        //获取一个月前的时间
        c.add(Calendar.MONTH, -1);
        Date oriDate = c.getTime();
        java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String oriDateStr = format.format(oriDate);
        //删除一个月之前的数据
        ctx.getContentResolver().delete(ProviderUris.trafficDailyUri,
                "DATE<? ",
                new String[]{oriDateStr});
        //删除一个月之前的数据
        ctx.getContentResolver().delete(ProviderUris.trafficEventUri,
                "DATE<? ",
                new String[]{oriDateStr});

        // After trimming, any daily row dated up to today and still marked UPLOADED 0 triggers a
        // single dispatch of NextActionInfo code 3004. The dispatch happens once per call however
        // many rows are pending.
        String dateToStr = format.format(Calendar.getInstance().getTime());
        //触发上传
        Cursor cursor = ctx.getContentResolver().query(ProviderUris.trafficDailyUri,
                null,
                "DATE<=? and UPLOADED =?",
                new String[]{dateToStr, "0"},
                null);
        if(cursor != null){
            if(cursor.getCount() > 0){
                //有数据需要上传
                RequestParams params = ReportRequestUtil
                        .buildRequestParams(new NextActionInfo(), new RequestParams());
                ActionDispatcher.dispatch(ctx, new NextActionInfo(3004), params, null);
            }
            cursor.close();
        }
    }

    /**
     * Uses the local time zone and the same yyyy-MM-dd pattern as getYesterdayDate and
     * cleanOldRecords, so the string comparisons on DATE line up.
     */
    private static final String getTodayDate(){
        Date date = new Date();
        java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Code 2 adds the change in total received plus sent bytes since the stored baseline to the
     * mobile total, and code 1 adds it to the Wi-Fi total. Any other code credits nothing. In
     * every case the baseline becomes the current total. Example: baseline 1000, current 1500,
     * mobile 200 and code 2 give mobile 700 and baseline 1500.
     */
    public static void recordTrafficSnapshot(int netType) {
        long rxTx = (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getTotalRxBytes())
                + (TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getTotalTxBytes());
        if(2 == netType){
            TrafficSettings.setDeviceMobileData(rxTx - TrafficSettings.getLastDataTotal() + TrafficSettings.getDeviceMobileData());
        }else if(1 == netType){
            TrafficSettings.setDeviceWifiData(rxTx - TrafficSettings.getLastDataTotal() + TrafficSettings.getDeviceWifiData());
        }
        TrafficSettings.setLastDataTotal(rxTx);
    }

    /**
     * 重置消耗流量数
     */
    public static void resetMonthlyTraffic(Context context){

        String lastRestStr = TrafficSettings.getLastResetMonth();
        Calendar lastRestCal = Calendar.getInstance();
        Calendar lastDayCal = Calendar.getInstance();
        // On first run the stored month is seeded from today, with the day set to the reset day
        // or, if that is not positive, today's day. Calendar is lenient by default, so a reset day
        // of 31 in a 30-day month rolls into the next month and seeds that month instead.
        if(TextUtils.isEmpty(lastRestStr)){
            int mCustomDay = TrafficSettings.getResetDay();
            if(0 >= mCustomDay){
                mCustomDay = lastDayCal.get(Calendar.DATE);
            }
            lastRestCal = Calendar.getInstance();
            lastRestCal.set(Calendar.DATE,mCustomDay);
            TrafficSettings.setLastResetMonth(formatYearMonth(lastRestCal.getTimeInMillis()));
        }else{
            long lastRestTime = DateUtil2.parseTime(lastRestStr,"yyyyMM");
            lastRestCal.setTimeInMillis(lastRestTime);
        }
        int lastRestYear = lastRestCal.get(Calendar.YEAR);
        int lastRestMonth = lastRestCal.get(Calendar.MONTH);
        int lastYear = lastDayCal.get(Calendar.YEAR);
        int lastMonth = lastDayCal.get(Calendar.MONTH);

        boolean needRest = false;
        // A reset is due only when the current year is later, or the same year with a later month.
        // A stored month ahead of the current one never triggers a reset.
        if(lastYear > lastRestYear) {
            needRest = true;
            TrafficSettings.setLastResetMonth(formatYearMonth(lastDayCal.getTimeInMillis()));
        }else if(lastYear == lastRestYear && lastMonth > lastRestMonth) {
            needRest = true;
            TrafficSettings.setLastResetMonth(formatYearMonth(lastDayCal.getTimeInMillis()));
        }

        if (needRest) {
            // Below M, the per-app rows, baseline and both totals are cleared, and
            // recordTrafficSnapshot(-1) reseeds the baseline from the current counters without
            // crediting any bytes. From M on, only the mobile total is zeroed.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                context.getContentResolver().delete(ProviderUris.trafficInfoUri, null, null);
                TrafficSettings.setLastDataTotal(0L);
                TrafficSettings.setDeviceMobileData(0l);
                TrafficSettings.setDeviceWifiData(0l);
                recordTrafficSnapshot(-1);
            }else{
                TrafficSettings.setDeviceMobileData(0l);
            }
            TrafficSettings.setLastResetMonth(formatYearMonth(System.currentTimeMillis()));
        }
    }

    /**
     * Returns local midnight on day 1 of the current month. Setting DATE to its minimum gives the
     * first day.
     */
    public static long getMonthStartMillis() {
        Calendar currCal = Calendar.getInstance();
        int firstDay = currCal.getMinimum(Calendar.DATE);
        currCal.set(Calendar.DATE, firstDay);
        // 设置为第一天
        currCal.set(Calendar.HOUR_OF_DAY, 0);
        // 小时
        currCal.set(Calendar.MINUTE, 0);
        // 分
        currCal.set(Calendar.SECOND, 0);
        // 秒
        currCal.set(Calendar.MILLISECOND, 0);
        return currCal.getTimeInMillis();
    }

    /**
     * Android DateFormat renders yyyyMM as six digits, year then two-digit month.
     * resetMonthlyTraffic stores and compares months in this form.
     */
    public static String formatYearMonth(long time) {
        String defaultFormat = "yyyyMM";
        return DateFormat.format(defaultFormat, time).toString();
    }

    /**
     * Holds one event row: id, event code, the date and time parsed into a Date, and the mobile
     * and Wi-Fi counter values at that moment, not usage. In queryTraffic, id -1 with event -1
     * marks the live record built from the current counters.
     */
    static final class TrafficRecord {
        Date date;
        int id;
        long wifi;
        long mobile;
        int event;

        /**
         * Each instance creates its own formatter, which only toString uses.
         */
        private java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        public TrafficRecord(int id, int event, Date date, long mobile, long wifi) {
            this.id = id;
            this.date = date;
            this.mobile = mobile;
            this.wifi = wifi;
            this.event = event;
        }

        @Override
        public String toString() {
            return format.format(date) + "," + event
                    + "," + mobile
                    + "," + wifi;
        }

    }
}
