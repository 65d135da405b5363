/*
 * Holds a process-wide switch and the set of mime types treated as already supported, both fixed
 * at class load from the patch processor's configuration. When the switch is on, the set holds the
 * AVC type plus any entries parsed from the configured JSON list; otherwise it stays empty.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.video.VideoInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoEncodeSupport {
    private static Set<String> whiteFormats = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Assigned before the static block runs, because static initializers run in source order.
     */
    private static boolean whiteEnabled = PatchProcessorHolder.getInstance().getProcessor().isWhiteEnabled();

    static {
        if (whiteEnabled) { // 默认支持 H.264 (AVC)，其余格式来自配置
            whiteFormats.add("video/avc");

            String whiteFormatsJson = PatchProcessorHolder.getInstance().getProcessor().getWhiteFormats();
            if (!TextUtils.isEmpty(whiteFormatsJson)) {
                List<String> list = JsonUtils.parseList(whiteFormatsJson, String.class);
                if (list != null) {
                    whiteFormats.addAll(list);
                }
            }
        }
    }

    public static boolean isFormatSupported(VideoInfo videoInfo) {
        // videoInfo must not be null, and an empty mime never counts as supported.
        return !TextUtils.isEmpty(videoInfo.mime) && whiteFormats.contains(videoInfo.mime);
    }

    public static boolean isEnabled() {
        return whiteEnabled;
    }
}
