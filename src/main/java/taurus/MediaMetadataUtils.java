/*
 * Reads numeric metadata, durations and scaled thumbnails with MediaMetadataRetriever. Methods
 * given a source or a path create their own retriever and release it in a finally block. Methods
 * given a retriever leave releasing it to the caller. The OrDefault variants turn any exception
 * into the caller's default value.
 */
package taurus;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class MediaMetadataUtils {
    public static long readLongMetadata(MediaMetadataRetriever mmr, int key) throws Exception {
        // A missing key yields null, which Long.parseLong rejects with NumberFormatException.
        return Long.parseLong(mmr.extractMetadata(key));
    }

    public static long readLongMetadataFrom(DataSource6 source, int key) throws Exception {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            // The DataSource6 must be a MediaSource; any other type throws ClassCastException,
            // which readLongMetadataOrDefault turns into the default.
            MediaSourceUtils.setRetrieverSource(mmr, (MediaSource) source);
            return readLongMetadata(mmr, key);
        }
        finally {
            // The retriever is released whether the read succeeds or throws.
            mmr.release();
        }
    }

    public static long readLongMetadataOrDefault(DataSource6 source, int key, long defaultValue) {
        try {
            return readLongMetadataFrom(source, key);
        }
        catch (Exception ignored) {
            // Any failure here returns defaultValue: a bad source, a missing key, or a non-numeric
            // value.
            return defaultValue;
        }
    }

    /**
     * @return  the duration of the audio/video source, in milliseconds.
     */
    public static long readDurationMs(MediaMetadataRetriever mmr) throws Exception {
        // Returns the duration value exactly as the retriever reports it, parsed as a long.
        return readLongMetadata(mmr, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public static long readDurationFromSource(MediaMetadataRetriever mmr, String file) throws Exception {
        // The caller owns mmr and must release it; only readDurationFromPath releases on its own.
        mmr.setDataSource(file);
        return readDurationMs(mmr);
    }

    public static long readDurationFromPath(String path) throws Exception {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            return readDurationFromSource(mmr, path);
        }
        finally {
            mmr.release();
        }
    }

    public static long readDurationOrDefault(DataSource6 source, long defaultValue) {
        return readLongMetadataOrDefault(source, MediaMetadataRetriever.METADATA_KEY_DURATION, defaultValue);
    }

    public static Bitmap getThumbnail(String file, long timestamp, int width) throws Exception {
        // Uses the closest sync frame, so the frame can come from a time before or after the one
        // requested.
        return getThumbnailAtTime(file, timestamp, width,
            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    public static Bitmap getThumbnailAtTime(
        String file,
        long timestamp,
        int width,
        int option) throws Exception
    {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(file);

            // The timestamp is given in milliseconds and multiplied by 1000 because getFrameAtTime
            // takes microseconds.
            final Bitmap thumbnail = mmr.getFrameAtTime(timestamp * 1000, option);
            return scaleBitmap(thumbnail, width);
        }
        finally {
            mmr.release();
        }
    }

    public static Bitmap scaleBitmap(Bitmap source, int width) {
        // A width of 0 or less returns the bitmap unscaled.
        if (width > 0) {
            final int originWidth = source.getWidth();
            final int originHeight = source.getHeight();
            final int maxDim = Math.max(originWidth, originHeight);

            // Only downscales, using the longer side. For example, 1920x1080 with width 480 gives
            // a ratio of 0.25 and a 480x270 bitmap.
            if (maxDim > width) {
                final float ratio = width * 1f / maxDim;
                source = Bitmap.createScaledBitmap(
                    source,
                    Math.round(originWidth * ratio),
                    Math.round(originHeight * ratio),
                    true);
            }
        }

        return source;
    }
}
