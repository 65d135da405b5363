/*
 * Evaluates compliance rules held in the local violation and process-strategy tables, and applies
 * or lifts the device actions tied to them. checkViolations and checkLostConnectionViolations load
 * the rules, createConditionChecker picks a ViolationHandler by condition id, and processViolation
 * reports each rule, then executes or rolls back its actions. enforceViolations reduces action
 * rows to a DisableStatus and lifts a restriction only when hasExecutedViolation finds no
 * still-breached rule that executed the same action, then moves those rows to status 5. The static
 * synchronized methods share one reentrant class lock, so nested calls between them do not block.
 */
package com.obvivex.emmsdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emm.support.util.SharedPreferenceDbManager;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IAppStraDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IAppStraInfoDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IViolationDAO;
import com.obvivex.emmsdk.base.model.AppStraInfoModel;
import com.obvivex.emmsdk.base.model.AppStraModel;
import com.obvivex.emmsdk.base.model.LocalAppInstalledModel;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.MCMAidlEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.dgec.dgec.LocalAppManager;
import com.obvivex.emm.support.util.SystemAppsUtils;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.core.jail.JailAppInfo;
import com.obvivex.emmsdk.dgec.dgek.RemoteControlHelper;
import com.obvivex.emmsdk.business.push.PolicyParser;
import com.obvivex.emmsdk.manager.policy.SafePolicyHelper;
import com.obvivex.emmsdk.dgec.dgeo.MustInstalledAppViolation;
import com.obvivex.emmsdk.dgec.dgeo.SdCardViolation;
import com.obvivex.emmsdk.dgec.dgeo.DeviceStatusViolation;
import com.obvivex.emmsdk.dgec.dgeo.EncryptionViolation;
import com.obvivex.emmsdk.dgec.dgeo.MobileDataViolation;
import com.obvivex.emmsdk.dgec.dgeo.OsVersionViolation;
import com.obvivex.emmsdk.dgec.dgeo.NoViolation;
import com.obvivex.emmsdk.dgec.dgeo.BlackAndWhiteListViolation;
import com.obvivex.emmsdk.dgec.dgeo.SimCardViolation;
import com.obvivex.emmsdk.dgec.dgeo.ViolationHandler;
import com.obvivex.emmsdk.dgec.dgeo.RootViolation;
import com.obvivex.emmsdk.core.strategy.violation.ViolationHandlerUtil;
import com.obvivex.emmsdk.service.FenceListenService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;

public class StrategyUtil {
    public static final int flag = 0;

    public static final int NO_ACTION = 0;

    private static ConcurrentLinkedQueue<String> mLocationList = new ConcurrentLinkedQueue<String>();


    /**
     * Each restriction block below runs on its own. A flag from buildDisableStatus selects the
     * block, hasExecutedViolation decides whether another still-breached rule needs the
     * restriction, and only the release path calls markActionRolledBack. Only rows with status 2
     * or 3 in rollbackActionList can set a flag, so an empty list, or one holding other statuses,
     * changes nothing. For example, a list holding one status-3 row with action 11 sets
     * isCameraDisabled alone, so only the camera block runs.
     */
    public static void enforceViolations(Context context, List<ProcessStrategyModel> rollbackActionList) {
        DisableStatus disableStatus = buildDisableStatus(rollbackActionList);

        if (disableStatus.isMamDisabled) {
            //重新启用mam
            NsLog.d("StraUtil", "MAM被禁用，开始判断当前所有合规策略，看是否需要启用。");
            // Action 8 goes with the MAM flag. The broadcast goes out only when no rule that is
            // still breached has an executed action 8.
            if (!hasExecutedViolation(context, 8)) {
                NsLog.d("StraUtil", "当前合规策略没有禁用MAM，准备启用。");
                Intent i = new Intent("com.nq.mdm.broadcast.enablemam");
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps in the stopped
                // state, which Android otherwise leaves out of broadcast delivery.
                i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(i);
                // Every status-3 row with action 8 moves to status 5, so later getDisableStatus
                // calls no longer report MAM as disabled.
                markActionRolledBack(context, 8);
            } else {
                NsLog.d("StraUtil", "当合规策略也禁用了MAM，不进行启用。");
            }
        }

        if (disableStatus.isMcmDisabled) {
            //重新启用mcm
            NsLog.d("StraUtil", "MCM被禁用，开始判断当前合规策略，看是否需要启用。");
            if (!hasExecutedViolation(context, 9)) {
                NsLog.d("StraUtil", "当前合规策略没有禁用MCM，准备启用。");
                RemoteControlHelper.getInstance(context).saveDisableMcmType("", MCMAidlEnums.ENABLE.getCode());
                markActionRolledBack(context, 9);
            } else {
                NsLog.d("StraUtil", "当前合规策略也禁用了MCM，不进行启用。");
            }
        }

        if (disableStatus.isCameraDisabled) {
            //恢复相机启用
            NsLog.d("StraUtil", "相机被禁用，开始判断当前合规策略，看是否需要启用。");
            if (!hasExecutedViolation(context, 11)) {
                NsLog.d("StraUtil", "当前合规策略没有禁用相机");
                NsLog.d("StraUtil", "开始判断本地策略中是否有禁用相机...");
                // A second gate for the camera: even with no active compliance rule, a stored
                // restriction policy whose data carries disableCamera equal to 1 keeps the camera
                // restricted.
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE=?",
                        new String[]{PolicyTypeEnums.POLICY_RESTRICTION.getCode() + ""}, null);
                boolean isCamera = false;
                // A null cursor leaves isCamera false, so in that case the camera is restored.
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        String policyData = cursor.getString(0);
                        // getIntByTag reads the disableCamera value out of the DATA column of each
                        // stored restriction policy.
                        int isDisableCamera = PolicyParser.getIntByTag(policyData, "disableCamera");
                        // The first matching row ends the scan. The cursor is closed after the
                        // loop whether or not a match was found.
                        if (isDisableCamera == 1) {
                            isCamera = true;
                            break;
                        }
                    }
                    cursor.close();
                }
                NsLog.d("StraUtil", "策略查询结果：" + isCamera);

