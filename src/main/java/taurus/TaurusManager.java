/*
 * Holds process-wide SDK state: the Application, the applied config and running mode, and lazily
 * cached identity values. init must run first, because getApplication, getContext, the account and
 * product getters and everything built on them read fields that init sets. Most getters compute
 * their value once and cache it in a static field. buildUserAgent combines resources, language,
 * settings services and device type into one string.
 */
package taurus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.dinggov.RunningMode;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;

public class TaurusManager {
    private static final String TAG = TaurusManager.class.getSimpleName();
    private static String channel;
    private static String uniqueId;
    private static String processName;
    private static String versionName;
    private static boolean initialized;
    private static String versionCode;
    private static boolean packageInfoLoaded;
    private static Application application;
    private static TaurusConfig config;
    private static RunningMode runningMode;

    static {
        channel = null;
    }

    /**
     * Runs only once, since later calls return early. The flag is set only after every step
     * succeeds, so an exception here leaves it false, and a retry registers the observer again.
     */
    public static void init(Application application, TaurusConfig config) {
        if (initialized) {
            return;
        }
        ActivityLifecycleObserver observer = new ActivityLifecycleObserver();
        application.registerActivityLifecycleCallbacks(observer);
        application.registerComponentCallbacks(observer);
        TaurusManager.application = application;
        DeviceInfo.init(application);
        applyConfig(config);
        initialized = true;
    }

    /**
     * Appends tokens to the given agent in a fixed order. Any exception is caught, including the
     * one thrown when a format resource or the app info is empty, and the string built up to that
     * point is returned. When resources are missing, that is the input unchanged.
     */
    public static String buildUserAgent(String userAgent) {
        try {
            String appInfo = AppInfoUtil.getAppInfo(getApplication());
            String userAgentFormat = SettingUtil.getString2(TaurusResources.string.taurus_user_agent);
            String webUaFormat = SettingUtil.getString2(TaurusResources.string.taurus_web_ua);
            if (TextUtils.isEmpty(userAgentFormat) || TextUtils.isEmpty(appInfo) || TextUtils.isEmpty(webUaFormat)) {
                throw new RuntimeException("user agent is not set, please set user agent in config file");
            }

            // Fills webUaFormat with two arguments: the user-agent resource string and the app
            // info.
            userAgent = userAgent + " " + String.format(webUaFormat, userAgentFormat, appInfo);
            userAgent += " TaurusLanguage/" + LanguageManager.INSTANCE.getCurrentLanguageModel().getLanguageCode();
            UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
            if (userSettings != null) {
                // The font size is 1 when the settings service has no font settings.
                userAgent += " TaurusFontSizeType/" + (userSettings.getFontSettings() == null ? 1 : userSettings.getFontSettings().getValue());
            }
            if (DeviceUtil.isPad(getApplication())) {
                userAgent += " PhoneType/AndroidPad";
            } else {
                userAgent += " PhoneType/Phone";
            }
            Pair<String, String> pair = TaurusSdk.getService(UserSettings.class).getDisplayPair();
            if (!TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second)) {
                userAgent += " " + pair.first + "/" + pair.second;
            }
            MPaasBridge mPaasBridge = TaurusSdk.getService(MPaasBridge.class);
            // The mPaaS client token is appended only when no MPaasBridge service is registered.
            if (mPaasBridge == null) {
                userAgent += " DingTalk mPaaSClient";
            }
            TaurusLogger.info("utils", "H5UaProvider", "set final ua: " + userAgent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    private static void applyConfig(TaurusConfig config) {
        if (config == null) {
            return;
        }

        // Any non-empty value other than "debug" selects RELEASE. An empty value leaves
        // runningMode unset, and isDebug then returns false.
        if (StringUtils4.isNotEmpty(config.runningMode)) {
            if ("debug".equals(config.runningMode)) {
                runningMode = RunningMode.DEBUG;
            } else {
                runningMode = RunningMode.RELEASE;
            }
        }

        TaurusManager.config = config;
    }

    public static boolean isDebug() {
        return RunningMode.DEBUG == getRunningMode();
    }

    private static RunningMode getRunningMode() {
        return runningMode;
    }


    public static String getChannel() {
        // Only a non-empty channel is cached, so an empty value from StringStore is fetched again
        // on every call. Without the service the result is empty and nothing is cached.
        if (StringUtils4.isNotEmpty(channel)) {
            return channel;
        } else {
            StringStore stringStore = TaurusSdk.getService(StringStore.class);
            if (stringStore != null) {
                channel = stringStore.getStringById(0);
                return channel;
            }
            return "";
        }
    }

    public static String getUniqueId() {
        if (StringUtils4.isNotEmpty(uniqueId)) {
            return uniqueId;
        } else {
            uniqueId = String.format("%s@%s_%s_%s",
                    getAccountName(),
                    getProductName(),
                    DeviceInfo.getInstance().getOsName(),
                    getVersionName()
            );
            return uniqueId;
        }
    }


    public static String getAccountName() {
        // Reads config directly, so this throws if init was given a null config.
        return config.accountName;
    }

    public static String getProductName() {
        return config.productName;
    }

    public static String getProcessName() {
        if (processName != null) {
            return processName;
        } else {
            // Setting an empty string first makes the result cached even when both lookups fail,
            // so a failed lookup is not retried.
            processName = "";
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) getApplication()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
            if (!StringUtils4.isNotEmpty(processName)) {
                try {
                    // Fallback used when the process list gives no name. trim also strips the
                    // trailing NUL bytes of cmdline, because they are below the space character.
                    File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
                    FileInputStream fis = new FileInputStream(file);
                    processName = StreamUtil.readStream(fis).trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return processName;
        }
    }

    public static String getVersionName() {
        loadPackageInfo();
        return versionName;
    }

    private static void loadPackageInfo() {
        if (packageInfoLoaded) {
            return;
        }
        try {
            PackageInfo packageInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            TaurusLogger.errorWithThrowable("HOME", TAG, "Failed to init package info", e);
        }
        // Set even after a failed lookup, so versionName then stays null for the life of the
        // process.
        packageInfoLoaded = true;
    }

    public static void setEnvironment(String environmentName) {
        // Stores the name under the key ENV in the store created with a null argument.
        TaurusSdk.getService(StoreFactory.class).create(null).putString2("ENV", environmentName);
    }
}
