/*
 * Implements EmmGuardManager as a process-wide singleton that forwards each call to EmmSDK
 * (activation, push, device admin, policy) or to SandboxSDK (watermarks, share control, screenshot
 * and camera policy, link whitelists, encrypted paths). Each activation method stores the caller's
 * ActivateCallBack and passes this object to the SDK as listener. onSuccess and onFailure later
 * report the outcome to that stored callback. activateDeviceManager also registers this object,
 * whose onFinish only logs. Watermarks are drawn only when no user id is stored or it matches the
 * caller's id.
 */
package com.obvivex.dingguard.guard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obvivex.dingguard.DGLog;
import com.obvivex.dingguard.DGLogBase;
import com.obvivex.dingguard.DingGuardDeviceManager;
import com.obvivex.dingguard.bean.SDKInfo;
import com.obvivex.dingguard.callback.ActivateCallBack;
import com.obvivex.dingguard.callback.RequestCameraCallBack;
import com.obvivex.dingguard.manager.EmmGuardManager;
import com.obvivex.dingguard.util.NsLog;
import com.obvivex.emm.support.log.BaseLog;
import com.obvivex.emmsdk.api.ActivationManager;
import com.obvivex.emmsdk.api.DevAdmin;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.PolicyManager;
import com.obvivex.emmsdk.base.spInfo.DDLoginInfo;
import com.obvivex.emmsdk.consts.Env;
import com.nq.sandbox.api.SandboxSDK;
import com.nq.sandboxImpl.utils.ILog;

import java.util.List;
import java.util.Map;

/**
 * 功能：EmmSDK统一接口实现
 */
public class EmmGuardManagerImp implements EmmGuardManager, ActivationManager.ActivationListener, DevAdmin.DevActivateListener {
    private static String TAG = EmmGuardManagerImp.class.getSimpleName();
    /**
     * Created lazily by getInstance, which checks, locks and checks again so that threads racing
     * on the first call build a single instance.
     */
    private static EmmGuardManagerImp instance;
    /**
     * Holds only the latest activation's callback; each activation method overwrites it, so if two
     * activations overlap, both results go to the later callback.
     */
    private ActivateCallBack callback;
    /**
     * Holds the last value fetched by getUmid, the only place this class writes it.
     */
    private String umid;

    private EmmGuardManagerImp() {
    }

    public static EmmGuardManagerImp getInstance() {
        if (instance == null) {
            synchronized (EmmGuardManagerImp.class) {
                if (instance == null) {
                    instance = new EmmGuardManagerImp();
                }
            }
        }
        return instance;
    }

    /**
     * 通过推送管理器获取内容
     *
     * @param context 上下文
     */
    @Override
    public void acquireContent(Context context) {
        EmmSDK.getPushManager().acquireContent(context);
    }

