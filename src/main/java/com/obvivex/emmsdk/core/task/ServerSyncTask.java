/*
 * Performs one server sync or upload request and applies the reply to local state. The run body
 * waits one second, sends the request through an AccountProcessor, and first checks whether the
 * server reports the device removed or wiped; if so it acts on that and stops. Otherwise result 1
 * either marks traffic records uploaded (code 3004) or, for code 3002, stores the returned user
 * and device settings through saveDeviceInfo and several settings classes and posts what 1.
 * Failures post -1 or reset records, and any next action in the reply is dispatched last.
 */
package com.obvivex.emmsdk.core.task;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.DeviceSettings;
import com.obvivex.emmsdk.base.spInfo.DeviceStateSpInfo;
import com.obvivex.emmsdk.base.spInfo.ManagePolicyInfo;
import com.obvivex.emmsdk.base.spInfo.HpnsServerInfo;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.base.spInfo.PushSettings;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.base.util.ToastUtil;
import com.obvivex.emmsdk.component.audit.AuditUtils;
import com.obvivex.emmsdk.component.net.response.info.DeviceStatus;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.component.net.response.info.UserInfo;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.core.fence.FenceUtils;
import com.obvivex.emmsdk.core.schedule.SyncTimeStore;
import com.obvivex.emmsdk.core.sync.SyncHelper;
import com.obvivex.emmsdk.util.DeviceRemoveHelper;
import com.obvivex.emmsdk.util.LocationUtil;

/*
 *
 * 文件名：ServerSyncTask.java
 * 功能：同步服务器数据的工具
 */
public class ServerSyncTask implements Runnable {

    /**
     * requestCode selects the reply handling in run. Only 3002 and 3004 have branches; other codes
     * get just the removal check and the next-action dispatch.
     */
    private RequestParams params = null;
    private Context context = null;
    private int requestCode = 0;
    /**
     * May be null. Every send to it is guarded, so a null handler just drops the 3002 result.
     */
    private Handler handler = null;
    private SharedPreferenceUtil sharedPreferenceUtil = null;

    public ServerSyncTask(Context context, int requestCode,
                          RequestParams params, Handler handler) {
        this.context = context;
        this.params = params;
        this.requestCode = requestCode;
        this.handler = handler;
        // The shared preferences are initialised here, so they are ready when run passes them to
        // LocationUtil.
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        sharedPreferenceUtil.init(context);
    }

    /**
     * 更新上传结果 更新同步结果
     */
    private void updateUploadedRecords(boolean isSuccess) {
        // Rows with UPLOADED 2 are the in-flight ones; they are set to 1 on success or 0 on
        // failure, so a failed 3004 turns every 2 into 0. Afterwards all rows dated today are
        // deleted whatever their flag, so only earlier days keep a record.
        ContentValues values = new ContentValues();
        String currentDate = DateUtil2.todayDate();
        if (isSuccess) {
            values.put("UPLOADED",
                    "1");// 更新为1
        } else {
            values.put("UPLOADED",
                    "0");// 更新为0
        }
        // 更新上传中的记录
        context.getContentResolver().update(ProviderUris.trafficDailyUri, values,
                "UPLOADED=? ",
                new String[]{"2"});
        // 清除当天数据
        context.getContentResolver().delete(ProviderUris.trafficDailyUri,
                "DATE =? ", new String[]{currentDate});
    }

