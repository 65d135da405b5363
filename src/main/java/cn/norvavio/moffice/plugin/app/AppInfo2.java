/*
 * Process-wide holder of the application context, request plugin, access token and a cached device
 * id, from which it derives storage directories, the channel and version details. The instance
 * methods read the context, so init or setContext must run first; getContext and getDownloadDir
 * throw a RuntimeException when it is missing. Separate static methods keep each file's
 * last-modified time in a shared-preferences store keyed by absolute path, letting hasModifiedFile
 * tell whether a file changed after saveModifiedTime recorded it. The channel override and app key
 * are static fields, set without an instance.
 */
package cn.norvavio.moffice.plugin.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import cn.norvavio.moffice.open.sdk.interf.RequestPlugin;
import cn.norvavio.moffice.plugin.app.helper.LabelManager;
import cn.norvavio.moffice.plugin.app.helper.LabelRecord;
import cn.norvavio.moffice.plugin.app.codec.KeyCodec;
import cn.norvavio.moffice.plugin.app.parser.FileNameUtil;
import cn.norvavio.moffice.plugin.app.persistent.KSharedPreferences;

import java.io.File;
import java.util.List;

public final class AppInfo2 {

    private Context context;
    private RequestPlugin requestPlugin;
    private String token;
    private String deviceId;

    /**
     * Created when the class loads, so getInstance hands every caller this same object.
     */
    private static AppInfo2 instance = new AppInfo2();

    private AppInfo2() {
    }

    /**
     * When non-empty, getChannel returns this instead of reading the manifest meta-data.
     */
    private static String channelOverride;

    public static void setChannel(String channel) {
        channelOverride = channel;
    }

    public static AppInfo2 getInstance() {
        if (instance == null) {
            instance = new AppInfo2();
        }
        return instance;
    }

    /**
     * Stores the file's lastModified under the path-based key; nothing is written for a null file
     * or a time of 0, which File.lastModified gives for a file that does not exist.
     */
    public static void saveModifiedTime(Context context, File file) {
        long lastModifiedTime = 0;
        if (file != null) {
            lastModifiedTime = file.lastModified();
        }
        if (lastModifiedTime > 0) {
            KSharedPreferences.get(context, "wps_lite_save_modified_load_file")
                    .edit()
                    .putLong("wps_lite_file_size_" + file.getAbsolutePath(), lastModifiedTime)
                    .apply();
        }
    }

    /**
     * Drops the stored time, after which hasModifiedFile reports false for this path until
     * saveModifiedTime runs again.
     */
    public static void removeModifiedTime(Context context, File file) {
        if (file == null)
            return;
        KSharedPreferences.get(context, "wps_lite_save_modified_load_file")
                .edit()
                .remove("wps_lite_file_size_" + file.getAbsolutePath())
                .apply();
    }

    /**
     * True only when a time was stored earlier and differs from the current one: stored 1000 and
     * now 2000 gives true, while a missing entry reads as 0 and gives false.
     */
    public static boolean hasModifiedFile(Context context, File file) {
        long lastModifiedTime = 0;
        if (file != null) {
            lastModifiedTime = file.lastModified();
        }
        if (lastModifiedTime > 0) {
            long originM = KSharedPreferences.get(context, "wps_lite_save_modified_load_file")
                    .getLong("wps_lite_file_size_" + file.getAbsolutePath(), 0);
            if (originM > 0 && lastModifiedTime != originM) {
                return true;
            }
        }
        return false;
    }


    public static String getExternalStorage() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Shared root of the recycle, save, temp and backup folders: it goes one level up from the
     * external cache directory, creates that parent if missing, and appends a fixed hidden .cache
     * subpath, so a cache dir of /a/b/cache/ yields a path under /a/b/.cache/.
     */
    private String cacheRoot() {
        File kingsoft = new File(externalCacheDir());
        if (!kingsoft.getParentFile().exists()) {
            kingsoft.getParentFile().mkdirs();
        }
        return kingsoft.getParentFile().getAbsolutePath().concat(File.separator).concat(".cache/KingsoftOffice/");
    }

    /**
     * External cache directory of the context with a trailing separator appended; an exception
     * during the lookup yields an empty string.
     */
    private String externalCacheDir() {
        File file;
        try {
            file = context.getExternalCacheDir();
            if (file == null || file.getAbsolutePath() == null) {
                Process.killProcess(Process.myPid());
                System.exit(0);
                return null;
            }
        } catch (Exception e) {
            return "";
        }
        return file.getAbsolutePath().concat(File.separator);
    }

    /**
     * The app key whose signature was last verified; static and shared like the channel.
     */
    private static String appKey;

    public static void saveAppKey(String key) {
        appKey = key;
    }

