/*
 * Value model for an audio ding that pairs a path with a duration and compares instances by both
 * fields.
 */
package com.alibaba.taurus.im.base.dingvo;

import java.io.Serializable;
import java.util.Objects;

import taurus.Marker2;

/**
 * ding音频模型
 *
 */
public class AudioDing implements Serializable,Marker2 {
    public String path;
    public long duration;//播放长度

    public AudioDing(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    /**
     * Equal only to an object of exactly this class with the same duration and path;
     * Objects.equals treats two null paths as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudioDing audioDing = (AudioDing) o;
        return duration == audioDing.duration &&
                Objects.equals(path, audioDing.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, duration);
    }
}
