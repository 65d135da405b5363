/*
 * Routes device-management requests from the SDK to a separately installed plugin app through
 * IHuaweiPluginService. These requests cover hardware and feature restrictions, app enable,
 * disable and uninstall lists, install and network whitelists, APN records and permission grants.
 * Plugin-backed methods first call getPluginService. It returns a service only when the plugin
 * package is installed, is an active device admin, and PluginServiceBinder already holds a bound
 * service; otherwise it waits and re-checks while a retry budget, shared by all threads, lasts.
 * Each wrapper then forwards its arguments, logs the outcome, and turns a missing service or a
 * remote failure into false, null, an empty list or a plain return. A few wrappers add local rules
 * first: filtering allowed apps, appending fixed packages or default server IPs, or skipping the
 * plugin when a stored restriction is already off.
 */
package com.obvivex.emmsdk.plugin.huawei;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obvivex.emm.huaweiplugin.aidl.IHuaweiPluginService;
import com.obvivex.emmsdk.base.spInfo.RestrictionSettings;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.binder.PluginServiceBinder;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.util.DnsIpUtil;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 华为插件管理
 */
public class HuaWeiPolicyManager {
    private static HuaWeiPolicyManager instance;                // 单例
    /**
     * Kept for the life of the object. It is used for the device policy lookup, the
     * allowed-package and white-IP lookups, the push server IP list, and this app's own package
     * name.
     */
    private Context context;
    /**
     * Static, so every instance and thread spends the same budget. getPluginService decrements it
     * under the class lock, and only resetRetryCount sets it back to 3.
     */
    private static int retryBindCount = 3;                // 绑定服务失败，重试的次数

    /**
     * A directly created instance does not become the singleton. Its getPluginService still asks
     * the singleton, built from whichever context first reached getInstance, to do the
     * active-admin check.
     */
    public HuaWeiPolicyManager(Context context) {
        this.context = context;
    }

    /**
     * 单例
     */
    public static HuaWeiPolicyManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from building two objects. Only the context of the first call
        // that creates the instance is kept; later context arguments are ignored.
        if (instance == null) {
            synchronized (HuaWeiPolicyManager.class) {
                if (instance == null) {
                    instance = new HuaWeiPolicyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 重置重试次数
     */
    public static void resetRetryCount() {
        // Takes the same lock that getPluginService holds while it reads and decrements the count,
        // so a reset cannot interleave with a decrement.
        synchronized (HuaWeiPolicyManager.class) {
            // Until this runs, a spent budget makes getPluginService return null after a single
            // check. For example, after three failed retries the count is 0, and every later call
            // gives up at once.
            retryBindCount = 3;
        }
    }

    public IHuaweiPluginService getPluginService() {
        // First gate. A missing plugin package returns null immediately and spends no retry.
        PackageInfo packageInfo = AppUtil.getPackageInfo("com.obvivex.emm.huaweiplugin");
        if (packageInfo == null) {
            NsLog.d("HuaWeiPolicyManager", " PluginConsts.HUAWEI_PLUGIN_PKGNAME is  not  install ");
            return null;
        }
        // Second gate, checked through the singleton. A plugin that is installed but not an active
        // admin also returns null without spending a retry.
        if (!getInstance(context).isHuaweiPluginActive()) {
            NsLog.d("HuaWeiPolicyManager", "bind huawei plugin service failure, because huawei plugin is not installed or not activated");
            return null;
        }
        IHuaweiPluginService service;
        // Nothing is bound here. The code only checks whether PluginServiceBinder already reports
        // a bound state and holds a non-null service, and if so returns that shared service.
        if (PluginServiceBinder.isBound() && PluginServiceBinder.getHuaweiService() != null) {                //判断之前是否已经绑定，已绑定无需重新绑定
            return PluginServiceBinder.getHuaweiService();
        } else {
            service = null;
            // The logged count is the value before this attempt takes its retry.
            NsLog.d("HuaWeiPolicyManager", "bind huawei plugin service failure! remaining " + retryBindCount + " times try binding ...");
            boolean retry;
            // Reading and decrementing under one lock lets only one of two racing threads spend
            // the last retry. With the count at 1, one thread sees 1 and takes it; the other sees
            // 0 and returns null.
            synchronized (HuaWeiPolicyManager.class) {
                retry = retryBindCount > 0;
                if (retry) {
                    retryBindCount--;
                }
            }
            if (retry) {
                try {                                            //绑定服务间隔1秒
                    // Waits one second before running all three gates again.
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the re-check below still runs.
                    e.printStackTrace();
                }
                // The recursion repeats the whole check. With a budget of 3 and no service ever
                // bound, checks run at roughly 0, 1, 2 and 3 seconds, null comes back after about
                // three seconds, and the budget is left at 0. If the plugin is uninstalled or
                // deactivated between checks, a gate returns null sooner.
                service = getPluginService();                                            //重试绑定
            }
        }
        // Stays null when no retry was left, or when the recursive call itself returned null.
        return service;
    }

    public List<String> getDisallowedRunningApps() {

        /*判断插件是否安装并激活了设备管理器*/
        IHuaweiPluginService service = getPluginService();
        // No service gives null, while a failed remote call below gives an empty list, so callers
        // can tell the two cases apart.
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "getDisallowedRunningApp HUA WEI PLUGIN SERVICE IS NULL");
            return null;
        }

        // This empty list is returned only if the remote call throws RemoteException; otherwise
        // the plugin's own list replaces it unchanged.
        List<String> lst = new ArrayList<>();
        try {
            lst = service.getDisallowedRunningApps();
        } catch (RemoteException re) {
            NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps Exception:" + re.getMessage() + "***" + re.toString());
        }
        return lst;
    }

    public List<String> getInstallPackageWhiteList() {
        /*判断插件是否安装并激活了设备管理器*/

        IHuaweiPluginService service = getPluginService();
        // As in getDisallowedRunningApps: null means no service, and an empty list means the
        // remote call failed.
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "getInstallPackageWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return null;
        }
        // Kept only when the call throws RemoteException; a successful call returns whatever list
        // the plugin sends back.
        List<String> whitelist = new ArrayList<String>();
        try {
            whitelist = service.getInstallPackageWhiteList();
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        NsLog.d("HuaWeiPolicyManager", "getInstallPackageWhiteList -- return whitelist = " + whitelist.toString());
        return whitelist;
    }

    /**
     * 移除禁用卸载的应用
     *
     * @param packageName
     */
    public void removeDisallowUninstallApp(String packageName) {
        NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps pkgName:" + packageName);
        // Wraps the single name in a new list and delegates, so all checks and logging happen in
        // removeDisallowUninstallApps. A null name becomes a null element rather than an empty
        // list.
        List<String> pkgList = new ArrayList<String>();
        pkgList.add(packageName);
        removeDisallowUninstallApps(pkgList);
    }

    /**
     * True when the plugin package is installed and is an active device admin, the two checks
     * that getPluginService makes before binding.
     */
    public boolean isPluginInstalled() {
        // Runs the package lookup first, so an absent package never triggers the device policy
        // query.
        return AppUtil.getPackageInfo("com.obvivex.emm.huaweiplugin") != null && isHuaweiPluginActive();
    }

    /**
     * 检查华为插件是否激活
     *
     * @return
     */
    public boolean isHuaweiPluginActive() {
        boolean isActive = false;
        // getActiveAdmins returns null when no admin is active on the device, hence the null check
        // before the loop.
        List<ComponentName> activeAdmins = ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).getActiveAdmins();
        if (activeAdmins != null) {
            // The loop does not stop at a match. The result is true if any active admin component
            // belongs to the plugin package, and each matching component logs once.
            for (ComponentName cn : activeAdmins) {
                if ("com.obvivex.emm.huaweiplugin".equals(cn.getPackageName())) {
                    isActive = true;
                    NsLog.d("HuaWeiPolicyManager", "HUA WEI plugin status is active");
                }
            }
        }
        return isActive;
    }

