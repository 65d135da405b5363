/*
 * Sends MIUI device-control requests to an AIDL service from a separately installed plugin
 * package. Each public operation first gets the service through getPluginService. That needs a
 * controllable device, the plugin installed on a device whose brand is xiaomi, and a service
 * reference held by EmmCore; it retries a limited number of times, waiting one second each time.
 * Each wrapper then makes one remote call and returns its boolean, turning a missing service or a
 * RemoteException into false. The retry budget is static and shared by all callers until
 * resetRetryCount refills it.
 */
package com.obvivex.emmsdk.manager.miui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.EmmCore;

import plugin.miui.remote.aidl.IMiuiPluginService;

/**
 * 小米设备管控的封装
 */
public class MiuiPluginManager {
    private static final String TAG = "dgea";
    private static MiuiPluginManager instance;
    /**
     * Remaining retries, shared process-wide by every caller; getPluginService decrements it and
     * only resetRetryCount refills it.
     */
    private static int retryCount = 2;
    private Context context;

    private MiuiPluginManager(Context context) {
        this.context = context;
    }

    /**
     * 获取单例
     *
     * @param context 上下文
     * @return 返回单例对象
     */
    public static MiuiPluginManager getInstance(Context context) {
        // Only the first call's context is kept; later calls return the existing instance,
        // whatever context they pass.
        if (instance == null) {
            synchronized (MiuiPluginManager.class) {
                if (instance == null) {
                    instance = new MiuiPluginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置是否允许Gps
     *
     * @return 是否设置成功
     */
    public boolean restrictGps(boolean restricted) {
        // Forwards the flag unchanged to the service's setBluetoothEnabled method and returns that
        // remote result, or false if the service is unavailable after retries.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictGps MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrictGps:" + restricted);
        try {
            boolean result = service.setBluetoothEnabled(restricted);
            NsLog.d(TAG, "restrictGps result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrictGps exception:" + e);
        }
        return false;
    }

    /**
     * 强制打开Gps
     *
     * @return 是否设置成功
     */
    public boolean forceOpenGps() {
        // Takes no argument and returns the service's forceOpenGps result directly.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictGps MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "force open gps");
        try {
            boolean result = service.forceOpenGps();
            NsLog.d(TAG, "force open gps:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "force open gps exception:" + e);
        }
        return false;
    }

    /**
     * 获取插件服务
     *
     * @return 服务对象
     */
    public IMiuiPluginService getPluginService() {
        // Checked on every attempt, including each retry, so a device or plugin check that fails
        // midway ends the retries with null.
        if (!MiuiDevice.canControlDevice() || !isPluginInstalled()) {
            NsLog.d(TAG, "device or miui plugin error");
            return null;
        }
        // The service reference is read from EmmCore on each attempt; this class neither binds it
        // nor keeps its own copy.
        if (EmmCore.getMiuiService() != null) {
            return EmmCore.getMiuiService();
        }
        // Example: with retryCount at 2 and no service, the count goes 2 to 1, waits, checks
        // again, goes 1 to 0, waits, checks again, then returns null. Later calls return null at
        // once until resetRetryCount runs.
        if (retryCount > 0) {
            NsLog.d(TAG, "bind miui plugin service failure! remaining  try binding again nub:" + retryCount);
        } else {   //表示重新绑定次数用完了
            return null;
        }
        retryCount--;
        try {
            // Sleeps on the calling thread, so a lookup that keeps failing can block that thread
            // for about two seconds in total.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Retries by recursion rather than a loop; the depth is bounded by retryCount.
        return getPluginService();
    }
    /**
     * 重置重新绑定次数
     *
     */
    public static void resetRetryCount(){
        // Restores the full budget of two retries for the next getPluginService calls.
        retryCount = 2;
    }
    /**
     * 插件是否已安装（仅小米设备）
     *
     * @return 是否已安装
     */
    public boolean isPluginInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the plugin package is absent; the
            // catch below turns that into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.obvivex.emm.miuiplugin", 0);
            int defaultCode = DeviceUtil.DEFAULT_CODE;
            // Requires both the xiaomi brand, compared without regard to case, and a non-null
            // package info.
            return "xiaomi".equalsIgnoreCase(Build.BRAND) && packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            NsLog.d(TAG, "miui plugin is not installed");
        }
        return false;
    }

    /**
     * 设置是否允许拨出电话
     *
     * @return 是否设置成功
     */
    public boolean restrictPhoneCallOut(boolean restricted) {
        // Passes the flag to the service's setMobileDataEnabled method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrict phone call out MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrict phone call out:" + restricted);
        try {
            boolean result = service.setMobileDataEnabled(restricted);
            NsLog.d(TAG, "restrict phone call out result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrict phone call out exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许sd卡
     *
     * @return 是否设置成功
     */
    public boolean restrictSdCard(boolean restricted) {
        // Passes the flag to the service's setScreenCaptureDisabled method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictSDCard MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrictSDCard:" + restricted);
        try {
            boolean result = service.setScreenCaptureDisabled(restricted);
            NsLog.d(TAG, "restrictSDCard result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrictSDCard exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许收短信
     *
     * @return 是否设置成功
     */
    public boolean restrictSmsIn(boolean restricted) {
        // Passes the flag to the service's setLockTaskMode method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrict SMS in MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrict SMS in:" + restricted);
        try {
            boolean result = service.setLockTaskMode(restricted);
            NsLog.d(TAG, "restrict SMS in result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrict SMS in exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许发短信
     *
     * @return 是否设置成功
     */
    public boolean restrictSmsOut(boolean restricted) {
        // Passes the flag to the service's setUsbDataDisabled method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrict SMS out MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrict SMS out:" + restricted);
        try {
            boolean result = service.setUsbDataDisabled(restricted);
            NsLog.d(TAG, "restrict SMS out result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrict SMS out exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许安全模式
     *
     * @return 是否设置成功
     */
    public boolean restrictSafeMode(boolean restricted) {
        // Passes the flag to the service's setRecentsDisabled method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictSafeMode MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrictSafeMode:" + restricted);
        try {
            boolean result = service.setRecentsDisabled(restricted);
            NsLog.d(TAG, "restrictSafeMode result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrictSafeMode exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许USB调试
     *
     * @return 是否设置成功
     */
    public boolean restrictUsbDebug(boolean restricted) {
        // Passes the flag to the service's setStatusBarDisabled method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictUSBDebug MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrictUSBDebug:" + restricted);
        try {
            boolean result = service.setStatusBarDisabled(restricted);
            NsLog.d(TAG, "restrictUSBDebug result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrictUSBDebug exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许Wifi
     *
     * @return 是否设置成功
     */
    public boolean restrictWifi(boolean restricted) {
        // Passes the flag to the service's setWifiRestricted method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictWIFI MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrictWIFI:" + restricted);
        try {
            boolean result = service.setWifiRestricted(restricted);
            NsLog.d(TAG, "restrictWIFI result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrictWIFI exception:" + e);
        }
        return false;
    }


    /**
     * 设置是否允许Otg
     *
     * @return 始终返回false
     */
    public boolean restrictOtg(boolean restricted) {
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictOTG MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrictOTG:" + restricted);
        try {
            // setCameraDisabled still receives the flag, but its result goes only to the log and
            // never to the caller.
            boolean result = service.setCameraDisabled(restricted);
            NsLog.d(TAG, "restrictOTG result:" + result);
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrictOTG exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许打入电话
     *
     * @return 是否设置成功
     */
    public boolean restrictPhoneCallIn(boolean restricted) {
        // Passes the flag to the service's setIncomingCallDisabled method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrict phone call in MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrict phone call in:" + restricted);
        try {
            boolean result = service.setIncomingCallDisabled(restricted);
            NsLog.d(TAG, "restrict phone call in result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrict phone call in exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许蓝牙
     *
     * @return 设置是否成功
     */
    public boolean restrictBluetooth(boolean restricted) {
        // Passes the flag to the service's setWifiEnabled method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictGps MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrictBlueTooth:" + restricted);
        try {
            boolean result = service.setWifiEnabled(restricted);
            NsLog.d(TAG, "restrictBluetooth result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrictBluetooth exception:" + e);
        }
        return false;
    }


    /**
     * 关机
     *
     * @return 是否操作成功
     */
    public boolean shutdownDevice() {
        // Makes no state-changing call of its own; it returns whatever the service's isSupported
        // method reports.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "shutdown device MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "shutdown device");
        try {
            boolean result = service.isSupported();
            NsLog.d(TAG, "shutdown device:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "shutdown device exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许MTP
     *
     * @return 是否设置成功
     */
    public boolean restrictMtp(boolean restricted) {
        // Passes the flag to the service's setGpsEnabled method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictMTP MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrictMTP:" + restricted);
        try {
            boolean result = service.setGpsEnabled(restricted);
            NsLog.d(TAG, "restrictMTP result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrictMTP exception:" + e);
        }
        return false;
    }

    /**
     * 展示插件图标
     *
     * @return 是否操作成功
     */
    public boolean showPluginAppIcon() {
        // Returns the service's showAppIcon result; this side makes no other change.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "show miui PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "show miui plugin app icon");
        try {
            boolean result = service.showAppIcon();
            NsLog.d(TAG, "show miui plugin app icon:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "show miui plugin app icon Exception:" + e);
        }
        return false;
    }

    /**
     * 设置是否允许NFC
     *
     * @return 是否设置成功
     */
    public boolean restrictNfc(boolean restricted) {
        // Passes the flag to the service's setSilentMode method and returns its result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "restrictNFC MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "restrictNFC:" + restricted);
        try {
            boolean result = service.setSilentMode(restricted);
            NsLog.d(TAG, "restrictNFC result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "restrictNFC exception:" + e);
        }
        return false;
    }


    /**
     * 重启
     *
     * @return 是否操作成功
     */
    public boolean rebootDevice() {
        // Returns the service's isActivated result; this side makes no other call.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "reboot device MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "reboot device");
        try {
            boolean result = service.isActivated();
            NsLog.d(TAG, "reboot device result:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "reboot device exception:" + e);
        }
        return false;
    }

    /**
     * 安裝应用
     *
     * @return 是否安装成功
     */
    public boolean installApp(String provider) {
        // Hands the provider string unchanged to the service's installApp method; the remote side
        // decides what it refers to.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "install app MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "install app");
        try {
            boolean result = service.installApp(provider);
            NsLog.d(TAG, "install app:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "install app exception:" + e);
        }
        return false;
    }

    /**
     * 卸载应用
     *
     * @param packageName 应用包名
     * @return 是否卸载成功
     */
    public boolean uninstallApp(String packageName) {
        // Hands the package name unchanged to the service's uninstallApp method and returns its
        // result.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "uninstall app MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "uninstall app");
        try {
            boolean result = service.uninstallApp(packageName);
            NsLog.d(TAG, "uninstall app:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "uninstall app exception:" + e);
        }
        return false;
    }

    /**
     * 清除app申请的权限
     *
     * @param packageName 应用包名
     * @return 是否清除成功
     */
    public boolean cancelAppPermissions(String packageName) {
        // Calls the same remote setAppPermissions method as setAppPermissions below, with 0 fixed
        // as the second argument.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "cancel app permissions MIUI PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "cancel app permissions");
        try {
            boolean result = service.setAppPermissions(packageName, 0);
            NsLog.d(TAG, "cancel app permissions:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "cancel app permissions exception:" + e);
        }
        return false;
    }

    /**
     * 设置app权限
     *
     * @param packageName 应用包名
     * @return 是否设置成功
     */
    public boolean setAppPermissions(String packageName, int delaySec) {
        // Passes the package name and delaySec unchanged to the remote setAppPermissions method.
        IMiuiPluginService service = getPluginService();
        if (null == service) {
            NsLog.d(TAG, "app set permissions PLUGIN SERVICE IS NULL");
            return false;
        }
        NsLog.d(TAG, "app set permissions");
        try {
            boolean result = service.setAppPermissions(packageName, delaySec);
            NsLog.d(TAG, "app set permissions:" + result);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            NsLog.d(TAG, "app set permissions Exception:" + e);
        }
        return false;
    }
}
