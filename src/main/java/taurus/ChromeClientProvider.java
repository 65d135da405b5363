/*
 * Answers web page requests for camera and microphone access by asking the user for the matching
 * Android runtime permissions before granting the web request. When the config service is missing,
 * the switch is off, the request names no resources, or anything throws, every requested resource
 * is granted at once without prompting. Otherwise each video or audio resource starts its own
 * permission prompt. A shared one-element counter starts at the number of such resources and is
 * decremented by grantWhenAllGranted on each grant. The web request is granted when the counter
 * reaches zero.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.webkit.PermissionRequest;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.config.ConfigService;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.android.AndroidWebChromeClient;

import java.lang.ref.WeakReference;

public class ChromeClientProvider extends AndroidWebChromeClient {


    public ChromeClientProvider(APWebView apWebView, APWebChromeClient androidWebChromeClient) {
        super(apWebView, androidWebChromeClient);
    }


    // 实现请求摄像头及麦克风的权限
    @Override
    public void onPermissionRequest(final PermissionRequest request) {

        try {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);

            if (configService == null) {
                request.grant(request.getResources());
                return;
            }

            // Boolean.parseBoolean gives true only for "true" in any case, and the default is
            // "true", so prompting stays on unless app_config sets mpaas_permission_request to
            // some other value.
            boolean ssl =
                    Boolean.parseBoolean(configService.getConfig("app_config", "mpaas_permission_request", "true"));

            // 开关关闭 request.grant
            if (!ssl || request.getResources().length <= 0) {
                request.grant(request.getResources());
                return;
            }

            // The top activity is read once and used as the context for every prompt below.
            final WeakReference activity = AppStateTracker.getInstance().getTopActivity();
            // The request is granted once every prompt is granted; a denial denies it.
            final int[] pending = {0};
            // All resources are counted before any prompt starts, so no grant can reach zero while
            // prompts are still being issued. Example: video plus audio sets the count to 2; the
            // first grant leaves 1, and the second reaches 0 and grants.
            for (String resource : request.getResources()) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) || PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                    pending[0]++;
                }
            }

            for (String resource : request.getResources()) {

                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                    PermissionRequester.requestPermissions((Context) activity.get(), new String[]{Manifest.permission.CAMERA})
                            .onGranted(() -> ChromeClientProvider.grantWhenAllGranted(request, pending))
                            .onDenied(request::deny).start();
                }

                if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                    PermissionRequester.requestPermissions((Context) activity.get(), new String[]{Manifest.permission.RECORD_AUDIO})
                            .onGranted(() -> ChromeClientProvider.grantWhenAllGranted(request, pending))
                            .onDenied(request::deny).start();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure falls back to granting everything that was requested.
            request.grant(request.getResources());
        }
    }

    /**
     * Runs on each granted prompt; because of the pre-decrement, only the call that takes the
     * count from 1 to 0 grants, so the web request is granted once.
     */
    private static void grantWhenAllGranted(PermissionRequest request, int[] pending) {
        if (--pending[0] == 0) {
            request.grant(request.getResources());
        }
    }

}
