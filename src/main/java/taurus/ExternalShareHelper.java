package taurus;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.taurus.im.base.model.share.ShareModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for content shared into the app from other apps.
 */
public final class ExternalShareHelper {

    private ExternalShareHelper() {
    }

    /**
     * Sets the model's sourceAppName to the label of the app that sent the share intent, when that
     * app can be told (calling package or referrer) and is not this app; otherwise leaves it as is.
     */
    public static void fillSourceAppName(ShareModel model, Activity activity) {
        if (model == null || activity == null) {
            return;
        }
        String pkg = activity.getCallingPackage();
        if (TextUtils.isEmpty(pkg) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri referrer = activity.getReferrer();
            if (referrer != null && "android-app".equals(referrer.getScheme())) {
                pkg = referrer.getHost();
            }
        }
        if (TextUtils.isEmpty(pkg) || pkg.equals(activity.getPackageName())) {
            return;
        }
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            CharSequence label = pm.getApplicationLabel(info);
            if (!TextUtils.isEmpty(label)) {
                model.sourceAppName = label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            ShareLog.logDebug("ExternalShareHelper", "source app not found: " + pkg);
        }
    }

    /**
     * The rotation in degrees that the media file at path records (0, 90, 180 or 270); 0 when the
     * file has none or cannot be read.
     */
    public static int getVideoRotation(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return TextUtils.isEmpty(rotation) ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes a cover picture of the video at path (its first frame, as PNG) into the app's cover
     * directory, named after origId when the media store gave one, and hands the picture's path to
     * listener; onFailure when the video has no readable frame or the picture can't be written.
     */
    public static void loadVideoCover(String path, long origId, SimpleSignListener<String> listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            listener.onFailure("empty video path");
            return;
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        if (frame == null) {
            listener.onFailure("no frame in " + path);
            return;
        }
        File cover = new File(FileNameUtils.getCoverDir(AppContext2.getInstance().getApplication()),
                (origId > 0 ? String.valueOf(origId) : String.valueOf(System.nanoTime())) + ".cover");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cover);
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            listener.onFailure(e.getMessage());
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        listener.onSuccess(cover.getAbsolutePath());
    }

    /** What the media file at a path records of its video: duration (ms), size and bitrate. */
    public static class VideoInfo2 {
        public long duration;
        public int width;
        public int height;
        public long bitrate;
    }

    /**
     * Reads the duration, width, height and bitrate the video at path records; a value it lacks,
     * or all of them when the file can't be read, stays 0.
     */
    public static VideoInfo2 getVideoInfo(String path) {
        VideoInfo2 info = new VideoInfo2();
        if (TextUtils.isEmpty(path)) {
            return info;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.duration = NumberUtils.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) NumberUtils.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) NumberUtils.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.bitrate = NumberUtils.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (RuntimeException e) {
            ShareLog.logDebug("ExternalShareHelper", "can't read video info: " + path);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    /**
     * The path of the video's cover: the one loadVideoCover wrote before for origId when there is
     * one, else a cover written now; null when none can be made.
     */
    public static String getCachedCoverPath(String path, long origId) {
        if (origId > 0) {
            File cached = new File(FileNameUtils.getCoverDir(AppContext2.getInstance().getApplication()), origId + ".cover");
            if (cached.exists() && cached.length() > 0) {
                return cached.getAbsolutePath();
            }
        }
        final String[] coverPath = new String[1];
        loadVideoCover(path, origId, new SimpleSignListener<String>() {
            @Override
            public void onSuccess(String result) {
                coverPath[0] = result;
            }

            @Override
            public void onFailure(String reason) {
                ShareLog.logDebug("ExternalShareHelper", "no cover: " + reason);
            }
        });
        return coverPath[0];
    }
}
