/*
 * Gives the web view a custom chrome client whose one change is how page requests for camera or
 * microphone access are answered. With WebRTC support on, each capture resource starts a runtime
 * prompt on the top activity, and a shared counter holds the prompts still pending. The request is
 * granted when that counter reaches zero, and any refusal denies it and calls
 * PermissionManager2.requestPermissionsDirect. With support off the request is left unanswered.
 */
package taurus;

import android.Manifest;
import android.app.Activity;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulauc.impl.UCWebChromeClient;
import com.alipay.mobile.nebulauc.impl.UCWebViewClient;
import com.alipay.mobile.nebulauc.provider.H5UCClientCustomProvider;
import com.uc.webview.export.PermissionRequest;

import java.lang.ref.WeakReference;

/**
 * <p>定制实现 {@link H5UCClientCustomProvider}
 * <p>主要定制 {@link UCWebChromeClient} 中权限申请处理方式
 */
public class UcWebViewProvider implements H5UCClientCustomProvider {
    private static final String TAG = "UCH5WebChromeClientProvider";

    @Override
    public UCWebViewClient createWebViewClient(APWebView nebulaWebView, APWebViewClient oldClient) {
        // default null
        return null;
    }

    @Override
    public UCWebChromeClient createWebViewChromeClient(APWebView nebulaWebView, APWebChromeClient oldChromeClient) {
        return new UCWebChromeClient(nebulaWebView, oldChromeClient) {
            /**
             * 页面请求系统权限
             */
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                TaurusMpaasLog.logInfo("MRiverUCPer", "onPermissionRequest-------");
                // Each isWebRtcSupported call reads the setting and the config again, so the
                // logged value and the checked value come from separate lookups.
                TaurusMpaasLog.logInfo(TAG, "isWebRtcSupport: " + isWebRtcSupported());
                if (!isWebRtcSupported()) {
                    // do nothing ,wait allow time out
                } else {
                    if (null != request.getResources() && request.getResources().length > 0) {
                        TaurusMpaasLog.logInfo(TAG, "onPermissionRequest: " + JSON.toJSONString(request.getResources()));
                        WeakReference<Activity> topActivity = AppStateTracker.getInstance().getTopActivity();
                        // The top activity is held weakly; if it is gone or destroyed no prompt
                        // can be shown, so the request is denied at once.
                        if (topActivity.get() == null || topActivity.get().isDestroyed()) {
                            TaurusMpaasLog.logInfo(TAG, "onPermissionRequest: top activity is finished");
                            request.deny(false);
                            return;
                        }

                        // One runtime prompt is started per recognised resource; other resource
                        // types start no prompt. The request is granted once every prompt is
                        // granted.
                        final int[] pending = {0};
                        // The count is fixed before any prompt starts, so a grant arriving while
                        // the next loop is still running can't reach zero early. For example,
                        // video plus audio gives 2, and the grant waits for both answers. A
                        // one-element array lets the callbacks change it.
                        for (String resource : request.getResources()) {
                            if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource) || "android.webkit.resource.AUDIO_CAPTURE".equals(resource)) {
                                pending[0]++;
                            }
                        }
                        // Unrecognised resource types start no prompt and are not counted.
                        for (int i = 0; i < request.getResources().length; i++) {
                            String resource = request.getResources()[i];
                            if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) { // 摄像头
                                requestPermission(topActivity.get(), Manifest.permission.CAMERA, request, pending);
                            } else if ("android.webkit.resource.AUDIO_CAPTURE".equals(resource)) { // 录制声音
                                requestPermission(topActivity.get(), Manifest.permission.RECORD_AUDIO, request, pending);
                            }
                        }
                    } else {
                        // Reached when the resource array is null or empty; that same array is
                        // granted as it is.
                        request.grant(request.getResources());
                    }

                }
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
                TaurusMpaasLog.logInfo("MRiverUCPer", "onPermissionRequestCanceled");
            }

            // The stored setting is only the fallback value passed to the config lookup. Without a
            // ConfigService this returns false whatever the stored setting says.
            private boolean isWebRtcSupported() {
                boolean is_support_webrtc = SettingUtil.getBoolean(ResourceIds6.stringIds.is_support_webrtc, false);

                ConfigService configService = TaurusSdk.getService(ConfigService.class);
                if (configService != null) {
                    boolean isWebRtc = configService.getBoolean("app_config", "is_support_webrtc", is_support_webrtc);
                    TaurusMpaasLog.logInfo(TAG, "isWebRtcSupport: " + isWebRtc);
                    return isWebRtc;
                }

                return false;
            }

            // One prompt per permission: a grant counts down toward granting the request, and a
            // refusal denies it.
            private void requestPermission(Activity topActivity, String permission, final PermissionRequest request, final int[] pending) {
                PermissionRequester.create(topActivity, new String[]{permission})
                        .onGranted(() -> grantRequest(request, pending))
                        .onDenied(() -> denyRequest(request, permission, topActivity))
                        .start();
            }

            private static void grantRequest(PermissionRequest request, int[] pending) {
                // The pre-decrement grants on the last pending prompt: 2 becomes 1, then 0, and
                // only then is the whole original resource array granted.
                if (--pending[0] == 0) {
                    request.grant(request.getResources());
                }
            }

            // The first refusal denies the entire request, even if other prompts are still pending
            // or were granted.
            private static void denyRequest(PermissionRequest request, String permission, Activity topActivity) {
                request.deny(false);
                TaurusMpaasLog.logInfo(TAG, "onPermissionRequest:==user deny:" + permission);
                PermissionManager2.requestPermissionsDirect(topActivity, new String[]{permission});
            }
        };
    }
}
