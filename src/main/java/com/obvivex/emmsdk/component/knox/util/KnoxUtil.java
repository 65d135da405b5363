/*
 * Static helpers that drive a Samsung Knox container through the Knox service reached via EmmCore:
 * create, lock, unlock and remove it, inject the licence, set app permissions, install and
 * uninstall apps, and report container status to the server. Each Knox call first checks device
 * support, then binds the service, then reads the container status, and acts only for the statuses
 * that method accepts. checkKnoxStatus runs the ordered setup on a background thread. The safe
 * licence comes first, then the Knox licence, then the container. KnoxSafeInfo flags record which
 * status reports already succeeded, so a report is not sent twice.
 */
package com.obvivex.emmsdk.component.knox.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.ActivationManager;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.spInfo.KnoxSafeInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.knox.db.KnoxAppInfoDaoManager;
import com.obvivex.emmsdk.component.knox.model.KnoxAppInfo;
import com.obvivex.emmsdk.component.knox.parser.SamsungJsonParser;
import com.obvivex.emmsdk.component.knox.service.KnoxService;
import com.obvivex.emmsdk.component.mam.common.ResultEnums;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;
import com.obvivex.emmsdk.core.EmmCore;

/**
 * @Description:knoxToolkit
 */
public class KnoxUtil {
    public static final int lastErrorCode = 0;

    private static final String TAG = "KnoxUtil";
    public static final int DEFAULT_VALUE = 0;
    private Context context;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile KnoxUtil instance = null;

