/*
 * Serves as the single entry point of the SDK. init builds every content provider URI from the
 * host package name, stores the application context in a static field, and sets up shared
 * preferences and SdkInitializer before it marks the SDK initialized. About a second later, a
 * posted task starts policy sync for a registered device and checks the EMM_CLIENT_SDK_KEY
 * meta-data against an MD5 hex of the salted package name. The manager getters read the static
 * initialized flag and appContext, so init must run first: until then they return null. Several
 * getters also return null until device registration is complete.
 */
package com.obvivex.emmsdk.dgeb;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.emmsdk.api.ActivationManager;
import com.obvivex.emmsdk.api.ApnManager;
import com.obvivex.emmsdk.api.AppManager;
import com.obvivex.emmsdk.api.DevAdmin;
import com.obvivex.emmsdk.api.DeviceInfoManager;
import com.obvivex.emmsdk.api.DeviceOwnerManager;
import com.obvivex.emmsdk.api.GuideManager;
import com.obvivex.emmsdk.api.IPushManager;
import com.obvivex.emmsdk.api.MessageManager;
import com.obvivex.emmsdk.api.PolicyManager;
import com.obvivex.emmsdk.api.UpdateManager;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.api.WebAppManager;
import com.obvivex.emmsdk.base.db.MDMProvider;
import com.obvivex.emmsdk.base.spInfo.RegisterInfo;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.sandbox.SandboxProvider;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.core.policy.device.PolicySync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

/**
 * 此类作为SDK对外接口提供出来。
 */
public class EmmSdk implements EmmApi {

    /**
     * Created lazily by getInstance with double-checked locking; init and the getters are instance
     * methods but work on static state.
     */
    private static EmmSdk sInstance;
    /**
     * Replaced with a new ClientImpl on every call to init.
     */
    private static com.obvivex.emmsdk.net.client.BaseClient client;

    /**
     * 判断SDK是否初始化过，如果未初始化，则获取其APi返回null
     */
    private static boolean initialized = false;

    /**
     * Returned as is by getTrackedNames, so every caller sees and can change this same list.
     */
    private static List<String> trackedNames = new ArrayList<String>();

    /**
     * Returned as is by getRegisteredNames, shared in the same way as trackedNames.
     */
    private static List<String> registeredNames = new ArrayList<String>();

    private final static String TAG = "dgeb";

    /**
     * Read from the INDUSTRY_TYPE meta-data on each init; it stays null when the meta-data bundle
     * or that entry is missing.
     */
    private String industryType;

    public static List<String> getTrackedNames()
    {
        return trackedNames;
    }

    public static List<String> getRegisteredNames()
    {
        return registeredNames;
    }

    /**
     * Set by init to the application context rather than the passed one, so a passed Activity is
     * not held. Most manager getters and isNqMdmAdminMode read it, so before init they would pass
     * null.
     */
    public static Context appContext;