    @Override
    public void run() {
        try {
            // The sleep is not retried: an interrupt is logged and the request is sent at once.
            Thread.sleep(1000); // 等待1S的时间再去执行任务
        } catch (InterruptedException e) {
            NsLog.e("TaskNetTraffic", "exception:" + e);
        }

        AccountProcessor uploadForm = new AccountProcessor(context);
        // A fresh Handler is passed to the processor, separate from the caller's handler field.
        ReplyInfo replayInfo = uploadForm.sendRequest(requestCode, params,
                new Handler());

        if (null != replayInfo) {
            // 此时是收到了服务器返回的数据
            if (replayInfo.operInfo != null &&
                    (replayInfo.operInfo.result == 14 ||
                            replayInfo.operInfo.result == 13)) {
                DeviceStatus deviceStatus = replayInfo.deviceStatus;
                if (deviceStatus != null) {
                    String removedFlag = deviceStatus.deviceRemoved;
                    if ("4".equals(removedFlag)
                            || "0".equals(removedFlag)
                            || "5".equals(removedFlag)
                            || "6".equals(removedFlag)
                            ) {
                        //被移除了
                        ToastUtil.showToast(context, context.getString(R.string.dinggov_dingguard_obvivex_device_removed));
                        // The device is marked removed before the reset or removal starts. A
                        // stored clear command of 13, or result 13, leads to a factory reset;
                        // otherwise the device is removed with a notice. For example, result 14
                        // with clearCmd 0 removes the device without a reset.
                        DeviceStateSpInfo.markDeviceRemoved();
                        int clearCmd = DeviceSettings.getReceiveClearCmd();
                        NsLog.d("TaskNetTraffic", "同步设备信息，设备为擦除状态，开始wipe device... clearCmd=" + clearCmd);
                        if (clearCmd == 13
                                || replayInfo.operInfo.result == 13) {
                            //主动擦除
                            DeviceAdminHelper.getInstance(context).factoryReset(true);
                        } else {
                            //移除设备
                            DeviceRemoveHelper.removeDeviceWithNotice(context);
                        }
                        // Returning here skips the handler message, the record update and the
                        // next-action dispatch.
                        return;
                    }
                }
            }

            if (replayInfo.operInfo != null
                    && replayInfo.operInfo.result == 1) {

                switch (requestCode) {
                    // On 3004 success, in-flight traffic rows become uploaded and today's rows are
                    // dropped.
                    case 3004:

                        updateUploadedRecords(true);
                        break;
                    case 3002:
                        // The message is built even when userInfo is null; it then carries what 1
                        // with an empty Bundle.
                        Message msg = new Message();
                        msg.what = 1;// 1代表成功
                        Bundle data = new Bundle();
                        UserInfo info = replayInfo.userInfo;
                        if (null != info) {
                            // The stored password is cleared when loginAgain is 1 or PwdDuration
                            // is 0, and this happens before SyncHelper.onDeviceSynced runs.
                            if (1 == info.loginAgain || info.PwdDuration == 0) {// 密码失效或需修改密码时清空本地保存的密码
                                UserSettings.setUserPassword("");
                            }
                            SyncHelper.onDeviceSynced(context);
                            // 支持的android推送类型
                            NsLog.d("TaskNetTraffic", "androidPushTypeId:" + PushSettings.getAndroidPushType());

                            if (!TextUtils.isEmpty(info.pnServer)) {
                                // 记录是否有READ_PHONE_STATE权限
                                NsLog.d("TaskNetTraffic", " has  readPhone_permission  : "
                                        + CommonUtils.checkPermissions(context, Manifest.permission.READ_PHONE_STATE));
                            }

                            data.putInt("PwdDuration", replayInfo.userInfo.PwdDuration);
                            data.putInt("LoginAgain", replayInfo.userInfo.loginAgain);

                            // saveDeviceInfo writes the names, password strength, uninstall flag,
                            // push server and contact data, and then refreshes app control through
                            // PolicyUtil.
                            saveDeviceInfo(context, info);

                            // 存储同步时间
                            DeviceSettings.setServerTime(replayInfo.userInfo.serverTime);

                            LocationFenceInfo.setFenceInterval(replayInfo.userInfo.fenceInterval);
                            FenceUtils.updateServerTime(replayInfo.userInfo.serverTime);
                            // 记录跟服务器同步的时间
                            String syncTimeMillis = replayInfo.userInfo.serverTime;
                            // An empty serverTime skips only SyncTimeStore; DeviceSettings and
                            // FenceUtils above still receive the raw value.
                            if (!TextUtils.isEmpty(syncTimeMillis)) {
                                long syncTimeStamp = DateUtil2.parseDateTime(syncTimeMillis);
                                SyncTimeStore.saveSyncTime(context, String.valueOf(syncTimeStamp), 3);
                            }
                            //储存部分用户配置信息
                            LocationUtil.updateLocationConfig(context, sharedPreferenceUtil, replayInfo.userInfo);
                            // 同步审计开关
                            int isNeedAuditNew = replayInfo.userInfo.isNeedAudit;
                            NsLog.d("TaskNetTraffic", "-audit status--" + isNeedAuditNew);
                            boolean isNeedAuditOld = DeviceSettings.isNeedAudit();

                            // The stored flag flips only when it differs from the new value. With
                            // old false and isNeedAudit 1, auditing is enabled, true is stored and
                            // the broadcast carries true. Any value other than 1 means off.
                            if (isNeedAuditOld != (isNeedAuditNew == 1 ? true
                                    : false)) {
                                AuditUtils.enableAuditSetting(context, !isNeedAuditOld);
                                DeviceSettings.setNeedAudit(!isNeedAuditOld);
                                Intent auditIntent = new Intent("com.nsky.action.AUDIT_SETTING_CHANGE");
                                auditIntent.putExtra("isNeedAudit", !isNeedAuditOld);
                                context.sendBroadcast(auditIntent);
                            }

                            // 获取到userInfo数据中的deviceAdminActive
                            String deviceAdminActive = replayInfo.userInfo.deviceAdminActive;
                            String deviceAdminActiveLocal = UserSettings.getDeviceAdminActive();
                            NsLog.e("TaskNetTraffic", "localConfig:" + deviceAdminActiveLocal + "，config" + deviceAdminActive);
                            // The server value is stored when the local one is empty or different,
                            // so a null from the server also replaces a non-empty local value.
                            if (TextUtils.isEmpty(deviceAdminActiveLocal) || !deviceAdminActiveLocal.equals(deviceAdminActive)) {
                                UserSettings.setDeviceAdminActive(deviceAdminActive);
                            }
                            // 获取当前用户是否允许注销
                            String allowLogOut = replayInfo.userInfo.allowLogOut;
                            if (TextUtils.isEmpty(allowLogOut)) {
                                allowLogOut = "1";//默认允许注销
                            }
                            // Any value other than "1", such as "0", disables logout; the setter
                            // runs only when the value changes.
                            boolean nowAllowLogOut = "1".equals(allowLogOut);
                            if (nowAllowLogOut != UserSettings.isAllowLogOut()) {
                                UserSettings.setAllowLogOut(nowAllowLogOut);
                            }
                            //同步permissionGuide
                            boolean lastPermissionGuideEnable = 1 == replayInfo.userInfo.permissionGuide;
                            if (lastPermissionGuideEnable != DeviceSettings.isEnablePermissionGuide()) {
                                DeviceSettings.setEnablePermissionGuide(lastPermissionGuideEnable);
                            }
                        }

                        // The Bundle holds PwdDuration and LoginAgain only when userInfo was
                        // present.
                        if (handler != null) {
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }

                        break;
                }
            } else {
                // Any result other than 1 lands here, including a missing operInfo, or 13 or 14
                // with a device that was not removed. For 3002 this sends -1; for 3004 it resets
                // in-flight rows to 0.
                if (requestCode == 3002 && handler != null) {
                    handler.sendEmptyMessage(-1);// 期望的结果获取不到
                } else if (requestCode == 3004) {
                    updateUploadedRecords(false);
                }
            }

            if (replayInfo.nextActionInfo != null) {
                NsLog.d("TaskNetTraffic", "nextAction =" + replayInfo.nextActionInfo.excuteFlag);
                // The dispatch runs after both success and failure handling, whenever the reply
                // carries a next action.
                ActionDispatcher.dispatch(context,
                        replayInfo.nextActionInfo);
            }
        } else {
            // With no reply at all, only 3002 reports -1. For 3004 the in-flight records are reset
            // to 0.
            if (requestCode == 3002 && handler != null) {// 获取同步信息失败
                handler.sendEmptyMessage(-1);
            } else if (requestCode == 3004) {
                updateUploadedRecords(false);
            }
        }
    }