    private KnoxUtil(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the process; contexts passed on later
     * calls are ignored. That stored context is used only by the instance methods, for the
     * package-name check and the app database.
     */
    public static KnoxUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (KnoxUtil.class) {
                if (instance == null) {
                    instance = new KnoxUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Parallel to permissionTypes: entry i of this array is the JSON key read for entry i there.
     * For example, index 2 pairs "enableEmail" with EMAIL, whose code is 7. Both arrays must keep
     * the same length and order.
     */
    private static final String[] permissionNames = {"enableShareList", "enableCamera", "enableEmail", "enableSecureKeypad",
            "enableBrowsercookies", "enableAutoFill", "enableJavascript", "enablePopups"};
    private static final KnoxTypeEnums[] permissionTypes = {KnoxTypeEnums.SHARELIST, KnoxTypeEnums.CAMERA, KnoxTypeEnums.EMAIL,
            KnoxTypeEnums.SAFEKEYBOARD, KnoxTypeEnums.COOKIES, KnoxTypeEnums.AUTOFILL, KnoxTypeEnums.JAVASCRIPT, KnoxTypeEnums.POPUPS};

    /**
     * 创建knox容器
     */
    public static int createKnoxContainer() {
        if (!DeviceUtil.isKnoxSupported()) {
            return 1;
        }
        // Any failure path, including a failed bind, an exception or an unhandled status, falls
        // through to 1. A create is attempted only for status 201, which removeKnoxContainer
        // treats as "no container". Statuses 101 and 501 return 2, because a container already
        // exists.
        if (EmmCore.bindSamsungService()) {
            try {
                int iStatus = EmmCore.getKnoxService().getKnoxApi().getStatus();
                if (iStatus == 101) {
                    return 2;
                }
                if (iStatus == 201) {
                    NsLog.d(TAG, "Begin to create knox container");
                    return EmmCore.getKnoxService().getKnoxApi().createContainer() ? 0 : 1;
                }
                if (iStatus == 501) {
                    return 2;
                }
            } catch (Exception e) {
                NsLog.e(TAG, "Failed to create knox container: " + e);
            }
        }
        return 1;
    }


    /**
     * Knox错误类型
     */
    public enum KnoxErrorTypeEnums {
        SAFE, KNOX, KNOXCONTAINER, UNKNOWN
    }

    /**
     * 注册Knox License
     *
     * @param stLicense
     * @return
     */
    public static boolean injectKnoxLicense(String stLicense) {
        // Returns true as soon as registerLicense returns without throwing. This means the request
        // was handed to the service, not that the licence is confirmed; checkKnoxStatus reads that
        // outcome from KnoxSafeInfo instead.
        if (TextUtils.isEmpty(stLicense)) {
            NsLog.d(TAG, "Knox License is empty,cease inject");
            return false;
        }
        if (EmmCore.bindSamsungService()) {
            try {
                NsLog.d(TAG, "开始注册Knox License...");
                EmmCore.getKnoxService().registerLicense(stLicense);
                return true;
            } catch (Exception e) {
                NsLog.e(TAG, "注册License时发生异常： " + e);
            }
        }
        return false;
    }

    /**
     * 重置knox权限配置
     *
     * @param stRestrictionId
     */
    public boolean resetKnoxPermission(String stRestrictionId) {
        // Only permissions whose configured value parses to DEFAULT_VALUE (0) are switched back on
        // with true; entries with any other value are left unchanged. The method returns true only
        // when the status is 101. A failure on one permission is logged, and the loop goes on to
        // the next one.
        if (TextUtils.isEmpty(stRestrictionId)) {
            return false;
        }
        NsLog.d(TAG, "reset knox permission:" + stRestrictionId);
        if (EmmCore.bindSamsungService()) {
            try {
                int iStatus = EmmCore.getKnoxService().getKnoxApi().getStatus();
                if (iStatus == 101) {
                    for (int i = 0; i < permissionNames.length; ++i) {
                        // 获取限制配置值
                        int result = SamsungJsonParser.parseIntValue(stRestrictionId, permissionNames[i]);
                        if (result == DEFAULT_VALUE) {
                            try {
                                boolean resetResult = EmmCore.getKnoxService().getKnoxApi().setPermission(permissionTypes[i].getCode(), true);
                                NsLog.d(TAG, "reset knox permission,flag:" + permissionTypes[i].getCode() + ",result:" + resetResult);
                            } catch (Exception e) {
                                NsLog.e(TAG, "exception:" + e);
                                NsLog.e(TAG, "设置knox限制时发生异常：" + e.getMessage());
                            }
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                NsLog.e(TAG, "Failed to set knox permission: " + e);
            }
        }
        return false;
    }


    /**
     * 根据restrictionId下的配置设置knox权限
     *
     * @param stRestrictionId
     */
    public boolean setKnoxPermission(String stRestrictionId) {
        if (TextUtils.isEmpty(stRestrictionId)) {
            return false;
        }
        if (EmmCore.bindSamsungService()) {
            try {
                int iStatus = EmmCore.getKnoxService().getKnoxApi().getStatus();
                if (iStatus == 101) {
                    // A value of exactly 1 allows the permission; 0, a missing key or any other
                    // number disallows it. For example, enableCamera=1 gives setPermission(0,
                    // true), and enableEmail=0 gives setPermission(7, false).
                    for (int i = 0; i < permissionNames.length; ++i) {
                        //获取限制配置值
                        int result = SamsungJsonParser.parseIntValue(stRestrictionId, permissionNames[i]);
                        boolean flag = false;
                        if (result == 1) {
                            flag = true;
                        }
                        try {
                            //休假状态下遇到不允许的配置项时直接返回
                            if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() && !flag) {
                                return true;
                            }

                            boolean resetResult = EmmCore.getKnoxService().getKnoxApi().setPermission(permissionTypes[i].getCode(), flag);
                            NsLog.d(TAG, "setKnoxPermission(" + permissionTypes[i].getCode() + "," + flag + "):" + resetResult);
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception:" + e);
                            NsLog.e(TAG, "设置knox限制时发生异常：" + e.getMessage());
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                NsLog.e(TAG, "Failed to set knox permission: " + e);
            }
        } else {
            NsLog.d(TAG, "knox plugin bind fail");
        }
        return false;
    }


    /**
     * Maps each permission to the integer code passed to setPermission. These codes are
     * independent of the enum's declaration order, which is why lookups go through getCode() and
     * not ordinal().
     */
    public enum KnoxTypeEnums {

        CAMERA(0),
        SHARELIST(1),
        SAFEKEYBOARD(2),
        COOKIES(3),
        AUTOFILL(4),
        JAVASCRIPT(5),
        POPUPS(6),
        EMAIL(7);


        private int code;

        KnoxTypeEnums(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }


        public String getCodeStr() {
            return "" + code;
        }

        @Override
        public String toString() {
            return "" + code;
        }

    }

    /**
     * 获取knox当前容器的状态
     *
     */
    public static int getContainerStatus() {
        // Returns -1 when Knox is unsupported, the bind fails or the service throws. Otherwise it
        // returns the raw status that the other methods compare against 101, 201 and 501.
        if (!DeviceUtil.isKnoxSupported()) {
            return -1;
        }
        if (EmmCore.bindSamsungService()) {
            try {
                int iStatus = EmmCore.getKnoxService().getKnoxApi().getStatus();
                NsLog.d(TAG, "knox container status:" + iStatus);
                return iStatus;
            } catch (Exception e) {
                NsLog.e(TAG, "Failed to create knox container: " + e);
                NsLog.e(TAG, e);
            }
        }
        return -1;
    }

    /**
     * 锁定Knox容器
     *
     * @return 0=Success;1=Failure;2=Container already locked
     */
    public static int lockKnoxContainer() {
        if (!DeviceUtil.isKnoxSupported()) {
            return 1;
        }
        if (EmmCore.bindSamsungService()) {
            try {
                int iStatus = EmmCore.getKnoxService().getKnoxApi().getStatus();
                int iResult = 1;
                // Status 101 is locked through the service, and 501 reports 2 without calling it.
                // Any other status, such as 201 with no container, returns 1.
                if (iStatus == 101) {
                    iResult = EmmCore.getKnoxService().getKnoxApi().lockContainer() ? 0 : 1;
                } else if (iStatus == 501) {
                    iResult = 2;
                }
                return iResult;
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                NsLog.e(TAG, "Failed to lock knox container: " + e);
            }
        }
        return 1;
    }

    /**
     * 卸载应用
     *
     * @param stPackageName 应用包名
     * @return 是否卸载成功
     */
    public boolean uninstallPackage(String stPackageName) {
        // The SDK's own package is reported as already uninstalled, so it is never removed from
        // the container.
        if (this.context.getPackageName().equals(stPackageName)) {
            return true;
        }
        if (!DeviceUtil.isKnoxSupported()) {
            return false;
        }
        if (EmmCore.bindSamsungService()) {
            try {
                NsLog.d(TAG, "Knox 开始卸载应用：" + stPackageName);
                int iStatus = EmmCore.getKnoxService().getKnoxApi().getStatus();
                if (iStatus == 101) {
                    boolean iResult = EmmCore.getKnoxService().getKnoxApi().uninstallApp(stPackageName);
                    NsLog.d(TAG, "Knox 结束卸载应用：" + stPackageName + "，结果为" + iResult);
                    // The database row is updated with state "0" only after a successful
                    // uninstall. installPackage writes "1", so the table follows the container
                    // contents only when the service call succeeds.
                    if (iResult) {
                        KnoxAppInfoDaoManager.getInstance(this.context)
                                .update2(new KnoxAppInfo(stPackageName, null, null, "0"));
                        NsLog.d(TAG, "Succeed to uninstall package");
                    } else {
                        NsLog.d(TAG, "Failed to uninstall package");
                    }
                    return iResult;
                }
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                NsLog.e(TAG, "Failed to uninstall package: " + e);
            }
        }
        return false;
    }

    /**
     * 获取knox容器内应用个数
     *
     * @return 应用个数，失败时为-1
     */
    public static int getKnoxPackageCount(String stPackageName) {
        // The count is -1 when Knox is unsupported, the bind fails or the service throws. A real
        // count of 0 is passed through unchanged.
        NsLog.d(TAG, "获取knox应用列表");
        if (!DeviceUtil.isKnoxSupported()) {
            return -1;
        }
        int count = -1;
        if (EmmCore.bindSamsungService()) {
            try {
                count = EmmCore.getKnoxService().getKnoxApi().getPackageCount(stPackageName);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                NsLog.e(TAG, "Failed to get packages in knox: " + e);
            }
        }
        return count;
    }

    /**
     * 安装应用
     *
     * @param stKnoxPackagePath 安装包路径
     * @param stPackageName     包名
     * @return 是否安装成功
     */
    public boolean installPackage(String stKnoxPackagePath, String stPackageName) {
        if (!DeviceUtil.isKnoxSupported()) {
            return false;
        }
        if (EmmCore.bindSamsungService()) {
            try {
                NsLog.d(TAG, "Knox 开始安装应用：" + stPackageName);
                int iStatus = EmmCore.getKnoxService().getKnoxApi().getStatus();
                boolean iResult;
                // Apps are installed only while the status is 101. Any other status skips the
                // install and returns false. On success, a new row holding the package path and
                // state "1" is inserted, and the insert result is only logged.
                if (iStatus == 101) {
                    iResult = EmmCore.getKnoxService().getKnoxApi().installApp(stPackageName);
                    NsLog.d(TAG, "Knox 结束安装应用：" + stPackageName + "，结果为" + iResult);
                    if (iResult) {
                        NsLog.d(TAG, "Succeed to install package,db result:" + KnoxAppInfoDaoManager.getInstance(this.context)
                                .insert(new KnoxAppInfo(stPackageName, stKnoxPackagePath, null, "1")));
                    } else {
                        NsLog.d(TAG, "Failed to install package");
                    }
                    return iResult;
                }
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                NsLog.e(TAG, "Failed to install package: " + e);
            }
        }
        return false;
    }


    /**
     * 删除Knox容器
     *
     * @return 0=Success;1=Failure;2=No container created
     */
    public static int removeKnoxContainer() {
        int iResult = 1;
        try {
            if (!DeviceUtil.isKnoxSupported()) {
                return 1;
            }
            NsLog.d(TAG, "start removeKnoxContainer");

            if (EmmCore.bindSamsungService()) {
                try {
                    int iStatus = EmmCore.getKnoxService().getKnoxApi().getStatus();
                    // Status 201 short-circuits to 2. Every other status, locked 501 included,
                    // goes straight to removeContainer. An exception anywhere leaves the initial 1
                    // in place.
                    if (iStatus == 201) {
                        iResult = 2;
                    } else {
                        iResult = EmmCore.getKnoxService().getKnoxApi().removeContainer() ? 0 : 1;
                    }
                } catch (Exception e) {
                    NsLog.e(TAG, "exception:" + e);
                    NsLog.e(TAG, "Failed to remove knox container: " + e);
                }
            }
        } catch (Exception e) {
        }
        NsLog.d(TAG, "removeKnoxContainer result:" + iResult);
        return iResult;
    }

    /**
     * 解锁Knox容器
     *
     * @return 0=Success;1=Failure;2=No locked container
     */
    public static int unlockKnoxContainer() {
        if (!DeviceUtil.isKnoxSupported()) {
            return 1;
        }
        if (EmmCore.bindSamsungService()) {
            try {
                int iStatus = EmmCore.getKnoxService().getKnoxApi().getStatus();
                int iResult = 1;
                // This mirrors lockKnoxContainer with the roles swapped: 501 is unlocked through
                // the service, 101 reports 2 and anything else returns 1.
                if (iStatus == 501) {
                    iResult = EmmCore.getKnoxService().getKnoxApi().unlockContainer() ? 0 : 1;
                } else if (iStatus == 101) {
                    iResult = 2;
                }
                return iResult;
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                NsLog.e(TAG, "Failed to unlock knox container: " + e);
            }
        }
        return 1;
    }

    /**
     * 上报容器状态
     *
     * @param iStatus 容器状态，202/203分别对应safe license、knox license注入状态
     */
    public static synchronized void uploadContainerStatus(Context context, int iStatus) {
        NsLog.d(TAG, "\u4E0A\u4F20Knox\u5BB9\u5668\u72B6\u6001:" + iStatus);
        if (iStatus == 203 && KnoxSafeInfo.isKnoxInjected()) {
            NsLog.d(TAG, "Knox license注入状态已上报,return," + iStatus);
            return;
        }
        if (iStatus == 202 && KnoxSafeInfo.isSafeStatusUpload()) {
            NsLog.d(TAG, "safe license注入状态已上报,return," + iStatus);
            return;
        }
        AccountProcessor client = new AccountProcessor(context);
        RequestParams entity = ReportRequestUtil.buildRequestParams(new NextActionInfo(), new RequestParams());
        entity.values.put("KnoxContainerStatus", iStatus);
        ReplyInfo replyInfo = client.sendRequest(4601, entity, null);
        if (replyInfo != null && replyInfo.operInfo != null) {
            NsLog.d(TAG, "\u4E0A\u4F20Knox\u5BB9\u5668\u72B6\u6001\u8FD4\u56DE\u503C:" + replyInfo.operInfo.result);
            // A null from getErrorByCode counts as success. The matching flag is set only then, so
            // a failed upload is retried by the next checkKnoxStatus run. A successful 101 also
            // empties the KnoxService queue.
            if (ResultEnums.getErrorByCode(replyInfo.operInfo.result) == null) {
                if (iStatus == 202) {
                    KnoxSafeInfo.setSafeStatusUpload(true);
                } else if (iStatus == 203) {
                    KnoxSafeInfo.setKnoxInjected(true);
                } else if (iStatus == 101) {
                    KnoxSafeInfo.setKnoxContainerStatusUpload(true);
                    com.obvivex.emmsdk.component.knox.service.KnoxService.mKnoxQueue.clear();
                }
            }
        }
    }


    /**
     * 判断指定应用是否在knox中
     *
     * @param packageName
     */
    public static boolean isAppInKnox(String packageName) {
        NsLog.d(TAG, "获取knox应用列表");
        if (!DeviceUtil.isKnoxSupported()) {
            return false;
        }
        String[] packages = null;
        if (EmmCore.bindSamsungService()) {
            try {
                packages = EmmCore.getKnoxService().getKnoxApi().getPackages();
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                NsLog.e(TAG, "Failed to get packages in knox: " + e);
            }
        }
        // A null list, from an unsupported device, a failed bind or an exception, means "not in
        // Knox". packageName must be non-null whenever the list has entries, because equals is
        // called on it.
        if (null == packages) {
            return false;
        }
        int iLength = packages.length;
        for (int i = 0; i < iLength; ++i) {
            if (packageName.equals(packages[i])) {
                return true;
            }
        }
        return false;
    }

    /** The periodic Knox status check, while one is scheduled. */
    private static java.util.Timer knoxTimer;

    /** Stops the periodic Knox status check once the Knox licence is in. */
    /**
     * Releases the Knox resources when the device leaves management: the status timer stops and
     * the container, when there is one, is removed.
     */
    public static void release(Context context) {
        // The timer is stopped before removal so that no scheduled check runs while the container
        // is being removed. A status above 0 rules out the -1 that means unsupported or
        // unreachable.
        stopKnoxTimer();
        if (getContainerStatus() > 0) {
            removeKnoxContainer();
        }
    }

    /**
     * Cancelling and nulling the field makes repeat calls harmless.
     */
    public static synchronized void stopKnoxTimer() {
        if (knoxTimer != null) {
            knoxTimer.cancel();
            knoxTimer = null;
        }
    }

    /**
     * Nothing happens unless the device is activated, supports Knox and has the Samsung plugin
     * active. The Knox calls below can block on service binding, so the work runs on a new thread
     * instead of the caller's.
     */
    public static void checkKnoxStatus(final Context context) {
        ActivationManager mActivationMgr = EmmSDK.getActivationManager();
        boolean isActivated = false;
        if (mActivationMgr != null) {
            isActivated = mActivationMgr.isActivate();
        }
        if (!isActivated || !DeviceUtil.isKnoxSupported() || !SamsungPluginUtil.isPluginActive(context)) {
            return;
        }
        Thread checkKnoxStatusThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, KnoxService.class);
                context.startService(intent);
                // Every run starts KnoxService, even when there is no server licence yet and the
                // run returns early.
                if (!KnoxSafeInfo.hasLicenseFromServer()) {
                    NsLog.d(TAG, "server未下发过license,退出检测knox状态");
                    return;
                }
                int containerStatus = getContainerStatus();
                String stKnoxLicense = KnoxSafeInfo.getKnoxLicense();
                NsLog.d(TAG, "检测knox状态1,当前容器状态:" + containerStatus);
                // A Knox licence is stored but status 201 shows no container, so the removal is
                // reported before any other step.
                if (containerStatus == 201 && !TextUtils.isEmpty(stKnoxLicense)) {
                    NsLog.d(TAG, "检测knox状态1,当前容器状态为已移除,上报server");
                    uploadContainerStatus(context, 201);
                }
                boolean removeKnoxSent = KnoxSafeInfo.isKnoxRemoved();
                NsLog.d(TAG, "检测knox状态,是否发送过移除knox指令:" + removeKnoxSent);
                if (removeKnoxSent) {
                    NsLog.d(TAG, "server下发过移除knox指令,退出检测knox状态");
                    return;
                }
                String safeLicense = KnoxSafeInfo.getSafeLicense();
                boolean bSafeLicense = KnoxSafeInfo.isSafeInjected();
                NsLog.d(TAG, "safe license是否已注入成功:" + bSafeLicense);
                boolean bKnoxLicense = KnoxSafeInfo.isKnoxInjected();
                NsLog.d(TAG, "knox license是否已注入成功:" + bKnoxLicense);
                // The steps run one stage per call. If the safe licence is not injected yet, this
                // run only attempts the injection and returns, and a later call moves on to the
                // Knox licence. For example, the first run injects the safe licence, the second
                // reports 202 and injects the Knox licence, and the third reports 203 and creates
                // the container.
                if (!bSafeLicense) {
                    if (!TextUtils.isEmpty(safeLicense)) {
                        NsLog.d(TAG, "safe license未注入成功,开始注入safe license");
                        //注入safe license
                        SafeUtil.registerLicense(safeLicense);
                    }
                    return;
                }
                // safe license注册成功后上报容器状态
                if (!KnoxSafeInfo.isSafeStatusUpload()) {
                    uploadContainerStatus(context, 202);
                }
                // Status is read again because reporting and injection above may have taken time
                // or changed it. Status -1 counts like 201 here, so a failed status read still
                // leads to a licence injection attempt.
                containerStatus = getContainerStatus();
                if (!bKnoxLicense && (containerStatus == 201 || containerStatus == -1)) {
                    if (!TextUtils.isEmpty(stKnoxLicense)) {
                        NsLog.d(TAG, "knox license未注入成功,开始注入knox license");
                        injectKnoxLicense(stKnoxLicense);
                    }
                    return;
                }
                // knox license注册成功后上报容器状态
                if (!KnoxSafeInfo.isKnoxInjected()) {
                    uploadContainerStatus(context, 203);
                }
                NsLog.d(TAG, "检测knox状态,当前容器状态:" + containerStatus);
                // Status 201 with both licences in place leads to a container being created. A 203
                // report is sent again just before, and the upload method drops it if already
                // recorded. A status of 101 is reported directly, and its successful upload clears
                // the KnoxService queue.
                if (containerStatus == 201) {
                    NsLog.d(TAG, "检测knox状态,当前容器状态为已移除,开始创建knox容器");
                    uploadContainerStatus(context, 203);
                    createKnoxContainer();
                } else if (containerStatus == 101) {
                    uploadContainerStatus(context, containerStatus);
                }
            }
        });
        checkKnoxStatusThread.start();
    }

}