    /**
     * True when the signature plugin (com.nq.mdm.admin) is installed and is an active device
     * admin, so the device is managed through it.
     */
    public static boolean isNqMdmAdminMode() {
        // The plugin-active check runs only when the version-code lookup for the plugin package
        // returns a value above zero.
        return com.obvivex.emmsdk.component.mam.util.AppUtil.getInstalledAppVersionCode(appContext,
                com.obvivex.emmsdk.consts.Env.SIGNATURE_PLUGIN_PKG_NAME) > 0
                && com.obvivex.emmsdk.device.MdmPluginManager.isPluginActive();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two racing
     * threads from each creating one.
     */
    public static EmmSdk getInstance()
    {
        if (sInstance == null)
        {
            synchronized (EmmSdk.class)
            {
                if (sInstance == null)
                {
                    sInstance = new EmmSdk();
                }
            }
        }
        return sInstance;
    }

    public EmmSdk()
    {
    }

    class ClientImpl extends com.obvivex.emmsdk.net.client.BaseClient
    {

    }

    /**
     * 检查设备是否已注册
     */
    private boolean isDeviceRegistered()
    {
        boolean isRegistered = false;
        // The returned instance is discarded; only the call itself happens before the registration
        // flag is read.
        com.obvivex.emmsdk.core.activation.ActivationManagerImpl.getInstance();
        isRegistered = RegisterInfo.isRegisterDiviceComplete();
        return isRegistered;
    }

    /**
     * SDK初始化
     *
     * @param context 上下文，不能为null
     * @return 初始化完成返回true
     */
    public boolean init(Context context)
    {
        // A null context fails at once with IllegalStateException, before any static state is
        // touched.
        if (context == null)
        {
            throw new IllegalStateException("Context must not be null!");
        }
        NsLog.i("EmmSDK", " EmmSDK init ...");
        // PieCompat is applied only on API 28 (Android P) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            com.obvivex.emmsdk.support.PieCompat.apply();
        }

        ProviderUris.authority = context.getPackageName() + ".com.nq.mdm.provider.mdmprovider";
        ProviderUris.policyHistoryUri = Uri.parse("content://" + ProviderUris.authority
                + "/policyhistories");
        ProviderUris.policyInfoUri = Uri.parse("content://" + ProviderUris.authority
                + "/policyinfos");
        ProviderUris.vpnListUri = Uri.parse("content://" + ProviderUris.authority
                + "/vpnlist");
        ProviderUris.certHistoryUri = Uri.parse("content://" + ProviderUris.authority
                + "/cerhistories");
        ProviderUris.safeLauncherSetUri = Uri.parse("content://" + ProviderUris.authority
                + "/safelauncherset");
        ProviderUris.safeLauncherAppUri = Uri.parse("content://" + ProviderUris.authority
                + "/safelauncherapp");
        Uri.parse("content://" + ProviderUris.authority
                + "/localapp");
        ProviderUris.appConfigUri = Uri.parse("content://" + ProviderUris.authority
                + "/appconfig");
        ProviderUris.appViolationConfigUri = Uri.parse("content://" + ProviderUris.authority
                + "/appviolationconfig");
        ProviderUris.policyRuleUri = Uri.parse("content://" + ProviderUris.authority
                + "/policyrule");
        ProviderUris.trafficDailyUri = Uri.parse("content://" + ProviderUris.authority
                + "/trafficDaily");
        ProviderUris.trafficEventUri = Uri.parse("content://" + ProviderUris.authority
                + "/trafficEvent");
        ProviderUris.replayInfoUri = Uri.parse("content://" + ProviderUris.authority
                + "/replayInfo");
        ProviderUris.requestFailUri = Uri.parse("content://" + ProviderUris.authority
                + "/requestFail");
        Uri.parse("content://" + ProviderUris.authority
                + "/spkeys");
        Uri.parse("content://" + ProviderUris.authority
                + "/uuKeywordRecord");
        Uri.parse("content://" + ProviderUris.authority
                + "/uuWebKeywordRecord");
        ProviderUris.trafficInfoUri = Uri.parse("content://" + ProviderUris.authority
                + "/traffic");
        ProviderUris.appPolicyUri = Uri.parse("content://" + ProviderUris.authority
                + "/appPolicy");
        Uri.parse("content://" + ProviderUris.authority
                + "/chatAudit");
        ProviderUris.webAppUri = Uri.parse("content://" + ProviderUris.authority
                + "/webApp");
        Uri.parse("content://" + ProviderUris.authority
                + "/mediaData");
        // Runs only after the authority and the URIs above have been assigned.
        MDMProvider.initUriMatcher();

        // The sandbox provider gets its own authority, also prefixed with the host package name.
        SandboxProvider.authority = context.getPackageName() + ".uem.sandbox.provider.config";

        Context applicationContext = context.getApplicationContext();
        appContext = context.getApplicationContext();
        client = new ClientImpl();

        com.obvivex.emmsdk.core.startup.StartupManager.getInstance();
        // The app's start calls init from a launch worker, which has no looper: the delayed
        // task then goes to the main thread's.
        new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // 延迟执行：已注册时启动策略同步，随后校验SDK Key
                com.obvivex.emmsdk.core.activation.ActivationManagerImpl.getInstance();
                // Registration is checked when the task runs, not when init ran, so a device that
                // finishes registering during the delay still starts policy sync.
                if (RegisterInfo.isRegisterDiviceComplete()) {
                    DeviceAdminHelper.getInstance(context);
                    PolicySync.startSync(context);
                    com.obvivex.emmsdk.support.StartupHelper.startForRegistered(appContext);
                }

                // The key is checked only here, after init has already returned true and set
                // initialized. A wrong key therefore shows up as an exception thrown on the
                // handler's looper thread, not as a result from init.
                boolean result = verifySdkKey(appContext);
                if (!result)
                {
                    throw new IllegalStateException("SDK Key is not correct!");
                }
            }
        }, 1000);

        SharedPreferenceUtil.getInstance().init(appContext);

        // Removes nsky.bks from the files directory on every init; File.delete just returns false
        // when the file is absent.
        File oldBks = new File(appContext.getFilesDir(), "nsky.bks");
        oldBks.delete();

        SdkInitializer.initialize(appContext);

        // 从meta-data中读取行业类型
        String type = null;
        if (appContext != null)
        {
            try
            {
                PackageManager packageManager = appContext.getPackageManager();
                if (packageManager != null)
                {
                    // NameNotFoundException is caught and leaves type null. Any other exception
                    // escapes init before initialized is set.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                            appContext.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null)
                    {
                        Bundle metaData = applicationInfo.metaData;
                        if (metaData != null)
                        {
                            type = metaData.getString("INDUSTRY_TYPE");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        // Both fields are set last, so a throw anywhere earlier in init leaves every getter
        // returning null.
        industryType = type;
        initialized = true;
        return true;
    }

    /**
     * 验证SDKKey是否正确，期望值为加盐包名的md5
     *
     * @param context 上下文
     * @return SDKKey正确返回true
     */
    public boolean verifySdkKey(Context context)
    {
        // The key is valid only when the lowercase MD5 hex of prefix + package name + suffix
        // equals the EMM_CLIENT_SDK_KEY meta-data string.
        String emmKey = "";
        String sdkKey = "";
        String packageName = context.getPackageName();
        Context conText = context;

        ApplicationInfo appInfo = null;
        try
        {
            appInfo = conText.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // A missing meta-data bundle or a missing key returns false without computing any
            // hash.
            if (null != bundle && null != bundle.getString("EMM_CLIENT_SDK_KEY"))
            {
                sdkKey = bundle.getString("EMM_CLIENT_SDK_KEY");

            } else
            {
                NsLog.e("EmmSDKInit", "sdkKey is not set!");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            NsLog.e("EmmSDKInit", "meta-data for sdkKey is not set!");
            NsLog.e(TAG, "exception:" + e);
            return false;
        }
        // 盐值以&分隔，两段分别拼接在包名前后
        String mHashKey = "SDK_KEY_SALT_PREFIX&SDK_KEY_SALT_SUFFIX";
        String devId = packageName;

        devId = mHashKey.split("&")[0] + devId + mHashKey.split("&")[1];
        try
        {
            java.security.MessageDigest alga = java.security.MessageDigest.getInstance("md5");
            // getBytes uses the platform default charset, which on Android is UTF-8.
            alga.update(devId.getBytes());
            byte[] digesta = alga.digest();
            String str = "";
            for (int i = 0; i < digesta.length; i++)
            {
                // Masking with 0xff maps a negative byte to 0..255, so (byte)-1 gives ff. A
                // one-digit result gets a leading 0, so 0x0A gives 0a, and the 16-byte digest
                // always yields 32 characters.
                String hex = Integer.toHexString(0xff & digesta[i]);
                if (hex.length() == 1)
                    str = str + 0 + hex;
                else
                    str = str + hex;
            }
            emmKey = str.toLowerCase();
        } catch (java.security.NoSuchAlgorithmException ex)
        {

            throw new RuntimeException(ex);
        }
        // The comparison is case-sensitive, so the meta-data value must be written in lowercase
        // hex.
        if (emmKey.equals(sdkKey))
        {

            return true;
        }

        return false;

    }

    /**
     * true once init has run to its end.
     */
    public boolean isInit()
    {
        return initialized;
    }

    /**
     * 检测当前进程是否需要被忽略（进程名未知、为:space进程或不属于本应用）
     *
     * @return true 当前进程被忽略
     */
    public boolean isIgnoredProcess(Context context)
    {
        if (context == null)
        {
            throw new IllegalStateException("Context must not be null!");
        }
        boolean isIgnoredProcess = false;
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the entry whose pid matches this process; processName
        // stays null when none matches.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses())
        {
            if (process.pid == pid)
            {
                processName = process.processName;
            }
        }
        // Example with package com.x: com.x:space is ignored, com.b is ignored because it lacks
        // the prefix, and com.x and com.x:push are kept.
        if (processName == null || processName.startsWith(context.getPackageName() + ":space")
                || !processName.startsWith(context.getPackageName()))
        {
            isIgnoredProcess = true;
        }
        if (isIgnoredProcess)
        {
            NsLog.i("EmmSDK", "ignore process:" + processName);
        }
        return isIgnoredProcess;
    }

    /**
     * 获取Apn的相关组件
     */
    public ApnManager getApnManager()
    {
        if (!initialized)
        {
            return null;
        }
        // Only init is required here, unlike the getters that also check device registration.
        ApnManager aManager = com.obvivex.emmsdk.impl.manager.ApnManagerImpl.getInstance(appContext);
        return aManager;
    }

    /**
     * 获取DevAdmin的相关组件
     * <p>
     * 参照 {@link DevAdmin}
     *
     * @return DevAdmin 对象，未初始化时为null
     */
    public DevAdmin getDevAdmin()
    {
        if (!initialized)
        {
            return null;
        }
        DevAdmin aManager = com.obvivex.emmsdk.business.devAdmin.DevAdminImpl.getInstance();
        return aManager;
    }

    /**
     * 应用管理相关API
     *
     * @return AppManager {@link AppManager}
     */
    public AppManager getAppManager()
    {
        if (!initialized)
        {
            return null;
        }
        AppManager aManager = com.obvivex.emmsdk.impl.app.GeneralAppManager.getInstance(appContext);
        return aManager;
    }

    /**
     * 消息相关API
     *
     * @return MessageManager
     * @see MessageManager
     */
    public MessageManager getMessageManager()
    {
        // Needs both init and completed registration. Both are checked on every call, so this
        // starts returning a manager once registration finishes.
        if (!initialized || !isDeviceRegistered())
        {
            return null;
        }
        MessageManager aManager = com.obvivex.emmsdk.dgeb.dgej.MessageManagerImpl.getInstance(appContext);
        return aManager;
    }

    /**
     * 策略相关API
     *
     * @see PolicyManager
     */
    public PolicyManager getPolicyManager()
    {
        // Gated on registration as well, so the result can be null even after init succeeds.
        if (!initialized || !isDeviceRegistered())
        {
            return null;
        }
        PolicyManager aManager = com.obvivex.emmsdk.core.policy.PolicyManagerImpl.getInstance(appContext);
        return aManager;
    }

    /**
     * 更新接口
     *
     * @return UpdateManager
     * @see UpdateManager
     */
    public UpdateManager getUpdateManager()
    {
        if (!initialized || !isDeviceRegistered())
        {
            return null;
        }
        UpdateManager aManager = com.obvivex.emmsdk.manager.update.UpdateManagerImpl.getInstance(appContext);
        return aManager;
    }

    /**
     * 用户相关Api
     */
    public UserManager getUserManager()
    {
        if (!initialized || !isDeviceRegistered())
        {
            return null;
        }
        UserManager aManager = com.obvivex.emmsdk.manager.user.UserManagerImpl.getInstance(appContext);
        return aManager;
    }

    /**
     * Web应用接口
     *
     * @return WebAppManager
     * @see WebAppManager
     */
    public WebAppManager getWebAppManager()
    {
        if (!initialized || !isDeviceRegistered())
        {
            return null;
        }
        WebAppManager aManager = com.obvivex.emmsdk.dgeb.dgeq.WebAppManagerImpl.getInstance(appContext);
        return aManager;
    }

    /**
     * 设备所有者管理接口
     *
     * @return DeviceOwnerManager
     */
    public DeviceOwnerManager getDeviceOwnerManager()
    {
        if (!initialized)
        {
            return null;
        }
        DeviceOwnerManager mDevOwnerManager = com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl
                .getInstance();
        return mDevOwnerManager;
    }

    /**
     * 获取设备信息相关Api
     */
    public DeviceInfoManager getDeviceInfoManager()
    {
        if (!initialized)
        {
            return null;
        }

        DeviceInfoManager mDeviceInfoManager = com.obvivex.emmsdk.impl.device.DeviceInfoManagerImpl.getInstance(appContext);

        return mDeviceInfoManager;
    }

    /**
     * 获取激活管理相关Api
     *
     * @return ActivationManager
     */
    public ActivationManager getActivationManager()
    {
        if (!initialized)
        {
            return null;
        }
        ActivationManager amg = com.obvivex.emmsdk.core.activation.ActivationManagerImpl.getInstance();
        return amg;
    }

    /**
     * 返回HttpClient
     */
    public HttpClient getHttpClient()
    {
        // Unlike the other getters, this has no initialized check. Each call builds a new client.
        return com.obvivex.emmsdk.dgeb.dgek.HttpClientHolder.clientProvider.createClient();
    }

    /**
     * return industry type.
     */
    public String getIndustryType()
    {
        // Null until init runs, and null afterwards too when INDUSTRY_TYPE is absent from the
        // meta-data.
        return industryType;
    }

    /**
     * 获得pushmanager客户端接口
     */
    public IPushManager getPushManager()
    {
        if (!initialized)
        {
            return null;
        }
        IPushManager pManager = com.obvivex.emmsdk.core.push.PushCommandManager
                .getInstance(appContext);
        return pManager;
    }

    /**
     * 获取引导管理者
     */
    public GuideManager getGuideManager()
    {
        if (!initialized)
        {
            return null;
        }
        GuideManager gManager = com.obvivex.emmsdk.core.guide.GuideManagerImpl.getInstance(appContext);
        return gManager;
    }

    /**
     * Returns the same flag as isInit.
     */
    public boolean isInitialized()
    {
        return initialized;
    }

}