    /**
     * 禁用恢复出厂设置
     *
     * @param disable
     */
    public boolean restrictRestoreFactory(boolean disable) {
        // Stays false when the service is missing or the call throws. This method catches every
        // Exception, so runtime errors from the proxy also end as false.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictRestoreFactory HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }

        NsLog.d("HuaWeiPolicyManager", "restrictRestoreFactory:" + disable);

        try {
            rst = service.restrictRestoreFactory(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictRestoreFactory result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictRestoreFactory exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用SDCard
     *
     * @param disabled
     */
    public boolean restrictSdCard(boolean disabled) {

        // Returns false when the service is missing. Only RemoteException is caught below, so
        // other exceptions from the call reach the caller.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictSDcard HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "start restrict SDCard for hua wei plugin");
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set SDCard status: " + disabled);
            rst = service.restrictSdCard(disabled);
            NsLog.d("HuaWeiPolicyManager", "restrict SDCard result:" + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用App
     *
     * @param packageNameList
     */
    public void setAppDisable(List<String> packageNameList) {

        // With no service the list is neither filtered nor sent.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "setAppDisable HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }

        NsLog.d("HuaWeiPolicyManager", "start restrict AppDisable for hua wei plugin");
        if (packageNameList != null) {
            // Packages that PolicyUtil reports as allowed are never sent for disabling. For
            // example, a request of [a, store] with allowed [store] sends only [a].
            final List<String> appStoreNames = PolicyUtil.getAllowedPackageNames(context);
            NsLog.d("HuaWeiPolicyManager", "setAppDisable -- before remove appStoreNames from packageNameList ...");
            NsLog.d("HuaWeiPolicyManager", String.format("setAppDisable -- appStoreNames = %s", appStoreNames.toString()));
            NsLog.d("HuaWeiPolicyManager", String.format("setAppDisable -- packageNameList = %s", packageNameList.toString()));

            // removeAll edits the caller's own list, so the caller sees the filtered list after
            // this returns.
            packageNameList.removeAll(appStoreNames);
            NsLog.d("HuaWeiPolicyManager", String.format("setAppDisable -- removed appStoreNames from packageNameList, packageNameList = %s", packageNameList.toString()));

            // If every requested package was allowed, the plugin is not called at all. For
            // example, [store] with allowed [store] becomes empty and returns here.
            if (packageNameList.isEmpty()) {
                NsLog.d("HuaWeiPolicyManager", "setAppDisable -- return when packageNameList is empty.");
                return;
            }
        }

        // A null list skips the filter above and reaches the plugin as null.
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set AppDisable status: " + packageNameList);
            service.setAppDisable(packageNameList);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
    }

    /**
     * 启用App
     *
     * @param packageNameList
     */
    public void setAppEnable(List<String> packageNameList) {
        // The service lookup, with its possible waits, runs before the null check on the list.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "setAppEnable HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }

        // A null list returns without a remote call and without any log.
        if (packageNameList == null) {
            return;
        }
        /*同时启用emmshell，防止被禁用*/
        packageNameList.add("com.obvivex.emmshell");
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start setAppEnable status: " + packageNameList);
            service.setAppEnable(packageNameList);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
    }

    /**
     * 设置禁用卸载的应用列表
     *
     * @param packageNameList
     */

    public void setDisallowUninstallApps(List<String> packageNameList) {

        // Returns before the list is checked, so a null list and a missing service both end
        // silently.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "setDisallowUninstallApps HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }

        NsLog.d("HuaWeiPolicyManager", "bindHuaWeiService,start add disallowed uninstall app");
        try {
            // A null list is checked only after a service was found, so a null list can still cost
            // the retry waits.
            if (packageNameList == null) {
                return;
            }
            NsLog.d("HuaWeiPolicyManager", "setDisallowUninstallApps pkgList:" + packageNameList.toString());
            service.setDisallowUninstallApps(packageNameList);
        } catch (RemoteException re) {
            NsLog.d("HuaWeiPolicyManager", "setDisallowUninstallApps Exception:" + re.getMessage() + "***" + re.toString());
        }
    }

    /**
     * 禁用SLOT2
     *
     * @param disabled
     */

    public boolean restrictSlot2(boolean disabled) {
        // Returns false for a missing service or for any exception from the call, because the
        // catch takes every Exception.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2 HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSlot2:" + disabled);
        try {
            rst = service.restrictSlot2(disabled);
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2 result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2 exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用(启用)卡槽2数据流量
     *
     * @param disabled
     */
    public boolean restrictSlot2Data(boolean disabled) {
        // Same shape as restrictSlot2: false on a missing service or any thrown Exception,
        // otherwise the plugin's answer.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2Data HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSlot2Data:" + disabled);
        try {
            rst = service.restrictSlot2Data(disabled);
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2Data result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSlot2Data exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用短信
     *
     * @param disable
     */

    public boolean restrictSms(boolean disable) {
        // Only RemoteException is caught; any other exception from the call reaches the caller.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictSms HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictSms -- disable = " + disable);
        try {
            rst = service.restrictSms(disable);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用系统浏览器应用
     *
     * @param disable
     */
    public boolean restrictSystemBrowser(boolean disable) {
        // Catches every Exception, so the result is false whenever the call does not complete.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictSystemBrowser HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSystemBrowser:" + disable);
        try {
            rst = service.restrictSystemBrowser(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictSystemBrowser result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSystemBrowser exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用系统设置
     *
     * @param disable
     */
    public boolean restrictSystemSettingsApp(boolean disable) {
        boolean rst = false;
        // Reads the stored restriction before the plugin is looked up.
        boolean isStored = RestrictionSettings.isSystemSettingsRestricted();
        // A request to lift the restriction when none is stored returns true without touching the
        // plugin. In all other cases, disable=true, or disable=false while the stored value is
        // true, the new value is stored and sent to the plugin.
        if (!disable && !isStored) {
            return true;
        }
        // Written before the service check, so the stored value follows the request even when the
        // plugin is missing and false is returned.
        RestrictionSettings.setSystemSettingsRestricted(disable);
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictSystemSettingsApp HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }

        NsLog.d("HuaWeiPolicyManager", "restrictSystemSettingsApp:" + disable);
        try {
            rst = service.restrictSystemSettingsApp(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictSystemSettingsApp result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSystemSettingsApp exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用系统升级
     *
     * @param disable
     */
    public boolean restrictSystemUpdate(boolean disable) {
        // false on a missing service or any thrown Exception, otherwise the plugin's answer.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictSystemUpdate HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSystemUpdate:" + disable);
        try {
            rst = service.restrictSystemUpdate(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictSystemUpdate result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSystemUpdate exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用任务键
     *
     * @param disable
     */
    public boolean restrictTaskButton(boolean disable) {
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictTaskButton HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        // The log lines here carry the restrictBackButton label; the remote call is
        // restrictTaskButton.
        NsLog.d("HuaWeiPolicyManager", "restrictBackButton:" + disable);
        try {
            rst = service.restrictTaskButton(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictBackButton result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictBackButton exception:" + e);
        }
        return rst;
    }


    /**
     * 禁用时间/日期
     *
     * @param disable
     */
    public boolean restrictTimeAndDate(boolean disable) {
        // false on a missing service or any thrown Exception.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictTimeAndDate HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }


        NsLog.d("HuaWeiPolicyManager", "restrictTimeAndDate:" + disable);
        try {
            rst = service.restrictTimeAndDate(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictTimeAndDate result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictTimeAndDate exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用安装非市场应用
     *
     * @param disable 是否禁用
     */
    public boolean restrictUnknownSourceAppInstall(boolean disable) {
        // false on a missing service or any thrown Exception, otherwise the plugin's own result.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictUnknownSourceAppInstall HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictUnknownSourceAppInstall:" + disable);
        try {
            rst = service.restrictUnknownSourceAppInstall(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictUnknownSourceAppInstall result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictUnknownSourceAppInstall exception:" + e);
        }
        return rst;
    }

    public boolean restrictUsbData(boolean disable) {
        // Only RemoteException is caught here, unlike restrictUsbOtg below, which catches every
        // Exception.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictUsbData HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictUsbData -- disable = " + disable);
        try {
            rst = service.restrictUsbData(disable);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    public boolean restrictUsbOtg(boolean disable) {
        // Catches every Exception; false covers a missing service and any failed call.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictUsbOtg HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictUsbOtg:" + disable);
        try {
            rst = service.restrictUsbOtg(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictUsbOtg result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictUsbOtg exception:" + e);
        }
        return rst;
    }

    public boolean restrictVoice(boolean disable) {
        // Only RemoteException is caught; other exceptions from the call reach the caller.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictVoice HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictVoice -- disable = " + disable);
        try {
            rst = service.restrictVoice(disable);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用(启用)WIFI
     *
     * @param disabled
     */

    public boolean restrictWifi(boolean disabled) {
        boolean rst = false;
        // Only RemoteException is caught, so other exceptions from the call reach the caller.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictWifi HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "start restrict wifi for hua wei plugin");
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set wifi status: " + disabled);
            rst = service.restrictWifi(disabled);
            NsLog.d("HuaWeiPolicyManager", "restrict wifi result:" + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    /**
     * 移除安装程序白名单
     *
     * @param pkgList 包名
     */
    public boolean removeInstallPackageWhiteList(List<String> pkgList) {
        // Accepts a null list: the log shows an empty string and null is forwarded to the plugin
        // unchanged.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "removeInstallPackageWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "removeInstallPackageWhiteList -- para pkgList = " + (pkgList != null ? pkgList.toString() : ""));
        try {
            rst = service.removeInstallPackageWhiteList(pkgList);
            NsLog.d("HuaWeiPolicyManager", "removeInstallPackageWhiteList huawei plugin return " + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    /**
     * 移除禁用卸载的应用列表
     *
     * @param pkgList
     */

    public void removeDisallowUninstallApps(List<String> pkgList) {
        /*判断插件是否安装并激活了设备管理器*/
        IHuaweiPluginService service = this.getPluginService();
        // pkgList must not be null. Its toString call sits in a try that catches only
        // RemoteException.
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }

        try {
            NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps pkgList:" + pkgList.toString());
            service.removeDisallowUninstallApps(pkgList);
        } catch (RemoteException re) {
            NsLog.d("HuaWeiPolicyManager", "removeDisallowUninstallApps Exception:" + re.getMessage() + "***" + re.toString());
        }
    }

    /**
     * 禁用(启用)热点
     *
     * @param status 为0时禁用热点
     */

    public boolean restrictHotspot(int status) {

        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictHotspot HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }

        NsLog.d("HuaWeiPolicyManager", "start restrict Hotspot for hua wei plugin");

        // Only status 0 asks the plugin to disable the hotspot. Any other value, such as 1 or -1,
        // is sent as false.
        boolean toDisable = status == 0;
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set Hotspot status: " + status);
            rst = service.restrictHotspot(toDisable);
            NsLog.d("HuaWeiPolicyManager", "restrict Hotspot result:" + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用NFC
     *
     * @param disabled
     */

    public boolean restrictNfc(boolean disabled) {
        boolean rst = false;
        // Only RemoteException is caught; other exceptions from the call reach the caller.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictNfc HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictNfc -- disable = " + disabled);
        try {
            rst = service.restrictNfc(disabled);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用(启用)移动数据
     *
     * @param disabled
     */

    public boolean restrictCellular(boolean disabled) {

        boolean rst = false;
        // Only RemoteException is caught, so other exceptions from the call reach the caller.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictCellular HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "start restrict Cellular for hua wei plugin");
        try {
            NsLog.d("HuaWeiPolicyManager", "HUA WEI SERVICE is not null,start set Cellular status: " + disabled);
            rst = service.restrictCellular(disabled);
            NsLog.d("HuaWeiPolicyManager", "restrict Cellular result:" + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用Sbep
     *
     * @param disable
     */
    public boolean restrictSbep(boolean disable) {
        boolean rst = false;
        // Only RemoteException is caught; the flag is forwarded unchanged.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictSbep HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "running to restrictSbep -- disable = " + disable);
        try {
            rst = service.restrictSbep(disable);
            NsLog.d("HuaWeiPolicyManager", "huawei plugin return " + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用(启用)截屏
     *
     * @param disable
     */

    public boolean restrictScreenCapture(boolean disable) {
        boolean rst = false;
        // Catches every Exception, so any failed call yields false.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictScreenCapture HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictScreenCapture:" + disable);
        try {
            rst = service.restrictScreenCapture(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictScreenCapture result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictScreenCapture exception:" + e);
        }
        return rst;
    }

    /**
     * 删除APN信息
     */
    public boolean deleteApn(String apnId) {
        boolean result = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "deleteAPN HUA WEI PLUGIN SERVICE IS NULL");
            return result;
        }
        // A null or empty id returns false without a remote call. The service lookup, with its
        // possible waits, has already run by this point.
        if (!TextUtils.isEmpty(apnId)) {
            try {
                result = service.deleteApn(apnId);
                NsLog.d("HuaWeiPolicyManager", "deleteAPN result:" + result);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "deleteAPN exception:" + e);
            }
        }
        return result;
    }

    /**
     * 更新默认接入点
     */
    public boolean setPreferApn(String apnId) {
        boolean result = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "setPreferApn HUA WEI PLUGIN SERVICE IS NULL");
            return result;
        }
        // Same rule as deleteApn: an empty id gives false after the lookup but before any remote
        // call.
        if (!TextUtils.isEmpty(apnId)) {
            try {
                result = service.setPreferApn(apnId);
                NsLog.d("HuaWeiPolicyManager", "setPreferApn result:" + result);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "setPreferApn exception:" + e);
            }
        }
        return result;
    }

    /**
     * 设置app运行权限
     *
     * @return
     */
    public boolean setAppPermissionMode() {

        IHuaweiPluginService service = getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "setAppPermissionMode HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        try {
            // Grants are made for this app's own package.
            String packageName = context.getPackageName();
            // Nineteen calls, each with mode 1 and each value a single set bit, in the same order
            // as the array in the list variant. The first call that throws skips the rest; earlier
            // grants stay in place and false is returned. true means only that no call threw,
            // since the return values are not read.
            service.setPermissionMode(2097152, packageName, 1);
            service.setPermissionMode(4194304, packageName, 1);
            service.setPermissionMode(8388608, packageName, 1);
            service.setPermissionMode(64, packageName, 1);
            service.setPermissionMode(32, packageName, 1);
            service.setPermissionMode(8192, packageName, 1);
            service.setPermissionMode(1, packageName, 1);
            service.setPermissionMode(16384, packageName, 1);
            service.setPermissionMode(131072, packageName, 1);
            service.setPermissionMode(4, packageName, 1);
            service.setPermissionMode(2, packageName, 1);
            service.setPermissionMode(32768, packageName, 1);
            service.setPermissionMode(262144, packageName, 1);
            service.setPermissionMode(2048, packageName, 1);
            service.setPermissionMode(8, packageName, 1);
            service.setPermissionMode(16, packageName, 1);
            service.setPermissionMode(1024, packageName, 1);
            service.setPermissionMode(128, packageName, 1);
            service.setPermissionMode(Integer.MIN_VALUE, packageName, 1);
            NsLog.d("HuaWeiPolicyManager", " ===========setAppPermissionMode============");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "setAppPermissionMode exception:" + e);
            return false;
        }
    }

    /**
     * Grants each of packageNames the same permission modes that setAppPermissionMode() grants this
     * app. A failure stops at that package and returns false.
     */
    public boolean setAppPermissionMode(List<String> packageNames) {
        IHuaweiPluginService service = getPluginService();
        // A missing service and a null list both return false. For a null list the lookup still
        // runs first.
        if (service == null || packageNames == null) {
            NsLog.d("HuaWeiPolicyManager", "setAppPermissionMode(list) HUA WEI PLUGIN SERVICE IS NULL or no packages");
            return false;
        }
        // Must stay identical in values and order to the sequence in setAppPermissionMode(); a
        // change to one needs the same change in the other.
        int[] permissions = {2097152, 4194304, 8388608, 64, 32, 8192, 1, 16384, 131072, 4, 2, 32768,
                262144, 2048, 8, 16, 1024, 128, Integer.MIN_VALUE};
        try {
            // Handles one package at a time, all nineteen values each. If package k fails, earlier
            // packages are fully granted and package k only partly. An empty list makes no remote
            // calls and returns true.
            for (String packageName : packageNames) {
                for (int permission : permissions) {
                    service.setPermissionMode(permission, packageName, 1);
                }
            }
            return true;
        } catch (Exception e) {
            NsLog.d("HuaWeiPolicyManager", "setAppPermissionMode(list) exception:" + e);
            return false;
        }
    }

    /***
     * 静默授权
     */
    public boolean setSilentActiveAdmin() {
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "setSilentActiveAdmin HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }

        NsLog.d("HuaWeiPolicyManager", "======setSilentActiveAdmin=======");

        try {
            // Builds the component for DeviceManagerReceiver in this app's package and passes it
            // to the plugin's setSilentActiveAdmin; the plugin's boolean is returned as is.
            ComponentName cm = new ComponentName(context, DeviceManagerReceiver.class);
            boolean result = service.setSilentActiveAdmin(cm);

            NsLog.d("HuaWeiPolicyManager", "setSilentActiveAdmin result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "setSilentActiveAdmin exception:" + e);
            return false;
        }
    }

    public boolean restrictGps(boolean enable) {

        // The flag is forwarded unchanged; its meaning is defined by the plugin's restrictGps.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictGps HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }

        NsLog.d("HuaWeiPolicyManager", "restrictGps:" + enable);
        try {
            boolean result = service.restrictGps(enable);
            NsLog.d("HuaWeiPolicyManager", "restrictGps result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictGps exception:" + e);
            return false;
        }
    }

    /**
     * 移除网络访问白名单
     *
     * @param iplist
     * @return
     */
    public boolean removeNetworkAccessWhiteList(List<String> iplist) {
        boolean result = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return result;
        }
        // A null or empty list returns false without any remote call.
        if (iplist != null && iplist.size() > 0) {
            try {
                // Defaults are the push server IP list plus the IP resolved from the stored server
                // address; both are needed again in either branch below.
                List<String> localWhiteIPList = new ArrayList<>();
                localWhiteIPList.addAll(DnsIpUtil.getPnServerIpList(this.context));
                localWhiteIPList.add(DnsIpUtil.getIpByDomain(ServerInfo.getServerIp()));
                /*本地白名单不为空时，移除后重新添加默认ip*/
                if (PolicyUtil.getAllEmuiWhiteIpList(this.context).size() > 0) {
                    NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList localWhiteIPList is not NULL");
                    // Removes the given IPs, then adds the defaults back. The result comes only
                    // from the add; the remove result is ignored. For example, iplist [x] and
                    // defaults [p, s] remove [x] and then add [p, s].
                    service.removeNetworkAccessWhiteList(iplist);
                    result = service.addNetworkAccessWhiteList(localWhiteIPList);
                } else {
                    NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList localWhiteIPList is NULL");
                    // Appends the defaults to the caller's list in place and removes them together
                    // with it. The result is the plugin's answer to that single removal. For
                    // example, [x] becomes [x, p, s] and all three are removed.
                    iplist.addAll(localWhiteIPList);
                    result = service.removeNetworkAccessWhiteList(iplist);
                }
                NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList result:" + result);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "removeNetworkAccessWhiteList exception:" + e);
            }
        }
        return result;
    }

    /**
     * 添加安装白名单
     *
     * @param pkgList 应用列表
     * @return
     */
    public boolean addInstallPackageWhiteList(List<String> pkgList) {
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "addInstallPackageWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "addInstallPackageWhiteList -- para pkgList = " + pkgList.toString());
        try {
            rst = service.addInstallPackageWhiteList(pkgList);
            NsLog.d("HuaWeiPolicyManager", "addInstallPackageWhiteList huawei plugin return " + rst);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "exception:" + e);
        }

        return rst;
    }

    /**
     * 添加禁用卸载的应用列表
     *
     * @param packageName
     */
    public void addDisallowUninstallApp(String packageName) {
        NsLog.d("HuaWeiPolicyManager", "addDisallowUninstallApps pkgName:" + packageName);
        List<String> pkgList = new ArrayList<String>();
        pkgList.add(packageName);
        setDisallowUninstallApps(pkgList);
    }

    /**
     * 添加网络访问白名单
     *
     * @param addWhiteList
     * @return
     */
    public boolean addNetworkAccessWhiteList(List<String> addWhiteList) {
        boolean result = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "addNetworkAccessWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return result;
        }
        // A null or empty list returns false with no remote call and no defaults added.
        if (addWhiteList != null && addWhiteList.size() > 0) {
                /*添加默认ip到白名单*/
            addWhiteList.addAll(DnsIpUtil.getPnServerIpList(this.context));
            addWhiteList.add(DnsIpUtil.getIpByDomain(ServerInfo.getServerIp()));
            try {
                result = service.addNetworkAccessWhiteList(addWhiteList);
                NsLog.d("HuaWeiPolicyManager", "addNetworkAccessWhiteList result:" + result);
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "addNetworkAccessWhiteList exception:" + e);
            }
        }
        return result;
    }

    /**
     * 禁用(启用)安全模式
     *
     * @param disable
     */
    public boolean restrictSafeMode(boolean disable) {

        // false on a missing service or any thrown Exception, otherwise the plugin's answer.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictSafeMode HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictSafeMode:" + disable);
        try {
            rst = service.restrictSafeMode(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictSafeMode result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictSafeMode exception:" + e);
        }
        return rst;
    }

    /**
     * 禁用(启用)剪贴板
     *
     * @param disable
     */
    public boolean restrictClipboard(boolean disable) {
        // false on a missing service or any thrown Exception.
        boolean rst = false;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictClipboard HUA WEI PLUGIN SERVICE IS NULL");
            return rst;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictClipboard:" + disable);
        try {
            rst = service.restrictClipboard(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictClipboard result:" + rst);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictClipboard exception:" + e);
        }
        return rst;
    }

    public boolean restrictNetworkLocation(boolean disable) {

        // Catches every Exception; both a missing service and a failed call return false.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictNetworkLocation HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }

        NsLog.d("HuaWeiPolicyManager", "restrictNetworkLocation:" + disable);
        try {
            boolean result = service.restrictNetworkLocation(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictNetworkLocation result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictNetworkLocation exception:" + e);
            return false;
        }
    }

    /**
     * 移除超级白名单
     *
     * @param pkgList 包名列表
     */
    public void removeSuperWhiteList(List<String> pkgList) {

        // pkgList must not be null even when the plugin is missing, because its size is read
        // before anything else.
        NsLog.d("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger : " + pkgList.size());
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }

        try {
            NsLog.d("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger pkgList: " + pkgList.toString());
            // The plugin's result is only logged; the method returns nothing, so callers cannot
            // see failure.
            boolean result = service.removeSuperWhiteList(pkgList);
            NsLog.d("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger  result= " + result);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "removeSuperWhiteListForHwSystemManger exception:" + e);
        }
    }

    /**
     * 强制开启GPS定位
     *
     * @return
     */
    public boolean forceOpenGps() {

        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "forceOpenGps HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }

        try {
            // Always sends true; this method has no way to ask the plugin for the opposite.
            boolean result = service.forceOpenGps(true);
            NsLog.d("HuaWeiPolicyManager", "forceOpenGps result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "forceOpenGps exception:" + e);
            return false;
        }
    }

    public List<String> getNetworkAccessWhiteList() {
        // null is returned only when no service is found.
        List<String> result = null;
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "getNetworkAccessWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return result;
        }
        // Kept as the result if the remote call throws, so a failure gives an empty list and a
        // missing service gives null.
        result = new ArrayList<String>();
        try {
            result = service.getNetworkAccessWhiteList();
            // Logs "false" for a null result, otherwise whether the returned list is non-empty.
            NsLog.d("HuaWeiPolicyManager", "getNetworkAccessWhiteList result:" + ((result == null) ? "false" : !((result.size() == 0)) + ""));
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "getNetworkAccessWhiteList exception:" + e);

        }
        return result;
    }

    public boolean restrictBlueTooth(boolean enabled) {
        // The flag is forwarded unchanged; its meaning is defined by the plugin's
        // restrictBlueTooth.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictBlueTooth HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictBlueTooth:" + enabled);
        try {
            boolean result = service.restrictBlueTooth(enabled);
            NsLog.d("HuaWeiPolicyManager", "restrictBlueTooth result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictBlueTooth exception:" + e);
            return false;
        }
    }

    public boolean clearSingleApp(String apk) {
        // apk is passed to the plugin without any empty or null check here.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "clearSingleApp HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }

        try {
            boolean result = service.clearSingleApp(apk);
            NsLog.d("HuaWeiPolicyManager", "clearSingleApp result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "clearSingleApp exception:" + e);
            return false;
        }

    }

    public boolean restrictAdbPort(boolean enabled) {
        // The flag is forwarded unchanged to the plugin's restrictAdbPort.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictAdbPort HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictAdbPort:" + enabled);
        try {
            boolean result = service.restrictAdbPort(enabled);
            NsLog.d("HuaWeiPolicyManager", "restrictAdbPort result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "restrictAdbPort exception:" + e);
            return false;
        }
    }

    public boolean removeBluetoothDevicesFromWhiteList(List<String> list) {
        // The list is forwarded as given, with no null or empty check.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "removeBluetoothDevicesFromWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        try {
            boolean result = service.removeBluetoothDevicesFromWhiteList(list);
            NsLog.d("HuaWeiPolicyManager", "removeBluetoothDevicesFromWhiteList result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "removeBluetoothDevicesFromWhiteList exception:" + e);
            return false;
        }
    }

    public List<String> queryApn(Map<String, String> pmap) {
        // Returns null for a missing service and for a thrown exception alike. A null list from
        // the plugin itself also comes through, so null does not tell these cases apart.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "queryApn HUA WEI PLUGIN SERVICE IS NULL");
            return null;
        }
        try {
            List<String> result = service.queryApn(pmap);
            NsLog.d("HuaWeiPolicyManager", "queryApn result:" + (result == null ? 0 : result.size()));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "queryApn exception:" + e);
            return null;
        }
    }

    public void removePersistentApp(List<String> pkgList) {
        // pkgList must not be null: its size is read before the service lookup.
        NsLog.d("HuaWeiPolicyManager", "removePersistentApp : " + pkgList.size());
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "removePersistentApp HUA WEI PLUGIN SERVICE IS NULL");
            return;
        }

        try {
            NsLog.d("HuaWeiPolicyManager", "removePersistentApp pkgList: " + pkgList.toString());
            // The plugin's result is only logged; callers get no signal of success or failure.
            boolean result = service.removePersistentApp(pkgList);
            NsLog.d("HuaWeiPolicyManager", "removePersistentApp  result= " + result);
        } catch (RemoteException e) {
            NsLog.e("HuaWeiPolicyManager", "removePersistentApp exception:" + e);
        }
    }

    public boolean addAPN(Map<String, String> pmap) {
        // The map is passed to the plugin's addApn unchanged; keys and values are not checked
        // here.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "addAPN HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        try {
            boolean result = service.addApn(pmap);
            NsLog.d("HuaWeiPolicyManager", "addAPN result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "addAPN exception:" + e);
            return false;
        }
    }

    public boolean addSingleApp(String apk) {
        // apk is forwarded without checks; false covers both a missing service and any exception.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "addSingleApp HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        try {
            boolean result = service.addSingleApp(apk);
            NsLog.d("HuaWeiPolicyManager", "addSingleApp result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "addSingleApp exception:" + e);
            return false;
        }
    }

    public boolean updateApn(Map<String, String> pmap, String updateId) {
        // The lookup runs before the id check, so an empty id can still incur the retry waits.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "updateApn HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        // Both a null and an empty id return false without a remote call; the map itself is not
        // checked.
        if (!TextUtils.isEmpty(updateId)) {
            try {
                boolean result = service.updateApn(pmap, updateId);
                NsLog.d("HuaWeiPolicyManager", "updateApn result:" + result);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                NsLog.d("HuaWeiPolicyManager", "updateApn exception:" + e);
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean addBluetoothDevicesToWhiteList(List<String> list) {
        // The list is forwarded as given; false covers a missing service and any exception.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "addBluetoothDevicesToWhiteList HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        try {
            boolean result = service.addBluetoothDevicesToWhiteList(list);
            NsLog.d("HuaWeiPolicyManager", "addBluetoothDevicesToWhiteList result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.d("HuaWeiPolicyManager", "addBluetoothDevicesToWhiteList exception:" + e);
            return false;
        }
    }

    public boolean restrictMicrophone(boolean disable) {
        // Unlike most wrappers here, a failure is only logged, without a stack trace.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictMicrophone HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictMicrophone:" + disable);
        try {
            boolean result = service.restrictMicrophone(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictMicrophone result:" + result);
            return result;
        } catch (Exception e) {
            NsLog.d("HuaWeiPolicyManager", "restrictMicrophone exception:" + e);
            return false;
        }
    }

    public boolean restrictMms(boolean disable) {
        // Catches every Exception and logs it without a stack trace.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictMms HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictMms:" + disable);
        try {
            boolean result = service.restrictMms(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictMms result:" + result);
            return result;
        } catch (Exception e) {
            NsLog.d("HuaWeiPolicyManager", "restrictMms exception:" + e);
            return false;
        }
    }

    public boolean restrictTethering(boolean disable) {
        // false on a missing service or any thrown Exception.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictTethering HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictTethering:" + disable);
        try {
            boolean result = service.restrictTethering(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictTethering result:" + result);
            return result;
        } catch (Exception e) {
            NsLog.d("HuaWeiPolicyManager", "restrictTethering exception:" + e);
            return false;
        }
    }

    public boolean restrictHomeButton(boolean disable) {
        // false on a missing service or any thrown Exception; the flag is forwarded unchanged.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictHomeButton HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictHomeButton:" + disable);
        try {
            boolean result = service.restrictHomeButton(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictHomeButton result:" + result);
            return result;
        } catch (Exception e) {
            NsLog.d("HuaWeiPolicyManager", "restrictHomeButton exception:" + e);
            return false;
        }
    }

    public boolean restrictStatusBar(boolean disable) {
        // false on a missing service or any thrown Exception.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "restrictStatusBar HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "restrictStatusBar:" + disable);
        try {
            boolean result = service.restrictStatusBar(disable);
            NsLog.d("HuaWeiPolicyManager", "restrictStatusBar result:" + result);
            return result;
        } catch (Exception e) {
            NsLog.d("HuaWeiPolicyManager", "restrictStatusBar exception:" + e);
            return false;
        }
    }

    public boolean setRestrictionMode(int mode) {
        // The int mode is forwarded unchanged; no range check is made here.
        IHuaweiPluginService service = this.getPluginService();
        if (service == null) {
            NsLog.d("HuaWeiPolicyManager", "setRestrictionMode HUA WEI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d("HuaWeiPolicyManager", "setRestrictionMode:" + mode);
        try {
            boolean result = service.setRestrictionMode(mode);
            NsLog.d("HuaWeiPolicyManager", "setRestrictionMode result:" + result);
            return result;
        } catch (Exception e) {
            NsLog.d("HuaWeiPolicyManager", "setRestrictionMode exception:" + e);
            return false;
        }
    }

    /** Whether the compliance actions on record disable the hotspot. */
    public boolean isHotspotRestricted() {
        // Reads the recorded compliance state through StrategyUtil and does not query the plugin
        // or the device, so it can differ from what the plugin last applied.
        return StrategyUtil.getDisableStatus(context).isHotspot;
    }

    /** Tethering shares the hotspot's recorded restriction. */
    public boolean isTetheringRestricted() {
        // Delegates, so both methods always return the same value.
        return isHotspotRestricted();
    }
}
