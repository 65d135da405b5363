/*
 * Static wrappers around two optional services looked up from the SDK: one decrypts chat bytes,
 * the other draws and queries watermark overlays. When the service is missing, each method returns
 * null or false, or does nothing, instead of failing.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class EncryptUtil {

    /**
     * Looked up once when the class loads and never reassigned, so if it is null then, the
     * watermark methods stay no-ops for the whole process.
     */
    private static DingguardSdkBridge waterMaskService = TaurusSdk.getService(DingguardSdkBridge.class);

    /**
     * Returns null when the service is missing or decryption throws; a thrown exception is logged
     * with its throwable.
     */
    public static byte[] decryptChat(String version, byte[] data) {
        byte[] imageData = null;
        try {
            SecretService secretService = TaurusSdk.getService(SecretService.class);
            if (secretService != null) {
                imageData = secretService.decryptBytes(version, data);
            }
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "EncryptUtil", "1. decryptChat:" + null, e);
        }
        return imageData;
    }

    public static void drawWaterMask(Activity activity, View view, String txt) {
        if (waterMaskService != null) {
            try {
                waterMaskService.attachOverlay(activity, view, txt);
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "EncryptUtil", "drawNativeWaterMask failed", e);
            }
        }
    }

    public static boolean hasWaterMask(String enterpriseId) {
        if (waterMaskService != null) {
            return waterMaskService.isBlocked(enterpriseId);
        } else {
            return false;
        }
    }
}
