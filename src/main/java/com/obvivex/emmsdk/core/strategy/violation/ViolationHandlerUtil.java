/*
 * Turns a violation's list of process strategies into actions and, as an end action, wipes the
 * app's files and ends its processes. handleViolation walks the strategies under a class-wide lock
 * and records each one as planned (status 2 plus an absolute due time) through the strategy DAO.
 * It then either starts AlarmService at once or registers a wakeup alarm that starts it later, and
 * both paths send the same "violation" action and bundle keys. A strategy already planned is not
 * planned again: its stored due time decides between running it now and re-arming its alarm.
 * clearData is separate from this flow and does not return once it reaches System.exit.
 */
package com.obvivex.emmsdk.core.strategy.violation;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.WorkSource;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.util.AlarmUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.AlarmService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class ViolationHandlerUtil {

    /**
     * Calls are serialized on the class lock, so within one call the read of a strategy's status
     * and the write of status 2 finish before another call reads them. A null or empty list does
     * nothing.
     */
    public static synchronized void handleViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> strategies, String violationValue){
        if (strategies != null && strategies.size() > 0){
            NsLog.d("ViolationHandlerUtil", "处理违规动作：" + violationModel.getCondition_value() + "------violationValue--" + violationValue);
            for (ProcessStrategyModel model : strategies){
                if (model != null){
                    // A status-3 strategy ends the whole call with return, so strategies after it
                    // in the list are not handled either. The check is bypassed when
                    // EmmInternal.isPoliceIndustry() is true or the condition value is "13".
                    if (model.getProcess_status() == 3 && !EmmInternal.isPoliceIndustry() && !violationModel.getCondition_value().equals("13")){
                        return;
                    }
                    // 已计划的延迟动作：到期则立即执行，未到期则重新注册定时器
                    if (model.getProcess_status() == 2 && model.getProcess_delay_time() > 0){
                        long plannedExeTime = model.getProcess_plan_exe_time();
                        // Example: a due time of 10:05 seen at 10:07 runs at once, and seen at
                        // 10:02 it re-arms the alarm for 10:05 without touching the database. A
                        // stored time of 0 or less matches neither branch and falls through to be
                        // planned afresh.
                        if (plannedExeTime > 0 && plannedExeTime <= System.currentTimeMillis()){
                            startViolationService(context, violationModel, model, violationValue);
                            continue;
                        }else if (plannedExeTime > 0 && plannedExeTime > System.currentTimeMillis()){
                            scheduleViolation(context, violationModel, model, violationValue, plannedExeTime);
                            continue;
                        }
                    }
                    // The delay is in minutes: a delay of 5 gives now plus 300,000 ms. A status-2
                    // strategy with delay 0 also reaches this line, so it is planned again and run
                    // at once on each call.
                    long time = System.currentTimeMillis() + model.getProcess_delay_time() * 60 * 1000;
                    NsLog.d("ViolationHandlerUtil", "计划执行后续动作:" + model + "," + time);
                    // Status and due time are written before the action starts, so a later call
                    // sees status 2 and uses the stored time instead of restarting the delay. The
                    // DAO is closed right after its two updates.
                    IProcessStrategyDAO processStrategyDAO = DaoFactory.getProcessStrategyDAOImpl(context);
                    processStrategyDAO.updateStatus(model.getId(), 2);
                    processStrategyDAO.updatePlanExeTime(model.getId(), time);
                    processStrategyDAO.close();
                    // A zero delay starts the service directly rather than through an alarm set
                    // for the current time.
                    if (model.getProcess_delay_time() == 0) {
                        startViolationService(context, violationModel, model, violationValue);
                    } else {
                        scheduleViolation(context, violationModel, model, violationValue, time);
                    }
                }
            }
        }
    }

    /**
     * 获取到违规动作参数，启动service进行动作执行
     */
    private static void startViolationService(Context context, ViolationModel violationModel, ProcessStrategyModel model, String violationValue){
        NsLog.d("ViolationHandlerUtil","AlarmService");
        Intent intentService = new Intent(context, AlarmService.class);
        intentService.setAction("violation");
        // The extras are nested in one Bundle stored under the "violation" extra, the same layout
        // scheduleViolation puts into its PendingIntent, so AlarmService gets identical input
        // whether the action runs now or later.
        Bundle bundle = new Bundle();
        bundle.putParcelable("violation" , violationModel);
        bundle.putParcelable("model" , model);
        bundle.putString("violationValue", violationValue);
        intentService.putExtra("violation", bundle);
        context.startService(intentService);
    }

    /**
     * 配置定时器进行延迟动作执行
     */
    private static void scheduleViolation(final Context context, ViolationModel violationModel, ProcessStrategyModel model, String violationValue, final long time) {
        NsLog.d("ViolationHandlerUtil", "注册定时器：" + violationModel + "," + model + "," + violationValue + "," + time);
        Bundle bundle = new Bundle();
        bundle.putParcelable("violation", violationModel);
        bundle.putParcelable("model", model);
        bundle.putString("violationValue", violationValue);
        // The request code is the strategy id, so each strategy scheduled for the same violation
        // gets its own PendingIntent. Re-scheduling the same strategy replaces its earlier alarm.
        int requestCode = model.getId();
        int alarmStatus = AlarmUtil.status;
        NsLog.d("com.obvivex.emmsdk.base.util.AlarmUtil", "id:" + requestCode + ",time:" + time + ",actionType:violation,extras:" + bundle);
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction("violation");
        intent.putExtra("violation", bundle);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a re-armed alarm carries the latest violation, model and value.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Long interval = 0L;
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // From N onward setImpl also takes an OnAlarmListener, a String and a Handler, so the
            // lookup and the null arguments differ by release. If the hidden method is missing or
            // its signature differs, getDeclaredMethod throws and the catch below falls back to
            // setExact.
            if (sdkInt >= Build.VERSION_CODES.N) {
                // 通过隐藏接口setImpl注册可在Doze模式下触发的闹钟，flags为4
                Method setImpl = alarmManager.getClass().getDeclaredMethod("setImpl",
                        int.class, long.class, long.class, long.class, int.class, PendingIntent.class,
                        AlarmManager.OnAlarmListener.class, String.class, Handler.class, WorkSource.class,
                        AlarmManager.AlarmClockInfo.class);
                setImpl.setAccessible(true);
                // The trigger time is absolute wall-clock milliseconds with RTC_WAKEUP, matching
                // the System.currentTimeMillis-based due time computed in handleViolation.
                setImpl.invoke(alarmManager, AlarmManager.RTC_WAKEUP, time, 0, interval, 4, pendingIntent, null, null, null, null, null);
            } else if (sdkInt >= Build.VERSION_CODES.M) {
                Method setImpl = alarmManager.getClass().getDeclaredMethod("setImpl",
                        int.class, long.class, long.class, long.class, int.class, PendingIntent.class,
                        WorkSource.class, AlarmManager.AlarmClockInfo.class);
                setImpl.setAccessible(true);
                setImpl.invoke(alarmManager, AlarmManager.RTC_WAKEUP, time, 0, interval, 4, pendingIntent, null, null);
            } else {
                // Before M no reflection is used, and the public setExact fires at the given time.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } catch (Exception e) {
            NsLog.d("com.obvivex.emmsdk.base.util.AlarmUtil", "[setAlarmSupportDoze] exception:" + e);
            try {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } catch (Exception e1) {
                NsLog.i("com.obvivex.emmsdk.base.util.AlarmUtil", "[setExact] ex:" + e1.getMessage());
            }
        }
    }
    /**
     * 清除应用数据并结束应用的所有进程
     */
    public static void clearData(Context context) {
        // A null context returns before anything is deleted or killed.
        if (context == null) {
            return;
        }
        NsLog.d("ViolationHandlerUtil", "clearData");
        // Any failure here skips the remaining deletion but not the shutdown below. When external
        // storage is unavailable, getExternalCacheDir returns null and only that part is skipped.
        try {
            File externalCacheDir = context.getExternalCacheDir();
            // The parent of the external cache dir is the app's own external directory, so that
            // whole tree, files included, is deleted and not only the cache.
            String externalFilesDir = externalCacheDir == null ? null : externalCacheDir.getParent();
            if (!TextUtils.isEmpty(externalFilesDir)) {
                NsLog.d("ViolationHandlerUtil", "c " + externalFilesDir);
                File cacheDir = new File(externalFilesDir);
                deleteFile(cacheDir, null);
            }
            // The parent of getFilesDir is the app's data directory. Its direct child directory
            // whose path ends in "/lib" is kept, and everything else under it is deleted.
            String filesDir = context.getFilesDir().getParent();
                if (!TextUtils.isEmpty(filesDir)) {
                    NsLog.d("ViolationHandlerUtil", "c " + filesDir);
                    File cacheDir = new File(filesDir);
                    deleteFile(cacheDir, "/lib");
                }
        } catch (Throwable throwable) {
            Log.d("ViolationHandlerUtil", "clearData throwable " + throwable.getMessage());
        }
        // The service calls and ActivityManager below use the application context when there is
        // one, rather than whatever component context was passed in.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        String pkgName = context.getPackageName();
        NsLog.d("ViolationHandlerUtil", "stopApp(), " + pkgName);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo si : services) {
            // Matches the main process and the app's named sub-processes: for package "p" both "p"
            // and "p:push" match, but "p2" does not.
            if (si.process.equals(pkgName) || si.process.startsWith(pkgName + ":")) {
                // The current process is skipped here and in the kill loop because System.exit
                // ends it last, and ending it earlier would stop the remaining steps.
                if (si.pid != Process.myPid()) {
                    try {
                        NsLog.d("ViolationHandlerUtil", "found service: " + si.process + ", pid: " + si.pid);
                        Intent intent = new Intent();
                        intent.setComponent(si.service);
                        context.stopService(intent);
                    } catch (Exception e) {
                        NsLog.d("ViolationHandlerUtil", "Stop service exception: " + e.getMessage());
                    }
                }
            }
        }
        NsLog.d("ViolationHandlerUtil", "self uid: " + Process.myUid());
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo pi : list) {
            NsLog.d("ViolationHandlerUtil", "found Process: " + pi.processName + ", pid: " + pi.pid + ", uid: " + pi.uid);
            // Matching by uid catches every process running as this app whatever its name, unlike
            // the name match used for services above.
            if (pi.uid == Process.myUid() && pi.pid != Process.myPid()) {
                NsLog.d("ViolationHandlerUtil", "found same uid Process: " + pi.processName + ", pid: " + pi.pid);
                // kill the other processes with the same uid
                try {
                    Process.killProcess(pi.pid);
                } catch (Exception e) {
                    NsLog.d("ViolationHandlerUtil", "killProcess Exception: " + e.getMessage());
                }
            }
        }
        NsLog.d("ViolationHandlerUtil", "killBackgroundProcesses: packageName =" + pkgName);
        am.killBackgroundProcesses(pkgName);
        NsLog.d("ViolationHandlerUtil", "System: exit 0");
        // Exit status 0 ends this process, so nothing after clearData in the caller runs.
        System.exit(0);
    }

    /**
     * Deletes a file or a directory tree depth-first, children before their directory, since
     * File.delete fails on a non-empty directory. filterSuffix applies only to direct child
     * directories of the top level, because the recursion passes null. A directory kept that way
     * leaves its parent non-empty, so the final delete of the top directory fails quietly. The
     * results of delete are ignored, so entries that can't be deleted are skipped without notice.
     */
    private static void deleteFile(File file, String filterSuffix) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null when the directory cannot be read, and the directory is then
            // deleted like an empty one, which fails quietly if it still has contents.
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File f : files) {
                    if (f.isDirectory() && !TextUtils.isEmpty(filterSuffix) && f.getPath().endsWith(filterSuffix)) {
                        continue;
                    }
                    deleteFile(f, null);
                }
                file.delete();
            }
        }
    }
}