    /**
     * 使用token方式激活EMM
     *
     * @param host     host
     * @param port     port
     * @param userId   userId
     * @param token    token
     * @param umid     umid
     * @param teid     teid
     * @param callback activate callback
     */
    @Override
    public void activate(String host, String port, String userId, String token, String umid, String teid, ActivateCallBack callback) {
        // The token is shown as *** (or left empty) in the log, while the other arguments are
        // logged as given.
        NsLog.d(TAG, "token登录方式:start activate" + host + " port==" + port + "  userId==" + userId + " token===" + (TextUtils.isEmpty(token) ? "" : "***") + " umid==" + umid + " teid==" + teid);
        // This check only logs; activation still proceeds with the given values.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port) || TextUtils.isEmpty(token) || TextUtils.isEmpty(umid) || TextUtils.isEmpty(teid)) {
            NsLog.d(TAG, "some active param is null");
        }
        // Stored before the SDK call, so a result delivered during that call already finds it.
        this.callback = callback;
        // Passes this object as listener, so the result returns through onSuccess or onFailure;
        // activate and activateJson take this same SDK path.
        EmmSDK.getActivationManager().activateJson(host, port, userId, token, umid, teid, this);
    }

    /**
     * 用户密码方式激活
     *
     * @param userName            用户名
     * @param userPassword        用户密码
     * @param ip                  ip
     * @param port                port
     * @param tenantId            企业Id
     * @param activationExtraJson 激活扩展参数
     * @param callback            activate callback
     */
    @Override
    public void activateByUserAndPass(String userName, String userPassword, String ip, String port, String tenantId, String activationExtraJson, ActivateCallBack callback) {
        NsLog.d(TAG, "用户密码登录方式:start activate" + userName + " userPwd==" + (TextUtils.isEmpty(userPassword) ? "" : "***") + "  ip==" + ip + " port===" + port + " + tenantId" + tenantId);
        // Only userName, userPassword, ip and port are checked, not tenantId or
        // activationExtraJson, and as above the check only logs.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword) || TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            NsLog.d(TAG, "some active param is null");
        }
        this.callback = callback;
        EmmSDK.getActivationManager().activateByUserAndPass(userName, userPassword, ip, port, tenantId, activationExtraJson, this);
    }

    /**
     * 用户密码方式激活（restapi）
     *
     * @param userName            用户名
     * @param userPassword        用户密码
     * @param ip                  ip
     * @param port                port
     * @param tenantId            企业Id
     * @param activationExtraJson 激活扩展参数
     * @param callback            activate callback
     */
    @Override
    public void activateByUserAndPassJson(String userName, String userPassword, String ip, String port, String tenantId, String activationExtraJson, ActivateCallBack callback) {
        NsLog.d(TAG, "restapi 用户密码登录方式:start activate" + userName + " userPwd==" + (TextUtils.isEmpty(userPassword) ? "" : "***") + "  ip==" + ip + " port===" + port + " + tenantId" + tenantId);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword) || TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            NsLog.d(TAG, "some active param is null");
        }
        this.callback = callback;
        // Differs from activateByUserAndPass only in calling the SDK's Json variant.
        EmmSDK.getActivationManager().activateByUserAndPassJson(userName, userPassword, ip, port, tenantId, activationExtraJson, this);
    }

    /**
     * 激活设备管理器
     */
    @Override
    public void activateDeviceManager() {
        // If the device-manager policy is off, this method does nothing beyond this log, and
        // activateDev is not called.
        NsLog.d(TAG, "activateDeviceManager 钉钉调用  当前设备管理器的策略激活状态  === " + EmmSDK.getDevAdmin().isDeviceManagerEnable());
        //判断设备管理器策略是否启用
        if (EmmSDK.getDevAdmin().isDeviceManagerEnable()) {
            //激活
            EmmSDK.getDevAdmin().activateDev(this);
        }
    }

    /**
     * 使用token方式激活EMM
     *
     * @param host     host
     * @param port     port
     * @param userId   userId
     * @param token    token
     * @param umid     umid
     * @param teid     teid
     * @param callback activate callback
     */
    @Override
    public void activateJson(String host, String port, String userId, String token, String umid, String teid, ActivateCallBack callback) {
        NsLog.d(TAG, "token登录方式:start activateJson" + host + " port==" + port + "  userId==" + userId + " token===" + (TextUtils.isEmpty(token) ? "" : "***") + " umid==" + umid + " teid==" + teid);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port) || TextUtils.isEmpty(token) || TextUtils.isEmpty(umid) || TextUtils.isEmpty(teid)) {
            NsLog.d(TAG, "some active param is null");
        }
        this.callback = callback;
        EmmSDK.getActivationManager().activateJson(host, port, userId, token, umid, teid, this);
    }

    @Override
    public void addControlShare(String mode, String extractUrl, String buildHashUrl) {
        SandboxSDK.addControlShare(mode, extractUrl, buildHashUrl);
    }

    @Override
    public boolean addInnerLinkSchemeWhiteList(List<String> schemes) {
        try {
            // Any exception is logged and turned into false, so callers cannot tell it apart from
            // a false result.
            return SandboxSDK.addInnerLinkSchemeWhiteList(schemes);
        } catch (Exception e) {
            NsLog.e(TAG, "addInnerLinkSchemeWhiteList exception:" + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * ImageView添加水印
     *
     * @param imageView imageView控件
     * @param width     水印宽度
     * @param height    水印高度
     * @param userId    用户Id
     */
    @Override
    public void drawImageViewWaterMark(ImageView imageView, int width, int height, String userId) {
        // Only the view is null-checked; width and height are passed through as given.
        if (imageView == null) {
            NsLog.d(TAG, "drawImageViewWaterMark some params is null");
            return;
        }
        String currentUserId = DDLoginInfo.getUserIdForDD();
        NsLog.d(TAG, "drawImageViewWaterMark current userid is ===  " +currentUserId + "   afferent userid === " + userId);
        // Draws when no user id is stored or it equals userId. With a stored id, a null or
        // different userId skips the watermark and only logs; for example, stored u1 and passed u2
        // draws nothing.
        if (TextUtils.isEmpty(currentUserId) || currentUserId.equals(userId)) {
            NsLog.d(TAG, "start drawImageViewWaterMark");
            SandboxSDK.addImageViewWatermark(imageView, width, height);
        }
    }

    /**
     * 为原生view增加文字水印
     *
     * @param activity      当前界面
     * @param markedView    需要加水印的view
     * @param markColor     水印颜色
     * @param markFontSize  水印大小
     * @param markText      显示的文字
     * @param userId        调用方传入的用户Id
     */
    @Override
    public void drawNativeWaterMark(Activity activity, View markedView, int markColor, int markFontSize, String markText, String userId) {
        // activity is required here but not passed on; only markedView and the text settings reach
        // the sandbox.
        if (activity == null || markedView == null || TextUtils.isEmpty(markText)) {
            NsLog.d(TAG, "drawNativeWaterMark some params is null");
            return;
        }
        String currentUserId = DDLoginInfo.getUserIdForDD();
        NsLog.d(TAG, "drawNativeWaterMark current userid is ===  " + currentUserId + "   afferent userid === " + userId);
        // Applies the same user check as drawImageViewWaterMark.
        if (TextUtils.isEmpty(currentUserId) || currentUserId.equals(userId)) {
            NsLog.d(TAG, "start drawNativeWaterMark");
            SandboxSDK.addWatermark(markedView, markColor, markFontSize, markText);
        }
    }

    /**
     * 获取H5水印配置
     *
     * @param watermarkJson 水印json
     * @return H5水印配置
     */
    @Override
    public String getH5WaterMarkConfig(final String watermarkJson) {
        return SandboxSDK.getH5WatermarkConfig(watermarkJson);
    }

    @Override
    public List<String> getInnerLinkSchemeWhiteList() {
        try {
            // On exception this returns null rather than a list, so callers must handle null.
            return SandboxSDK.getInnerLinkSchemeWhiteList();
        } catch (Exception e) {
            NsLog.e(TAG, "removeInnerLinkSchemeWhiteList exception:" + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 获取设备的root状态
     *
     * @return 0：非root   1：root
     */
    @Override
    public int getRootStatus() {
        // Passed through from the device admin; per the javadoc, 0 means not rooted and 1 rooted.
        int status = EmmSDK.getDevAdmin().getRootStatus();
        NsLog.d(TAG, "dd getRootStatus: 0:非root,1:root" + status);
        return status;
    }

    @Override
    public SDKInfo getSDKInfo() {
        // Returns fixed code and name strings, the same ones init writes to the log.
        return new SDKInfo("10000010", "1.0.10");
    }

    /**
     * 获取umid
     *
     * @param context Context
     */
    @Override
    public String getUmid(Context context) {
        // A null context yields an empty string and leaves the cached umid unchanged.
        if (context == null) {
            NsLog.d(TAG, "context is null");
            return "";
        }
        // Each call fetches again from DingGuardDeviceManager and replaces the cached value.
        umid = DingGuardDeviceManager.getUmid(context);
        NsLog.d(TAG, "===getUmid===" + umid);
        return umid;
    }

    @Override
    public void init(Context context) {
        // A null context skips all setup without logging.
        if (context == null) {
            return;
        }
        // EmmSDK starts before the log cleanup. SandboxSDK.init runs last, and its result is only
        // logged, not returned.
        EmmSDK.init(context);
        NsLog.checkAndDelExpiredLogFile();
        DGLog.checkAndDelExpiredLogFile();
        NsLog.d(TAG, "===DingGuardSDK===VERSIONNAME===" + "1.0.10" + "===VERSIONCODE===" + "10000010");
        NsLog.d(TAG, "===SandboxSDK init result===" + SandboxSDK.init(context));

    }

    @Override
    public void initEnv(Context context) {
        if (context == null) {
            return;
        }
        // Hands the context to Env, both log bases and the sandbox's global setup; unlike init, it
        // does not start EmmSDK.
        Env.init(context);
        BaseLog.setContext(context);
        DGLogBase.setContext(context);
        SandboxSDK.initGlobal(context);
        NsLog.d(TAG, "init env");
    }

    @Override
    public boolean matchKeywords(String words) {
        PolicyManager pm = EmmSDK.getPolicyManager();
        // Without a policy manager, no words count as matched.
        if (pm != null) {
            return pm.matchKeywords(words);
        }
        return false;
    }

    @Override
    public void onClear() {
        // Clears sandbox data only; nothing on the EmmSDK side is reset here.
        SandboxSDK.clearData();
    }

    /**
     * 激活失败的回调函数
     *
     * @param error error
     */
    @Override
    public void onFailure(int error) {
        // Passes the SDK's error code through unchanged with a fixed failure message; nothing
        // happens if no activation has stored a callback.
        if (callback != null) {
            callback.onActivateCompleted(error, "激活失败");
        }
    }

    /**
     * 设备管理器的激活结果
     *
     * @param result result
     */
    @Override
    public void onFinish(boolean result) {
        // The device-manager result is only logged and never reaches the stored ActivateCallBack.
        NsLog.d(TAG, "设备管理器激活结果 " + result);
    }

    /**
     * 激活成功的回调函数
     *
     * @param content content
     */
    @Override
    public void onSuccess(String content) {
        // Always reports success as code 1; the content string from the SDK is not passed on.
        if (callback != null) {
            //激活成功
            callback.onActivateCompleted(1, "激活成功");
        }
    }

    /**
     * 推送信息处理接口
     *
     * @param json   内容
     */
    @Override
    public void processPushJson(String json) {
        // Drops null or empty payloads before they reach the push manager.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        EmmSDK.getPushManager().processPushJson(json);
    }

    @Override
    public boolean queryActivationStatus() {
        // A missing activation manager is treated as not activated.
        if (EmmSDK.getActivationManager() != null) {
            return EmmSDK.getActivationManager().isActivate();
        }
        NsLog.d(TAG, "EmmSDK.getActivationManager() is null");
        return false;
    }

    @Override
    public void removeControlShare(String mode, String extractUrl, String buildHashUrl) {
        SandboxSDK.removeControlShare(mode, extractUrl, buildHashUrl);
    }

    @Override
    public boolean removeInnerLinkSchemeWhiteList(List<String> schemes) {
        try {
            return SandboxSDK.removeInnerLinkSchemeWhiteList(schemes);
        } catch (Exception e) {
            NsLog.e(TAG, "removeInnerLinkSchemeWhiteList exception:" + Log.getStackTraceString(e));
        }
        return false;
    }

    @Override
    public void requestAllowCamera(RequestCameraCallBack requestCameraCallBack) {
        NsLog.d(TAG, "requestAllowCamera 钉钉调用");
        // Issues both the sandbox and the device-admin camera requests, in that order, before the
        // callback.
        SandboxSDK.ddRequestUseCamera();
        EmmSDK.getDevAdmin().ddRequestDeviceCamera();
        // The callback hears of success as soon as the requests are issued, without waiting for a
        // result from either SDK.
        if (requestCameraCallBack != null) {
            NsLog.d(TAG, "requestAllowCamera requestCameraCallBack = null");
            requestCameraCallBack.onRequestCameraSuc();
        }
    }

    @Override
    public void requestForbidScreenShot(Activity activity) {
        NsLog.d(TAG, "dd requestForbidScreenShot:");
        // Without an activity nothing is requested and only an error is logged.
        if (activity != null) {
            SandboxSDK.ddRequestScreenShot(activity);
        } else {
            NsLog.e(TAG, "dd requestForbidScreenShot:  activity = null");
        }
    }

    @Override
    public void resetCameraPolicy() {
        NsLog.d(TAG, "resetCameraPolicy 钉钉调用");
        // Resets the same two layers that requestAllowCamera asks for: the sandbox first, then the
        // device admin.
        SandboxSDK.resetCameraPolicy();
        EmmSDK.getDevAdmin().resetDeviceCamera();
    }

    @Override
    public void resetScreenShot() {
        SandboxSDK.resetScreenShotPolicy();
    }

    @Override
    public void setEncryptPath(Map<String, List<String>> encryptPaths) {
        SandboxSDK.setEncryptPath(encryptPaths);
    }

    @Override
    public void setLocalScreenShotPolicy(int status) {
        SandboxSDK.setLocalScreenShotPolicy(status);
    }

    @Override
    public void setLogAdapter(ILog log) {
        SandboxSDK.setLogAdapter(log);
    }

    @Override
    public void setLogFilter(final EmmGuardManager.LogFilter logFilter) {
        // A null filter clears the filters of both BaseLog and DingGuardDeviceManager.
        if (logFilter == null) {
            BaseLog.setLogFilter(null);
            DingGuardDeviceManager.setLogFilter(null);
            return;
        }
        // Wraps the caller's single filter in two adapters, so both logging paths consult it with
        // the same level, tag and message.
        BaseLog.setLogFilter(new BaseLog.LogFilter() {
            @Override
            public boolean isLoggable(int level, String tag, String e) {
                return logFilter.isLoggable(level, tag, e);
            }
        });
        DingGuardDeviceManager.setLogFilter(new DingGuardDeviceManager.LogFilter() {
            @Override
            public boolean isLoggable(int level, String tag, String e) {
                return logFilter.isLoggable(level, tag, e);
            }
        });
    }
}
