/*
 * Sets up debugging entry points in the main process. It points the bridge at the configured
 * tiny-app host, routes scanned codes with the "/startapp" path to the bridge's debug launcher,
 * and then navigates to the debug launch service route. A missing host is only logged. A missing
 * bridge skips the host setup and the debug launch, yet the scan is still reported as handled.
 */
package taurus;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.taurus.R;

import java.util.Set;

public class DebugToolLaunchTask extends AlphaTask {

    public DebugToolLaunchTask() {
        super("DebugTool", true, 18);
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        String tinyHost = SettingUtil.getString2(R.string.tiny_app_host);
        MPaasBridge bridge = TaurusSdk.getService(MPaasBridge.class);
        if (TextUtils.isEmpty(tinyHost)) {
            TaurusLogger.error("Debug", "DebugToolLaunchTask", "tinyHost is empty!");
        } else if (bridge != null) {
            bridge.setWssHost(tinyHost);
        }
        ScanHelper.INSTANCE.addWhiteListPathLegacy("/startapp");
        ScanHelper.INSTANCE.registerInterceptor(
                new PathInterceptor("/startapp") {

                    @Override
                    public void interceptResult(String rawValue, InterceptorCallback callback) {
                        // Every query parameter except appId, matched case-insensitively, is
                        // copied into the bundle. For "…/startapp?appId=7&page=home" the bundle
                        // holds only page=home, while the full URI, appId included, still goes to
                        // the bridge.
                        Uri uri = Uri.parse(rawValue);
                        Bundle bundle = new Bundle();
                        String appId = uri.getQueryParameter("appId");
                        Set<String> keySet = uri.getQueryParameterNames();
                        for (String key : keySet) {
                            if (!"appId".equalsIgnoreCase(key)) {
                                String value = uri.getQueryParameter(key);
                                bundle.putString(key, value);
                            }
                        }
                        if (bridge != null) {
                            bridge.debugApp(null, uri, bundle);
                        }
                        // Reported as handled whether or not a bridge was found.
                        callback.onResult(true, rawValue);
                    }

                    @Override
                    public int getPriority() {
                        return 1;
                    }

                    @Override
                    public String getName() {
                        return "MPASS";
                    }
                });

        launchDebugService();
    }

    private void launchDebugService() {
        Router.getInstance().build("/debug/launch_service").navigation();
    }
}
