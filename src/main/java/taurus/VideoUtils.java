/*
 * Builds storage paths for video files, reads a video's duration, frame size, track format and
 * bitrate, and decides whether a video may skip re-encoding. Output and cache paths both sit in
 * the "video" subdirectory of the app storage directory, with cache names hashed from the source
 * path and its modification time. getFullVideoInfo chains readVideoInfo with getVideoTrackFormat,
 * getMime, getFrameRate and getBitrate, and checkVideoQualified judges the resulting VideoInfo
 * against size, resolution and encoder-support limits.
 */
package taurus;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.video.VideoInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoUtils {
    public VideoUtils() {
    }

    public static File getVideoDir() {
        return getSubDir("video");
    }

    /**
     * The storage root is created if absent; an empty name returns the root, and if the named
     * subdirectory cannot be created the root is returned instead of a missing subdirectory.
     */
    public static File getSubDir(final String name) {
        Application application = AppContext2.getInstance().getApplication();
        File rootDir = FileNameUtils.getStorageDir(application.getApplicationContext());

        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        if (TextUtils.isEmpty(name)) {
            return rootDir;
        } else {
            File subDir = new File(rootDir, name);
            return !subDir.exists() && !subDir.mkdirs() ? rootDir : subDir;
        }
    }

    /**
     * @summary 自动创建新文件夹
     */
    @Deprecated
    public static String buildOutputPath(String fileName, final String sourcePath) {
        if (TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(sourcePath)) {
                int slashIndex = sourcePath.lastIndexOf("/");
                if (slashIndex != -1) {
                    fileName = sourcePath.substring(slashIndex + 1);
                }
            }

            if (TextUtils.isEmpty(fileName)) {
                fileName = "encode_temp_video.mp4";
            }
        }

        File videoDir = getVideoDir();
        // Only the text after the last dot is dropped and ".mp4" is forced, so "/a/b/clip.mov"
        // yields the video directory plus "clip.mp4"; names with several dots keep all but the
        // last part.
        int dotIndex = fileName.lastIndexOf(".");
        String baseName = fileName;

        if (dotIndex != -1) {
            baseName = fileName.substring(0, dotIndex);
        }

        return StringUtils3.concat(new String[]{videoDir.getPath(), File.separator, baseName, ".mp4"});
    }

    public static String getCachePath(final String path, final boolean highQuality) {
        long lastModified = 0L;
        // The modification time is read only for an existing valid file and stays 0 otherwise,
        // which makes buildCachePath hash the path alone.
        if (!TextUtils.isEmpty(path) && FileNameUtils.isValid(path)) {
            File file = new File(path);

            if (file.exists()) {
                lastModified = file.lastModified();
            }
        }

        return buildCachePath(path, lastModified, highQuality);
    }

    public static String getCachePathFor(final String path) {
        return getCachePath(path, false);
    }


    public static String buildCachePath(final String path, final long lastModified, final boolean highQuality) {
        String suffix;
        if (highQuality) {
            suffix = "_hi";
        } else {
            suffix = "";
        }

        String name;
        if (TextUtils.isEmpty(path)) {
            name = "encode_temp_video.mp4";
        } else if (lastModified > 0L) {
            name = hashKey(path + lastModified);
        } else {
            name = hashKey(path);
        }

        return StringUtils3.concat(new String[]{getVideoDir().getPath(), File.separator, name, suffix, ".mp4"});
    }

    /**
     * Hashes each half of the string separately and joins the two decimal hash codes: "abcd"
     * becomes "3105" + "3169" = "31053169"; negative hash codes put a minus sign into the name.
     */
    private static String hashKey(final String value) {
        int half = value.length() / 2;
        return String.valueOf(value.substring(0, half).hashCode()) + String.valueOf(value.substring(half).hashCode());
    }


    public static boolean deleteFile(final String path) {
        if (path == null) {
            return false;
        } else {
            File file = new File(path);
            // Returns true when nothing needs deleting, meaning the path is missing or not a
            // regular file, and otherwise reports whether File.delete succeeded.
            return !file.exists() || !file.isFile() || file.delete();
        }
    }

    public static boolean isFileTooLarge(final String path, final boolean checkEncoded) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            long maxLength;
            // With checkEncoded the encoded output that buildOutputPath names for this source is
            // measured against 20 MiB; otherwise the source itself is measured against 200 MiB. A
            // file that does not exist never counts as too large.
            if (checkEncoded) {
                maxLength = 20971520L;
            } else {
                maxLength = 209715200L;
            }

            String targetPath;
            if (checkEncoded) {
                targetPath = buildOutputPath(null, path);
            } else {
                targetPath = path;
            }

            File file = new File(targetPath);
            return file.exists() && file.length() > maxLength;
        }
    }

    public static VideoInfo readVideoInfo(final String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int width = 0;
        long defaultMillis = 0L;
        long durationSeconds = 0L;

        int height;
        try {
            retriever.setDataSource(path);
            // The metadata value read here is taken as milliseconds and truncated to whole
            // seconds, so 12,900 becomes 12.
            durationSeconds = Integer.parseInt(retriever.extractMetadata(9));
            long durationMillis = durationSeconds;
            durationSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis);
            // Width and height come from a decoded frame rather than metadata; with no frame, or
            // after an exception, they remain 0.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                width = frame.getWidth();
            }

            if (frame != null) {
                height = frame.getHeight();
            } else {
                height = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            height = 0;
        }

        long millisecondsDuration;
        try {
            millisecondsDuration = Long.parseLong(retriever.extractMetadata(9));
        } catch (Exception e) {
            e.printStackTrace();
            millisecondsDuration = defaultMillis;
        }

        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        VideoInfo info = new VideoInfo(durationSeconds, width, height);

        try {
            File file = new File(path);
            info.size = file.length();
            info.fileName = file.getName();
            info.millisecondsDuration = millisecondsDuration;
            return info;
        } catch (Exception e) {
            return info;
        }
    }

    public static VideoInfo getFullVideoInfo(final String path) {
        VideoInfo info = readVideoInfo(path);

        if (info != null) {
            MediaFormat format = getVideoTrackFormat(path);
            info.mime = getMime(format);
            info.frameRate = getFrameRate(format);
            info.bitrate = getBitrate(info);
        }

        return info;
    }

    public static boolean checkVideoQualified(final VideoInfo info, final boolean keepHighQuality, final String source) {
        boolean qualified;
        if (info != null && info.size > 0L && info.duration > 0L && info.height > 0 && info.width > 0) {
            boolean lowTarget;
            // A byte rate above 204,800 per duration unit selects the 960 limit unless
            // keepHighQuality is set, and the longer side must stay under 1.2 times the limit.
            // Example: 6,000,000 bytes over 20 gives 300,000, so the limit is 960 and a 1080-pixel
            // side passes, being under 1152; the size rule passes too, since 20 × 307200 =
            // 6,144,000 exceeds 6,000,000.
            if (info.size / info.duration > 204800L && !keepHighQuality) {
                lowTarget = true;
            } else {
                lowTarget = false;
            }

            int maxSide = Math.max(info.height, info.width);

            int limit;
            if (lowTarget) {
                limit = 960;
            } else {
                limit = 1280;
            }

            boolean withinLimit;
            if ((float) maxSide < (float) limit * 1.2F) {
                withinLimit = true;
            } else {
                withinLimit = false;
            }

            if (info.duration * 307200L <= info.size || !withinLimit) {
                qualified = false;
            } else {
                qualified = true;
            }
        } else {
            qualified = false;
        }

        boolean accepted = false;
        if (qualified) {
            // When encode support is disabled every qualified video is accepted; otherwise its
            // format must be supported, and a rejected one is reported before returning false.
            if (!VideoEncodeSupport.isEnabled()) {
                accepted = true;
            } else {
                if (VideoEncodeSupport.isFormatSupported(info)) {
                    accepted = true;
                } else {
                    VideoEncodeReporter.reportFreeEncode(info.fileName, source, info, "taoRecorder", false);
                }
            }
        }

        return accepted;
    }

    public static String getMime(final MediaFormat format) {
        if (format == null) {
            return null;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        } else {
            return format.containsKey("mime") ? format.getString("mime") : null;
        }
    }

    public static int getFrameRate(final MediaFormat format) {
        if (format == null) {
            return 0;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return 0;
        } else {
            return format.containsKey("frame-rate") ? format.getInteger("frame-rate") : 0;
        }
    }

    public static MediaFormat getVideoTrackFormat(final String path) {
        MediaFormat noFormat = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        } else {
            MediaExtractor extractor = null;

            MediaFormat format;
            try {
                extractor = new MediaExtractor();
                format = null;
                extractor.setDataSource(path);

                // Picks the first track whose mime starts with "video/" and selects it; format is
                // reset to null after each non-matching track, so a file with no video track, or
                // any error while reading, yields null.
                for (int track = 0; track < extractor.getTrackCount(); ++track) {
                    format = extractor.getTrackFormat(track);
                    if (format.getString("mime").startsWith("video/")) {
                        extractor.selectTrack(track);
                        break;
                    }

                    format = noFormat;
                }
            } catch (Throwable e) {
                ErrorLogger.logError("getMediaFormat", "getMediaFormat error:" + e.getMessage());
                format = noFormat;
            } finally {
                extractor.release();
            }

            return format;
        }
    }

    /**
     * @summary 单位：bit/s
     */
    public static int getBitrate(final VideoInfo info) {
        // Multiplies size by 8 and divides by duration, so 6,000,000 bytes over 20 gives
        // 2,400,000; zero or missing values give 0 instead of dividing by zero.
        return info != null && info.size > 0L && info.duration > 0L ? (int) (info.size * 8L / info.duration) : 0;
    }
}
