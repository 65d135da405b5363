/*
 * Applies and lifts the device, call-whitelist and custom-desktop restrictions carried by fence
 * policies, through one process-wide instance that registers itself as the schedule manager's
 * restriction listener. refreshRestrictions reads the active policies from the DAO and feeds each
 * parsed fence into applyRestriction, while applyFenceRestriction parses one policy's JSON and
 * feeds cancelRestriction. Both paths first collect three DisableStatus snapshots (device policy,
 * compliance, and every other fence) and pass them to each camera, Bluetooth and cellular call, so
 * that lifting one fence can respect what the other sources still ask for. Desktop entries live in
 * the list shared by FenceScheduleManager and are counted per policy by addDesktopApp and
 * removeDesktopApp; a broadcast tells the desktop to refresh. Separate entry points set
 * secure-container flags, drive the secure browser and restore the lock screen.
 */
package com.obvivex.emmsdk.dgec.dgeb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Contacts;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.fence.CustomeDesktopModel;
import com.obvivex.emmsdk.base.model.fence.DeviceResModel;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.model.fence.MamInfoModel;
import com.obvivex.emmsdk.base.model.fence.SecureBrowser;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.safecontainer.app.AppConfigManager;
import com.obvivex.emmsdk.component.safecontainer.model.WrapAppInfo;
import com.obvivex.emmsdk.component.safecontainer.model.WrappConfig;
import com.obvivex.emmsdk.component.safecontainer.util.SafeContainerSharedPreferenceUtil;
import com.obvivex.emmsdk.component.yuanxin.model.YuanXinModel;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.util.StrategyUtil.DisableStatus;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.core.fence.FenceUtils;
import com.obvivex.emmsdk.core.fence.FenceDisableStatusParser;
import com.obvivex.emmsdk.manager.policy.SafePolicyHelper;
import com.obvivex.emmsdk.schedule.FenceScheduleManager;
import com.obvivex.emmsdk.schedule.FenceScheduleManager.DesktopApp;
import com.obvivex.emmsdk.schedule.FenceScheduleManager.FenceRestrictionListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds no fence state of its own: restrictions are read from the DAO and FenceUtils on every
 * call, and desktop entries live in FenceScheduleManager's list.
 */
@SuppressWarnings("unused")
public class FenceRestrictionHelper implements FenceRestrictionListener {

    /**
     * Volatile so that the double-checked read in getInstance never sees a reference to an object
     * that is only partly built.
     */
    private static volatile FenceRestrictionHelper instance;

    /**
     * Static but assigned in the constructor; because the constructor runs once, this is set once
     * and then shared by every method.
     */
    private static DeviceAdminHelper restrictionManager;

    private static final Object lock = new Object();

    private String tag = FenceRestrictionHelper.class.getSimpleName();
    /**
     * Holds the application context, because the instance lives for the whole process and must not
     * keep an activity alive.
     */
    private Context context;

    private FenceRestrictionHelper(Context context) {
        this.context = context.getApplicationContext();
        restrictionManager = DeviceAdminHelper.getInstance(this.context);
        // Registration happens in the constructor, so the listener is added exactly once for the
        // single instance.
        FenceScheduleManager.registerListener(this);
    }

    /**
     * The context is used only on the first call that creates the instance; later calls ignore the
     * argument and return the same object.
     */
    public static FenceRestrictionHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FenceRestrictionHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 刷新当前围栏情况：对每条生效中的围栏策略重新施加其限制。地理围栏配置优先于时间围栏配置。
     */
    public void refreshRestrictions() {
        List<FenceModel> activePolicies = new FencePolicyDao().getActivePolicies(context);
        if (activePolicies == null) {
            return;
        }
        for (FenceModel fence : activePolicies) {
            // The geo policy is tried first and the time policy only when the geo tag is empty; a
            // fence with neither is skipped.
            String infoJson = PushJsonUtil.getStringByTag(fence.fenceInfo, "geoFencePolicy");
            if (TextUtils.isEmpty(infoJson)) {
                infoJson = PushJsonUtil.getStringByTag(fence.fenceInfo, "timeFencePolicy");
            }
            if (TextUtils.isEmpty(infoJson)) {
                continue;
            }
            // A null result from parsing skips the entry, so one bad policy does not stop the
            // others from being applied.
            FenceInfoModel fenceInfo = GsonUtil.fromJson2(infoJson, FenceInfoModel.class);
            if (fenceInfo != null) {
                NsLog.d(tag, "refreshRestrictions, policy:" + fenceInfo.policyId);
                // The policy id comes from the parsed JSON, not from the stored FenceModel, and
                // applyRestriction uses it to leave this fence out of the other-fence checks.
                applyRestriction(fenceInfo, fenceInfo.policyId);
            }
        }
    }

