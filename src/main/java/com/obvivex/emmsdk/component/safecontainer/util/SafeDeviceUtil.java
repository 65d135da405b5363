/*
 * Parses server-sent JSON settings for a sandbox container and applies or returns them.
 * parseAppConfig walks a "config" array. For each element it enables or disables a sandbox app
 * through SandBoxUtil and reports the change with uploadSandboxAppStatus, and, when asked, passes
 * clear-data entries to parseClearData. parseSpaceWrapConfig and parseWrapConfig find the element
 * named "wrapConfig", parse its value string as a second JSON object, and fill a SafeWrapConfig by
 * calling parseField once per known tag. saveEnableSafeContainer calls sendContainerStatus before
 * it saves the new status, because sendContainerStatus compares against the value stored earlier.
 */
package com.obvivex.emmsdk.component.safecontainer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.safecontainer.model.SafeWrapConfig;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.core.task.ActionDispatcher;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.obvivex.emmsdk.component.safecontainer.util.SafeEnv.*;

public class SafeDeviceUtil {

    private static String TAG = "SafeDeviceUtil";

    /**
     * Looks the package up through PackageManager and loads its display label; an uninstalled
     * package throws NameNotFoundException, which is turned into a null return, so callers must
     * handle null.
     */
    public static String getAppTitle(Context context, String pkgName) {
        try {
            String title = null;
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName,0);//传包名
            title = info.loadLabel(pm).toString();
            return title;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Expects an object of the form {"config":[{...},...]}. Each element may carry a
     * DisableEnableApp object, a clearAppData string, or both, and the two are handled
     * independently. Any parse error stops the loop: elements already processed stay applied, the
     * rest are skipped, and the error is only logged. When isNeedClear is false, clearAppData
     * entries are ignored entirely.
     */
    public static void parseAppConfig(Context context,
                                      String appConfigContent,
                                      boolean isNeedClear) {

        // Null or empty content returns at once, with nothing applied and nothing logged.
        if (TextUtils.isEmpty(appConfigContent)) {
            return;
        }
        try {

            JSONObject config = new JSONObject(appConfigContent);
            // A missing "config" key makes getJSONArray throw, so the catch below runs and no
            // element is applied.
            JSONArray jsonArray = config.getJSONArray(SafeEnv.JSON_CONFIG_TAG);

            for (int i = 0; i < jsonArray.length(); i++) {


                // A non-object element makes this cast throw ClassCastException, which the catch
                // Exception below also handles and which ends the loop.
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

                // isNull is true both when the key is absent and when it holds JSON null, so
                // either case skips the enable/disable step.
                if (!jsonObject.isNull(SafeEnv.ENABLE_DISABLE_SAND_APP_TAG)) {//单个沙盒应用禁用
                    JSONObject sandJsonObject = jsonObject
                            .getJSONObject(SafeEnv.ENABLE_DISABLE_SAND_APP_TAG);
                    String pckName = sandJsonObject
                            .getString(SafeEnv.JSON_PACKAGE_NAMES_TAG);
                    // getInt also accepts a numeric string such as "0", because org.json converts
                    // it, which matches the string status shown in SafeEnv's sample layout.
                    int status = sandJsonObject.getInt(SafeEnv.STATUS_TAG);
                    NsLog.i(TAG, "disable sand box app:" + status);

                    // The local enable state is changed first; the same status value is then
                    // reported to the server in the next call.
                    SandBoxUtil.setAppEnable(pckName, status);

                    uploadSandboxAppStatus(context, pckName, status);
                }
                // clear data only when the caller asks for it
                if (isNeedClear
                        && !jsonObject.isNull(SafeEnv.JSON_CLEAR_APP_DATA_TAG)) {

                    // The value is read as a string and parsed again as JSON inside
                    // parseClearData, so the clear-data settings arrive as an encoded JSON string
                    // within this element.
                    String clearJsonStr = jsonObject
                            .getString(SafeEnv.JSON_CLEAR_APP_DATA_TAG);
                    if (!TextUtils.isEmpty(clearJsonStr)) {
                        parseClearData(context,clearJsonStr);
                    }
                }

            }
        } catch (Exception e) {
            // The full config text is logged, so an operator can see exactly which payload failed
            // to parse.
            NsLog.d(TAG, "获取到的应用配置json有误,无法解析,当前应用配置为:"
                    + appConfigContent + ",exception info:"
                    + e);
        }

    }

    /**
     * Reads "type" as a string and converts it to an int: 0 clears data for all sandbox apps; 1
     * clears only the app named by pkgName; any other number does nothing. For example,
     * {"type":"1","pkgName":"p"} clears app p only. A non-numeric type throws
     * NumberFormatException, which is not caught here and so reaches the caller.
     */
    public static void parseClearData(Context context,
                                      String clearJsonStr) {

        if (TextUtils.isEmpty(clearJsonStr)) {
            return;
        }
        try {

            NsLog.d(TAG, "clear data content:"+clearJsonStr);
            JSONObject object = new JSONObject(clearJsonStr);

            if (!object.isNull(SafeEnv.JSON_TYPE_TAG)) {

                int type = Integer.parseInt(object
                        .getString(SafeEnv.JSON_TYPE_TAG));
                if (type == SafeEnv.JSON_CLEAR_ALL_DATA_TAG) {
                    SandBoxUtil.clearAllAppData();
                } else if (type == SafeEnv.JSON_CLEAR_SINGLE_APP_DATA_TAG) {

                    String pkgName = object
                            .getString(SafeEnv.JSON_PACKAGE_NAMES_TAG);
                    // An empty pkgName under type 1 clears nothing, instead of reaching
                    // SandBoxUtil.clearAppData with an empty name.
                    if (!TextUtils.isEmpty(pkgName)) {
                        SandBoxUtil.clearAppData(pkgName);
                    }
                }
            }
        } catch (JSONException e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    /**
     * Reads the single key named by tag and writes it into one SafeWrapConfig setter. An absent or
     * null key leaves that field at its default. String switches map exactly "true" to 1 and any
     * other text to 0; numeric strings go through Integer.valueOf. Every exception, including a
     * checked JSONException, is rethrown unchecked, so one bad field makes the calling parser
     * return null.
     */
    private static void parseField(SafeWrapConfig wrapConfig,
                                   JSONObject jsonObject,
                                   String tag) {

        try {
            if (jsonObject.isNull(tag)) {
                return;
            }
            if (SafeEnv.ENABLE_FILE_SHARE_TAG.equals(tag)) {
                String enableFileShareStr = jsonObject.getString(tag);
                // Integer.valueOf turns "2" into 2, but text such as "yes" throws
                // NumberFormatException, which fails the whole wrap config.
                Integer enableFileShare = Integer.valueOf(enableFileShareStr);
                wrapConfig.setEnableFileShare(enableFileShare);
            } else if (SafeEnv.ENABLE_PAST_TAG.equals(tag)) {
                String enablePastStr = jsonObject.getString(tag);
                Integer enablePast = Integer.valueOf(enablePastStr);
                wrapConfig.setEnablePastLevelCode(enablePast);
            } else if (SafeEnv.ENABLE_CAPTURE_TAG.equals(tag)) {
                String enableCapture = jsonObject.getString(tag);
                // The match is case-sensitive: "true" gives 1, while "TRUE", "1" or "false" all
                // give 0.
                wrapConfig.setEnableCapture(TRUE_TAG.equals(enableCapture) ? 1
                        : 0);
            } else if (SafeEnv.ENABLE_CAMERA_TAG.equals(tag)) {
                String enableCamera = jsonObject.getString(tag);
                wrapConfig.setEnableCamera(TRUE_TAG.equals(enableCamera) ? 1
                        : 0);
            } else if (SafeEnv.ENABLE_MICRO_PHONE_TAG.equals(tag)) {
                String enableMicroPhoneStr = jsonObject.getString(tag);
                wrapConfig.setEnableMicroPhone(TRUE_TAG
                        .equals(enableMicroPhoneStr) ? 1 : 0);
            } else if (SafeEnv.ENABLE_CALL_TAG.equals(tag)) {
                String enableCallStr = jsonObject.getString(tag);
                wrapConfig.setEnableCall(TRUE_TAG.equals(enableCallStr) ? 1 : 0);
            } else if (SafeEnv.ENABLE_BLUETOOTH_TAG.equals(tag)) {
                String enableBluetoothStr = jsonObject.getString(tag);

                wrapConfig.setEnableBluetooth(TRUE_TAG
                        .equals(enableBluetoothStr) ? 1 : 0);
            } else if (SafeEnv.ENABLE_MEDIA_STORE_TAG.equals(tag)) {
                String enableMediaStoreStr = jsonObject.getString(tag);
                wrapConfig.setEnableMediaStore(TRUE_TAG
                        .equals(enableMediaStoreStr) ? 1 : 0);
            } else if (SafeEnv.ENABLE_APP_WHITE_LIST_TAG.equals(tag)) {

                // Expects an array of objects, each with a pkgName string. Entries with no pkgName
                // or an empty one are dropped, and a non-string pkgName fails the cast. An empty
                // array still stores an empty list.
                JSONArray appWhiteJsonArray = jsonObject.getJSONArray(tag);
                ArrayList<String> appWhiteList = new ArrayList<String>();
                if (appWhiteJsonArray != null) {

                    for (int idx = 0; idx < appWhiteJsonArray.length(); idx++) {

                        JSONObject appWhiteJsonObject = (JSONObject) appWhiteJsonArray
                                .get(idx);

                        String pkgNameStr = (String) appWhiteJsonObject
                                .opt(SafeEnv.ENABLE_APP_WHITE_ITEM_PKG_NAME_TAG);
                        if (!TextUtils.isEmpty(pkgNameStr)) {
                            appWhiteList.add(pkgNameStr);
                        }
                    }
                }
                wrapConfig.setAppWhiteList(appWhiteList);
            } else if (SafeEnv.ENABLE_WIFI_CONTROL_TAG.equals(tag)) {
                String enableWifiStr = jsonObject.getString(tag);
                wrapConfig.setEnableWifiControl(TRUE_TAG
                        .equals(enableWifiStr) ? 1 : 0);
            } else if (SafeEnv.ENABLE_WIFI_CONF_TAG.equals(tag)) {
                String wifiConf = jsonObject.getString(tag);
                // wifiConf is read as text and converted with Integer.valueOf, so "3" is stored as
                // 3.
                wrapConfig.setWifiConf(Integer.valueOf(wifiConf));

            } else if (SafeEnv.ENABLE_WIFI_SSID_TAG.equals(tag)) {
                // Only one SSID string is accepted, and it is wrapped in a one-element list; for
                // example, "office" becomes ["office"].
                String wifiSsidStr = jsonObject.getString(tag);

                ArrayList<String> wifiSsidList = new ArrayList<String>();
                wifiSsidList.add(wifiSsidStr);
                wrapConfig.setWifiSsidList(wifiSsidList);
            } else if (SafeEnv.ENABLE_MAC_ADDRESS_TAG.equals(tag)) {
                // Each array item is read as a string; empty strings are skipped, so ["", "aa:bb"]
                // stores a one-element list.
                JSONArray jsonArray = jsonObject.getJSONArray(tag);

                if (jsonArray != null) {
                    ArrayList<String> macList = new ArrayList<String>();
                    for (int idx = 0; idx < jsonArray.length(); idx++) {
                        String macStr = jsonArray.getString(idx);
                        if (!TextUtils.isEmpty(macStr)) {
                            macList.add(macStr);
                        }
                    }
                    wrapConfig.setWifiMacList(macList);
                }
            } else if (SafeEnv.ENABLE_QQ_NEAR_BY_TAG.equals(tag)) {
                // getBoolean accepts a JSON boolean or the strings "true"/"false"; any other value
                // throws and fails the whole config.
                wrapConfig.setEnableQqNearby(jsonObject.getBoolean(tag));
            } else if (SafeEnv.ENABLE_QQ_NEAR_BY_TROOPS_TAG.equals(tag)) {
                wrapConfig.setEnableQqNearbyTroops(jsonObject.getBoolean(tag));
            } else if (SafeEnv.ENABLE_MM_BOTTLE_TAG.equals(tag)) {
                wrapConfig.setEnableMmBottle(jsonObject.getBoolean(tag));
            } else if (SafeEnv.ENABLE_MM_SHAKE_TAG.equals(tag)) {
                wrapConfig.setEnableMmShake(jsonObject.getBoolean(tag));
            } else if (SafeEnv.ENABLE_MM_NEAR_BY_TAG.equals(tag)) {
                wrapConfig.setEnableMmNearby(jsonObject.getBoolean(tag));
            } else if (SafeEnv.ENABLE_READ_CALL_RECORD.equals(tag)) {
                // These permission settings are stored as plain ints read with getInt, not mapped
                // to 0/1 like the string switches above.
                wrapConfig.setEnableReadCallRecord(jsonObject.getInt(tag));
            } else if (SafeEnv.ENABLE_CALL_PRINT.equals(tag)) {
                wrapConfig.setEnableCallPrint(jsonObject.getInt(tag));
            }else if (SafeEnv.ENABLE_READ_CONTRACTS.equals(tag)){
                wrapConfig.setEnableReadContacts(jsonObject.getInt(tag));
            } else if (SafeEnv.ENABLE_READ_MOBILE.equals(tag)){
                wrapConfig.setEnableReadMobile(jsonObject.getInt(tag));
            } else if (SafeEnv.ENABLE_READ_SMS.equals(tag)){
                wrapConfig.setEnableReadSms(jsonObject.getInt(tag));
            } else if (SafeEnv.ENABLE_SELF_STARTING.equals(tag)){
                wrapConfig.setEnableSelfStarting(jsonObject.getInt(tag));
            } else if (SafeEnv.ENABLE_SEND_SMS.equals(tag)){
                wrapConfig.setEnableSendSms(jsonObject.getInt(tag));
            } else if (SafeEnv.ENABLE_CLEAR_DATA_ON_QUIT.equals(tag)){
                wrapConfig.setEnableClearDataOnQuit(jsonObject.getInt(tag));
            } else if (SafeEnv.ENABLE_OBTAIN_POSITION.equals(tag)) {
                wrapConfig.setEnableObtainPosition(jsonObject.getInt(tag));
            } else if (ENABLE_APP_WATERMARK_TAG.equals(tag)) {
                // Expects an object holding a contentType array of codes and an optional
                // contentCustom string; other keys in the object are passed through unchanged. The
                // text for each code is appended in array order, with no separator.
                JSONObject appWatermarkJsonObject = jsonObject.getJSONObject(tag);
                NsLog.d(TAG, appWatermarkJsonObject.toString());
                JSONArray contentTypeJsonArray = appWatermarkJsonObject.getJSONArray(SafeEnv.APP_WATERMARK_CONTENT_TYPE_TAG);
                StringBuilder contentBuilder = new StringBuilder();
                for (int i = 0; i < contentTypeJsonArray.length(); i++) {
                    int appConfigWaterMarkItemType = contentTypeJsonArray.getInt(i);
                    // Codes: 1 user name, 2 common name, 3 email, 4 today's date as yyyy/MM/dd, 5
                    // contentCustom, 6 last four characters of the device id. Unknown codes add
                    // nothing. For example, [1,6] with user name "u1" and device id "ABCDEF12"
                    // yields "u1EF12".
                    switch (appConfigWaterMarkItemType) {
                        case 1: // user name
                            contentBuilder.append(UserSettings.getUserName());
                            break;
                        case 2: // common name
                            contentBuilder.append(UserSettings.getCommonName());
                            break;
                        case 3: // user email
                            contentBuilder.append(UserSettings.getUserEmail());
                            break;
                        case 4: // current date
                            contentBuilder.append(DateFormat.format("yyyy/MM/dd", new Date().getTime()).toString());
                            break;
                        case 5: // custom content
                            // getString throws when contentCustom is missing, so code 5 without a
                            // custom text fails the whole wrap config.
                            String contentCustom = appWatermarkJsonObject.getString(APP_WATERMARK_CONTENT_CUSTOM_TAG);
                            contentBuilder.append(contentCustom);
                            break;
                        case 6: // last four characters of the device id
                            String deviceId =  UserSettings.getDeviceId();
                            // The device id must be longer than four characters; an id such as
                            // "1234" adds nothing.
                            if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 4) {
                                contentBuilder.append(deviceId.substring(deviceId.length() - 4));
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The code list and custom text are replaced by one "content" string, so consumers
                // of the stored JSON read the composed text plus any other watermark keys.
                appWatermarkJsonObject.remove(APP_WATERMARK_CONTENT_TYPE_TAG);
                appWatermarkJsonObject.remove(APP_WATERMARK_CONTENT_CUSTOM_TAG);
                appWatermarkJsonObject.put("content", contentBuilder.toString());
                NsLog.d(TAG, appWatermarkJsonObject.toString());
                wrapConfig.setWatermarkContent(appWatermarkJsonObject.toString());
            } else {
                // A tag with no branch changes nothing and is only logged.
                NsLog.i(TAG, "[parseField] tag:" + tag + " is not match!!!");
            }
        } catch (Throwable e) {
            // rethrowUnchecked always throws; writing "throw" before it only tells the compiler
            // this path ends.
            throw rethrowUnchecked(e);
        }


    }

    /**
     * Input is a top-level JSON array rather than an object with "config". Each element whose name
     * equals "wrapConfig" fills the same SafeWrapConfig, so a later matching element overwrites
     * fields an earlier one set. Any failure, including one from parseField, returns null rather
     * than a partly filled config.
     */
    public static SafeWrapConfig parseSpaceWrapConfig(String wrapConfigStr) {


        try {

            SafeWrapConfig wrapConfig = new SafeWrapConfig();
            JSONArray jsonArray = new JSONArray(wrapConfigStr);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (jsonObject != null) {
                    
                    // optString gives an empty string when "name" is missing, so such elements are
                    // skipped rather than failing the parse.
                    String nameValue = jsonObject.optString(JSON_NAME_TAG);
                    
                    if (TextUtils.equals(nameValue, WRAP_CONFIG_TAG)) {

                        // The value is a string holding JSON, which is parsed a second time here.
                        String appConfig = jsonObject.getString(JSON_VALUE_TAG);
                        JSONObject configJsonObject = new JSONObject(appConfig);
                        // Each call writes a different field, so the order of these calls does not
                        // change the result.
                        parseField(wrapConfig,configJsonObject, ENABLE_FILE_SHARE_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_PAST_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_CAPTURE_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_CAMERA_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_APP_WHITE_LIST_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_MICRO_PHONE_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_WIFI_CONTROL_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_MAC_ADDRESS_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_WIFI_SSID_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_WIFI_CONF_TAG);

                        parseField(wrapConfig,configJsonObject, ENABLE_CALL_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_BLUETOOTH_TAG);
                        parseField(wrapConfig,configJsonObject, ENABLE_MEDIA_STORE_TAG);


                        parseField(wrapConfig, configJsonObject, ENABLE_QQ_NEAR_BY_TAG);
                        parseField(wrapConfig, configJsonObject, ENABLE_QQ_NEAR_BY_TROOPS_TAG);
                        parseField(wrapConfig, configJsonObject, ENABLE_MM_BOTTLE_TAG);
                        parseField(wrapConfig, configJsonObject, ENABLE_MM_SHAKE_TAG);
                        parseField(wrapConfig, configJsonObject, ENABLE_MM_NEAR_BY_TAG);

                        parseField(wrapConfig, configJsonObject, ENABLE_READ_CALL_RECORD);
                        parseField(wrapConfig, configJsonObject, ENABLE_CALL_PRINT);
                        parseField(wrapConfig, configJsonObject, ENABLE_READ_CONTRACTS);
                        parseField(wrapConfig, configJsonObject, ENABLE_READ_MOBILE);
                        parseField(wrapConfig, configJsonObject, ENABLE_READ_SMS);
                        parseField(wrapConfig, configJsonObject, ENABLE_SELF_STARTING);
                        parseField(wrapConfig, configJsonObject, ENABLE_SEND_SMS);
                        parseField(wrapConfig, configJsonObject, ENABLE_CLEAR_DATA_ON_QUIT);
                        parseField(wrapConfig, configJsonObject, ENABLE_OBTAIN_POSITION);
                        parseField(wrapConfig, configJsonObject, SafeEnv.ENABLE_APP_WATERMARK_TAG);
                    }
                }
            }

            return wrapConfig;
        } catch (Exception e) {
            NsLog.e(TAG, "parseSpaceWrapConfig error."+ Log.getStackTraceString(e));
        }

        return null;

    }


    /**
     * Same field parsing as parseSpaceWrapConfig, but the input is an object with a "config"
     * array. Here every element must have a string "name": getString throws when it is missing, so
     * the whole result becomes null.
     */
    public static SafeWrapConfig parseWrapConfig(Context context,
                                                 String appConfigContent) {

        SafeWrapConfig wrapConfig = new SafeWrapConfig();

        try {

            JSONObject config = new JSONObject(appConfigContent);
            JSONArray jsonArray = config.getJSONArray(SafeEnv.JSON_CONFIG_TAG);

            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element fails the cast, and the catch below then returns null.
                JSONObject item = (JSONObject) jsonArray.opt(i);

                if (item.getString(JSON_NAME_TAG).equals(WRAP_CONFIG_TAG)) {
                    String appConfig = item.getString(JSON_VALUE_TAG);
                    JSONObject configJsonObject = new JSONObject(appConfig);
                    parseField(wrapConfig,configJsonObject, ENABLE_FILE_SHARE_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_PAST_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_CAPTURE_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_CAMERA_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_APP_WHITE_LIST_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_MICRO_PHONE_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_WIFI_CONTROL_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_MAC_ADDRESS_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_WIFI_SSID_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_WIFI_CONF_TAG);

                    parseField(wrapConfig,configJsonObject, ENABLE_CALL_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_BLUETOOTH_TAG);
                    parseField(wrapConfig,configJsonObject, ENABLE_MEDIA_STORE_TAG);


                    parseField(wrapConfig, configJsonObject, ENABLE_QQ_NEAR_BY_TAG);
                    parseField(wrapConfig, configJsonObject, ENABLE_QQ_NEAR_BY_TROOPS_TAG);
                    parseField(wrapConfig, configJsonObject, ENABLE_MM_BOTTLE_TAG);
                    parseField(wrapConfig, configJsonObject, ENABLE_MM_SHAKE_TAG);
                    parseField(wrapConfig, configJsonObject, ENABLE_MM_NEAR_BY_TAG);

                    parseField(wrapConfig, configJsonObject, ENABLE_READ_CALL_RECORD);
                    parseField(wrapConfig, configJsonObject, ENABLE_CALL_PRINT);
                    parseField(wrapConfig, configJsonObject, ENABLE_READ_CONTRACTS);
                    parseField(wrapConfig, configJsonObject, ENABLE_READ_MOBILE);
                    parseField(wrapConfig, configJsonObject, ENABLE_READ_SMS);
                    parseField(wrapConfig, configJsonObject, ENABLE_SELF_STARTING);
                    parseField(wrapConfig, configJsonObject, ENABLE_SEND_SMS);
                    parseField(wrapConfig, configJsonObject, ENABLE_CLEAR_DATA_ON_QUIT);
                    parseField(wrapConfig, configJsonObject, ENABLE_OBTAIN_POSITION);
                    parseField(wrapConfig, configJsonObject, SafeEnv.ENABLE_APP_WATERMARK_TAG);
                }
            }
            return wrapConfig;

        } catch (Exception e) {
            NsLog.e(TAG, "[parseWrapConfig] exception:" + e);
        }

        return null;
    }


    /**
     * sendContainerStatus must run before save because it reads the previously stored status;
     * reversing the two would always compare equal and the change broadcast would never be sent.
     * Saving DISABLE_CONTAINER_APP also broadcasts the finish action, even when the stored status
     * was already the same.
     */
    public static void saveEnableSafeContainer(Context context,
                                               int enableSafeContainer) {
        sendContainerStatus(context, enableSafeContainer);
        SafeContainerSharedPreferenceUtil.getInstance(context).save(
                SafeEnv.SAFE_CONTAINER_ENABLE_KEY, enableSafeContainer);
        if (enableSafeContainer == SafeEnv.DISABLE_CONTAINER_APP) {
            context.sendBroadcast(new Intent("com.nq.sdkcontainer.finish"));
        }
    }


    /**
     * Broadcasts only when the stored status differs from currentStatus; for example, stored 1 and
     * current 0 sends one broadcast, while 0 and 0 sends none.
     */
    public static void sendContainerStatus(Context context, int currentStatus) {

        int lastStatus = SafeContainerSharedPreferenceUtil.getInstance(context).getI(
                SafeEnv.SAFE_CONTAINER_ENABLE_KEY);

        if (lastStatus != currentStatus) {
            NsLog.d(TAG, "send broadcast to mdm,last status:" + lastStatus
                    + "," + "currentStatus:" + currentStatus);
            Intent intent = new Intent(SafeEnv.Action_container_message);
            intent.putExtra(SafeEnv.OPERATE_TAG,
                    SafeEnv.OPERATE_SEND_CONTAINER_STATUS_TAG);
            intent.putExtra(SafeEnv.OPERATE_STATUS_TAG, currentStatus);
            intent.putExtra(SafeEnv.XML_Tag_PkgName,
                    SafeEnv.SAFE_CONTAINER_PACKAGE_NAME);
            context.sendBroadcast(intent);
        }

    }

    /**
     * Builds the request values: pkgname, status as an Integer, and the installed version code as
     * a string. It then hands them to ActionDispatcher with the fixed action code and a null final
     * argument.
     */
    public static void uploadSandboxAppStatus(Context context, String pkgName, int enable) {
        RequestParams requestParams = new RequestParams();
        requestParams.values.put("pkgname", pkgName);
        requestParams.values.put("status", Integer.valueOf(enable));
        int versionCode = AppUtil.getInstalledAppVersionCode(context, pkgName);
        requestParams.values.put("version", versionCode + "");
        NextActionInfo nextActionInfo = new NextActionInfo(12006);
        ActionDispatcher.dispatch(context, nextActionInfo, requestParams, null);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is needed; the
        // cast is erased at run time, and the original Throwable, for example a JSONException, is
        // thrown unchanged.
        throw (T) thrown;
    }
}
