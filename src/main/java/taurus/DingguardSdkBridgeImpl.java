/*
 * Implements the bridge by delegating each call to the DingguardCore singleton. The exception is
 * attachOverlay, which draws through WatermarkManager when it reports watermarking enabled and
 * through DingguardCore otherwise. The constructor feeds WatermarkManager the result of
 * resolveKey(null), so DingguardCore must already be usable when the bridge is built. setEnabled
 * and showMessage have empty bodies.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class DingguardSdkBridgeImpl implements DingguardSdkBridge {
    @Override
    public boolean isBlocked(String value) {
        return DingguardCore.getInstance().containsKeyword(value);
    }

    public DingguardSdkBridgeImpl() {
        WatermarkManager manager = WatermarkManager.getInstance();
        // resolveKey(null) returns core.getH5WaterMarkConfig(null), which configures
        // WatermarkManager before any attachOverlay call checks isWatermarkEnabled.
        manager.initConfig(this.resolveKey(null));
    }
    @Override
    public void attachOverlay(Activity activity, View view, String text) {
        WatermarkManager manager = WatermarkManager.getInstance();
        // The drawing path is chosen on every call, so a WatermarkManager config change switches
        // paths on the next overlay.
        if (manager.isWatermarkEnabled()) {
            WatermarkManager watermarkManager = WatermarkManager.getInstance();
            watermarkManager.drawNativeWaterMask(activity, view, text);
        } else {
            DingguardCore core = DingguardCore.getInstance();
            core.drawNativeWaterMark(activity, view, text);
        }
    }
    @Override
    public void stopMonitor() {
        DingguardCore core = DingguardCore.getInstance();
        core.resetCameraPolicy();
    }

    @Override
    public void setEnabled(boolean enabled) {
    }
    @Override
    public void startMonitor() {
        DingguardCore core = DingguardCore.getInstance();
        core.requestCameraAllow();
    }
    @Override
    public void attachActivity(Activity activity) {
        DingguardCore core = DingguardCore.getInstance();
        core.requestForbidScreenShot(activity);
    }

    @Override
    public void setLevel(int level) {
        DingguardCore core = DingguardCore.getInstance();
        core.setLocalScreenShotPolicy(level);
    }
    @Override
    public void clearAll() {
        DingguardCore core = DingguardCore.getInstance();
        core.resetForbidScreenShot();
    }
    @Override
    public String resolveKey(String key) {
        DingguardCore core = DingguardCore.getInstance();
        return core.getH5WaterMarkConfig(key);
    }
    @Override
    public void recordEvent(String first, String second, String third) {
        DingguardCore core = DingguardCore.getInstance();
        core.addControlShare(first, second, third);
    }

    @Override
    public String lookupKey(String key) {
        DingguardCore core = DingguardCore.getInstance();
        return core.getH5WaterMarkJson(key);
    }
    @Override
    public void recordError(String first, String second, String third) {
        DingguardCore core = DingguardCore.getInstance();
        core.removeControlShare(first, second, third);
    }

    @Override
    public void showMessage(Activity activity, String message, int type) {
    }
}