    /**
     * 保存用户设备信息到本地
     */
    private void saveDeviceInfo(Context context, UserInfo info) {
        // Each field is passed to its setter as received, with no null check here.
        if (info != null) {
            DeviceInfo.setUserDeviceName(info.deviceName);
            NsLog.d("user_name_key", "saveDeviceInfo ready to save user name : " + info.userName);
            UserSettings.setUserName(info.userName);
            UserSettings.setGroupName(info.groupName);
            NsLog.d("user_name_key", "saveDeviceInfo ready to save group name : " + info.groupName);
            UserSettings.setCommonName(info.commonName);
            NsLog.d("user_name_key", "saveDeviceInfo ready to save common name : " + info.commonName);
            DeviceInfo.setShortUdid(info.ShortUdid);
            DeviceSettings.setEmmForbidUnload(info.forbidUnstall);// 保存卸载权限
            UserSettings.setPwStrength(String.valueOf(info.pwStrength));// 保存密码强度要求
            NsLog.d("user_name_key", "saveDeviceInfo ready to save pw strength : " + info.pwStrength);
            UserSettings.setNeedLockPasswd(
                    info.needLockPasswd);// 保存开屏密码

            // Only the exact string "0" allows uninstall. Any other value, null included, stores
            // "1" and sends a forbidden status.
            if ("0".equals(info.forbidUnstall)) {//0:允许卸载
                ManagePolicyInfo.setEmmForbidUnload("0");
                CommonUtils.sendUninstallStatus(context, true, null);
            } else {
                ManagePolicyInfo.setEmmForbidUnload("1");
                CommonUtils.sendUninstallStatus(context, false, null);
            }
            // The four push settings are written only when pnServer is non-empty; otherwise the
            // earlier ones stay.
            if (!TextUtils.isEmpty(info.pnServer)) {

                HpnsServerInfo.setHpnsServer(info.pnServer);
                HpnsServerInfo.setHpnsPort(info.pnPort);
                HpnsServerInfo.setHpnsPortNumber(info.pnPortNumber);
                HpnsServerInfo.setHpnsTcpPort(info.pnTcpPort);

            }
            UserSettings.setUserEmail(info.email);
            UserSettings.setUserProfilePhone(info.phone);
            //更新应用管控
            PolicyUtil.updateAppControl(context);
        }
    }
}
