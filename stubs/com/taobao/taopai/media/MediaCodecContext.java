// Stand-in for the taopai media SDK (outside codec): pairs a configured android MediaCodec with the format it was configured with.
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

public class MediaCodecContext {
    private final MediaCodec codec;
    private final MediaFormat format;

    public MediaCodecContext(MediaCodec codec, MediaFormat format) {
        this.codec = codec;
        this.format = format;
    }
}