                if (!isCamera) {
                    NsLog.d("StraUtil", "策略中没有禁用相机信息，进行恢复");
                    // The camera is released, and action 11 rows are marked, only when both the
                    // compliance rules and the stored policies leave it free.
                    DeviceAdminHelper.getInstance(context).restrictCamera(false);
                    markActionRolledBack(context, 11);
                } else {
                    NsLog.d("StraUtil", "策略中有禁用相机信息，不进行恢复");
                }

            } else {
                NsLog.d("StraUtil", "当前合规策略也禁用了相机，不进行启用。");
            }
        }

        if (disableStatus.isSDCardDisabled) {
//          恢复SD卡启用
            NsLog.d("StraUtil", "SD卡被禁用，开始判断当前合规策略，看是否需要启用。");
            if (!hasExecutedViolation(context, 10)) {
                NsLog.d("StraUtil", "当前合规策略没有禁用SD卡，准备启用。");
                DeviceAdminHelper.restrictSdCard(context, false);
                markActionRolledBack(context, 10);
            } else {
                NsLog.d("StraUtil", "当前合规策略也禁用了SD卡，不进行启用。");
            }
        }

        if (disableStatus.isEmmDisabled) {
//          恢复EMM启用
            NsLog.d("StraUtil", "EMM被禁用，开始判断当前合规策略，看是否需要启用。");
            // The is_uem_disable preference is written on both paths, false when EMM is released
            // and true when it is kept, so it always reflects the result of this check.
            if (!hasExecutedViolation(context, 12)) {
                NsLog.d("StraUtil", "当前合规策略没有禁用EMM，准备启用。");
                SpInfo.setEmmDisabled(false);
                markActionRolledBack(context, 12);
                SharedPreferenceUtil.getInstance().putBoolean("is_uem_disable", false);
            } else {
                SharedPreferenceUtil.getInstance().putBoolean("is_uem_disable", true);
                NsLog.d("StraUtil", "当前合规策略也禁用了EMM，不进行启用。");
            }
        }

        if (disableStatus.isLockDevicePwd) {
//          清除锁屏密码
            NsLog.d("StraUtil", "设备被锁屏，开始判断当前合规策略，看是否需要清除锁屏。");
            if (!hasExecutedViolation(context, 1)) {
                NsLog.d("StraUtil", "device meet violation policy,clear violation password");
                // Resetting to an empty password removes the lock-screen password that action 1
                // set on the device.
                DeviceAdminHelper.getInstance(context).resetPassword("");
                NsLog.d("StraUtil", "当前合规策略没有锁屏，准备清除锁屏密码。");
                markActionRolledBack(context, 1);
            } else {
                NsLog.d("StraUtil", "当前合规策略也有锁屏，不进行清除密码。");

                // When the lock must stay, the device is locked again with the password saved on
                // the first status-3 row for action 1. If no such row exists, or its password is
                // empty, calcLockPassword supplies one.
                String pwd = "";
                List<ProcessStrategyModel> list = DaoFactory.getProcessStrategyDAOImpl(context).findByProcessStatus(3);
                for (ProcessStrategyModel model : list) {
                    if (model.getProcess_action_id() == 1) {
                        pwd = model.getLockScreenPwd();
                        break;
                    }
                }

                if (TextUtils.isEmpty(pwd)) {
                    pwd = calcLockPassword();
                }

                // lockDevice returns without locking when pwd is still empty, for example when
                // calcLockPassword returned null after an exception.
                lockDevice(context, pwd);
            }
        }

        if (disableStatus.isForceLock) {
            NsLog.d("StraUtil", "设备被锁定在指定界面，开始判断当前合规策略，看是否需要解除锁定。");
            // Action 15 keeps the device on the lock screen that showLockUi opens. Releasing it
            // clears flags in SpInfo and does not touch the device password.
            if (!hasExecutedViolation(context, 15)) {
                NsLog.d("StraUtil", "device meet violation policy,cancle violation force lock");
                // Both SpInfo flags are cleared together, so the force-lock state and the
                // in-lock-activity marker do not disagree.
                SpInfo.setForceLock(false);
                SpInfo.setInLockActivity(false);
                NsLog.d("StraUtil", "当前合规策略没有锁屏，准备清除锁屏密码。");
                markActionRolledBack(context, 15);
            } else {
                NsLog.d("StraUtil", "当前合规策略也有锁定在指定界面，不进行解除锁定。");

                // This is the same password lookup as in the action 1 branch, but it matches
                // action 15 rows, and the password goes to the lock UI instead of being set on the
                // device.
                String pwd = "";
                List<ProcessStrategyModel> list = DaoFactory.getProcessStrategyDAOImpl(context).findByProcessStatus(3);
                for (ProcessStrategyModel model : list) {
                    if (model.getProcess_action_id() == 15) {
                        pwd = model.getLockScreenPwd();
                        break;
                    }
                }

                if (TextUtils.isEmpty(pwd)) {
                    pwd = calcLockPassword();
                }

                showLockUi(context, pwd);
            }
        }

        if (disableStatus.isMobileDataDisabled) {
//            恢复移动数据可用
            NsLog.d("StraUtil", "移动数据被禁用，开始判断当前合规策略，看是否启用移动数据。");
            if (!hasExecutedViolation(context, 14)) {
                // Mobile data is switched back on through DeviceAdminHelper only when no
                // still-breached rule executed action 14.
                DeviceAdminHelper.getInstance(context).setMobileDataEnabled(true);
                NsLog.d("StraUtil", "当前合规策略没有移动数据，准备启用。");
                markActionRolledBack(context, 14);
            } else {
                NsLog.d("StraUtil", "当前合规策略也禁用移动数据，不进行启用。");
            }
        }

    }

    /**
     * 根据udid、登录名和年月计算锁屏密码
     *
     * @return
     */
    public static String calcLockPassword() {
        // The result is the first six characters of AppHelper.md5 over udid, user name and a
        // six-character year-month string, joined in that order. The same user on the same device
        // therefore gets the same password for a whole month. If any step throws, null is
        // returned, and lockDevice and showLockUi treat null like an empty password.
        String pwd = null;
        try {
            String udid = UserSettings.getUdid();
            String userName = UserSettings.getUserName();
            String serverTime = SpInfo.getServerTime();
            String yyyyMM = "";

            // With no saved server time the device clock is used: the eight-character yyyyMMdd
            // string cut to its first six characters leaves year and month. Otherwise the server
            // time string is parsed and reformatted by DateUtil2 before the same cut, so changing
            // the device clock does not change the month.
            if (TextUtils.isEmpty(serverTime)) {
                yyyyMM = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())).substring(0, 6);
            } else {
                long time = 0;
                time = DateUtil2.parseDateTime(serverTime);
                yyyyMM = DateUtil2.formatCompactTime(time).substring(0, 6);
            }

            NsLog.d("StraUtil", "udid:" + udid + ",loginId:" + userName + ",yearMonthStr:" + yyyyMM);

            String input = udid + userName + yyyyMM;
            String md5 = AppHelper.md5(input);
            // A digest shorter than six characters would make substring throw. The catch below
            // then leaves pwd null.
            pwd = md5.substring(0, 6);
            NsLog.d("StraUtil", "lock pwd calculated");
        } catch (Exception e) {
            NsLog.d("StraUtil", "cal lock pwd error:" + e);
        }
        return pwd;
    }

    /**
     * Moves every status-3 row whose action id matches to status 5, not just the first one, and
     * closes the DAO afterwards. Rows with status 2 stay as they are. The method is synchronized
     * on the class, so it cannot interleave with getDisableStatus or hasExecutedViolation reading
     * the same table.
     */
    public static synchronized void markActionRolledBack(Context context, int actionId) {
        NsLog.d("StraUtil", "将已执行的动作修改为已回滚状态,actionId:" + actionId);

        IProcessStrategyDAO processStrategyDAO = DaoFactory.getProcessStrategyDAOImpl(context);
        List<ProcessStrategyModel> list = processStrategyDAO.findByProcessStatus(3);
        for (ProcessStrategyModel action : list) {
            int tmpActionId = action.getProcess_action_id();
            if (tmpActionId == actionId) {
                // 将该动作执行标识为已回滚
                processStrategyDAO.updateStatus(action.getId(), 5);
            }

        }
        processStrategyDAO.close();
    }

    /**
     * Returns true as soon as any violation row with violation_status -1 has an attached action
     * 14. Violation rows with other statuses are not inspected. Both DAOs are closed on the early
     * return and on the normal exit.
     */
    public static boolean hasMobileDataViolation(Context context) {
        IViolationDAO violationDAO = DaoFactory.getViolationDAOImpl(context);
        List<ViolationModel> violationModels = violationDAO.findAll();
        IProcessStrategyDAO prcStraDAO = DaoFactory.getProcessStrategyDAOImpl(context);
        for (ViolationModel violation : violationModels) {
            if (-1 == violation.getViolation_status()) {
                List<ProcessStrategyModel> actionList = prcStraDAO.findByViolationId(violation.getViolation_id());
                for (ProcessStrategyModel strategyModel : actionList) {
                    if (strategyModel.getProcess_action_id() == 14) {
                        violationDAO.close();
                        prcStraDAO.close();
                        return true;
                    }
                }
            }
        }
        violationDAO.close();
        prcStraDAO.close();
        return false;
    }

    /**
     * 获取所有合规的禁用动作，通过查询所有已执行和可能回滚的动作。
     */
    public static synchronized DisableStatus getDisableStatus(Context context) {
        List<ProcessStrategyModel> list;
        IProcessStrategyDAO processStrategyDAO = DaoFactory.getProcessStrategyDAOImpl(context);
        list = processStrategyDAO.findByProcessStatus(3);
        List<ProcessStrategyModel> tmpList = processStrategyDAO.findByProcessStatus(2);
        for (int i = 0; i < tmpList.size(); i++) {
            list.add(tmpList.get(i));
        }
        processStrategyDAO.close();

        DisableStatus disableStatus = buildDisableStatus(list);
        NsLog.d("StraUtil", "device disable status:" + disableStatus);
        return disableStatus;
    }

    /**
     * Writes the local imsi value as the SIM value used for compliance checks. The backup IMSI is
     * cleared afterwards.
     */
    public static void saveImsiCheck(Context context) {

        String imsi = "";
        NsLog.d("StraUtil", "保存合规检测SIM卡号:" + imsi);
        SpInfo.setViolationImsi(imsi);
        clearBackupSimImsi();

    }

    /**
     * Records the SD card id from DeviceUtil in SpInfo. checkActivation reads it back through
     * getViolationSdId.
     */
    public static void saveSdCardCheck() {
        String sdCardNo = DeviceUtil.getSdcardId();
        NsLog.d("StraUtil", "保存当前合规检测SD卡号:" + sdCardNo);
        SpInfo.setViolationSdId(sdCardNo);
    }


    /**
     * Does nothing until device registration is complete. After that, a connected Wi-Fi network
     * while the isBackground preference is false starts FenceListenService with processType 2.
     * Every registered call then also starts a thread that applies the hotspot, SMS and USB
     * file-transfer settings.
     */
    public static void checkConnectivity(Context context) {

        boolean isRegister = DeviceInfo.isRegisterDiviceComplete();
        NsLog.d("StraUtil", "excuteCheck isRegister = " +
                isRegister);
        if (!isRegister) {
            return;
        }
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NsLog.d("StraUtil", "current wifi network connect status:" + networkInfo.toString());

        if (networkInfo.isConnected()
                && !SharedPreferenceDbManager.getInstance(context).getB("isBackground",
                false)) {
            Intent intent = new Intent(context.getApplicationContext(),
                    FenceListenService.class);
            intent.putExtra("processType", 2);
            // SecurityException and any other failure from startService are logged and swallowed,
            // so the restriction thread below still starts.
            try {
                context.startService(intent);
            } catch (SecurityException se) {
                NsLog.d("StraUtil", "excuteCheck SecurityException");

            } catch (Exception e) {
                NsLog.d("StraUtil", "excuteCheck Exception");
            }

        }

        // Runs off the calling thread. Its settings come from SafePolicyHelper.getDisablePolicy,
        // not from the compliance rows used elsewhere in this class.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 禁止个人热点
                DisableStatus policyDisable = SafePolicyHelper
                        .getDisablePolicy(context);
                boolean isHotspot = policyDisable.isHotspot;
                NsLog.d("StraUtil", "policyDisable.isHotspot=" + isHotspot);
                DeviceAdminHelper mDeviceHelper = DeviceAdminHelper
                        .getInstance(context);
                // restrictHotspot is called first with 1, then again with 0 when isHotspot is
                // true, or with 1 when it is false.
                mDeviceHelper.restrictHotspot(1);
                mDeviceHelper
                        .restrictHotspot(isHotspot ? 0 : 1);
                // 禁用短信
                mDeviceHelper
                        .restrictSms(policyDisable.isSmsEnabled ? 1 : 0);
                // 禁用 USB 文件传输
                mDeviceHelper
                        .setUsbFileTransfer(policyDisable.isUsbFileTransferEnable);
            }
        }).start();

    }

    /**
     * An empty or null pwd is a no-op. Otherwise the password policy is cleared, the new password
     * is set and the screen is locked, in that order.
     */
    public static void lockDevice(Context context, String pwd) {
        try {
            if (TextUtils.isEmpty(pwd)) {
                return;
            }

            DeviceAdminHelper deviceHelper = DeviceAdminHelper.getInstance(context);

            // The cast to DeviceConfig.Password tells the compiler which setPasswordPolicy
            // overload receives the null.
            deviceHelper.setPasswordPolicy((DeviceConfig.Password) null);

            deviceHelper.resetPassword(pwd);

            deviceHelper.lockScreen();
        } catch (Exception e) {
            NsLog.d("StraUtil", "lock device exception:" + e);
        }
    }

    /**
     * 根据违规策略中的执行动作组，检测是否有策略执行了对应的操作，如：禁用相机，禁用sd卡等。
     *
     * @param context
     * @param actionType
     * @return
     */
    private synchronized static boolean hasExecutedViolation(Context context, int actionType) {
        IViolationDAO violationModel = DaoFactory.getViolationDAOImpl(context);
        IProcessStrategyDAO processStrategyDAO = DaoFactory.getProcessStrategyDAOImpl(context);
        List<ViolationModel> violationModels = violationModel.findAll();
        NsLog.d("StraUtil", "所有合规数量：" + violationModels.size());

        for (ViolationModel violation : violationModels) {
            NsLog.d("StraUtil", "检查合规：" + violation.getViolation_id());

            List<ProcessStrategyModel> actionList = processStrategyDAO.findByViolationId(violation.getViolation_id());
            for (ProcessStrategyModel strategyModel : actionList) {
                NsLog.d("StraUtil", "检查处理动作：" + strategyModel.getProcess_action_id()
                        + "," + strategyModel.getProcess_status());
                if (strategyModel.getProcess_action_id() == actionType &&
                        strategyModel.getProcess_status() == 3) {
                    boolean isKeep = isViolationActive(context, violation);
                    if (isKeep) {
                        NsLog.d("StraUtil", "该禁用动作已执行，且设备仍然违规，跳出，不恢复该禁用。");
                        violationModel.close();
                        processStrategyDAO.close();
                        return true;
                    } else
                        NsLog.d("StraUtil", "该禁用动作已执行，但设备已不违规，继续查询。");
                }
            }
        }
        violationModel.close();
        processStrategyDAO.close();

        return false;
    }

    /**
     * @Description:本地执行失联合规
     */
    public synchronized static void checkLostConnectionViolations(Context mContext) {
        NsLog.d("StraUtil", "检查本地失联合规:");
        List<ProcessStrategyModel> processStrategies;
        IViolationDAO violationDAO = DaoFactory.getViolationDAOImpl(mContext);
        List<ViolationModel> violations = violationDAO.findByConditionType(4);
        violationDAO.close();
        if (violations == null || violations.size() <= 0) {
            return;
        }
        NsLog.d("StraUtil", "失联合规数量：" + violations.size());
        for (ViolationModel violationModel : violations) {
            if (violationModel == null) continue;
            // A new process-strategy DAO is opened for each rule and closed right after its
            // actions are read, before the handler runs.
            IProcessStrategyDAO processStrategyDAO = DaoFactory.getProcessStrategyDAOImpl(mContext);
            processStrategies = processStrategyDAO.findByViolationId(violationModel.getViolation_id());
            processStrategyDAO.close();
            if (processStrategies == null) continue;
            ViolationHandler handler = new DeviceStatusViolation(mContext, violationModel, processStrategies);
            handler.reportViolation();
            if (handler.isViolated()) {
                handler.executeActions();
            } else {
                handler.rollbackActions();
            }

        }

    }

    /**
     * Condition ids that the switch does not list give a null handler, so every caller has to
     * check for null before use.
     */
    public static ViolationHandler createConditionChecker(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processStrategies) {
        NsLog.d("StraUtil", "conditionId :" + violationModel.getCondition_id());
        ViolationHandler handler = null;
        boolean isConditionNormal = false;
        switch (violationModel.getCondition_id()) {
            case 101:
                handler = new RootViolation(context, violationModel, processStrategies);
                break;
            case 102:
                handler = new SdCardViolation(context, violationModel, processStrategies);
                break;
            case 103:
                handler = new EncryptionViolation(context, violationModel, processStrategies);
                break;
            case 104:
                handler = new SimCardViolation(context, violationModel, processStrategies);
                break;
            case 105:
                handler = new OsVersionViolation(context, violationModel, processStrategies);
                break;
            case 108:
                handler = new MobileDataViolation(context, violationModel, processStrategies);
                break;
            case 301:
            case 302:
                handler = new BlackAndWhiteListViolation(context, violationModel, processStrategies);
                // Only the app-list conditions 301, 302 and 303 set isConditionNormal, so only
                // they can be replaced by NoViolation below.
                isConditionNormal = true;
                break;
            case 303:
                handler = new MustInstalledAppViolation(context, violationModel, processStrategies);
                isConditionNormal = true;
                break;
            case 401:
                handler = new DeviceStatusViolation(context, violationModel, processStrategies);
                break;
            default:
                break;
        }
        boolean isVacation = SharedPreferenceUtil.getInstance().getBoolean("userVacation", false);
        // When userVacation is true and the condition is an app-list one, a NoViolation is
        // returned instead. Example: 302 with vacation on gives NoViolation, while 101 with
        // vacation on still gives RootViolation. With vacation off the switch result is returned,
        // null included.
        return isVacation && isConditionNormal ? new NoViolation(context, violationModel, processStrategies) : handler;

    }

    /**
     * Turns the action ids on rows with status 2 or 3 into flags. Other statuses and action ids
     * not tested below are ignored, and a repeated id just leaves its flag true. An empty list
     * gives all of these flags false.
     */
    private static DisableStatus buildDisableStatus(List<ProcessStrategyModel> list) {
        NsLog.d("StraUtil", "查询设备禁用情况，总动作数量:" + list.size());

        boolean isMamDisabled = false, isMcmDisabled = false, isMemDisabled = false;
        boolean isCameraDisabled = false;
        boolean isSDCardDisabled = false;
        boolean isEmmDisabled = false;
        boolean isLockDevicePwd = false;
        boolean isForceLock = false;
        boolean isMobileDataDisabled = false;

        for (ProcessStrategyModel processStrategyModel : list) {
            // The status check is repeated here because enforceViolations passes its list straight
            // in, without the status filtering that getDisableStatus applies.
            if (!(processStrategyModel.getProcess_status() == 3 || processStrategyModel.getProcess_status() == 2))
                continue;

            int actionId = processStrategyModel.getProcess_action_id();

            if (actionId == 8) {
                isMamDisabled = true;
            } else if (actionId == 9) {
                isMcmDisabled = true;
            } else if (actionId == 7) {
                isMemDisabled = true;
            } else if (actionId == 11) {
                isCameraDisabled = true;
            } else if (actionId == 10) {
                isSDCardDisabled = true;
            } else if (actionId == 12) {
                isEmmDisabled = true;
            } else if (actionId == 1) {
                isLockDevicePwd = true;
            } else if (actionId == 14) {
                isMobileDataDisabled = true;
            } else if (actionId == 15) {
                isForceLock = true;
            }
        }

        NsLog.d("StraUtil", "查询结果,isMamDisabled:" + isMamDisabled
                + ",isMcmDisabled:" + isMcmDisabled + ",isMemDisabled:" + isMemDisabled
                + ",isCameraDisabled:" + isCameraDisabled
                + ",isLockDevice:" + isLockDevicePwd
                + ",isEmmDisabled:" + isEmmDisabled
                + ",isMobileDataDisabled:" + isMobileDataDisabled);

        // The constructor arguments are positional. isMobileDataDisabled also fills the
        // isCellularDisabled slot, isDualSecuritySpaceEnable is passed false instead of its field
        // default of true, and the Wi-Fi, Bluetooth, hotspot, safe mode, ADB port, USB OTG and GPS
        // force-open slots are all false.
        DisableStatus disableStatus = new DisableStatus(
                isMamDisabled,
                isMcmDisabled,
                isMemDisabled,
                isCameraDisabled,
                isSDCardDisabled,
                false, isMobileDataDisabled, false, false,
                isLockDevicePwd, false, false,
                false, false, false,
                isForceLock);

        // The constructor has no isEmmDisabled parameter, so the EMM flag is set afterwards.
        // isMobileDataDisabled is its own field, apart from the isCellularDisabled slot above.
        disableStatus.isEmmDisabled = isEmmDisabled;
        disableStatus.isMobileDataDisabled = isMobileDataDisabled;
        return disableStatus;
    }

    /**
     * An empty or null pwd is a no-op. Otherwise the lock UI opens with the password and the lock
     * tip string resource, and any failure is logged and swallowed.
     */
    public static void showLockUi(Context context, String pwd) {
        try {
            if (TextUtils.isEmpty(pwd)) {
                return;
            }
            EmmInternal.openLockUI(pwd, context.getString(R.string.obvivex_lock_tips));
        } catch (Exception e) {
            NsLog.d("StraUtil", "lock device exception:" + e);
        }
    }

    /**
     * 检查某类合规是否存在违规
     *
     * @param type 该类合规
     */
    public static synchronized void checkViolations(Context context, int type) {
        NsLog.d("StraUtil", "检查本地所有合规:" + type);
        // Condition 401 is sent to checkLostConnectionViolations, which selects rules by condition
        // type 4 instead of by this id. Because that method is also static synchronized, the
        // reentrant class lock lets the nested call go ahead.
        if (401 == type) {
            checkLostConnectionViolations(context);
            return;
        }

        IViolationDAO violationModel = DaoFactory.getViolationDAOImpl(context);
        IProcessStrategyDAO processStrategyDAO = DaoFactory.getProcessStrategyDAOImpl(context);
        List<ViolationModel> model = violationModel.findByConditionId(type);
        // A null rule list closes both DAOs and returns. An empty list passes through the loop and
        // then reaches the same closes.
        if (null == model) {
            violationModel.close();
            processStrategyDAO.close();
            return;
        }
        NsLog.d("StraUtil", "合规数量：" + model.size());


        for (ViolationModel violation : model) {
            NsLog.d("StraUtil", "检查合规：" + violation.getViolation_id());

            // Both DAOs stay open for the whole loop. Only rules with a non-null action list reach
            // processViolation.
            List<ProcessStrategyModel> processStrategies = processStrategyDAO.findByViolationId(violation.getViolation_id());
            if (processStrategies == null) {
                NsLog.d("StraUtil", "没有找到对应的处理动作，执行下一条");
                continue;
            }
            NsLog.d("StraUtil", "处理动作数量:" + processStrategies.size());

            NsLog.d("StraUtil", "开始判断该合规满足情况");
            processViolation(context, violation, processStrategies);
        }

        violationModel.close();
        processStrategyDAO.close();
    }

    /**
     * 检查某个合规策略是否存在违规
     */
    public static void processViolation(Context context, ViolationModel model, List<ProcessStrategyModel> processStrategies) {
        NsLog.d("StraUtil", ":" + model);
        ViolationHandler handler = createConditionChecker(context, model, processStrategies);
        if (handler != null) {
            handler.reportViolation();
            if (handler.isViolated()) {
                handler.executeActions();
            } else {
                handler.rollbackActions();
            }
        }

    }

    /**
     * Works in two steps. First the stored row is looked up by its process-strategy id and
     * violation id, and a missing row, or one with a violation id of 0 or less, returns false.
     * Then a new handler for the condition is built with a null action list, and its isViolated
     * answer is returned; an unknown condition id gives false. An exception during the lookup is
     * logged and the handler check still runs.
     */
    public static synchronized boolean isViolationActive(Context context, ViolationModel violationModel) {
        boolean isViolation = false;
        IViolationDAO violationDAO = null;
        try {
            violationDAO = DaoFactory.getViolationDAOImpl(context);
            if (null != violationDAO) {
                ViolationModel violation = violationDAO.findByProcStraId(violationModel.getProcessstrategy_id(), violationModel.getViolation_id());
                // The return inside try still runs the finally block, so the DAO is closed on this
                // path too.
                if (null == violation || violation.getViolation_id() <= 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            NsLog.e("StraUtil", "exception:" + e);
        } finally {
            if (null != violationDAO) {
                violationDAO.close();
            }
        }

        ViolationHandler handler = createConditionChecker(context, violationModel, null);
        if (handler != null) {
            isViolation = handler.isViolated();
        }
        return isViolation;
    }


    /**
     * 检查当前应用合规情况
     *
     * @param straInfoModel          当前合规策略
     * @param whitePkgList           所有白名单应用
     * @param allPkgList             手机上所有应用
     * @param violationModel
     * @param processStrategyModels
     * @return
     */
    private static synchronized boolean checkAppViolation(Context context, AppStraModel straInfoModel,
                                                          List<String> whitePkgList, List<String> allPkgList,
                                                          ViolationModel violationModel,
                                                          List<ProcessStrategyModel> processStrategyModels) {
        NsLog.d("StraUtil", "分析应用合规：appStra=" + straInfoModel + ",appStraPkgNameList="
                + whitePkgList + ",checkPkgNameList=" + allPkgList + ",violation="
                + violationModel + ",prcStraList=" + processStrategyModels);

        // violationList gathers the black-list entries found for packages, violationPkgNameList
        // gathers the packages outside every white-list entry, and uploadVioAppList holds the
        // packages of either kind. prcStraList is replaced by each white-list lookup.
        List<AppStraInfoModel> violationList = new ArrayList<AppStraInfoModel>();//黑名单的违规策略
        List<AppStraInfoModel> prcStraList = new ArrayList<AppStraInfoModel>();//白名单的违规策略
        List<String> violationPkgNameList = new ArrayList<String>();//本次白名单违规的包

        LocalAppManager localAppDao = LocalAppManager.getInstance(context);
        IAppStraDAO appStraDAO = null;
        IAppStraInfoDAO appStraInfoDAO = null;

        try {
            appStraDAO = DaoFactory.getAppStraDAOImpl(context);
            appStraInfoDAO = DaoFactory.getAppStraInfoDAOImpl(context);

            if (null == appStraDAO || null == appStraInfoDAO) {
                return false;
            }

            // checkAppType stays -1 unless a strategy with stra_no above 0 is given. Example:
            // stra_no 5 with stra_type 2 gives 2, while stra_no 0 gives -1.
            int checkAppType = -1;
            if (null != straInfoModel) {
                if (straInfoModel.getStra_no() > 0) {
                    checkAppType = straInfoModel.getStra_type();
                }
            }
            NsLog.d("StraUtil", "应用违规分析类型：" + checkAppType);

            List<String> uploadVioAppList = new ArrayList<String>();//用于上传服务器的目标包
            List<LocalAppInstalledModel> allList = localAppDao.findAll();
            for (String toBeCheckPkgName : allPkgList) {
                // The host app, packages whose names contain com.nq or com.obvivex, and system
                // apps are never analysed.
                if (toBeCheckPkgName.equals(context.getPackageName())
                        || toBeCheckPkgName.contains("com.nq")
                        || toBeCheckPkgName.contains("com.obvivex")
                        || SystemAppsUtils.isSystemApp(context, toBeCheckPkgName)
                ) {
                    continue;
                }
                // With checkAppType 2 and a list supplied, only packages inside whitePkgList are
                // checked. The public overload passes the same list twice, so there this filter
                // excludes nothing.
                if (whitePkgList != null && checkAppType == 2 && !whitePkgList.contains(toBeCheckPkgName)) {
                    continue;
                }

                // Packages listed by LocalAppManager.findAll are not analysed further. The scan
                // keeps going after a match, but the result is the same.
                boolean isInstalled = false;
                for (LocalAppInstalledModel installedModel : allList) {
                    if (installedModel.getPkg_name().equals(toBeCheckPkgName)) {
                        isInstalled = true;
                    }
                }
                if (!isInstalled) {
                    //判断黑名单集合里的应用，是否要禁用
                    List<AppStraInfoModel> appStraInfoModels = appStraInfoDAO.findByPackageNameAndStraType(toBeCheckPkgName, 2);

                    // A package with type-2 entries is handled by strategy type. Type 2 counts
                    // only entries whose stra_no matches the current strategy, type 1 adds
                    // nothing, and any other type, -1 included, takes every entry. straInfoModel
                    // is non-null whenever checkAppType is 2, so the stra_no comparison never
                    // meets a null.
                    if (null != appStraInfoModels && appStraInfoModels.size() > 0) {
                        if (checkAppType == 2) {
                            // 只处理当前策略的黑名单
                            for (AppStraInfoModel appStraInfoModel : appStraInfoModels) {
                                if (appStraInfoModel.getStra_no() == straInfoModel.getStra_no()) {
                                    violationList.add(appStraInfoModel);
                                    uploadVioAppList.add(toBeCheckPkgName);
                                }
                            }
                        } else if (checkAppType != 1) {
                            // 其它处理
                            violationList.addAll(appStraInfoModels);
                            uploadVioAppList.add(toBeCheckPkgName);
                        }

                    } else {
                        // If no type-1 entries exist at all, the package is not flagged. Otherwise
                        // a package with no type-1 entry of its own is flagged, unless
                        // checkAppType is 2.
                        int whiteCount = appStraInfoDAO.findStraCountByStraType(1);
                        NsLog.d("StraUtil", "白名单个数：" + whiteCount);
                        if (whiteCount == 0) {
                            NsLog.d("StraUtil", "没有白名单，跳出");
                            //没有白名单，什么都不干
                        } else {
                            //判断白名单集合里的应用，是否要禁用
                            prcStraList = appStraInfoDAO.findByPackageNameAndStraType(toBeCheckPkgName, 1);
                            if (checkAppType != 2 && (prcStraList == null || prcStraList.size() <= 0)) {
                                //如果当前不是“配置（执行）黑名单”合规，则正常保存进去
                                violationPkgNameList.add(toBeCheckPkgName);
                                // The contains check keeps a package from being added to the
                                // upload list twice.
                                if (!uploadVioAppList.contains(toBeCheckPkgName)) {
                                    uploadVioAppList.add(toBeCheckPkgName);
                                }
                            }
                        }
                    }
                }
            }
            // Any number of flagged packages leads to one dispatch of NextActionInfo 3107 through
            // ActionDispatcher.
            if (uploadVioAppList.size() > 0) {
                NsLog.d("StraUtil", "violationList size:" + uploadVioAppList.size());
                NsLog.d("StraUtil", "Black & White app violation,应用列表上传");
                ActionDispatcher.dispatch(context, new NextActionInfo(3107), null, null);
            }
        } catch (Exception e) {
            NsLog.e("StraUtil", "exception:" + e);
        } finally {
            if (null != appStraDAO) {
                appStraDAO.close();
            }
            if (null != appStraInfoDAO) {
                appStraInfoDAO.close();
            }
        }

        NsLog.d("StraUtil", "黑名单违规策略：" + violationList);
        NsLog.d("StraUtil", "白名单违规包名：" + violationPkgNameList.size());
        NsLog.d("StraUtil", "当前合违策略" + processStrategyModels);
        // Reporting happens only when no strategy was supplied. Black-list hits are reported under
        // condition 301. Failing that, when the last white-list lookup returned entries, condition
        // 302 is used. The method returns false on every path.
        if (null == straInfoModel) {
            if (violationList.size() > 0) {
                reportViolations(context, violationList, 301);
            } else if (prcStraList != null && prcStraList.size() > 0) {
                reportViolations(context, violationList, 302);
            }
        }
        return false;
    }

    /**
     * 上报违规消息并进行处理
     *
     * @param prcStraList 违规处理消息
     * @param condition   合规类型
     */
    private synchronized static void reportViolations(Context context, List<AppStraInfoModel> prcStraList, int condition) {
        IViolationDAO violationDAO = null;
        IProcessStrategyDAO processStrategyDAO = null;
        try {
            violationDAO = DaoFactory.getViolationDAOImpl(context);
            processStrategyDAO = DaoFactory.getProcessStrategyDAOImpl(context);

            if (violationDAO != null && processStrategyDAO != null) {
                for (int i = 0; i < prcStraList.size(); i++) {
                    AppStraInfoModel model = prcStraList.get(i);
                    //按条件类型（黑名单或者是白名单）以及策略号查询违规策略
                    List<ViolationModel> list = violationDAO.findByConditionValue(model.getStra_no(), condition);
                    for (ViolationModel violationModel : list) {
                        String vioPkg = model.getPak_name();
                        NsLog.d("StraUtil", "上报违规信息");
                        new Thread(new ViolationReportTask(context, violationModel, vioPkg)).start();
                        List<ProcessStrategyModel> processStrategies = processStrategyDAO.findByViolationId(violationModel.getViolation_id());
                        ViolationHandlerUtil.handleViolation(context, violationModel, processStrategies, model.getPak_name());
                    }
                }
            }
        } catch (Exception e) {
            NsLog.e("StraUtil", "exception:" + e);
        } finally {
            if (null != violationDAO) {
                violationDAO.close();
            }
            if (null != processStrategyDAO) {
                processStrategyDAO.close();
            }
        }
    }

    /**
     * Uses pkgList both as the white-list filter and as the packages to check, and passes no
     * violation row or action list.
     */
    public static void checkAppViolation(Context context, AppStraModel straInfoModel, List<String> pkgList) {
        checkAppViolation(context, straInfoModel, pkgList, pkgList, null, null);
    }

    /**
     * A SIM is in the device and one was saved before: when the server allowed updating the SIM
     * (update SIM push, simOper 1), the current card becomes the one the SIM rule checks against,
     * and the permission and the backup are used up.
     */
    public static void handleSimChange() {
        // Without the update permission nothing changes, and the backup IMSI is left as it is.
        if (!SpInfo.getUpdateViolationImsi()) {
            return;
        }
        String imsi = SpInfo.getImsi();
        NsLog.d("StraUtil", "允许更新SIM卡,保存新的合规检测SIM卡号:" + imsi);
        SpInfo.setViolationImsi(imsi);
        // With the permission cleared, a later call needs a new permission before it can overwrite
        // the saved SIM again.
        SpInfo.setUpdateViolationImsi(false);
        clearBackupSimImsi();
    }

    /**
     * Both SIM writers in this class, saveImsiCheck and handleSimChange, call this after storing a
     * new value.
     */
    public static void clearBackupSimImsi() {
        NsLog.d("StraUtil", "清除备份保存合规检测用sim卡号");
        SpInfo.setBackupViolationImsiKey("");
    }

    /**
     * SIM卡合规检测
     *
     * @param context
     */
    public static void checkActivation(Context context) {
        // Initializes the shared preference helper with the application context before the reads
        // below.
        SharedPreferenceUtil.getInstance().init(context.getApplicationContext());
        String imsi = SpInfo.getViolationImsi();
        String currentImsi = "";
        String codeVio = SpInfo.getViolationSdId();
        NsLog.d("StraUtil", "imsi number is:" + currentImsi);

        // The SIM value is saved again only when none was stored, a current IMSI is present and no
        // SD id was stored. The condition 104 check below runs in every case.
        if (TextUtils.isEmpty(imsi) && !TextUtils.isEmpty(currentImsi)
                && TextUtils.isEmpty(codeVio)) {//激活时sim卡imsi为空,等sim卡插入时重新保存用于违规检查
            NsLog.d("StraUtil", "设备激活时sim card imsi is empty,save imsi again for violation check");
            saveImsiCheck(context);
        }

        // In createConditionChecker, 104 selects SimCardViolation.
        checkViolations(context, 104);
    }


    /**
     * 解析越狱检测中的应用列表
     *
     * @return
     */
    public static List<JailAppInfo> parseJailAppInfos(String jailApps) {
        // Empty or null input gives an empty list. Each array element must be an object with an
        // integer clean and a string pkgName, and only pkgName is kept. A JSONException stops
        // parsing and returns the entries built so far. For example, an array whose first object
        // has clean 1 and pkgName a, and whose second object has only pkgName b, yields one entry
        // for a, because getInt throws on the missing clean.
        List<JailAppInfo> jailAppInfos = new ArrayList<JailAppInfo>();

        if (TextUtils.isEmpty(jailApps)) {
            return jailAppInfos;
        }

        try {
            JSONArray jsonArray = new JSONArray(jailApps);
            for (int i = 0; i < jsonArray.length(); i++) {
                JailAppInfo jailAppInfo = new JailAppInfo();
                jsonArray.getJSONObject(i).getInt("clean");
                jailAppInfo.pkgName = jsonArray.getJSONObject(i).getString("pkgName");
                jailAppInfos.add(jailAppInfo);
            }
        } catch (JSONException e) {
            NsLog.d("StraUtil", "parse jailAppInfos list error:" + Log.getStackTraceString(e));
        }

        return jailAppInfos;
    }

    /**
     * Holds restriction flags, levels and lists in public fields. Flags named as disabled or
     * locked default to false, while allow and enable flags default to true. buildDisableStatus
     * fills only the constructor fields plus isEmmDisabled and isMobileDataDisabled; the other
     * fields keep their defaults unless other code writes them.
     */
    public static class DisableStatus {
        public boolean isMamDisabled = false;
        public boolean isMcmDisabled = false;
        public boolean isMemDisabled = false;
        public boolean isScreenshotDisabled = false;
        public boolean isCameraDisabled = false;
        public boolean isSDCardDisabled = false;
        public boolean isWifiDisabled = false;
        public boolean isCellularDisabled = false;
        public boolean isBluetoothDisabled = false;
        public boolean isEmmDisabled = false;
        public boolean isDeviceStateLocked = false;
        public boolean isGpsForceOpen = false;
        public boolean isHotspot = false; //是否禁用热点变更
        public boolean isMobileDataDisabled = false;//禁用移动数据

        public boolean isFactoryResetEnable = true;
        public boolean isAudioRecordEnable = true;//允许录音
        public boolean isUsbFileTransferEnable = true;//USB文件传输
        public boolean isModifyDateAndTimeEnable = true;//允许修改时间和日期
        public boolean isInstallUnknowSourceEnable = true;//允许未知来源应用安装
        public boolean isMobileSafeModeEnable = true;//允许手机安全模式
        public boolean isUsbDebugModeEnable = true;//允许usb调试模式
        public boolean isNfcEnabled = true;
        public boolean isSbepEnabled = true;//允许s beam
        public boolean isSmsEnabled = true;
        public boolean isVoiceEnabled = true;
        public boolean isDualSecuritySpaceEnable = true;
        public boolean isLockDevicePwd = false; //是否设置了解锁密码
        public boolean isForceLock = false;//是否被锁定在指定界面
        public boolean isSafeModeDisabled = false;//禁用安全模式
        public boolean isAdbPortDisabled = false;//禁用ADB端口
        public boolean isUsbOtgDisabled = false;//禁用USBOTG
        public boolean isAllowSettings = true;//允许设置
        public boolean isAllowUpgrade = true;
        public boolean isAllowBrowser = true;//浏览器
        public boolean isAllowScreenCapture = true;
        public boolean isAllowSystemUpdate = true;
        public boolean isAllowClipboard = true;
        public boolean isAllowSlot2 = true;
        public boolean isAllowSlot2Data = true;
        public boolean isAllowNetworkLocation = true;
        public boolean isAllowRestoreFactory = true;
        public boolean isAllowTimeAndDate = true;
        public boolean isAllowUnknownSourceAppInstall = true;
        public boolean isInstallEnable = true;
        public boolean isUninstallEnable = true;
        public boolean isAllowFingerprintEnable = true;
        public boolean isAllowCall = true;
        public boolean isAllowDataRoaming = true;
        public boolean isAllowChgWallPaper = true;
        public boolean isAllowChgAvatar = true;
        public int allowUploadUserAction = 1;
        public int lockType = 0;// 锁屏解锁设置

        public int cameraPolicyLevel = 1;
        public int screenshotPolicyLevel = 1;
        public int sdCardPolicyLevel = 1;
        public int wifiPolicyLevel = 1;
        public int cellularPolicyLevel = 1;
        public int bluetoothPolicyLevel = 1;
        public int usbPolicyLevel = 1;
        public int nfcPolicyLevel = 1;
        public int smsPolicyLevel = 1;
        public int voicePolicyLevel = 1;
        public int dataPolicyLevel = 1;
        public int gpsPolicyLevel = 1;
        public int hotspotPolicyLevel = 1;

        public int allowCallLevel = 2;
        public int allowDataLevel = 2;
        public int allowSettingsLevel = 1;
        public int allowInstallLevel = 2;
        public int allowWallpaperLevel = 2;
        public int allowAvatarLevel = 2;
        public int allowBrowserLevel = 2;
        public int allowClipboardLevel = 1;
        public int allowUpgradeLevel = 2;
        public int allowSystemUpdateLevel = 1;
        public int allowTimeLevel = 1;
        public int allowRestoreFactoryLevel = 1;


        /**
         * These lists start empty and non-null, unlike the white lists further down.
         */
        public List<String> allowedApps = new ArrayList<>();
        public List<String> blockedApps = new ArrayList<>();
        public List<String> allowedNumbers = new ArrayList<>();
        public List<String> blockedNumbers = new ArrayList<>();
        public List<String> allowedUrls = new ArrayList<>();
        public List<String> blockedUrls = new ArrayList<>();
        public List<String> allowedSites = new ArrayList<>();
        public List<String> blockedSites = new ArrayList<>();

        public List<String> allowedContacts = new ArrayList<>();
        public List<String> blockedContacts = new ArrayList<>();


        public boolean isLockScreenEnabled = false;//锁屏
        public boolean isBackupEnabled = false;//启用备份
        public boolean isCallRecordEnabled = false;//录音
        public boolean isNetworkLocked = false;//锁网
        public boolean isDataRoamingLocked = false;

        // Merged restriction items that PushExeUtil reads from the stored restriction policies.
        public boolean gpsDisabled = false;
        public boolean mtpDisabled = false;
        public boolean callInDisabled = false;
        public boolean callOutDisabled = false;
        public boolean smsInDisabled = false;
        public boolean smsOutDisabled = false;
        public boolean pulldownMenuEnabled = true;

        // Per-item policy values: the smallest value over all rows wins (0 forbids, 1 allows),
        // adbInstallFlag keeps the largest.
        public int appBehaviorLogFlag = 1;
        public int adbInstallFlag = 0;
        public int systemUpdateFlag = 1;
        public int usbDebugFlag = 1;
        public int networkTimeFlag = 1;
        public int extPeripheralFlag = 1;
        public int flashLampFlag = 1;
        public int cameraFlag = 1;
        public int speakerFlag = 1;
        public int microphoneFlag = 1;
        public int usbFlag = 1;
        public int fingerprintFlag = 1;
        public int infraredFlag = 1;
        public int extStorageFlag = 1;
        public int gpsFlag = 1;
        public int nfcFlag = 1;
        public int silentInstallFlag = 1;
        public int interactiveInstallFlag = 1;
        public int conversationFlag = 1;
        public int messageFlag = 1;
        public int bluetoothFlag = 1;
        public int factoryResetFlag = 1;
        public int screenShotFlag = 1;
        public int mobileHotspotFlag = 1;
        public int cellularFlag = 1;
        public int wifiFlag = 1;
        public int apnFlag = 1;

        // White lists stay null until a policy row supplies entries.
        public List<String> silentInstallWhiteList;
        public List<String> interactiveInstallWhiteList;
        public List<String> callWhiteList;
        public List<String> messageWhiteList;
        public List<String> bluetoothWhiteList;
        public List<String> deviceMacWhiteList;
        public List<String> wifiWhiteList;

        public List<String> forbiddenApps = new ArrayList<>();
        public List<String> packageNameList = new ArrayList<>();
        public List<String> forbidUninstallApps = new ArrayList<>();

        /**
         * The no-argument form leaves every field at its declared default.
         */
        public DisableStatus() {

        }

        /**
         * @param isMamDisabled          MAM是否被禁
         * @param isMcmDisabled          MCM是否被禁
         * @param isMemDisabled          MEM是否被禁
         * @param isCameraDisabled       相机是否被禁
         * @param isSDCardDisabled       SD卡是否被禁
         * @param isWifiDisabled         Wifi是否被禁
         * @param isCellularDisabled     Cellular是否被禁
         * @param isBluetoothDisabled    Bluetooth是否被禁
         * @param isDualSecuritySpaceEnable
         * @param isLockDevicePwd 是否设置了解锁密码
         */
        public DisableStatus(boolean isMamDisabled, boolean isMcmDisabled, boolean isMemDisabled,
                             boolean isCameraDisabled, boolean isSDCardDisabled, boolean isWifiDisabled,
                             boolean isCellularDisabled, boolean isBluetoothDisabled, boolean isDualSecuritySpaceEnable,
                             boolean isLockDevicePwd, boolean isHotspot, boolean isSafeModeDisabled,
                             boolean isAdbPortDisabled, boolean isUsbOtgDisabled, boolean isGpsForceOpen, boolean isForceLock) {
            // Only these sixteen fields are assigned. isEmmDisabled, isMobileDataDisabled and
            // every other field keep their defaults, so callers have to set them separately.
            this.isMamDisabled = isMamDisabled;
            this.isMcmDisabled = isMcmDisabled;
            this.isMemDisabled = isMemDisabled;
            this.isCameraDisabled = isCameraDisabled;
            this.isSDCardDisabled = isSDCardDisabled;
            this.isWifiDisabled = isWifiDisabled;
            this.isCellularDisabled = isCellularDisabled;
            this.isBluetoothDisabled = isBluetoothDisabled;
            this.isDualSecuritySpaceEnable = isDualSecuritySpaceEnable;
            this.isLockDevicePwd = isLockDevicePwd;
            this.isHotspot = isHotspot;
            this.isSafeModeDisabled = isSafeModeDisabled;
            this.isAdbPortDisabled = isAdbPortDisabled;
            this.isUsbOtgDisabled = isUsbOtgDisabled;
            this.isGpsForceOpen = isGpsForceOpen;
            this.isForceLock = isForceLock;
        }

        @Override
        public String toString() {

            // Builds one comma-separated name:value line for the logs that covers only some of the
            // fields. The level fields, the per-item flags and the lists are left out, and some
            // keys differ from the field names, for example allowUploadUserAction is printed as
            // isAllowUploadUserAction.
            StringBuilder statusBuilder = new StringBuilder();
            statusBuilder.append("isMamDisabled:").append(isMamDisabled)
                    .append(",isMcmDisabled:").append(isMcmDisabled)
                    .append(",isMemDisabled:").append(isMemDisabled).append(",isCameraDisabled:").append(isCameraDisabled)
                    .append(",isScreenshotDisabled:").append(isScreenshotDisabled)
                    .append(",isSDCardDisabled:").append(isSDCardDisabled)
                    .append(",isWifiDisabled:").append(isWifiDisabled)
                    .append(",isCellularDisabled:").append(isCellularDisabled)
                    .append(",isBluetoothDisabled:").append(isBluetoothDisabled)
                    .append(",isEmmDisabled:").append(isEmmDisabled)
                    .append(",isFactoryResetEnable:").append(isFactoryResetEnable)
                    .append(",isAudioRecordEnable:").append(isAudioRecordEnable)
                    .append(",isUsbFileTransferEnable:").append(isUsbFileTransferEnable)
                    .append(",isModifyDateAndTimeEnable:").append(isModifyDateAndTimeEnable)
                    .append(",isInstallUnknowSourceEnable:").append(isInstallUnknowSourceEnable)
                    .append(",isMobileSafeModeEnable:").append(isMobileSafeModeEnable)
                    .append(",isUsbDebugModeEnable:").append(isUsbDebugModeEnable)
                    .append(",isMicEnabled:").append(true)
                    .append(",isNfcEnabled:").append(isNfcEnabled)
                    .append(",isSbepEnabled:").append(isSbepEnabled)
                    .append(",isSmsEnabled:").append(isSmsEnabled)
                    .append(",isVoiceEnabled:").append(isVoiceEnabled)
                    .append(",isSwitchTdDualSecuritySpaceEnable:").append(isDualSecuritySpaceEnable)
                    .append(",isLockDevicePwd:").append(isLockDevicePwd)
                    .append(",isHotspot:").append(isHotspot)
                    .append(",isSafeModeDisabled:").append(isSafeModeDisabled)
                    .append(",isADBPortDisabled:").append(isAdbPortDisabled)
                    .append(",isUSBOtgDisabled:").append(isUsbOtgDisabled)
                    .append(",isGpsForceOpen:").append(isGpsForceOpen)
                    .append(",isAllowFingerprintEnable:").append(isAllowFingerprintEnable)
                    .append(",isInstallEnable:").append(isInstallEnable)
                    .append(",isUninstallEnable:").append(isUninstallEnable)
                    .append(",isAllowCall:").append(isAllowCall)
                    .append(",isAllowDataRoaming:").append(isAllowDataRoaming)
                    .append(",isAllowChgWallPaper:").append(isAllowChgWallPaper)
                    .append(",isAllowChgAvatar:").append(isAllowChgAvatar)
                    .append(",isAllowSettings:").append(isAllowSettings)
                    .append(",isAllowUpgrade:").append(isAllowUpgrade)
                    .append(",isAllowBrowser:").append(isAllowBrowser)
                    .append(",isAllowScreenCapture:").append(isAllowScreenCapture)
                    .append(",isAllowSystemUpdate:").append(isAllowSystemUpdate)
                    .append(",isAllowClipboard:").append(isAllowClipboard)
                    .append(",isAllowSlot2:").append(isAllowSlot2)
                    .append(",isAllowSlot2Data:").append(isAllowSlot2Data)
                    .append(",isAllowNetworkLocation:").append(isAllowNetworkLocation)
                    .append(",isAllowRestoreFactory:").append(isAllowRestoreFactory)
                    .append(",isAllowTimeAndDate:").append(isAllowTimeAndDate)
                    .append(",isAllowUnknownSourceAppInstall:").append(isAllowUnknownSourceAppInstall)
                    .append(",isAllowUploadUserAction:").append(allowUploadUserAction)
                    .append(",isForceLock:").append(isForceLock);
            return statusBuilder.toString();
        }
    }


}
