/*
 * Builds AVC encoders set to a target bitrate and leaves every other case to the base factory.
 * createEncoder sends a video format to createAvcEncoder only when type is 1 and bit 0 of flags is
 * set. createAvcEncoder derives the bitrate from bitratePerPixel and caps frame rate and bitrate
 * by the source VideoInfo when VideoEncodeSupport allows it. It then sets profile and level and
 * configures the codec. setBitratePerPixel must be called before createEncoder, because the field
 * starts at 0 and would give a zero bitrate.
 */
package taurus;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.media.MediaCodecSupport;

import java.io.IOException;

public class AvcEncoderFactory extends DefaultEncoderFactory {
    /**
     * Multiplier applied on top of bitratePerPixel; it is static, so every factory instance shares
     * it.
     */
    private static float bitrateFactor = 3.0f;
    private static final String AVC = MediaFormat.MIMETYPE_VIDEO_AVC;

    private final int type;
    private final int flags;
    private final VideoInfo videoInfo;
    private float bitratePerPixel;

    public AvcEncoderFactory(int type, int flags, VideoInfo videoInfo) {
        super(type, flags);
        this.type = type;
        this.flags = flags;
        this.videoInfo = videoInfo;
    }

    @Override
    public Object createEncoder(MediaFormat format) throws IOException {
        final String mime = format.getString(MediaFormat.KEY_MIME);
        if (MediaFormatUtils.isVideoMime(mime)
                && this.type == 1
                && (this.flags & 1) > 0) {
            return createAvcEncoder(format);
        }
        return super.createEncoder(format);
    }

    public void setBitratePerPixel(float bitratePerPixel) {
        super.setExportMediaCodecBitratePerPixel(bitratePerPixel);
        this.bitratePerPixel = bitratePerPixel;
    }

    private MediaCodecContext createAvcEncoder(MediaFormat format) throws IOException {
        final MediaCodec codec = MediaCodec.createEncoderByType(AVC);

        final int width = format.getInteger(MediaFormat.KEY_WIDTH);
        final int height = format.getInteger(MediaFormat.KEY_HEIGHT);

        // Example: bitratePerPixel 0.1 at 1280x720 gives 0.1 * 3 * 921600 = 276480 bits per
        // second, and the cast drops any fraction.
        int approxBitrate = (int) (bitratePerPixel * bitrateFactor * width * height);

        int frameRate = 30;

        // Do not exceed the source video's frame rate or 80% of its bitrate.
        if (VideoEncodeSupport.isEnabled()) {
            if (videoInfo != null && videoInfo.frameRate > 0) {
                frameRate = Math.min(videoInfo.frameRate, frameRate);
            }

            // With a source bitrate of 300000 the cap is 240000, so the example 276480 drops to
            // 240000. The source must also report a positive width and height, though neither
            // enters the cap.
            if (videoInfo != null && videoInfo.bitrate > 0 && videoInfo.width > 0 && videoInfo.height > 0) {
                approxBitrate = (int) Math.min(approxBitrate, videoInfo.bitrate * 0.8f);
            }
        }

        final MediaCodecInfo codecInfo = codec.getCodecInfo();
        final MediaFormat encodeFormat = MediaFormat.createVideoFormat(AVC, width, height);
        // The Surface color format means frames arrive through an input Surface rather than byte
        // buffers; an I-frame interval of 1 asks for a key frame every second.
        encodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        encodeFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, approxBitrate);
        encodeFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        encodeFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encodeFormat.setInteger("latency", 0);
        setProfileLevel(encodeFormat, codecInfo, AVC, width, height, frameRate, approxBitrate);
        try {
            codec.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }

        final MediaCodecContext context = new MediaCodecContext(codec, encodeFormat);

        return context;
    }

    /**
     * Uses the highest profile reported by MediaCodecSupport, with the smaller of its level and
     * the value from MediaFormatUtils.getVideoBufferSize. If no profile or level is found, both
     * keys stay unset and the codec uses its own defaults.
     */
    private void setProfileLevel(MediaFormat format, MediaCodecInfo info, String mimeType, int width, int height, int frameRate, int bitrate) {
        MediaCodecInfo.CodecProfileLevel profileLevel = MediaCodecSupport.findHighestProfileLevel(info, mimeType, format);
        if (profileLevel == null) {
            TaurusLogger.error("DingTalkEncoderFactory", "setProfileLevel", "no profile/level found for " + mimeType);
            return;
        }
        int minLevel = MediaFormatUtils.getVideoBufferSize(mimeType,width,height,frameRate,bitrate);
        format.setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile);
        format.setInteger(MediaFormat.KEY_LEVEL, Math.min(minLevel, profileLevel.level));
    }
}
