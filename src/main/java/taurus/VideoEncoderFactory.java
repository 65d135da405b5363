/*
 * Creates a TaoPaiVideoEncoder on Android 5.0 (API 21) and later and returns null on older
 * releases, so callers must check for null.
 */
package taurus;

import android.os.Build;

public class VideoEncoderFactory {
    /**
     * Null until the first isSupported call, which caches the SDK check.
     */
    private static Boolean sdkCheck = null;

    // 创建转码器
    // @param path 源文件路径
    // @param callback 回调结果
    // @param extTag 扩展标记
    public static VideoEncoder create(String path, DataCallback2<String> callback, String extTag) {
        if (isSupported()) {
            return new TaoPaiVideoEncoder(path, callback, extTag);
        } else {
            return null; // 不支持时返回 null
        }
    }

    public static boolean isSupported() {
        if (sdkCheck == null) {
            sdkCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
        return sdkCheck;
    }
}
