/*
 * Serves four security APIs built on the DingguardSdkBridge service and the current window. The
 * two watermark calls pass the page's pageInfo to the bridge, resolveKey for the first and
 * lookupKey for V2, and return the bridge's string parsed as a JSON object. enableVpn checks
 * connectivity, then waits for VpnManager to report connected or failed. setLocalScreenShotPolicy
 * is gated by a tenant config flag; it toggles FLAG_SECURE on the activity window and sets the
 * bridge level.
 */
package taurus;

import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

public class WebSecurityService implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> apiNameList = new ArrayList<>();
        apiNameList.add("getWaterMarkConfig");
        apiNameList.add("getWaterMarkConfigV2");
        apiNameList.add("enableVpn");
        apiNameList.add("setLocalScreenShotPolicy");
        return apiNameList;
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Every listed name returns true right after dispatch, because each handler answers the
        // callback itself, sometimes later.
        switch (name) {
            case "getWaterMarkConfig":
                // 获取水印配置
                getWatermarkConfig(request, callback);
                return true;
            case "getWaterMarkConfigV2":
                // 获取水印配置
                getWatermarkConfigV2(request, callback);
                return true;
            case "enableVpn":
                enableVpn(request, callback);
                return true;
            case "setLocalScreenShotPolicy":
                setLocalScreenShotPolicy(request, callback);
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取水印配置
     * @param request
     * @param callback
     */
    private void getWatermarkConfig(BridgeRequest request, WebCallback callback) {
        JSONObject data = request.getParams();
        String pageInfo = data.getString("pageInfo");
        // A missing bridge service fails with "3" before pageInfo is used.
        DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
        if (dingguardSdkBridge == null) {
            callback.onFail("3");
        } else {
            String result = dingguardSdkBridge.resolveKey(pageInfo);
            try {
                // A result that does not parse as a JSON object throws and is reported as "3".
                JSONObject resultJSON = JSON.parseObject(result);
                callback.onSuccess(resultJSON);
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("Web" , "SecurityServiceImpl" , "getWatermarkConfig exception" , e);
                callback.onFail("3");
            }
        }
    }

    /**
     * 获取水印配置
     * @param request
     * @param callback
     */
    private void getWatermarkConfigV2(BridgeRequest request, WebCallback callback) {
        JSONObject data = request.getParams();
        String pageInfo = data.getString("pageInfo");
        DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
        if (dingguardSdkBridge == null) {
            callback.onFail("3");
        } else {
            // Same flow as getWatermarkConfig; the only difference is the call to lookupKey.
            String result = dingguardSdkBridge.lookupKey(pageInfo);
            try {
                JSONObject resultJSON = JSON.parseObject(result);
                callback.onSuccess(resultJSON);
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("Web" , "SecurityServiceImpl" , "getWatermarkConfig exception" , e);
                callback.onFail("3");
            }
        }
    }

    /**
     * 开启 Vpn
     *
     * @param request
     * @param callback
     */
    private void enableVpn(BridgeRequest request, WebCallback callback) {
        // Without a network the call fails with "25" and VpnManager is never asked.
        if (!NetworkUtil.isNetworkAvailable(request.getActivity())) {
            callback.onFail("25");
            return;
        }
        VpnManager.INSTANCE.ensureVpnStarted(request.getActivity(), new VpnManager.VpnStateListener() {
            @Override
            public void onConnected() {
                JSONObject sdkData = new JSONObject();
                sdkData.put("enabled", true);
                callback.onSuccess(sdkData);
            }

            @Override
            public void onFailed(String reason) {
                JSONObject sdkData = new JSONObject();
                sdkData.put("enabled", false);
                // Failure is sent as event "-1" with the reason and enabled=false, not through
                // onFail, so the page receives the reason text.
                callback.onEvent("-1" , reason ,sdkData);
            }
        });
    }

    /**
     * The tenant_config value from ConfigService overrides the local setting, which serves as its
     * default; when there is no ConfigService, the local setting alone decides.
     */
    private boolean isScreenshotConfigurable() {
        boolean screenshot_configurable = SettingUtil.getBoolean(R.string.web_screenshot_configurable , false);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            screenshot_configurable = configService.getBoolean("tenant_config","web_screenshot_configurable" , screenshot_configurable);
        }
        return screenshot_configurable;
    }

    /**
     * 设置截屏策略
     *
     * @param request
     * @param callback
     */
    private void setLocalScreenShotPolicy(BridgeRequest request, WebCallback callback) {
        // Each refusal answers "3". The config gate is checked before params are read.
        if (!isScreenshotConfigurable()) {
            if (callback != null) {
                callback.onFail("3");
            }
            return;
        }
        JSONObject data = request.getParams();
        if (data == null) {
            if (callback != null) {
                callback.onFail("3");
            }
            return;
        }
        String policy = data.getString("policy");
        DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
        if (dingguardSdkBridge == null) {
            if (callback != null) {
                callback.onFail("3");
            }
            return;
        }

        // Only policy "1" sets FLAG_SECURE, which blocks screenshots of the window; any other
        // value, including null, clears the flag.
        if (request.getActivity() != null) {
            if ("1".equals(policy)) {
                request.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                request.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        // The bridge level changes only for "0", "1" or "2". Any other policy leaves the level as
        // it was but still clears FLAG_SECURE and reports success. For example, policy "2" clears
        // the flag and sets level 2.
        if ("0".equals(policy)) {
            dingguardSdkBridge.setLevel(0);
        } else if ("1".equals(policy)) {
            dingguardSdkBridge.setLevel(1);
        } else if ("2".equals(policy)) {
            dingguardSdkBridge.setLevel(2);
        }
        if (callback != null) {
            JSONObject sdkData = new JSONObject();
            callback.onSuccess(sdkData);
        }
    }
}
