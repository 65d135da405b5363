/*
 * Decides whether to enable a private notification permission automatically, ask the user in a
 * dialog, or do nothing, and reports the outcome. checkPermission fills one PrivatePermissionInfo
 * step by step: feature switch, system notification switch, first launch, then queried status.
 * Every path that runs with a context ends in reportPermission, which sends a
 * "permission_notification" trace event and passes permissionStatus to the callback. The
 * "permission_launch_status" preferences are shared with showTipsWindow. Their keys
 * "isFirstLaunch", "is_already_agreed" and "last_alertwindow_time" decide on later calls whether
 * the dialog may appear.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.android.permission.inter.model.PrivatePermissionInfo;
import com.alibaba.taurus.uikit.widget.dialog.TaurusDialog;

import java.util.HashMap;

public abstract class PrivatePermissionChecker implements PermissionChecker2 {

    @Override
    public void checkPermission(Context context, PermissionCallback callback) {
        // Without a context nothing is checked or traced, and the callback just receives 0.
        if (context == null) {
            if (callback != null) {
                callback.onResult(0);
            }
            return;
        }

        // One record is filled as the checks proceed, and each return reports it as far as it got.
        final PrivatePermissionInfo permissionData = new PrivatePermissionInfo();
        //特性开关
        if (PrivatePermissionConfig.getInstance().isDowngraded()) {
            // When downgraded only isFeatureEnable is set, so the callback gets the record's
            // initial permissionStatus.
            permissionData.isFeatureEnable = 1;
            reportPermission(permissionData, callback);
            LogUtil.warn("PermissionServiceImpl", "checkAndShowTips:privatePermission is gownGrade");
            return;
        }

        //系统通知开关
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();//通知开关已启用
        // With notifications off, the check stops before the first-launch flag is read or stored,
        // so a later call with notifications on can still count as the first launch.
        if (!areNotificationsEnabled) {
            LogUtil.info("PermissionServiceImpl", "notification is not enabled");
            reportPermission(permissionData, callback);
            return;
        }
        permissionData.hasNotificationPermission = 1;

        //是否第一次启动
        boolean toastShowed = true;
        String key = "permission_launch_status";
        SharedPreferences activityStatus = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // The stored flag reads false until the block below first runs, so false means first
        // launch. It is then saved as true, while toastShowed keeps false for the rest of this
        // call.
        toastShowed = activityStatus.getBoolean("isFirstLaunch", false);
        if (toastShowed == false) {
            permissionData.isFirstLaunch = 1;
            activityStatus.edit().putBoolean("isFirstLaunch", true).apply();//标记第一次启动已执行
        }

        int permissionStatus = queryPermissionStatus(context);
        permissionData.permissionStatus = permissionStatus;

        // A second query fills the detailed sub-statuses, and copyStatus moves them into the
        // record sent with every later report.
        PrivatePermissionInfo permissionStatus2 = queryPermissionInfo(context);
        copyStatus(permissionData, permissionStatus2);

        LogUtil.info("PermissionServiceImpl", "query permission status:" + permissionStatus);
        // Only status 10 can enable the permission or show the dialog. 0 and -1 are reported with
        // isTargetVersion 0, and any other value with isTargetVersion 1 and no further action.
        if (permissionStatus == 10) {
            permissionData.isTargetVersion = 1;
            if (toastShowed == false) {
                //默认设置权限设置开关
                LogUtil.info("PermissionServiceImpl", "first Launch and notification is enabled,auto set permission");
                // On a first launch the permission is turned on without asking, because
                // notifications are already enabled at this point.
                setPermissionEnabled(context, true);
                reportPermission(permissionData, callback);
            } else {
                //判断是否已经弹窗 && 是否已经同意过权限
                boolean isAlreadyAgreed = activityStatus.getBoolean("is_already_agreed", false);
                // Once the user has agreed, every later call re-enables the permission and reports
                // noPopReason 1 without a dialog.
                if (isAlreadyAgreed) {
                    LogUtil.info("PermissionServiceImpl", "already agreed,set permission");
                    setPermissionEnabled(context, true);
                    permissionData.noPopReason = 1;

                    reportPermission(permissionData, callback);
                } else {
                    long lastAlertWindowTime = activityStatus.getLong("last_alertwindow_time", 0L);
                    int dialogSilentPeriod = PrivatePermissionConfig.getInstance().getSilentPeriod();
                    // last_alertwindow_time is 0 until the user picks "later", so the difference
                    // is huge and the dialog may show. With a 1000 ms silent period and a tap 400
                    // ms ago, 400 < 1000 holds and no dialog appears.
                    if (System.currentTimeMillis() - lastAlertWindowTime < dialogSilentPeriod) {
                        //上次点了“稍后再说”,在静默期内不弹窗
                        permissionData.noPopReason = 2;

                        LogUtil.info("PermissionServiceImpl", "no pop,in silent time：currentTime:"
                                + System.currentTimeMillis() + ",lastTime:" + lastAlertWindowTime + ",lastTime:" + lastAlertWindowTime);
                        reportPermission(permissionData, callback);
                    } else {
                        permissionData.isPop = 1;
                        LogUtil.info("PermissionServiceImpl", "---------alert window-------");
                        // The report and callback wait for a button press, so this path finishes
                        // asynchronously. The dialog is not cancelable, so one of its two buttons
                        // ends it.
                        new TaurusDialog.Builder(context).setTitleText(context.getString(R.string.honor_permission_title))
                                .setMessageText(context.getString(R.string.honor_permission_tip))
                                .addPositiveButton(context.getString(R.string.honor_permission_sure), (dialog, which) -> {
                                    //同意了权限设置
                                    activityStatus.edit().putBoolean("is_already_agreed", true).apply();
                                    dialog.dismiss();
                                    //手动启用权限
                                    setPermissionEnabled(context, true);
                                    // Agreeing stores is_already_agreed, so later calls take the
                                    // already-agreed branch instead of the dialog.
                                    permissionData.userChoice = 1;
                                    reportPermission(permissionData, callback);
                                })
                                .addNegativeButton(context.getString(R.string.honor_permission_wait), (dialog, which) -> {
                                    //稍后再说
                                    activityStatus.edit().putLong("last_alertwindow_time", System.currentTimeMillis()).apply();

                                    dialog.dismiss();
                                    // The tap time saved just above starts the silent period
                                    // checked before showing the dialog.
                                    permissionData.userChoice = 0;
                                    reportPermission(permissionData, callback);
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        } else if (permissionStatus == 0
                || permissionStatus == -1) {
            permissionData.isTargetVersion = 0;
            reportPermission(permissionData, callback);
        } else {
            permissionData.isTargetVersion = 1;
            reportPermission(permissionData, callback);
        }
    }


    /**
     * Shows the same dialog without any status check or trace. It only records the choice in the
     * shared preferences and passes the dialog to the callback, which it never calls when
     * downgraded.
     */
    @Override
    public void showTipsWindow(Context context, PermissionAlertCallback callback) {
        if (PrivatePermissionConfig.getInstance().isDowngraded()) {
            LogUtil.warn("PermissionServiceImpl", "showTipsWindow: privatePermission is gownGrade");
            return;
        }
        final String key = "permission_launch_status";
        final SharedPreferences activityStatus = context.getSharedPreferences(key, Context.MODE_PRIVATE);

        new TaurusDialog.Builder(context).setTitleText(context.getString(R.string.honor_permission_title))
                .setMessageText(context.getString(R.string.honor_permission_tip))
                .addPositiveButton(context.getString(R.string.honor_permission_sure), (dialog, which) -> {
                    activityStatus.edit().putBoolean("is_already_agreed", true).apply();
                    dialog.dismiss();

                    if (callback != null) {
                        callback.onConfirm(dialog);
                    }
                })
                .addNegativeButton(context.getString(R.string.honor_permission_wait), (dialog, which) -> {
                    activityStatus.edit().putLong("last_alertwindow_time", System.currentTimeMillis()).apply();

                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel(dialog);
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * Copies only the sub-status fields, leaving the flags already set by checkPermission as they
     * are.
     */
    private void copyStatus(final PrivatePermissionInfo permissionData, PrivatePermissionInfo permissionStatus2) {
        permissionData.headSubStatus = permissionStatus2.headSubStatus;
        permissionData.headSubStatusValue = permissionStatus2.headSubStatusValue;

        permissionData.lockScreenStatus = permissionStatus2.lockScreenStatus;
        permissionData.lockScreenStatusValue = permissionStatus2.lockScreenStatusValue;

        permissionData.appControlStatus = permissionStatus2.appControlStatus;

        permissionData.alertWindowStatus = permissionStatus2.alertWindowStatus;
        permissionData.otherPermissionStatus = permissionStatus2.otherPermissionStatus;
    }

    /**
     * Every value is sent as a string: numbers are joined with "", the two sub-status values are
     * put as they are, and otherPermissionStatus is serialized as JSON. The callback runs after
     * the trace with the record's permissionStatus.
     */
    private void reportPermission(final PrivatePermissionInfo permissionData, PermissionCallback callback) {
        if (permissionData != null) {
            HashMap<String, String> traceParams = new HashMap<String, String>();
            traceParams.put("isFeatureEnable", permissionData.isFeatureEnable + "");
            traceParams.put("isFirstLaunch", permissionData.isFirstLaunch + "");
            traceParams.put("hasNotificationPermission", permissionData.hasNotificationPermission + "");
            traceParams.put("isTargetVersion", permissionData.isTargetVersion + "");
            traceParams.put("headSubStatus", permissionData.headSubStatus + "");
            traceParams.put("headSubValue", permissionData.headSubStatusValue);
            traceParams.put("lockScreenStatus", permissionData.lockScreenStatus + "");
            traceParams.put("lockScreenValue", permissionData.lockScreenStatusValue);

            traceParams.put("appControlStatus", permissionData.appControlStatus + "");

            traceParams.put("alertWindowStatus", permissionData.alertWindowStatus + "");
            traceParams.put("otherPermissionStatus", JSON.toJSONString(permissionData.otherPermissionStatus));

            traceParams.put("isPop", permissionData.isPop + "");
            traceParams.put("noPopReason", permissionData.noPopReason + "");
            traceParams.put("userChoice", permissionData.userChoice + "");
            traceParams.put("permissionStatus", permissionData.permissionStatus + "");

            LogUtil.info("PermissionServiceImpl", "permissionTraceData:" + traceParams.toString());

            TraceFacade.trackBizEvent("permission", "permission_notification", traceParams);
        } else {
            LogUtil.info("PermissionServiceImpl", "permissionData is null,privatePermission is downgrade");
        }
        LogUtil.info("PermissionServiceImpl", "PrivatePermissionProcessor end");

        if (callback != null) {
            callback.onResult(permissionData.permissionStatus);
        }

    }

}