    /**
     * 应用围栏策略限制
     *
     * @param fenceModel 围栏策略项
     * @param policyId 围栏策略ID
     *
     * @return
     */
    public boolean applyRestriction(FenceInfoModel fenceModel, String policyId) {
        // When the device is already outside the region, the method returns true at once and
        // applies nothing, not even the null-model cancel below.
        boolean isOutSafeRegion = AppUtil.isOutRegionAndDiff(context);
        NsLog.d(
                tag,
                "FenceHelper restrictionDevice isOutSafeRegion" + isOutSafeRegion);
        if (isOutSafeRegion) {// 如果已经在外环或是内外环 差集，则所有的限制项都不执行
            return true;
        }
        NsLog.d(tag, "restrictionDevice:" + fenceModel);

        // A null fence is treated as having no restrictions at all, so every restriction is
        // cancelled.
        if (fenceModel == null) {
            restrictionManager.cancelAllRestrictions((String) null);
            return true;
        } else {
            // Stays true on every path that returns normally; failures are logged rather than
            // reported through this value.
            boolean bool = true;
            // 获取设备被禁用的情况
            DisableStatus deviceDisable = SafePolicyHelper.getDisablePolicy(context);
            NsLog.d(tag, "设备禁用情况：" + deviceDisable);
            // 获取合规被禁用的情况
            DisableStatus complianceDisable = StrategyUtil.getDisableStatus(context);
            NsLog.d(tag, "合规禁用情况：" + complianceDisable);
            // 获取围栏被禁用的情况
            List<FenceModel> allFence = new FencePolicyDao().getPoliciesExcludingFlow(context, policyId);
            DisableStatus fenceDisable = new FenceDisableStatusParser().getFenceDisableStatus(allFence);
            NsLog.d(tag, "围栏禁用情况：" + fenceDisable);

            DeviceResModel deviceRes = fenceModel.deviceRestriction;
            if (deviceRes != null) {
                // A flag of 1 means disable; restrictCamera and restrictBluetooth do the
                // disabled-by-other-source checks.
                restrictCamera(deviceRes.allowCamera, 1, deviceDisable, complianceDisable, fenceDisable); // 相机
                restrictBluetooth(deviceRes.allowBluetooth, 1, deviceDisable, complianceDisable, fenceDisable);// 蓝牙

                if (!TextUtils.isEmpty(deviceRes.allowCellular)) {// 蜂窝网络
                    DeviceAdminHelper dm = DeviceAdminHelper.getInstance(context);
                    // Integer.valueOf throws NumberFormatException for a non-numeric value; it is
                    // not caught here, so it leaves applyRestriction and skips every later step.
                    dm.restrictCellular(Integer.valueOf(deviceRes.allowCellular),
                            deviceDisable, complianceDisable, fenceDisable);
                }
                if (!TextUtils.isEmpty(deviceRes.allowWifi)) {// WIFI
                    // WIFI 配置值只做解析，不做设置
                    DeviceAdminHelper.getInstance(context);
                    // The value is parsed and discarded, so a non-numeric WiFi setting still
                    // throws NumberFormatException and ends the method early.
                    Integer.valueOf(deviceRes.allowWifi);
                }

                // 设备锁屏 START
                try {
                    // Every lock-screen failure, including a null deviceRestriction on the other
                    // fence, is caught below and only logged, so the whitelist and desktop steps
                    // still run.
                    DeviceAdminHelper lockScreen = DeviceAdminHelper.getInstance(context);
                    String lockscreen = deviceRes.allowLockScreen;
                    // "1" means lock; the password is set before locking so the new password
                    // guards the locked screen.
                    if ("1".equals(lockscreen)) {
                        String password = deviceRes.lockScreenPwd;
                        // Logs only whether a password is present, never the password.
                        NsLog.i(tag, "lock screen pwd set: " + !TextUtils.isEmpty(password));
                        if (!TextUtils.isEmpty(password)) { // 是否有其他锁屏密码
                            // 设置锁屏密码
                            lockScreen.resetPassword(password);
                        }
                        // 锁定屏幕
                        lockScreen.lockScreen();
                    } else {
                        // 查看是否有其他的锁屏限制 START
						/*
						 * 当被锁屏的围栏被取消时，其他相同锁屏限制仍然保持锁屏状态
						 */
                        FenceInfoModel fenceModel2 = FenceUtils.getActiveFenceInfo(context, policyId);
                        // When this fence does not lock, another active fence (looked up with this
                        // policy id) that asks for a lock still gets its password and lock
                        // applied.
                        if (fenceModel2 != null) {
                            DeviceResModel deviceRes2 = fenceModel2.deviceRestriction;
                            String lockscreen2 = deviceRes2.allowLockScreen;
                            if ("1".equals(lockscreen2)) {// 锁屏
                                String password = deviceRes2.lockScreenPwd;
                                if (!TextUtils.isEmpty(password)) { // 是否有其他锁屏密码
                                    // 设置锁屏密码
                                    lockScreen.resetPassword(password);
                                }
                                // 锁定屏幕
                                lockScreen.lockScreen();
                            }
                        }
                        // 查看是否有其他的锁屏限制 END
                    }
                } catch (Exception e) {
                    NsLog.d(tag, "lockScreen exception," + e.toString());
                }
                // 设备锁屏 END

                // 限制应用 START
                NsLog.d("callWhiteList", "restrictionDevice >>>  应用限制策略");
                // The same whitelist is added once for each fence type present, so a fence with
                // both a time and a geo part adds it to both lists.
                String[] callWhiteList = deviceRes.callWhiteList;
                if (fenceModel.timeFence != null) {// 时间围栏
                    // 白名单策略
                    NsLog.d("callWhiteList", "addCallWhiteList,  timeFence, whiteList=" + Arrays.toString(callWhiteList));
                    FenceScheduleManager.addTimeWhiteList(callWhiteList);
                }
                if (fenceModel.geoFence != null) {// 地理位置围栏
                    // 白名单策略
                    NsLog.d("callWhiteList", "addCallWhiteList,  geoFence, whiteList=" + Arrays.toString(callWhiteList));
                    FenceScheduleManager.addGeoWhiteList(callWhiteList);
                }
                // 限制应用 END
            }

            // The shared list is changed in place by addDesktopApp, so the entries persist across
            // calls and policies.
            List<DesktopApp> scheduleList = FenceScheduleManager.getScheduleList();

            // 定制桌面黑名单 START
            CustomeDesktopModel customDesktop = fenceModel.customDesktop;
            if (customDesktop != null) {
                List<Map<String, String>> apps = customDesktop.apps;
                // A null apps list would throw here outside any try; each map is read only for its
                // "packageName" key.
                for (Map<String, String> app : apps) {
                    // Entries are keyed by the model's own policyId, not the policyId parameter;
                    // removeDesktopApp is later called with the same key.
                    addDesktopApp(scheduleList, app.get("packageName"), fenceModel.policyId);
                }

                String s_contacts = customDesktop.contact;
                String s_messages = customDesktop.conversation;
                String s_conversations = customDesktop.message;
                // "contact", "conversation" and "message" are marker names, not packages;
                // shouldShowCustomDesktop turns them into real contact, phone and SMS checks.
                if ("1".equals(s_contacts)) {
                    addDesktopApp(scheduleList, "contact", fenceModel.policyId);
                }
                if ("1".equals(s_messages)) {
                    addDesktopApp(scheduleList, "conversation", fenceModel.policyId);
                }
                if ("1".equals(s_conversations)) {
                    addDesktopApp(scheduleList, "message", fenceModel.policyId);
                }
                NsLog.d(tag, "当前集合的  大小 为 ：  " + scheduleList.size());
            }
            // 定制桌面黑名单 END

            List<DesktopApp> mergeList = FenceScheduleManager.getScheduleList();
            NsLog.d(tag, "当前集合的  大小  mergeList  ：  " + mergeList.size());
            // 判断是否需要显示定制桌面 START
            boolean dataChanged = shouldShowCustomDesktop(context, mergeList);
            if (dataChanged) {
                // 发送广播，定制桌面展示发生变化
                Intent intent = new Intent("com.obvivex.emmsdk.component.fence.data.change");
                context.sendBroadcast(intent);
            }
            // 判断是否需要显示定制桌面 END
            NsLog.d(tag, "processTdDualSwitchRestriction");
            // 盾多开配置
            YuanXinModel dual = fenceModel.QLDual;
            // 工作区app配置 START
            NsLog.d(tag, "processYuanXinFence");
            // 工作区app配置 END
            return bool;
        }

    }

