package com.alibaba.android.dingtalkim.imtools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An emotion to send: the media id of its image, the emotion id (staticCode), its package id and
 * how often an animated image repeats. It is sent as an image message whose extension names the
 * emotion ("e_id", "p_id"), the mark the chat rows read.
 */
public class EmotionObjectWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mediaId;
    private int repeatTimes;
    private long staticCode;
    private String pkgId;

    public String getMediaId() {
        return mediaId;
    }

    /** The image message's extension that marks it as this emotion. */
    public Map<String, String> toExtension() {
        Map<String, String> extension = new HashMap<>();
        extension.put("e_id", String.valueOf(staticCode));
        if (pkgId != null) {
            extension.put("p_id", pkgId);
        }
        extension.put("repeat_times", String.valueOf(repeatTimes));
        return extension;
    }

    public static class Builder {

        private final EmotionObjectWrapper wrapper = new EmotionObjectWrapper();

        public Builder mediaId(String mediaId) {
            wrapper.mediaId = mediaId;
            return this;
        }

        public Builder repeatTimes(int repeatTimes) {
            wrapper.repeatTimes = repeatTimes;
            return this;
        }

        public Builder staticCode(long staticCode) {
            wrapper.staticCode = staticCode;
            return this;
        }

        public Builder pkgId(String pkgId) {
            wrapper.pkgId = pkgId;
            return this;
        }

        public EmotionObjectWrapper build() {
            return wrapper;
        }
    }
}
