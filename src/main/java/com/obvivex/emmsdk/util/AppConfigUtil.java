/*
 * Static helpers for the device-management SDK. Per-package app configuration is stored in a
 * content provider as JSON rows keyed by PKG_NAME: saveAppConfig writes a row, and
 * getAppConfigModel reads it back and parses it through dealAppConfigJson, which
 * updateSafeLauncherBg and applyAppPermission then use. Small values live in a private
 * SharedPreferences file named after the app package plus "_systemUser". Other helpers check
 * password sufficiency while device admin is active, compare app signing certificates, wrap and
 * unwrap a binary packet with a 16-byte header, and swap the process's ActivityManager binder for
 * a proxy. The only static mutable state is the usageAccessChecked flag.
 */
package com.obvivex.emmsdk.util;

import com.obvivex.emmsdk.sdk.SafeSdk;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obvivex.emm.support.util.ByteUtil;
import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emm.support.util.SharedPreferenceDbManager;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.base.model.AppPermissionModel;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.business.devAdmin.DevAdminImpl;
import taurus.Reflector;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.module.monitor.TopActivityMonitor;
import com.obvivex.emmsdk.core.password.PasswordStateManager;
import com.obvivex.emmsdk.net.http.FailedRequestStore;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.service.NotificationController;
import com.obvivex.emmsdk.service.ViolationRepeatCheckService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigUtil {
    /**
     * Caches a positive usage-access result for the life of the process; once it is true,
     * hasUsageStatsPermission skips every check, and nothing in this class sets it back to false.
     */
    private static boolean usageAccessChecked = false;

    public static void startViolationReport(String violatedPolicy, Context ctx) {
        new ViolationReporter(ctx, violatedPolicy).start();
    }

    /**
     * Treats usage access as granted before Lollipop, which has no UsageStatsManager, and when no
     * activity handles the usage-access settings intent. Otherwise it infers the grant from
     * whether any usage stats can be read. A false result is not cached, so later calls query
     * again.
     */
    public static boolean hasUsageStatsPermission(Context ctx) {
        if (usageAccessChecked) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            usageAccessChecked = true;
            return true;
        }
        final PackageManager packageManager = ctx.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // If no settings screen resolves, the block is skipped and the method caches and returns
        // true.
        if (list.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService("usagestats");
                long endTime = System.currentTimeMillis();
                // The range from epoch 0 to now covers all recorded history, so a null or empty
                // list is read as "access not granted".
                List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, endTime);
                if (stats == null || stats.isEmpty()) {
                    return false;
                }
            }
        }
        usageAccessChecked = true;
        return true;
    }

    /**
     * 判断已安装应用的签名是否为厂商签名
     *
     * @param packageName
     * @return
     */
    public static boolean isVendorSignedPackage(Context ctx, String packageName) {
        // Compares the package's keystore digest from AppSignatureHelper with one fixed expected
        // value. An empty digest, a mismatch or any exception gives false.
        try {
            NsLog.d("SignUtil", "detect pkg app:" + packageName);
            String sign = AppSignatureHelper.getAppKeystoreSha(ctx, packageName);
            NsLog.d("SignUtil", "pkg sign:" + sign);

            // Leading and trailing whitespace is ignored; the rest must match exactly, including
            // case.
            if (!TextUtils.isEmpty(sign) && sign.trim().equals("ZdDUjDAeW1T0DYgNOauccQTGcaw=")) {
                NsLog.d("SignUtil", "detect examplesoft pkg app:" + packageName);
                return true;
            }
        } catch (Exception e) {
            NsLog.e("SignUtil", "getExamplesoftPkg apps exception:" + Log.getStackTraceString(e));
        }
        return false;
    }

    public static boolean getBooleanPref(Context ctx, String booleanKey) {
        NsLog.d("AppConfigUtil", "getBoolean key=" + booleanKey);
        // All preference helpers below share this private file. A missing key reads as false.
        SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(booleanKey, false);
    }

    public static void saveBoolean(Context ctx, String booleanKey, boolean booleanValue) {
        NsLog.d("AppConfigUtil", "saveBoolean key=" + booleanKey + " booleanValue=" + booleanValue);
        SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(booleanKey, booleanValue);
        // commit writes synchronously, so a read straight after sees the value, but the caller's
        // thread blocks on disk I/O.
        editor.commit();
    }

    public static int getIntValue(Context ctx, String key) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
        // A missing key returns -1, so a caller cannot tell a stored -1 from an absent key.
        int num = sharedPref.getInt(key, -1);
        NsLog.d("AppConfigUtil", "getLongNum  longKey=" + key + "  num=" + num);
        return num;
    }

    public static void saveIntNum(Context ctx, String key, int longValue) {
        NsLog.d("AppConfigUtil", "saveLongNum longKey =" + key + "   longValue=" + longValue);
        SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, longValue);
        editor.commit();
    }

    public static void saveUserNumber(Context ctx, long userNum) {
        NsLog.d("AppConfigUtil", "saveAddUserNum  userNum=" + userNum);
        SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The value is stored under the fixed key "userNumber"; getUserNumber reads it back with 0
        // as the default.
        editor.putLong("userNumber", userNum);
        editor.commit();
    }

    public static long getUserNumber(Context ctx) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getPackageName() + "_systemUser", Context.MODE_PRIVATE);
        long userNum = sharedPref.getLong("userNumber", 0);
        NsLog.d("AppConfigUtil", "getAddUserNum  userNum=" + userNum);
        return userNum;
    }

    public static String getAppConfigJson(Context ctx, String pkgName) {
        // Only the first row matching the package is read. Column 1 is CONFIG because of the
        // projection order. A null or empty cursor yields "".
        Cursor cursor = ctx.getContentResolver().query(ProviderUris.appConfigUri,
                new String[]{"APP_ID",
                        "CONFIG"}, "PKG_NAME=?",
                new String[]{pkgName}, null);
        String configJson = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                configJson = cursor.getString(1);
            }
            cursor.close();
        }

        return configJson;
    }

    public static AppConfigModel getAppConfigModel(Context ctx, String pkgName) {
        // Runs the same query as getAppConfigJson but parses the result. It returns null when
        // there is no row, the config is empty, or the JSON is malformed.
        Cursor cursor = ctx.getContentResolver().query(ProviderUris.appConfigUri,
                new String[]{"APP_ID",
                        "CONFIG"}, "PKG_NAME=?",
                new String[]{pkgName}, null);
        AppConfigModel appConfigModel = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String configJson = cursor.getString(1);
                appConfigModel = dealAppConfigJson(cursor.getString(0), pkgName, configJson);
            }
            cursor.close();
        }
        return appConfigModel;
    }

    public static final ArrayList<AppConfigModel> getSupportedAppConfigs(Context ctx) {
        ArrayList<AppConfigModel> list = new ArrayList<AppConfigModel>();
        // Lists every stored row but keeps only packages that are non-empty and installed (version
        // code above 0). The config JSON is not loaded, so only appId and pkgName are set on each
        // model.
        Cursor cursor = ctx.getContentResolver().query(
                ProviderUris.appConfigUri,
                new String[]{"APP_ID", "PKG_NAME"},
                null,
                null,
                null);
        if (cursor == null) {
            return list;
        }
        // A fresh cursor already sits before the first row, and this call leaves it there, so the
        // moveToNext loop visits row 0 first.
        cursor.moveToPrevious();
        while (cursor.moveToNext()) {
            String appId = cursor.getString(0);
            String pkgName = cursor.getString(1);

            AppConfigModel appConfigModel = new AppConfigModel();
            appConfigModel.setAppId(appId);
            appConfigModel.setPkgName(pkgName);
            if (!TextUtils.isEmpty(pkgName) && AppUtil.getInstalledAppVersionCode(ctx, pkgName) > 0) {
                list.add(appConfigModel);
            }
        }
        cursor.close();
        return list;
    }

    public static void checkPasswordSetting(Context context) {
        // Does nothing unless device admin is active. In both branches it clears notification 1.
        // When the current password does not meet policy, it also starts TopActivityMonitor with
        // the application context.
        if (DevAdminImpl.getInstance().isActivate()) {
            DevicePolicyManager policyManager = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (policyManager == null) return;

            boolean isSecureSufficient = policyManager.isActivePasswordSufficient();
            NsLog.d("TimerTaskUtil", "setpwd : isSecureSufficient = " + isSecureSufficient);
            if (isSecureSufficient) {
                NotificationController.getInstance().cancel(1);
            }else {
                NotificationController.getInstance().cancel(1);
                TopActivityMonitor.getInstance().init(context.getApplicationContext());
                TopActivityMonitor.getInstance().startMonitor();
            }
        }
    }

    public static void handlePasswordSetting(Context context, Intent intent) {
        // Records in PasswordStateManager whether a password is still required. If the password is
        // insufficient, the outcome depends on the time in the "onNetStraBeg" extra. At 180000 ms
        // or more, the method falls back to the same cancel-and-monitor path as
        // checkPasswordSetting. Below that, it opens the system screen for setting a new password.
        // For example, 2 minutes elapsed opens the screen, and 4 minutes starts the monitor.
        if (DevAdminImpl.getInstance().isActivate()) {
            DevicePolicyManager policyManager = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (policyManager == null) return;

            boolean isSecureSufficient = policyManager.isActivePasswordSufficient();
            NsLog.d("TimerTaskUtil", "setpwd : isSecureSufficient = " + isSecureSufficient);
            PasswordStateManager.getInstance().setPasswordRequired(!isSecureSufficient);

            if (isSecureSufficient) {
                NotificationController.getInstance().cancel(1);
            }else {
                String netStraBegTime = intent.getStringExtra("onNetStraBeg");
                // 3*60*1000 = 180000 ms, i.e. three minutes.
                if (DateUtil2.millisSince(netStraBegTime) >= 3*60*1000){
                    NotificationController.getInstance().cancel(1);
                    TopActivityMonitor.getInstance().init(context.getApplicationContext());
                    TopActivityMonitor.getInstance().startMonitor();
                    return;
                }
                Intent resetIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                // NEW_TASK is required because the context may not be an Activity.
                resetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(resetIntent);
            }
        }
    }

    public static void updateSafeLauncherBg(Context appContext) {
        // Reads the config of one fixed launcher package. If its ext params hold a non-empty
        // "iconUrl", that URL is downloaded as file type 2 and the method returns. Every other
        // case (no config, no ext params, empty URL) deletes the existing background instead.
        AppConfigModel appConfigModel = AppConfigUtil.getAppConfigModel(appContext, "com.nq.safelauncher");
        // dealAppConfigJson sets the ext-param string and map together, so a non-null string means
        // the map was filled.
        if (appConfigModel != null && appConfigModel.getExtParams() != null) {
            Map<String, String> extParamMap = appConfigModel.getExtParamMap();
            String url = extParamMap.get("iconUrl");
            if (!TextUtils.isEmpty(url)) {
                AppInfo appInfo = new AppInfo();
                appInfo.url = url;
                appInfo.fileType = 2;
                AppUtil.startDownload(appContext, appInfo, false);
                return;
            }
        }
        AppUtil.deleteSafeBG();
    }

    /**
     * 将应用的配置JSON串解析成AppConfigModel
     *
     * @param resultString
     */
    public static AppConfigModel dealAppConfigJson(String appId, String pkgName, String resultString) {
        // Absent sections leave their model fields at defaults, and opt* calls give false or ""
        // for missing keys. Empty input and malformed JSON both return null.
        try {
            if (TextUtils.isEmpty(resultString)) {
                NsLog.e("AppConfigUtil", "dealAppConfigJson config is null");
                return null;
            }
            JSONObject resultJsonObject = new JSONObject(resultString);
            //========================enable configuration
            AppConfigModel appConfigModel = new AppConfigModel();
            appConfigModel.setAppId(appId);
            appConfigModel.setPkgName(pkgName);
            appConfigModel.setEnableConfig(resultJsonObject.optBoolean("enableAppConf"));

            //===========================sso configuration
            JSONObject ssoConfigObject = resultJsonObject.optJSONObject("ssoConf");
            if (ssoConfigObject != null) {
                appConfigModel.setEnableSso(ssoConfigObject.optBoolean("enableSso"));
                appConfigModel.setSsoUrl(ssoConfigObject.optString("url"));
            }

            //===========================device info configuration
            JSONObject deviceInfoConfigObject = resultJsonObject.optJSONObject("deviceInfo");
            if (deviceInfoConfigObject != null) {
                // optString yields "" rather than null for missing keys, so these setters never
                // receive null from here.
                String udid = deviceInfoConfigObject.optString("udid");
                String email = deviceInfoConfigObject.optString("email");
                String loginId = deviceInfoConfigObject.optString("loginId");
                appConfigModel.setUdid(udid);
                appConfigModel.setEmail(email);
                appConfigModel.setUserName(loginId);
            }

            //===========================data encrypt configuration
            boolean enableDataEncrypt = resultJsonObject.optBoolean("enableDataEncrypt");
            appConfigModel.setEnableDataEncrypt(enableDataEncrypt);

            JSONArray paramsArray = resultJsonObject.optJSONArray("extParams");

            if (paramsArray != null) {
                HashMap<String, String> paramMap = new HashMap<String, String>();
                // Each element is expected as {"name":...,"value":...}. Duplicate names keep the
                // last value; for example, iconUrl=a followed by iconUrl=b leaves iconUrl=b in the
                // map.
                for (int i = 0; i < paramsArray.length(); i++) {
                    JSONObject extParamsJSON = paramsArray.optJSONObject(i);
                    String name = extParamsJSON.optString("name");
                    String value = extParamsJSON.optString("value");
                    paramMap.put(name, value);
                }
                appConfigModel.setExtParamMap(paramMap);
                // The raw array text is kept alongside the map; updateSafeLauncherBg checks this
                // string before using the map.
                appConfigModel.setExtParams(paramsArray.toString());
            }
            return appConfigModel;
        } catch (JSONException e) {
            NsLog.e("AppConfigUtil", "exception:" + e);
            NsLog.e("AppConfigUtil", e + "\nconfig:" + resultString);
        }
        return null;
    }

    public static final void saveAppConfig(Context ctx, String appId, String pkgName, String config) {

        // Deleting before inserting keeps at most one row per package. A reader running between
        // the two calls finds no row.
        ctx.getContentResolver().delete(ProviderUris.appConfigUri, "PKG_NAME=?",
                new String[]{pkgName});

        ContentValues values = new ContentValues();
        values.put("APP_ID", appId);
        values.put("PKG_NAME", pkgName);
        values.put("CONFIG", config);
        ctx.getContentResolver().insert(ProviderUris.appConfigUri, values);
    }

    /** Removes the stored config of the package. */
    public static void clearAppConfig(Context ctx, String pkgName) {
        ctx.getContentResolver().delete(ProviderUris.appConfigUri, "PKG_NAME=?", new String[]{pkgName});
    }

    public static void checkDbAndRetry() {
        try {
            // Resends the requests stored in FailedRequestStore. Any exception is logged and
            // swallowed, so the caller never sees a failure.
            FailedRequestStore.getInstance().resendRequestFailItems();
        } catch (Exception e) {
            NsLog.e("TimerTaskUtil", "checkDbAndRetry:" + Log.getStackTraceString(e));
        }
    }

    public static void startViolationCheck(Context context) {
        NsLog.d("TimerTaskUtil", "start check violation strategy");
        // Skipped while the "isBackground" preference is true; the default is false.
        if (SharedPreferenceDbManager.getInstance(context).getB("isBackground", false)) {
            return;
        }

        try {
            // A SecurityException, or any other exception (such as a refused background service
            // start), is logged and dropped.
            context.startService(new Intent(context, ViolationRepeatCheckService.class));
        } catch (SecurityException e) {
            NsLog.d("TimerTaskUtil", "startViolationCheck SecurityException");
        } catch (Exception e) {
            NsLog.d("TimerTaskUtil", "excuteCheck Exception");
        }
    }

    public static void reportDeviceInfo(Context appContext) {
        final String CLIENT_IP_KEY = "ClientIP";
        final String BATTERY_KEY = "Battery";
        final String ROOT_KEY = "Jailed";
        final String USER_ID = "user_id";

        // Sends fixed literal values under the ClientIP, Battery and Jailed keys, plus the current
        // user id, as action 3102 with no callback.
        ContentValues values = new ContentValues();
        values.put(CLIENT_IP_KEY, "ip");
        values.put(BATTERY_KEY, "battery");
        values.put(ROOT_KEY, "root");
        values.put(USER_ID, UserSettings.getUserId());
        ActionDispatcher.dispatch(appContext, new NextActionInfo(3102), new RequestParams(values), null);
    }

    public static void applyAppPermission(Context context, String Pkg) {
        // Acts only when the police-industry flag is set and a config exists. The "appPermission"
        // ext param must be a JSON object of permission names to ints. Each entry is mapped to an
        // upper-cased name with mode ALLOWED (1), DISALLOW (0) or REMIND (any other value); for
        // example, {"camera":1,"gps":2} gives CAMERA/ALLOWED and GPS/REMIND. The resulting JSON
        // array is only logged.
        if (!EmmInternal.isPoliceIndustry()) {
            return;
        }

        AppConfigModel appConfigModel = getAppConfigModel(context, Pkg);

        if (null == appConfigModel) {
            return;
        }

        Map<String, String> extParamMap = appConfigModel.getExtParamMap();
        String permissionStr = extParamMap.get("appPermission");
        NsLog.d("AppConfigUtil", "server permissionStr=" + permissionStr);
        if (!TextUtils.isEmpty(permissionStr)) {
            // 将自定义的app权限json串转成AppPermissionModel格式数据
            String jsonResult;
            try {
                List<AppPermissionModel> appPermissionModelList = new ArrayList<>();
                JSONObject jsonObj = new JSONObject(permissionStr);
                Iterator<String> it = jsonObj.keys();
                JSONArray jsonArray = new JSONArray();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    // A non-numeric value makes getInt throw, which abandons the whole conversion
                    // and leaves jsonResult null.
                    int value = jsonObj.getInt(key);
                    String mode;
                    if (value == 1) {
                        mode = "ALLOWED";
                    } else if (value == 0) {
                        mode = "DISALLOW";
                    } else {
                        mode = "REMIND";
                    }
                    AppPermissionModel appPermissionModel = new AppPermissionModel(key.toUpperCase(), mode);
                    appPermissionModelList.add(appPermissionModel);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("permission", key.toUpperCase());
                        json.put("mode", mode);
                    } catch (JSONException e) {
                    }
                    jsonArray.put(json);
                }
                jsonResult = jsonArray.toString();
                NsLog.d("AppConfigUtil", "jsonResult=" + jsonResult);
            } catch (JSONException e) {
                NsLog.d("AppConfigUtil", "transformPermissionJson exception=" + e.getMessage());
                jsonResult = null;
            }
            NsLog.d("AppConfigUtil", "set permissionArrayJson=" + jsonResult);
        }
    }

    public static byte[] buildPacket(int cmd_id, byte[] data) throws IOException {
        try {
            // The header is four ints from ByteUtil.toBytes: command code, two zero fields and a
            // version. A cmd_id above 10000 uses code 0x07D1 and version 21; otherwise the code is
            // 0x03E9 and the version is cmd_id itself. For example, 5 gives 0x03E9,0,0,5 and 20001
            // gives 0x07D1,0,0,21.
            boolean request = cmd_id > 10000;
            int head_CmdCode = 0x03E9;
            int head_ProgVersion = cmd_id;

            if (request) {
                head_CmdCode = 0x07D1;
                head_ProgVersion = 21;
            }
            byte[] head_Data;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(ByteUtil.toBytes(head_CmdCode));
            baos.write(ByteUtil.toBytes(0x00));
            baos.write(ByteUtil.toBytes(0x00));
            baos.write(ByteUtil.toBytes(head_ProgVersion));
            head_Data = baos.toByteArray();

            if (head_Data != null)
                NsLog.i("Request", "Head_Len:" + head_Data.length);
            if (data != null)
                NsLog.i("Request", "Other_Len:" + data.length);
            // stripPacketHeader skips 16 bytes, which matches this header only when toBytes emits
            // 4 bytes per int.
            return ByteUtil.concat(head_Data, data);
        } catch (IOException e) {
            // Rethrows the IOException unchanged rather than wrapping it.
            throw sneakyThrow(e);
        }
    }

    /**
     * 跳过16字节包头，返回其后的数据
     *
     * @param data
     * @return
     */
    public static byte[] stripPacketHeader(byte[] data) {
        // The four fromBytes results are discarded. The body is copied from offset 16 to the end
        // in 512-byte chunks.
        try {
            ByteUtil.fromBytes(data, 0, 4);
            ByteUtil.fromBytes(data, 4, 8);
            ByteUtil.fromBytes(data, 8, 12);
            ByteUtil.fromBytes(data, 12, 16);
            // ByteArrayInputStream caps its end at the array length, so passing data.length here
            // still reads only up to the last byte.
            ByteArrayInputStream bais = new ByteArrayInputStream(data, 16, data.length);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int len;
            while ((len = bais.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, len);
            }
            byte[] body = baos.toByteArray();
            baos.close();
            bais.close();
            return body;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * @param data 前4字节为body长度（低位在前），将其后的body部分转为字符串
     * @return
     */
    public static String parseResponseBody(byte[] data) {
        // The first 4 bytes hold the body length, least significant byte first. For example, 05 00
        // 00 00 gives 5, so bytes 4..8 are decoded as UTF-8. Fewer than 4 input bytes throw
        // ArrayIndexOutOfBoundsException.
        try {
            int responseLen = 0;
            ByteArrayInputStream bais;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int i = 0; i < 4; i++) {
                baos.write(data[i]);
            }
            for (int i = 0; i < 4; i++) {
                NsLog.i("PacketUtil", baos.toByteArray()[i] + "");
                NsLog.i("PacketUtil", baos.toByteArray()[i] + "");
            }
            byte[] cubyte = baos.toByteArray();
            for (int i = 0; i < 4; i++) {
                // Byte i is masked to 0..255 and shifted by 8*i; for example, 0x01 0x02 0x00 0x00
                // gives 1 + 512 = 513.
                responseLen |= (cubyte[i] & 0xFF) << (8 * i);
            }
            NsLog.i("PacketUtil", "response_Len#" + responseLen);
            baos.close();
            // If the declared length runs past the array, the stream stops at the array end, so
            // the result may be shorter than declared.
            bais = new ByteArrayInputStream(data, 4, responseLen);

            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int len;
            while (true) {
                if ((len = bais.read(buf, 0, buf.length)) == -1)
                    break;
                baos.write(buf, 0, len);
            }
            byte[] infileB = baos.toByteArray();

            baos.close();
            bais.close();
            return new String(infileB, "UTF-8");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static void hookActivityManager() {
        // On Android O and later, takes the IActivityManager returned by getService and wraps it
        // in a dynamic proxy whose calls go through ActivityManagerHandler. The proxy is written
        // into the mInstance of IActivityManagerSingleton, so later activity-manager calls in this
        // process pass through the handler. Any failure is printed and leaves the original binder
        // in place.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int hookFlag = SafeSdk.DEFAULT_MODE;

                // 反射获取IActivityManager对象
                ActivityManager am = (ActivityManager) EmmSdk.appContext.getSystemService(Context.ACTIVITY_SERVICE);
                Object iActivityManager = Reflector.on(am).call("getService").get();
                // 用代理替换IActivityManagerSingleton中的mInstance
                Object iActivityManagerNew = Proxy.newProxyInstance(iActivityManager.getClass().getClassLoader(),
                        iActivityManager.getClass().getInterfaces(), new ActivityManagerHandler(iActivityManager));
                Reflector.on(am).field("IActivityManagerSingleton").set("mInstance", iActivityManagerNew);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getApkStatusBySignInfo(Context ctx, String pathName, String pkgName) {
        // Returns 100 when the installed package's first certificate has the same public key as
        // the APK file's, and also when the package is not installed. It returns 101 when the keys
        // differ, and 102 when the APK cannot be parsed or anything else throws.
        byte[] pkgCerInfo = null;
        try {
            //获取已安装应用签名信息
            PackageManager pm = ctx.getPackageManager();
            Signature[] signatures = null;
            try {
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
                byte[] array = signatures[0].toByteArray();
                pkgCerInfo = array;
            } catch (Exception e) {
                NsLog.d("SignUtil", "getSignInstalledApp exception:" + e);
                pkgCerInfo = null;
            }
            if (pkgCerInfo == null) {
                return 100;
            }
            String publicKey = getPublicKeyString(pkgCerInfo);

            //获取未安装应用签名信息
            byte[] parseSignature = parseApkSignature(pathName);
            if (parseSignature == null) {
                return 102;
            }
            String defaultKey2 = getPublicKeyString(parseSignature);
            Log.d("SignUtil", "installed key :" + publicKey + " uninstall key: " + defaultKey2);
            // If the installed certificate could not be parsed, publicKey is null and equals
            // throws; the catch below turns that into 102.
            return !publicKey.equals(defaultKey2) ? 101 : 100;
        } catch (Exception e) {
            NsLog.d("SignUtil", "getApkStatusBySignInfo exception:" + e);
        }
        return 102;
    }

    //获取未安装Apk的签名信息
    private static byte[] parseApkSignature(String path) {
        // Parses the APK file through PackageParser by reflection. Above KitKat watch it uses the
        // no-arg constructor and parsePackage(File, int); older releases use the String
        // constructor and the four-argument parsePackage.
        byte[] parseSignature = null;
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Object pkgParser;
            Object pkg = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                Constructor constructor = packageParserClass.getDeclaredConstructor();
                pkgParser = constructor.newInstance();
                constructor.setAccessible(true);
                Method method = packageParserClass.getDeclaredMethod("parsePackage", File.class, int.class);
                method.setAccessible(true);
                pkg = method.invoke(pkgParser, new File(path), 64);
            } else {
                Constructor constructor2 = packageParserClass.getDeclaredConstructor(String.class);
                pkgParser = constructor2.newInstance(path);
                constructor2.setAccessible(true);
                Method method2 = packageParserClass.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
                method2.setAccessible(true);
                pkg = method2.invoke(pkgParser, new File(path), path, metrics, 64);
            }

            Signature[] signatures = null;
            // From P on, certificates are collected with a boolean flag and read from
            // mSigningDetails.signatures; earlier releases read the mSignatures field. Only the
            // first signature is returned, and any reflection failure yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Method method3 = packageParserClass.getDeclaredMethod("collectCertificates", pkg.getClass(), boolean.class);
                method3.invoke(pkgParser, pkg, true);

                Field signingDetails = pkg.getClass().getField("mSigningDetails");
                Object o = signingDetails.get(pkg);
                Field signatures1 = o.getClass().getField("signatures");
                signatures = (Signature[]) signatures1.get(o);
            } else {
                Method method4 = packageParserClass.getDeclaredMethod("collectCertificates", pkg.getClass(), int.class);
                method4.invoke(pkgParser, pkg, 64);
                Field field = pkg.getClass().getDeclaredField("mSignatures");
                signatures = (Signature[]) field.get(pkg);
            }
            parseSignature = signatures[0].toByteArray();
            return parseSignature;
        } catch (Exception ex) {
            NsLog.d("SignUtil", "getSignUninstalledAPk exception:" + ex);
            return null;
        }
    }

    private static String getPublicKeyString(byte[] signature) {
        // Parses the bytes as an X.509 certificate and returns the public key's toString form,
        // which callers compare as-is. It returns null on any parse failure.
        String base64PublicKey = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) certificateFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            PublicKey publicKey = x509Cert.getPublicKey();
            base64PublicKey = publicKey.toString();
        } catch (Exception ex) {
            NsLog.d("SignUtil", "getPublicKey exception:" + ex);
        }

        return base64PublicKey;
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable propagates unwrapped. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
        // accepts the method's exit.
        throw (T) thrown;
    }
}