    /**
     * 蓝牙 的逻辑处理 ；flag 为 1 时禁用，为 0 时恢复。
     */
    public boolean restrictBluetooth(String allowBluetooth, int flag,
                                     DisableStatus deviceDisable, DisableStatus complianceDisable,
                                     DisableStatus fenceDisable) {
        boolean result = true;
        // Maps the flag to the device call's value: flag 1 (disable) gives can_use 0, flag 0
        // (restore) gives can_use 1.
        int can_use = (0 == flag) ? 1 : 0;
        try {
            // An unset value counts as success and leaves Bluetooth as it is.
            if (TextUtils.isEmpty(allowBluetooth)) { // 为空，也当做是不设置蓝牙
                NsLog.d(tag, "没有配置蓝牙，不处理");
            } else {
                // The three snapshots are passed on, so the device helper decides whether another
                // source blocks a restore.
                result = restrictionManager.restrictBluetooth(can_use,
                        deviceDisable, complianceDisable, fenceDisable);
            }

        } catch (Exception e) {
            NsLog.d(tag, "restrictCamera exception," + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * 应用围栏策略解除
     *
     * @return boolean
     *
     */
    /**
     * Lifts the restrictions of the fence whose policy JSON is given, e.g. once its policy is
     * deleted; what other fences still ask for stays. False when the JSON is not a fence.
     */
    public boolean applyFenceRestriction(String fenceJson) {
        // A JSON string that does not parse to a fence returns false before anything is cancelled.
        FenceInfoModel fenceModel = GsonUtil.fromJson2(fenceJson, FenceInfoModel.class);
        if (fenceModel == null) {
            return false;
        }
        return cancelRestriction(fenceModel, fenceModel.policyId);
    }

    @SuppressWarnings("deprecation")
    public boolean cancelRestriction(FenceInfoModel fenceModel, String policyId) {
        NsLog.d(tag, "取消所有限制策略");
        // 获取设备被禁用的情况
        DisableStatus deviceDisable = SafePolicyHelper.getDisablePolicy(context);
        NsLog.d(tag, "设备禁用情况：" + deviceDisable);
        // 获取合规被禁用的情况
        DisableStatus complianceDisable = StrategyUtil.getDisableStatus(context);
        NsLog.d(tag, "合规禁用情况：" + complianceDisable);
        // 获取围栏被禁用的情况
        List<FenceModel> allFence = new FencePolicyDao().getPoliciesExcludingFlow(context, policyId);
        DisableStatus fenceDisable = new FenceDisableStatusParser().getFenceDisableStatus(allFence);
        NsLog.d(tag, "围栏禁用情况：" + fenceDisable);

        DeviceResModel deviceRes = fenceModel.deviceRestriction;
        if (deviceRes != null) {
            // 相机
            restrictCamera(deviceRes.allowCamera, 0, deviceDisable,
                    complianceDisable, fenceDisable);
            // 蓝牙
            restrictBluetooth(deviceRes.allowBluetooth, 0, deviceDisable,
                    complianceDisable, fenceDisable);

            // 开启蜂窝网络
            DeviceAdminHelper.getInstance(context);
            DeviceAdminHelper dmd = DeviceAdminHelper.getInstance(context);
            // Cellular is always restored with value 1, even when this fence never set it; the
            // snapshots are passed so other sources can still apply.
            dmd.restrictCellular(1, deviceDisable, complianceDisable, fenceDisable);

            // 解除锁屏 START
            String unlockscreen = deviceRes.allowLockScreen;// 前面一个围栏的值
            NsLog.d(tag, "unLockScreen： ");

            try {
                //是否有其他的锁屏限制 START
                FenceInfoModel fenceModel2 = FenceUtils.getActiveFenceInfo(context, policyId);
                DeviceAdminHelper lockScreen = DeviceAdminHelper.getInstance(context);
                boolean lockedByOther = false;
                if (fenceModel2 != null) {
                    DeviceResModel deviceRes2 = fenceModel2.deviceRestriction;
                    String lockscreen2 = deviceRes2.allowLockScreen;
                    String lockScreenPwd2 = deviceRes2.lockScreenPwd;
                    NsLog.d(tag, "是否有其他锁屏密码" + !TextUtils.isEmpty(lockScreenPwd2));
                    if ("1".equals(lockscreen2)) {// 锁屏
                        //锁定屏幕
                        lockScreen.lockScreen();
                        lockedByOther = true;
                    }
                }
                // Clears only when this fence had locked and no other fence relocked: the stored
                // lock state for this policy is cleared first, then the password policy is reset
                // with null.
                if (!lockedByOther && "1".equals(unlockscreen)) {// 前一次已经锁屏，本次围栏需要解除锁屏
                    new FenceStore().clearLockScreen(context, policyId);
                    DeviceAdminHelper.getInstance(context)
                            .setPasswordPolicy(null);
                }

            } catch (Exception e) {
                NsLog.d(tag, "unLockScreen exception," + e.toString());
            }
            // 解除锁屏 END

            // 取消应用限制 START
            NsLog.d("callWhiteList", "cancelRestriction >>> 取消所有限制策略-");
            String[] callWhiteList = deviceRes.callWhiteList;
            if (fenceModel.timeFence != null) {// 时间围栏
                // 白名单策略
                NsLog.d("callWhiteList", "removeCallWhiteList,  timeFence, whiteList=" + Arrays.toString(callWhiteList));
                // Removes the same whitelist that applyRestriction added for a time fence, so an
                // apply and a cancel of one fence cancel out.
                FenceScheduleManager.removeTimeWhiteList(callWhiteList);
            }

            if (fenceModel.geoFence != null) {// 地理位置围栏
                // 白名单策略
                NsLog.d("callWhiteList", "removeCallWhiteList,  geoFence, whiteList=" + Arrays.toString(callWhiteList));
                FenceScheduleManager.removeGeoWhiteList(callWhiteList);
            }
            // 取消应用限制 END
        }

        NsLog.d(tag, "deleteYuanxinSwitchRestriction");
        //定制桌面策略
        CustomeDesktopModel customDesktop = fenceModel.customDesktop;
        // Each entry this fence added is released; shared entries only lose one count, as
        // removeDesktopApp keeps entries that other policies still hold.
        if (customDesktop != null) {//定制黑名单已经有应用要添加
            List<Map<String, String>> apps = customDesktop.apps;
            List<DesktopApp> scheduleList = FenceScheduleManager.getScheduleList();
            for (Map<String, String> app : apps) {
                removeDesktopApp(scheduleList, app.get("packageName"), fenceModel.policyId);
            }
            String s_contacts = customDesktop.contact;
            String s_messages = customDesktop.conversation;
            String s_conversations = customDesktop.message;
            if ("1".equals(s_contacts)) {
                removeDesktopApp(scheduleList, "contact", fenceModel.policyId);
            }
            if ("1".equals(s_messages)) {
                removeDesktopApp(scheduleList, "conversation", fenceModel.policyId);
            }
            if ("1".equals(s_conversations)) {
                removeDesktopApp(scheduleList, "message", fenceModel.policyId);
            }
            // 发送广播，定制桌面展示发生变化
            Intent intent = new Intent(
                    "com.obvivex.emmsdk.component.fence.data.change");
            // Unlike applyRestriction, the broadcast is sent whenever the fence had a custom
            // desktop, without asking shouldShowCustomDesktop.
            context.sendBroadcast(intent);
        }

        return true;
    }

    /**
     * 相机 的逻辑处理
     *
     * @param allowCamera 是否允许相机
     * @param flag 1 为禁用，0 为恢复
     *
     * @return
     */
    public boolean restrictCamera(String allowCamera, int flag,
                                  DisableStatus deviceDisable, DisableStatus complianceDisable,
                                  DisableStatus fenceDisable) {
        // Results: an unset value returns true; a restore blocked by any source returns true and
        // keeps the camera disabled; otherwise the device call's result is returned; an exception
        // returns false.
        boolean result = false;
        try {
            if (TextUtils.isEmpty(allowCamera)) { // 为空，也当做是不设置相机
                NsLog.d(tag, "没有配置相机，不处理");
            } else if ((deviceDisable.isCameraDisabled || complianceDisable.isCameraDisabled || fenceDisable.isCameraDisabled)
                    && flag == 0) {
                // 已被策略或合规禁用时，不恢复相机
                NsLog.d(tag, "当前策略或合规对相机进行了限制，不允许恢复！");
            } else {
                // flag == 1 becomes true, which asks the device helper to disable the camera.
                return restrictionManager.restrictCamera(flag == 1);
            }
            result = true;
        } catch (Exception e) {
            NsLog.d(tag, "restrictCamera exception," + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * 根据已保存的围栏策略恢复锁屏
     */
    public void restoreLockScreen() {
        // A null policy id is passed, so no fence is left out of the lookup; an active fence with
        // a null deviceRestriction would throw here, as nothing is caught.
        FenceInfoModel fenceModel = FenceUtils.getActiveFenceInfo(context, null);
        if (fenceModel != null) {
            DeviceResModel deviceRes = fenceModel.deviceRestriction;
            String lockscreen = deviceRes.allowLockScreen;
            String password = deviceRes.lockScreenPwd;
            // Same order as applyRestriction: set the password when present, then lock.
            if ("1".equals(lockscreen)) {
                if (!TextUtils.isEmpty(password)) {
                    // 设置锁屏密码
                    restrictionManager.resetPassword(password);
                }
                // 锁定屏幕
                restrictionManager.lockScreen();
            }
        }
    }

    /**
     * 向定制桌面列表加入应用，已存在时按策略计数
     */
    private void addDesktopApp(List<DesktopApp> scheduleList, String packageName, String flowNum) {
        // A null or empty name adds nothing.
        if (!TextUtils.isEmpty(packageName)) {
            for (DesktopApp app : scheduleList) {
                NsLog.d(tag, "定制桌面现有的数组:-----" + scheduleList);
                NsLog.d(tag, "预加的app:-----" + packageName);
                NsLog.d(tag, "桌面已有的:-----" + app.packageName);
                NsLog.d(tag, "app.flownum:-----" + app.flowNum);
                NsLog.d(tag, "flownum:-----" + flowNum);
                // Names match without regard to case; flowNum lists the counted policies, joined by
                // commas. Example: policy A adds "x", count is 1 and flowNum "A". A adds "x" again
                // and nothing changes. Policy B adds "x": count 2, flowNum "A,B"; B again changes
                // nothing.
                if (app.packageName.equalsIgnoreCase(packageName)) {
                    // Wrapping both sides in commas keeps ids from matching parts of others: id
                    // "1" is not found in ",12,3,", but is found in ",12,1,".
                    if (!("," + app.flowNum + ",").contains("," + flowNum + ",")) {
                        app.count++;
                        app.flowNum = app.flowNum + "," + flowNum;
                        NsLog.d(tag, "定制桌面上已经存在该应用，则计数加1-------");
                    }
                    // Stops after the first entry with that name, so one name has one entry even
                    // when several policies hold it.
                    return;
                }
            }
            // A name not yet in the list is added with count 1 and this policy as the only holder.
            DesktopApp app = new DesktopApp();
            app.packageName = packageName;
            app.count = 1;
            app.flowNum = flowNum;
            scheduleList.add(app);
        }
    }

    /**
     * 从定制桌面列表移除应用，多条策略共用时只减计数
     */
    private void removeDesktopApp(List<DesktopApp> scheduleList, String packageName, String flowNum) {
        // Only the package name is matched; the flow number is not checked, so any policy's
        // removal lowers the shared count. The policy leaves flowNum, so it counts again when it
        // adds the app again.
        for (DesktopApp app : scheduleList) {
            NsLog.d(tag, "将要删除的app的包名：" + packageName);
            NsLog.d(tag, "定制桌面要删除的app包名：" + app.packageName);
            NsLog.d(tag, "定制桌面app的数量：" + app.count);
            if (!app.packageName.equalsIgnoreCase(packageName)) {
                continue;
            }
            // The last holder removes the whole entry; the loop breaks right after, so the
            // for-each iterator is not advanced after the list changed.
            if (app.count <= 1) {
                scheduleList.remove(app);
            } else {
                NsLog.d(tag, "多条策略有该应用，则计数减1");
                app.count--;
                // Example: flowNum "A,B" with B removed becomes ",A,B," then ",A," and after
                // trimming the edge commas "A". A policy not listed leaves flowNum unchanged while
                // the count still drops.
                app.flowNum = ("," + app.flowNum + ",").replace("," + flowNum + ",", ",").replaceAll("^,|,$", "");
            }
            break;
        }
    }

    /**
     * 清除围栏策略中安全容器应用的启用标记
     */
    public void clearContainerConfig(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            try {
                FenceInfoModel fence = GsonUtil.fromJson2(tag, FenceInfoModel.class);

                if (fence != null) {
                    MamInfoModel mam = fence.mamRestriction;
                    if (mam != null) {
                        WrappConfig config = mam.wrappingConfig;
                        if (config != null) {
                            // Both forbidden and allowed packages lose their "uemContainerEnable"
                            // key, so each package falls back to whatever the preference store
                            // returns for a missing key.
                            List<WrapAppInfo> forbidden_list = config.forbiddenPackages;
                            List<WrapAppInfo> allow_list = config.allowpackages;

                            if (forbidden_list != null
                                    && forbidden_list.size() > 0) {
                                for (WrapAppInfo wrappingWhite : forbidden_list) {
                                    SafeContainerSharedPreferenceUtil.getInstance(
                                            context).remove(
                                            "uemContainerEnable"
                                                    + wrappingWhite.packageName);
                                }
                            }

                            if (allow_list != null && allow_list.size() > 0) {
                                for (WrapAppInfo wrappingWhite : allow_list) {
                                    SafeContainerSharedPreferenceUtil.getInstance(
                                            context).remove(
                                            "uemContainerEnable"
                                                    + wrappingWhite.packageName);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse or preference failure is printed and the remaining packages are not
                // processed.
                e.printStackTrace();
            }
        }

    }

    // 安全容器
    public void processSafeContainerConfig(MamInfoModel mamRes, boolean isDelete) {
        // A null model does nothing, including the finish broadcast below.
        if (mamRes == null) {
            return;
        }
        WrappConfig config = mamRes.wrappingConfig;
        if (config != null) {
            List<WrapAppInfo> forbidden_list = config.forbiddenPackages;
            List<WrapAppInfo> allow_list = config.allowpackages;

            if (forbidden_list != null && forbidden_list.size() > 0) {
                for (WrapAppInfo wrappingWhite : forbidden_list) {
                    // With isDelete, forbidden packages are stored as 0 and their background
                    // process is killed; without it, their key is removed.
                    if (isDelete) {
                        SafeContainerSharedPreferenceUtil.getInstance(context)
                                .save(
                                        "uemContainerEnable"
                                                + wrappingWhite.packageName,
                                        0);
                        AppConfigManager.killBackProcess(wrappingWhite.packageName);
                    } else {
                        SafeContainerSharedPreferenceUtil.getInstance(context).remove(
                                "uemContainerEnable"
                                        + wrappingWhite.packageName);
                    }
                }
            }

            if (allow_list != null && allow_list.size() > 0) {
                for (WrapAppInfo wrappingWhite : allow_list) {
                    // Allowed packages get the reverse: isDelete removes the key, otherwise 0 is
                    // stored and the process is killed.
                    if (isDelete) {
                        SafeContainerSharedPreferenceUtil.getInstance(context).remove(
                                "uemContainerEnable"
                                        + wrappingWhite.packageName);
                    } else {
                        SafeContainerSharedPreferenceUtil.getInstance(context).save(
                                "uemContainerEnable"
                                        + wrappingWhite.packageName, 0);
                        AppConfigManager.killBackProcess(wrappingWhite.packageName);
                    }
                }
            }
        }

        String allowSafeContainer = mamRes.allowSafeContainer;
        if (TextUtils.isEmpty(allowSafeContainer)) {
            return;
        }
        // Only "0" sends the container finish broadcast; any other non-empty value does nothing
        // more.
        if ("0".equals(allowSafeContainer)) {
            Intent intent = new Intent();
            intent.setAction("com.nq.sdkcontainer.finish");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 处理安全浏览器
     *
     * @param isTimeFence
     *            true 处理时间围栏
     * @param isGeoMix
     *            true 处理混合围栏，否则处理地理位置围栏
     * @param isEnabled
     *            开启安全浏览器
     */
    public void processSafeBrowserConfig(SecureBrowser browser,
                                         boolean isTimeFence, boolean isGeoMix, boolean isEnabled) {
        NsLog.d(tag, "processSafeBrowerConfig");
        if (browser == null) {
            return;
        }

        String data = browser.allowSecureBrowser;
        // An unset value returns before the browser activity is started or any broadcast is sent.
        if (TextUtils.isEmpty(data)) {
            NsLog.d(tag, "processSafeBrowerConfig allowSecureBrowser = null");
            return;
        } else {
            Intent i = new Intent();
            i.setAction("com.nq.action.SafeBrowserEmptyActivity");
            i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Starting the activity may fail when no app handles the action; the error is
                // printed and the broadcasts are still sent.
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String action;
            String key;
            String dest;
            // isTimeFence wins over isGeoMix; when both are false the geo fence action, key and
            // extra are used.
            if (isTimeFence) {
                action = "com.nq.timeFence";
                key = "timeFenceFlag";
                dest = "timeFence";
            } else if (isGeoMix) {
                action = "com.nq.mixFence";
                key = "mixFenceFlag";
                dest = "mixFence";
            } else {
                action = "com.nq.geoFence";
                key = "geoFenceFlag";
                dest = "geoFence";
            }
            Intent intent = new Intent(action);

            intent.putExtra(key, data);
            // The extra holds "0" when enabling and "1" when disabling, the same mapping the log
            // line prints.
            intent.putExtra(dest, (isEnabled ? "0" : "1"));
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            NsLog.d(tag, "processSafeBrowerConfig putExtra: " + key + "="
                    + data + "    " + dest + "=" + (!isEnabled ? "1" : "0"));
            context.sendBroadcast(intent);

            // The same intent is wrapped in a second broadcast whose action is the provider prefix
            // plus the browser receiver name, with user id 0.
            Intent broadcast = new Intent(
                    ProviderUris.actionPrefix
                            + "com.obvivex.browser_com.obvivex.browser.receiver.FenceReceiver");
            broadcast.putExtra("com.nq.space._NS_._intent", intent);
            broadcast.putExtra("com.nq.space._NS_._user_id", 0);
            context.sendBroadcast(broadcast);
        }
    }

    /**
     *
     * 方法说明:判断是否需要显示可定制桌面 . <br>
     * @param context
     * @param scheduleList
     * @return    是否有可显示的联系人、通话或短信应用
     **/
    public static boolean shouldShowCustomDesktop(Context context, List<DesktopApp> scheduleList) {
        int befor = 0;
        List<ResolveInfo> queryIntentActivities = null;
        if (scheduleList.size() > 0) {
            for (DesktopApp app : scheduleList) {
                final String packageName = app.packageName;
                if ("contact".equals(packageName)) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // A contact entry counts only when some activity can view the legacy contacts
                    // URI.
                    intent.setData(Contacts.People.CONTENT_URI);
                    queryIntentActivities = context.getPackageManager().queryIntentActivities(
                            intent, 0);
                    if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
                        befor++;
                    }
                } else if ("conversation".equals(packageName)) {
                    // A conversation entry counts when the device reports the telephony feature,
                    // without looking for any app.
                    boolean flag = context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_TELEPHONY);
                    if (flag) {
                        befor++;
                    }
                } else if ("message".equals(packageName)) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A message entry counts only when some activity handles an "smsto:" view
                    // intent.
                    intent.setData(Uri.parse("smsto:"));
                    queryIntentActivities = context.getPackageManager().queryIntentActivities(
                            intent, 0);
                    if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
                        befor++;
                    }
                }
            }
        }

        // Duplicate entries raise the count more than once, but only whether it is above zero
        // matters.
        return (befor <= 0) ? false : true;
    }
}
