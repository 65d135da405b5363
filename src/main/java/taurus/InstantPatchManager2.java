/*
 * Decides, as a lazily created singleton, whether to download or apply an instant patch from
 * remote configuration. Construction sets the patch verifier and hooks three triggers: a return to
 * the foreground, a change to either patch-config key in the app_config namespace, and a scan
 * interceptor. Each load first reads the new pair of config and gray keys, and when that pass
 * returns false it repeats with the older pair. A pass checks rollback, gray membership and config
 * fields. It then applies a matching file already on disk, or else downloads it now or after a
 * random delay and applies it on success.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.ipatch.InstantPatchGrayManager;
import com.alibaba.taurus.ipatch.PatchChecker;
import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.server.InstantPatcher;

import java.io.File;
import java.util.Map;
import java.util.Random;

public class InstantPatchManager2 {

    /**
     * Holder idiom: the instance, and with it the constructor's listener and interceptor
     * registrations, is created on the first getInstance() call, and class initialisation makes
     * that happen once.
     */
    private static class InstanceHolder {
        private static final InstantPatchManager2 instance = new InstantPatchManager2();
    }


    /**
     * Keys are built lazily from the app version name and cached, so the version name read first
     * stays in use for the life of the singleton.
     */
    private String configKey = null;
    private String newConfigKey = null;
    private String grayConfigKey = null;
    private String newGrayConfigKey = null;

    public static InstantPatchManager2 getInstance() {
        return InstanceHolder.instance;
    }

    private InstantPatchManager2() {
        InstantPatcher.create(TaurusManager.getApplication()).setiPatchVerifier(new PatchChecker());
        AppStateTracker.getInstance().addAppStateListener(new AppStateTracker.AppStateListener() {
            @Override
            public void onAppForeground() {
                loadPatch(TaurusManager.getApplication());
            }

            @Override
            public void onAppBackground() {

            }
        });
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // Only the two patch-config keys trigger a reload here; a change to a gray key alone
            // waits for the next foreground or forced load.
            configService.registerListener("app_config", new ConfigMapListener() {
                @Override
                public void onConfigChanged(String namespace, Map<String, String> changed) {
                    if (changed.containsKey(getConfigKey()) || changed.containsKey(getNewConfigKey())) {
                        loadPatch(TaurusManager.getApplication());
                    }
                }
            });
        }
        ScanHelper.INSTANCE.registerInterceptor(new InstantPatchHandler());
    }

    /**
     * Passes loadNow as false, so a needed download is delayed at random; loadPatchForce differs
     * only in downloading at once.
     */
    public void loadPatch(Application application) {
        boolean success = tryLoadPatch(application, false);
        if (!success) {
            HomeLoggerHelper.getInstance().logError("InstantPatchManager", "do not use new instant patch");
            tryLoadPatchWithConfig(application, false);
        }
    }

    public void loadPatchForce(Application application) {
        boolean success = tryLoadPatch(application, true);
        if (!success) {
            HomeLoggerHelper.getInstance().logError("InstantPatchManager", "do not use new instant patch");
            tryLoadPatchWithConfig(application, true);
        }
    }

    private boolean tryLoadPatch(final Application application, boolean loadNow) {
        return applyPatchConfig(application, loadNow, getConfigValue(getNewConfigKey()), getConfigValue(getNewGrayConfigKey()));
    }

    private void tryLoadPatchWithConfig(final Application application, boolean loadNow) {
        applyPatchConfig(application, loadNow, getConfigValue(getConfigKey()), getConfigValue(getGrayConfigKey()));
    }

    /**
     * Returns false for a rollback, empty, out-of-gray or invalid config, which makes the callers
     * fall back to the older keys. It returns true once a download is started or scheduled, or an
     * apply is requested, whatever their outcome. Example: a rollback value under the new key
     * purges installed patches and returns false, and the older key's config is then processed as
     * usual.
     */
    private boolean applyPatchConfig(final Application application, boolean loadNow, String configValue, String grayConfigValue) {
        boolean isRollback = TextUtils.equals(configValue, "instant_patch_rollback");
        if (isRollback) {
            HomeLoggerHelper.getInstance().logError("InstantPatchManager", "instant patch rollback");
            InstantPatcher.create(application).purge();
            return false;
        }

        if (TextUtils.isEmpty(configValue)) {
            return false;
        }

        // Falling outside the gray list also purges, so a device removed from the gray range loses
        // a patch it already had.
        boolean inGrayList = isInGrayList(grayConfigValue);
        if (!inGrayList) {
            HomeLoggerHelper.getInstance().logError("InstantPatchManager", "not in gray list!");
            InstantPatcher.create(application).purge();
            return false;
        }

        JSONObject patchConfig = null;
        try {
            patchConfig = JSON.parseObject(configValue);
        } catch (Exception e) {
            HomeLoggerHelper.getInstance().logError("InstantPatchManager", Log.getStackTraceString(e));
        }

        if (!isPatchConfigValid(patchConfig)) {
            HomeLoggerHelper.getInstance().logError("InstantPatchManager", "patch config is invalid!");
            return false;
        }

        String baseAPPVersion = patchConfig.getString("baseAppVersion");
        String patchUrl = patchConfig.getString("patchUrl");
        int patchVersion = patchConfig.getIntValue("patchVersion");
        long patchFileSize = patchConfig.getLongValue("patchFileSize");
        int priority = patchConfig.getIntValue("priority");
        String md5 = patchConfig.getString("md5");

        final File patchDir = application.getDir("ipatch", Context.MODE_PRIVATE);
        File patchFile = new File(patchDir, getPatchFileName(baseAPPVersion));
        PatchInfo patchInfo = new PatchInfo();
        patchInfo.setSize(patchFileSize);
        patchInfo.setPatchUrl(patchUrl);
        patchInfo.setPriority(priority);
        patchInfo.setPatchVersion(patchVersion);
        patchInfo.setType("instantpatch");
        patchInfo.setBaseVersion(baseAPPVersion);
        patchInfo.setMd5(md5);
        boolean result = true;
        // A file whose digest differs from the configured md5 is deleted. If the deletion fails,
        // result is false and the patch is downloaded again rather than applied.
        String fileMd5 = Md5Util.getFileMd5(patchFile);
        if (fileMd5 != null && !TextUtils.equals(fileMd5, md5)) {
            result = patchFile.delete();
            if (!result) {
                HomeLoggerHelper.getInstance().logError("InstantPatchManager", "delete old patch file failed!");
            }
        }

        if (!patchFile.exists() || !result) {
            if (loadNow) {
                downloadPatch(patchDir, patchInfo);
            } else {
                Random random = new Random();
                // Spreads downloads over time: priority 0 picks a delay of 0 to 29 seconds and any
                // other priority 0 to 59, so a random draw of 12 gives 12000 ms.
                int delay = random.nextInt(patchInfo.priority == 0 ? 30: 60) * 1000;
                ThreadPool.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadPatch(patchDir, patchInfo);
                    }
                }, delay);
            }
        } else {
            // Reached when the file exists and its digest either matched or was not returned.
            PatchApplier.applyPatchSilently(patchFile, patchInfo);
        }

        return true;
    }

    /**
     * Requires non-empty baseAppVersion, patchUrl, md5 and buildId, and non-zero patchVersion and
     * patchFileSize. The fastjson getIntValue and getLongValue calls return 0 for missing fields,
     * so an absent number is rejected too. The buildId must equal this build's BUILD_ID, which
     * ties a patch to one exact build.
     */
    private boolean isPatchConfigValid(JSONObject patchConfig) {
        if (patchConfig == null) {
            HomeLoggerHelper.getInstance().logError("InstantPatchManager", "patch config is invalid: patchConfig is null!");
            return false;
        } else {
            HomeLoggerHelper.getInstance().logVerbose("InstantPatchManager", "patch config: " + patchConfig);
        }

        String baseAPPVersion = patchConfig.getString("baseAppVersion");
        String patchUrl = patchConfig.getString("patchUrl");
        int patchVersion = patchConfig.getIntValue("patchVersion");
        long patchFileSize = patchConfig.getLongValue("patchFileSize");
        String md5 = patchConfig.getString("md5");
        String buildId = patchConfig.getString("buildId");

        if (TextUtils.isEmpty(baseAPPVersion) || TextUtils.isEmpty(patchUrl) || patchVersion == 0 || (patchFileSize == 0) ||
                TextUtils.isEmpty(baseAPPVersion) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(buildId)) {
            HomeLoggerHelper.getInstance().logError("InstantPatchManager", "patch config is invalid: patch params is invalid!");
            return false;
        }

        if (!TextUtils.equals(buildId, getBuildId())) {
            HomeLoggerHelper.getInstance().logError("InstantPatchManager", "patch config is invalid: buildId is invalid!");
            return false;
        }

        return true;
    }

    /**
     * An empty or unparsable gray config, or a parse that yields null, counts as outside the gray
     * list; otherwise the gray manager decides.
     */
    private boolean isInGrayList(String grayConfigValue) {
        if (!TextUtils.isEmpty(grayConfigValue)) {
            try {
                InstantPatchGrayManager.GrayConfig grayConfig = JSON.parseObject(grayConfigValue, InstantPatchGrayManager.GrayConfig.class);
                if (grayConfig != null) {
                    return InstantPatchGrayManager.getInstance().isInGray(grayConfig);
                }
            } catch (Exception e) {
                HomeLoggerHelper.getInstance().logError("InstantPatchManager", Log.getStackTraceString(e));
            }
        }

        return false;
    }

    /**
     * Downloads into the same directory and file name that applyPatchConfig checks, so a later
     * load finds the file and applies it without downloading. A failure is reported with its error
     * code and logged, with no retry here.
     */
    private void downloadPatch(final File patchDir, final PatchInfo patchInfo) {
        String fileName = getPatchFileName(patchInfo.getBaseVersion());
        FileDownloader3.getInstance().download(patchInfo.getPatchUrl(), patchDir.getAbsolutePath(), fileName, new FileDownloader3.DownloadListener() {
            @Override
            public void onSuccess(int taskId, String targetPath) {
                TraceFacade.trackDebugEvent("IPatch", "Download", (Map<String, String>) null);
                PatchApplier.applyPatchSilently(new File(targetPath), patchInfo);
            }

            @Override
            public void onFailed(int task, int errorCode, String msg) {
                TraceFacade.reportStatus("IPatch", "Download", String.valueOf(errorCode), msg);
                HomeLoggerHelper.getInstance().logError("InstantPatchManager", "patch failed: download patch failed " + msg);
            }

            @Override
            public void onProgress(int task, long current, long total) {

            }
        });
    }

    /**
     * Example: version name 5.2.0 gives instant_patch_config_new_5.2.0; the other three key
     * getters follow the same pattern with their own prefixes.
     */
    private String getNewConfigKey() {
        if (newConfigKey == null) {
            newConfigKey = "instant_patch_config_new_" + TaurusManager.getVersionName();
        }

        return newConfigKey;
    }

    private String getConfigKey() {
        if (configKey == null) {
            configKey = "instant_patch_config_" + TaurusManager.getVersionName();
        }
        return configKey;
    }

    private String getGrayConfigKey() {
        if (grayConfigKey == null) {
            grayConfigKey = "instant_patch_gray_config_" + TaurusManager.getVersionName();
        }
        return grayConfigKey;
    }

    private String getNewGrayConfigKey() {
        if (newGrayConfigKey == null) {
            newGrayConfigKey = "instant_patch_gray_config_new_" + TaurusManager.getVersionName();
        }
        return newGrayConfigKey;
    }

    public String getPatchFileName(String baseVersion) {
        return baseVersion + "@" + baseVersion + ".ipatch";
    }

    /**
     * Without the config service, the value is read from the config_sp shared preferences under a
     * key built by ConfigUtils. Both paths default to an empty string, which applyPatchConfig
     * treats as no patch.
     */
    public String getConfigValue(String key) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return getLocalConfigValue(key, "");
        }
        return configService.getString("app_config", key, "");
    }

    private String getLocalConfigValue(String key, String defaultValue) {
        key = ConfigUtils.buildPrefKey("app", "app_config", key);
        return TaurusManager.getApplication().getSharedPreferences("config_sp", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Reads BUILD_ID from the manifest meta-data as a string. A numeric meta-data value is stored
     * as an integer, so getString yields null and the int read is used instead, giving for example
     * "12345", or "0" when the key is absent. Any exception, including missing meta-data, returns
     * "UNKNOWN".
     */
    private static String getBuildId() {
        try {
            PackageManager mPackageManager = TaurusManager.getApplication().getPackageManager();
            ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(TaurusManager.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            String metaData = mApplicationInfo.metaData.getString("BUILD_ID");
            if (TextUtils.isEmpty(metaData)) {
                metaData = "" + mApplicationInfo.metaData.getInt("BUILD_ID", 0);
            }
            return metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UNKNOWN";

    }

}
