/*
 * Declares everything the guard SDK offers the app, reached through EmmGuardSDK.emmGuardManager.
 * Activation comes in four forms: by token or by user name and password, each with a Json-named
 * variant, and each ends with one ActivateCallBack report. Screenshot, camera and share-control
 * policies come in set and reset or add and remove pairs. Link-scheme whitelists come in add and
 * remove pairs, and SDK logging can be filtered or redirected.
 */
package com.obvivex.dingguard.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obvivex.dingguard.bean.SDKInfo;
import com.obvivex.dingguard.callback.ActivateCallBack;
import com.obvivex.dingguard.callback.RequestCameraCallBack;

import java.util.List;
import java.util.Map;

/**
 * What the guard SDK offers the app: activation, device management, watermarks, screenshot and
 * camera policies, share control, link whitelists and sensitive words.
 */
public interface EmmGuardManager {

    /**
     * Decides whether a log line of the SDK is written.
     */
    interface LogFilter {
        /**
         * Given each line's level, tag and message; true lets the line through and false drops it.
         */
        boolean isLoggable(int level, String tag, String msg);
    }

    void acquireContent(Context context);

    void activate(String host, String port, String userId, String token, String umid, String teid, ActivateCallBack callback);

    void activateByUserAndPass(String userName, String userPassword, String ip, String port, String tenantId, String activationExtraJson, ActivateCallBack callback);

    void activateByUserAndPassJson(String userName, String userPassword, String ip, String port, String tenantId, String activationExtraJson, ActivateCallBack callback);

    void activateDeviceManager();

    void activateJson(String host, String port, String userId, String token, String umid, String teid, ActivateCallBack callback);

    void addControlShare(String mode, String extractUrl, String buildHashUrl);

    boolean addInnerLinkSchemeWhiteList(List<String> schemes);

    void drawImageViewWaterMark(ImageView imageView, int width, int height, String userId);

    void drawNativeWaterMark(Activity activity, View markedView, int markColor, int markFontSize, String markText, String userId);

    String getH5WaterMarkConfig(String watermarkJson);

    List<String> getInnerLinkSchemeWhiteList();

    int getRootStatus();

    SDKInfo getSDKInfo();

    String getUmid(Context context);

    void init(Context context);

    void initEnv(Context context);

    boolean matchKeywords(String words);

    void processPushJson(String json);

    boolean queryActivationStatus();

    /**
     * Takes the same three arguments as addControlShare.
     */
    void removeControlShare(String mode, String extractUrl, String buildHashUrl);

    boolean removeInnerLinkSchemeWhiteList(List<String> schemes);

    /**
     * The outcome arrives on the callback: success, or failure with an error string.
     */
    void requestAllowCamera(RequestCameraCallBack requestCameraCallBack);

    void requestForbidScreenShot(Activity activity);

    void resetCameraPolicy();

    void resetScreenShot();

    void setEncryptPath(Map<String, List<String>> encryptPaths);

    void setLocalScreenShotPolicy(int status);

    void setLogFilter(LogFilter logFilter);

    /**
     * Its parameter is the sandbox library's ILog type, so calling it needs that library on the
     * classpath.
     */
    void setLogAdapter(com.nq.sandboxImpl.utils.ILog log);
}