    /**
     * Keeps the application context; a second call with another application replaces it.
     */
    public final void init(Application application) {
        setContext(application.getApplicationContext());
    }

    /**
     * The document in front in this process: its record is ACTIVATE and carries this pid. Null
     * when there is none.
     */
    public final String getEditingFilePath() {
        if (context == null) {
            return null;
        }
        List<LabelRecord> records = LabelManager.getInstance(context).getActiveRecords();
        for (int i = 0; i < records.size(); i++) {
            LabelRecord record = records.get(i);
            if (record.getPid() == Process.myPid() && record.status == LabelRecord.RecordStatus.ACTIVATE) {
                return record.filePath;
            }
        }
        return null;
    }

    /**
     * Directory (with its separator) the dated crash logs are written into.
     */
    public final String getLogPath() {
        return getCrashLogDir();
    }

    /**
     * First line of each crash log entry: package, version, device and system.
     */
    public final String getLogHeader() {
        return "package:" + context.getPackageName()
                + " version:" + getVersionName() + "(" + getVersionCode() + ")"
                + " channel:" + getChannel()
                + " device:" + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                + " android:" + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Version text of feedback mails: version name, code and channel.
     */
    public final String getVersionInfo() {
        return getVersionName() + "_" + getVersionCode() + "_" + getChannel();
    }

    /**
     * External storage root with a trailing separator, or null when none is mounted.
     */
    public final String getSdcardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return getExternalStorage().concat(File.separator);
    }

    /**
     * Same path as getTempDir.
     */
    public final String getTempDirectory() {
        return getTempDir();
    }

    public final RequestPlugin getPlugin() {
        return requestPlugin;
    }

    /**
     * Stores the context as given; init passes the application context here.
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setPlugin(RequestPlugin requestPlugin) {
        this.requestPlugin = requestPlugin;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final Context getContext() {
        if (context == null) {
            throw new RuntimeException("must call init first");
        }
        return context;
    }

    public final String getToken() {
        return token;
    }

    /**
     * Unlike the cacheRoot-based folders, this sits inside the external cache directory itself
     * rather than beside it.
     */
    public final String getDownloadDir() {
        if (context == null) {
            throw new RuntimeException("must call init first");
        }
        return externalCacheDir() + ".kmo_lite/file/download/";
    }

    /**
     * Builds from the same parent directory as cacheRoot, creating it when missing, and adds
     * log/crash/ under the fixed .cache subpath.
     */
    public final String getCrashLogDir() {
        File kingsoft = new File(externalCacheDir());
        if (!kingsoft.getParentFile().exists()) {
            kingsoft.getParentFile().mkdirs();
        }
        return kingsoft.getParentFile().getAbsolutePath().concat("/.cache/KingsoftOffice/log/crash/");
    }

    /**
     * Computed once per instance and then kept in deviceId. An empty or missing android_id gives
     * "aaa" plus a FileNameUtil name, the one fixed id compared here gives "bbb" plus such a name,
     * and any other id is passed through KeyCodec.encode.
     */
    public final String getDeviceId() {
        String androidId;
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        String prefix = "aaa";
        if (id == null || id.length() == 0) {
            androidId = prefix + FileNameUtil.generateName();
        } else if (!id.equals("9774d56d682e549c")) {
            androidId = KeyCodec.encode(id);
        } else {
            prefix = "bbb";
            androidId = prefix + FileNameUtil.generateName();
        }
        deviceId = androidId;
        return deviceId;
    }

    /**
     * Each of these four getters calls cacheRoot, so every call may create the parent directory,
     * and then appends its own hidden subfolder.
     */
    public final String getRecycleDir() {
        return cacheRoot().concat(".recycle/");
    }

    public final String getSaveDir() {
        return cacheRoot().concat(".save/");
    }

    public final String getTempDir() {
        return cacheRoot().concat(".temp/");
    }

    public final String getBackupDir() {
        return cacheRoot().concat(".backup/");
    }

    /**
     * Internal files directory of the context, with a trailing separator.
     */
    public final String getFilesDir() {
        return context.getFilesDir().getAbsolutePath().concat(File.separator);
    }

    /**
     * Without an override it reads the WPS_LITE_CHANNEL meta-data through String.valueOf, so an
     * absent key gives the text "null"; any exception, such as a missing meta-data bundle, gives
     * an empty string.
     */
    public final String getChannel() {
        if (!TextUtils.isEmpty(channelOverride))
            return channelOverride;
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return String.valueOf(bundle.get("WPS_LITE_CHANNEL"));
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Falls back to the text "unkown" when the package lookup throws.
     */
    public final String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            return "unkown";
        }
    }

    /**
     * Falls back to 100 when the package lookup throws.
     */
    public final int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            return 100;
        }
    }
}
