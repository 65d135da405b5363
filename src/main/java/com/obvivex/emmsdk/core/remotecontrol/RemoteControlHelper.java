/*
 * Prepares and launches a remote-control session for a package. startRemoteControl reads the
 * server settings from the package's app config through getRemoteControlServerConfig. When that
 * gives nothing usable, it builds a default config from the device UDID, the Knox license and the
 * stored server address. launchRemoteControl then starts the confirmation activity with those
 * values as intent extras. Failures are reported through uploadStatus, which dispatches the
 * control code and flow number with action 3030; every method is static and catches its own
 * exceptions.
 */
package com.obvivex.emmsdk.core.remotecontrol;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.base.model.rc.RemoteControlConfigModel;
import com.obvivex.emmsdk.base.spInfo.KnoxSafeInfo;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.core.task.ActionDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @brief 	远程控制帮助类，用于远程控制相关功能处理
 */

public class RemoteControlHelper {
    private static final String TAG = "dgea";

    public static final int TYPE_DEFAULT = 0;

    /**
     * 启动远程控制
     */
    public static void startRemoteControl(Context context, String flowNum, String packageName) {
        try {
            RemoteControlConfigModel rcConfig = getRemoteControlServerConfig(context, packageName);
            NsLog.d(TAG, "startRemoteControl rcConfig = "+rcConfig);
            // The lookup returns null when it finds no app config or fails, and a config with
            // errorCode set when the config is disabled or has no extra params; both cases fall
            // through to the defaults.
            if (rcConfig == null || !TextUtils.isEmpty(rcConfig.errorCode)) {
                //取默认配置
                rcConfig = new RemoteControlConfigModel();
                rcConfig.udid = EmmSDK.getDeviceInfoManager().getUdid();
                rcConfig.license = getLicense();
                rcConfig.serverPort = "8844";
                if (!TextUtils.isEmpty(ServerInfo.getServerAddress())) {
                    // The stored address is split at its first colon, so "host:8443" yields
                    // "host"; the default port set above is kept regardless of the port in the
                    // address.
                    rcConfig.serverIp = ServerInfo.getServerAddress().split(":")[0];
                    NsLog.d(TAG, "startRemoteControl def rcConfig.serverIp = "+rcConfig.serverIp);
                }
            }
            // Set after both branches so that a default config carries the package and flow number
            // too.
            rcConfig.packageName = packageName;
            rcConfig.flowNum = flowNum;
            launchRemoteControl(context, rcConfig);
        } catch (Exception e) {
            NsLog.d(TAG, "startRemoteControl function error:"+e);
            // Any failure while building the config reports status "8" for this flow, the same
            // code launchRemoteControl sends when starting the activity fails.
            uploadStatus(context, "8", flowNum);
        }
    }


    /**
     * 上传远程控制的启动状态
     */
    public static void uploadStatus(Context context, String controlCode, String flowNum){
        // Puts the status under "remote_control_status_key" and the flow under "flow_num_key" in a
        // new RequestParams and hands them to ActionDispatcher with NextActionInfo 3030;
        // exceptions are only logged, so the catch blocks that call this cannot throw from here.
        try {
            RequestParams arg = new RequestParams();
            ContentValues content = arg.values;
            content.put("remote_control_status_key", controlCode);
            content.put("flow_num_key", flowNum);
            NextActionInfo nextActionInfo = new NextActionInfo(3030);
            ActionDispatcher.dispatch(context, nextActionInfo, arg, null);
        } catch (Exception e) {
            NsLog.d(TAG, "uploadStatus function exception,"+e);
        }
    }

    /**
     * 打开远程控制的界面
     */
    public static void launchRemoteControl(Context context, RemoteControlConfigModel rcConfig) {
        try {
            // The implicit action is resolved by whichever activity declares it;
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
            Intent intent = new Intent("com.obvivex.rc.RemoteConfirm");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flowNum", rcConfig.flowNum);
            intent.putExtra("extServerIp", rcConfig.serverIp);
            intent.putExtra("proxyIp", ServerInfo.getProxyIp());
            intent.putExtra("extServerPort", rcConfig.serverPort);
            intent.putExtra("extUdId", rcConfig.udid);
            intent.putExtra("extLicense", rcConfig.license);
            intent.putExtra("rcIsUseSag", false);
            context.startActivity(intent);
        } catch (Exception e) {
            NsLog.d(TAG, "launchRemoteControl function error:"+e);
            uploadStatus(context, "8", rcConfig.flowNum);
        }
    }

    public static String getLicense() {
        // Returns the license from KnoxSafeInfo as it is, or an empty string when reading it
        // throws.
        try {
            String license = KnoxSafeInfo.getKnoxLicense();
            NsLog.d(TAG, "getLicense success");
            return license;
        } catch (Exception e) {
            NsLog.d(TAG, "getLicense function error,"+e);
        }
        return "";
    }

    public static RemoteControlConfigModel getRemoteControlServerConfig(Context context, String packageName) {
        // Returns null when the package has no app config or anything throws, and a config with
        // errorCode "8" when the config is disabled or extParams is empty. Otherwise extParams is
        // wrapped as {"config": extParams} and must be a JSON array; anything else ends in the
        // catch and returns null. Entries named mrcConfig hold a JSON string value with ip and
        // port, e.g. value {"ip":"host","port":"8844"} sets serverIp "host" and serverPort "8844".
        try {
            AppConfigModel appConfig = AppConfigUtil.getAppConfigModel(context, packageName);
            if (appConfig == null) {
                return null;
            }
            RemoteControlConfigModel rcConfig = new RemoteControlConfigModel();
            boolean enableConfig = appConfig.isEnableConfig();
            String extParams = appConfig.getExtParams();
            String configVal = null;
            if (enableConfig && !TextUtils.isEmpty(extParams)) {
                configVal = "{\"config\":" + extParams + "}";
            } else {
                rcConfig.errorCode = "8";
                return rcConfig;
            }
            if (!TextUtils.isEmpty(configVal)) {
                JSONObject configJason = new JSONObject(configVal);
                JSONArray config = configJason.optJSONArray("config");
                // The loop never breaks, so each later mrcConfig entry overwrites whichever of ip
                // and port it defines.
                for (int i = 0; i < config.length(); i++) {
                    JSONObject optJSONObject = config.optJSONObject(i);
                    if (optJSONObject == null) {
                        continue;
                    }
                    String name = optJSONObject.optString("name");
                    if (name != null && name.equals("mrcConfig")) {
                        String value = optJSONObject.optString("value");
                        JSONObject mrcConfigObj = new JSONObject(value);
                        // A missing or null ip or port leaves that field unset on the config.
                        if (!mrcConfigObj.isNull("ip")) {
                            rcConfig.serverIp = mrcConfigObj.getString("ip");
                        }
                        if (!mrcConfigObj.isNull("port")) {
                            rcConfig.serverPort = mrcConfigObj.getString("port");
                        }
                    }
                }
            }

            // Only this path fills udid and license; the errorCode path returns without them, and
            // startRemoteControl replaces such a config anyway.
            rcConfig.udid = EmmSDK.getDeviceInfoManager().getUdid();
            rcConfig.license = getLicense();
            return rcConfig;
        } catch (Exception e) {
            NsLog.d(TAG, "getRemoteControlServerConfig function exception,"+e);
        }
        return null;
    }

}
