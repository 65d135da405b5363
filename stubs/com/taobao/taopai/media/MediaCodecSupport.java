// Stand-in for the taopai media SDK (outside codec): picks the highest profile/level an encoder reports for a mime type.
package com.taobao.taopai.media;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class MediaCodecSupport {
    public static MediaCodecInfo.CodecProfileLevel findHighestProfileLevel(MediaCodecInfo info, String mimeType, MediaFormat format) {
        if (info == null || mimeType == null) {
            return null;
        }
        MediaCodecInfo.CodecCapabilities caps;
        try {
            caps = info.getCapabilitiesForType(mimeType);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (caps == null || caps.profileLevels == null) {
            return null;
        }
        MediaCodecInfo.CodecProfileLevel best = null;
        for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
            if (best == null || pl.profile > best.profile || (pl.profile == best.profile && pl.level > best.level)) {
                best = pl;
            }
        }
        return best;
    }
}
