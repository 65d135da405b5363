/*
 * Reads typed values from a MediaFormat with fallbacks and derives displayed video sizes from the
 * crop and rotation keys. It also sizes PCM frames, estimates H.264 buffer sizes from macroblock
 * counts, and fills in rotation from MediaMetadataRetriever on older platforms. Every typed getter
 * goes through getIntOrDefault, getLongOrDefault or getStringOrDefault. These return the caller's
 * default for a null format, a missing key, or a read that throws, so callers choose the fallback
 * value rather than handling errors. The rotated and crop-adjusted sizes build on these getters,
 * and applyRotationMetadata writes the same "rotation-degrees" key that getRotation reads.
 */
package taurus;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

public class MediaFormatUtils {
    public static int getWidth(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, MediaFormat.KEY_WIDTH, defaultValue);
    }

    public static int getHeight(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, MediaFormat.KEY_HEIGHT, defaultValue);
    }

    public static int getRotation(MediaFormat source, int defaultValue) {
        // This is the key stored under MediaFormat.KEY_ROTATION, which applyRotationMetadata
        // writes on older platforms.
        return getIntOrDefault(source, "rotation-degrees", defaultValue);
    }

    public static int getCropLeft(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, "crop-left", defaultValue);
    }

    public static int getCropRight(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, "crop-right", defaultValue);
    }

    public static int getCropTop(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, "crop-top", defaultValue);
    }

    public static int getCropBottom(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, "crop-bottom", defaultValue);
    }

    public static String getMime(MediaFormat source, String defaultValue) {
        return getStringOrDefault(source, MediaFormat.KEY_MIME, defaultValue);
    }

    public static int getMaxInputSize(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, "max-input-size", defaultValue);
    }

    public static int getPcmEncoding(MediaFormat source) {
        // Defaults to 16-bit PCM when the format has no "pcm-encoding" key, matching the default
        // used by getAudioFrameSize.
        return getPcmEncodingOrDefault(source, AudioFormat.ENCODING_PCM_16BIT);
    }

    public static int getPcmEncodingOrDefault(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, "pcm-encoding", defaultValue);
    }

    public static int getChannelMask(MediaFormat source) {
        // Returns 0 when the format carries no channel mask.
        return getChannelMaskOrDefault(source, 0);
    }

    public static int getChannelMaskOrDefault(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, "channel-mask", defaultValue);
    }

    // The sample rate, in Hertz.
    public static int getSampleRateOrDefault(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, "sample-rate", defaultValue);
    }

    public static int getSampleRate(MediaFormat source) {
        return getSampleRateOrDefault(source, 0);
    }

    public static int getChannelCountOrDefault(MediaFormat source, int defaultValue) {
        return getIntOrDefault(source, "channel-count", defaultValue);
    }

    public static int getChannelCount(MediaFormat source) {
        return getChannelCountOrDefault(source, 0);
    }

    public static int getColorRange(MediaFormat source) {
        // Returns 0 when the key is absent, as getColorStandard also does.
        return getIntOrDefault(source, "color-range", 0);
    }

    public static int getColorStandard(MediaFormat source) {
        return getIntOrDefault(source, "color-standard", 0);
    }

    public static long getDurationUs(MediaFormat source, long defaultValue) {
        // The "durationUs" key holds microseconds, hence the long return type.
        return getLongOrDefault(source, "durationUs", defaultValue);
    }

    /**
     * Returns defaultValue for a null format, for a missing key, or for any Throwable from
     * getInteger. The last case covers a key that holds a value of another type, which getInteger
     * rejects with ClassCastException.
     */
    public static int getIntOrDefault(MediaFormat source, String key, int defaultValue) {
        if (source == null) {
            return defaultValue;
        }
        else if (source.containsKey(key)) {
            try {
                return source.getInteger(key);
            }
            catch (Throwable ignored) {}
        }

        return defaultValue;
    }

    /**
     * Same rules as getIntOrDefault. A key stored as an Integer makes getLong throw, and the
     * default is returned instead.
     */
    public static long getLongOrDefault(MediaFormat source, String key, long defaultValue) {
        if (source == null) {
            return defaultValue;
        }
        else if (source.containsKey(key)) {
            try {
                return source.getLong(key);
            }
            catch (Throwable ignored) {}
        }

        return defaultValue;
    }

    public static String getStringOrDefault(
        MediaFormat source,
        String key,
        String defaultValue)
    {
        // Same rules as getIntOrDefault, applied to string values.
        if (source == null) {
            return defaultValue;
        }
        else if (source.containsKey(key)) {
            try {
                return source.getString(key);
            }
            catch (Throwable ignored) {}
        }

        return defaultValue;
    }

    public static String getString(MediaFormat source, String key) {
        // Returns null when the format or the key is missing.
        return getStringOrDefault(source, key, null);
    }

    // helpers
    public static boolean isVideoMime(String mime) {
        // The mime must not be null; a null value throws NullPointerException here and in
        // isAudioMime.
        return mime.startsWith("video/");
    }

    public static boolean isAudioMime(String mime) {
        return mime.startsWith("audio/");
    }

    // Displayed dimensions, taking the rotation and the crop rectangle into account.

    public static int getRotatedWidth(MediaFormat source) {
        // Width and height swap for quarter turns. For example, a 1920x1080 frame with rotation 90
        // reports a width of 1080. Any other rotation value, including a missing one, keeps the
        // stored orientation.
        switch (getRotation(source, 0)) {
        case 90:
        case 270:
            return getCropAdjustedHeight(source, 0);
        default:
            return getCropAdjustedWidth(source, 0);
        }
    }

    public static int getRotatedHeight(MediaFormat source) {
        switch (getRotation(source, 0)) {
        case 90:
        case 270:
            return getCropAdjustedWidth(source, 0);
        default:
            return getCropAdjustedHeight(source, 0);
        }
    }

    public static int getCropAdjustedWidth(MediaFormat source, int defaultValue) {
        int width = getWidth(source, defaultValue);
        // A right edge of -1 marks the key as absent, in which case the full width is returned.
        int cropRight = getCropRight(source, -1);
        int cropLeft = getCropLeft(source, 0);

        // The crop edges are inclusive, and the full width is used when no right edge is present.
        // For example, left 10 and right 729 give 720.
        return cropRight >= 0 && cropLeft >= 0
            ? cropRight - cropLeft + 1
            : width;
    }

    public static int getCropAdjustedHeight(MediaFormat source, int defaultValue) {
        int height = getHeight(source, defaultValue);
        int cropBottom = getCropBottom(source, -1);
        int cropTop = getCropTop(source, 0);

        // Same inclusive rule as for width: top 0 and bottom 1079 give 1080. Without a bottom edge
        // the stored height is used.
        return cropBottom >= 0 && cropTop >= 0
            ? cropBottom - cropTop + 1
            : height;
    }

    /**
     * A compatible wrapper of the {@code AudioFormat.CHANNEL_*} constants.
     */
    public static int getChannelMaskForCount(final int channelCount) {
        // Only mono and stereo are mapped; any other count gives AudioFormat.CHANNEL_INVALID.
        switch (channelCount) {
        case 1:
            return AudioFormat.CHANNEL_OUT_MONO;
        case 2:
            return AudioFormat.CHANNEL_OUT_STEREO;
        default:
            return AudioFormat.CHANNEL_INVALID;
        }
    }

    public static int getFrameSize(final int encoding, final int channelCount) {
        // For example, 16-bit PCM in stereo gives 2 * 2 = 4 bytes per frame. An unknown encoding
        // gives ENCODING_INVALID, which is 0, so the frame size is 0.
        return getBytesPerSample(encoding) * channelCount;
    }

    public static int getBytesPerSample(final int encoding) {
        switch (encoding) {
        case AudioFormat.ENCODING_PCM_8BIT:
            return 1;
        case AudioFormat.ENCODING_PCM_16BIT:
            return 2;
        case AudioFormat.ENCODING_PCM_FLOAT:
            return 4;
        default:
            // Returns ENCODING_INVALID, which is 0, as the byte count for any encoding not listed.
            return AudioFormat.ENCODING_INVALID;
        }
    }

    public static int getAudioFrameSize(final MediaFormat format)
    {
        final int encoding = MediaFormatUtils.getPcmEncodingOrDefault(format, AudioFormat.ENCODING_PCM_16BIT);
        // Unlike the encoding, the channel count has no default, so the format must contain
        // "channel-count" or getInteger throws.
        final int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        return getFrameSize(encoding, channels);
    }

    /**
     * Estimates a buffer size for the given video format; 0 for anything other than H.264.
     */
    public static int getVideoBufferSize(
        String mime,
        int width,
        int height,
        int profile,
        int level)
    {
        // The mime must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (mime) {
        case MediaFormat.MIMETYPE_VIDEO_AVC:
            return estimateBufferSize(width, height, profile, level);

        default:
            return 0;
        }
    }

    public static int estimateBufferSize(int width, int height, int profile, int level) {
        // Both dimensions are aligned to 16 before the macroblocks are counted.
        width = MathUtils.align(width, 16);
        height = MathUtils.align(height, 16);
        // Counts 16x16 macroblocks per frame. For example, 1280x720 gives 80 * 45 = 3600 blocks.
        int blocks = width * height / (16 * 16);
        // The larger of the two limits is used. With 3600 blocks the luma limit is 2048, and with
        // a profile of 100 the product 360000 gives 8192, so the result is 8192.
        return Math.max(
            lumaBufferLimit(blocks),
            pixelBufferLimit(blocks * profile)
        );
    }

    /**
     * Buffer size by the number of 16x16 macroblocks per frame.
     */
    private static int lumaBufferLimit(int macroBlocksPerFrame) {
        // The thresholds are upper bounds checked in ascending order. The first one that holds
        // picks the size, and anything above 36864 gives 65536.
        if (macroBlocksPerFrame <= 8192) {
            return 2048;
        }
        else if (macroBlocksPerFrame <= 8704) {
            return 8192;
        }
        else if (macroBlocksPerFrame <= 22080) {
            return 16384;
        }
        else if (macroBlocksPerFrame <= 36864) {
            return 32768;
        }
        else {
            return 65536;
        }
    }

    /**
     * Buffer size by the macroblock count multiplied by the profile argument.
     */
    private static int pixelBufferLimit(int macroBlocksPerFrame) {
        // Same ascending scheme as lumaBufferLimit, applied to blocks multiplied by profile.
        // Anything above 983040 gives 65536.
        if (macroBlocksPerFrame <= 245760) {
            return 2048;
        }
        else if (macroBlocksPerFrame <= 522240) {
            return 8192;
        }
        else if (macroBlocksPerFrame <= 589824) {
            return 16384;
        }
        else if (macroBlocksPerFrame <= 983040) {
            return 32768;
        }
        else {
            return 65536;
        }
    }

    public static void applyRotationMetadata(MediaSource source, MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        // On API 23 and later the format is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        // apply MediaMetadataRetriever on older SDKs
        if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                MediaSourceUtils.setRetrieverSource(mmr, source);
                // A missing rotation entry makes extractMetadata return null, which parseInt
                // rejects. The exception is logged and the format keeps no rotation key.
                int angle = Integer.parseInt(
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                );
                format.setInteger(MediaFormat.KEY_ROTATION, angle);
            }
            catch (Exception e) {
                AppLog.error("MediaFormat", "", e);
            }
            finally {
                // Release is wrapped separately so that a failure there cannot replace the earlier
                // outcome.
                try {
                    mmr.release();
                }
                catch (Exception e) {
                    // failures on release are ignored
                }
            }
        }
    }

    public static boolean isSupportedAudioMime(String mime) {
        if (mime == null) {
            return false;
        }

        // Only raw PCM, AAC and MPEG audio are accepted; a null mime is rejected before the
        // switch.
        switch (mime) {
        case "audio/raw":
        case MediaFormat.MIMETYPE_AUDIO_AAC:
        case MediaFormat.MIMETYPE_AUDIO_MPEG:
          return true;

        default:
          return false;
        }
    }
}
