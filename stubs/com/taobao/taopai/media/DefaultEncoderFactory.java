// Stand-in for the taopai media SDK's encoder factory (outside codec): makes android MediaCodec encoders for a format.
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

public class DefaultEncoderFactory {
    protected final int type;
    protected final int flags;
    private float bitratePerPixel;
    private String x264EncoderOptions;

    public DefaultEncoderFactory(int type, int flags) {
        this.type = type;
        this.flags = flags;
    }

    public Object createEncoder(MediaFormat format) throws IOException {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodec codec = MediaCodec.createEncoderByType(mime);
        if (bitratePerPixel > 0 && format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)
                && !format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            format.setInteger(MediaFormat.KEY_BIT_RATE,
                    (int) (bitratePerPixel * format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT)));
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return new MediaCodecContext(codec, format);
    }

    public void setExportMediaCodecBitratePerPixel(float bitratePerPixel) {
        this.bitratePerPixel = bitratePerPixel;
    }

    public void setX264EncoderOptions(String options) {
        this.x264EncoderOptions = options;
    }
}
