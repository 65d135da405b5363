/*
 * Saves a video stream into the DCIM/Camera gallery on a background IO thread and reports the
 * outcome through VideoSaveCallback. saveVideoAsync chooses a route: on Android 10 and later, when
 * the app_config switch is on, insertVideoToMediaStore streams into a pending MediaStore row and
 * the local path is read back from it; otherwise saveVideoToFile copies into a uniquely named file
 * and registers it with MediaStore and the media scanner. Helper methods derive unique names,
 * extensions and MIME types.
 */
package taurus;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.Doraemon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class VideoSaver {

    /**
     * Absolute camera folder ending in a separator, used by the file route; the MediaStore route
     * checks names against getExternalStoragePublicDirectory instead.
     */
    private static final String DCIM_CAMERA_DIR = Environment.getExternalStorageDirectory() + File.separator +
            Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

    /**
     * Callbacks run on the IO executor thread, except the missing-file error from
     * saveVideoFromFile, which arrives on the calling thread.
     */
    public interface VideoSaveCallback {
        void onSuccess(String path);

        void onError(Throwable error);
    }

    /**
     * url is opened as a local file path before any threading; callback must be non-null here,
     * since a missing file calls onError on it directly.
     */
    public static void saveVideoFromFile(String url, String fileName, String extension, final VideoSaveCallback callback) {
        try {
            saveVideoAsync(new FileInputStream(url), fileName, extension, callback);
        } catch (FileNotFoundException e) {
            callback.onError(e);
        }
    }


    /**
     * The stream is handed over: each route closes it once started. A null videoSaveCallback
     * simply drops the results.
     */
    public static void saveVideoAsync(final InputStream is, final String fileName, final String extension, final VideoSaveCallback videoSaveCallback) {
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    // The MediaStore route needs API 29 or later and the switch; failing either
                    // sends the stream to the file route, the only one that uses extension.
                    boolean saveToGallery = ConfigHelper.isConfigEnabled("app_config", "target30_saveVideoToGallery", "true");
                    //Android 10及以上通过系统提供的mediaStore进行保存视频
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && saveToGallery){
                        Uri insertUri;
                        try {
                            // fileName becomes the display name and "mp4" the MIME subtype; zero
                            // width, height and duration mean none of those columns are written.
                            insertUri = insertVideoToMediaStore(fileName,"mp4",is,0,0,0);
                        } finally {
                            // Closed here whether or not insertion succeeded, because this route
                            // never reaches saveVideoToFile's own close.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        if(insertUri != null){
                            // Reads the DATA column of the new row; the result may be null.
                            path = getLocalPathFromUri(insertUri);
                        }

                        // onSuccess is still called, with "", when path is null or empty,
                        // including when insertVideoToMediaStore returned null.
                        if(videoSaveCallback != null && !TextUtils.isEmpty(path)){
                            videoSaveCallback.onSuccess(path);
                        }else if (videoSaveCallback != null) {
                            videoSaveCallback.onSuccess("");
                        }
                    }

                    //Android 10以下直接通过创建文件的的方式保存
                    else{
                        // saveVideoToFile catches its own Exceptions and reports them itself; only
                        // Errors it throws would reach the catch below.
                        saveVideoToFile(is, fileName, extension, videoSaveCallback);
                    }
                } catch (Throwable throwable) {
                    if (videoSaveCallback != null) {
                        videoSaveCallback.onError(throwable);
                    }
                }
            }
        });
    }


    /**
     * Writes the stream to a fresh file under DCIM_CAMERA_DIR, registers it in MediaStore,
     * broadcasts a scan request for it, then reports the absolute path; the callback may be null.
     */
    private static void saveVideoToFile(InputStream is, String fileName, String extension, final VideoSaveCallback videoSaveCallback) {

        Context context = TaurusManager.getApplication();
        FileChannel outChannel = null;

        String version = String.valueOf(System.currentTimeMillis());
        try {
            // 形成包含拓展名的文件名
            if (TextUtils.isEmpty(fileName)) {
                // An empty name is replaced by Md5Util.md5String of the millisecond timestamp.
                fileName = Md5Util.md5String(version);
            }
            fileName = defaultFileName(fileName);
            // The extension comes from the argument, else from fileName's last dot, else ".mp4",
            // and must include its dot because createUniqueFile appends it verbatim; fileName
            // "clip.mov" with no extension gives ".mov".
            if (TextUtils.isEmpty(extension)) {
                extension = getExtension(fileName);
            }
            if (TextUtils.isEmpty(extension)) {
                extension = ".mp4";
            }

            // Creates the empty file now, adding a "(n)" counter if the name is taken.
            String path = createUniqueFile(DCIM_CAMERA_DIR, fileName, extension);

            File outFile = new File(path);
            // The output file is written through its channel; closing the channel in finally
            // releases the file.
            outChannel = new FileOutputStream(outFile).getChannel();

            // Copies in 1 KB chunks, writing only the len bytes read each time.
            byte buf[] = new byte[1024];
            int len;
            while (true) {
                len = is.read(buf);
                if (len == -1) {
                    break;
                }

                outChannel.write(ByteBuffer.wrap(buf, 0, len));
            }
            ContentValues values = new ContentValues();
            // 保存视频到相册 保存成功通知
            ContentResolver contentResolver = context.getContentResolver();
            // DISPLAY_NAME is fileName without any "(n)" counter that createUniqueFile may have
            // added to the real file.
            values.put(MediaStore.Video.Media.DATA, outFile.getAbsolutePath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, getVideoMimeType(extension));
            // MediaStore date columns are in seconds, hence milliseconds divided by 1000.
            values.put(MediaStore.Video.Media.DATE_ADDED, String.valueOf(System.currentTimeMillis() / 1000));
            values.put(MediaStore.Video.Media.DATE_MODIFIED, String.valueOf(System.currentTimeMillis() / 1000));

            Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(outFile));
            context.sendBroadcast(intent);

            if (videoSaveCallback != null) {
                videoSaveCallback.onSuccess(outFile.getAbsolutePath());
            }

        } catch (Exception ex) {
            if (videoSaveCallback != null) {
                videoSaveCallback.onError(ex);
            }
        } finally {
            // The input stream is closed first, then the channel; a failed close is reported
            // through onError.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    if (videoSaveCallback != null) {
                        videoSaveCallback.onError(ex);
                    }
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException ex) {
                    if (videoSaveCallback != null) {
                        videoSaveCallback.onError(ex);
                    }
                }
            }
        }
    }

    /**
     * 通过mediaStore保存视频
     */
    public static Uri insertVideoToMediaStore(String displayName, String mimeType, InputStream source,
                                              int width, int height, long duration) throws IOException {
        // Inserts a pending MediaStore video row under DCIM/Camera, copies source into it and
        // returns its Uri; with no source or MIME type it returns null without touching
        // MediaStore. The caller keeps ownership of source and closes it.
        if (source == null || TextUtils.isEmpty(mimeType)) {
            return null;
        }

        ContentResolver resolver = Doraemon.getContext().getContentResolver();

        // load ContentValues
        Uri insertUri;
        ContentValues values = new ContentValues();
        // The unique name's extension is the MIME type minus any "video/" prefix, so "video/mp4"
        // and "mp4" both give "mp4".
        displayName = buildUniqueFileName(displayName, mimeType.replace("video/", ""));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.DESCRIPTION, displayName);
        // A bare subtype such as "mp4" is stored as "video/mp4"; a full type is stored unchanged.
        if (mimeType.startsWith("video/")) {
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        } else {
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/" + mimeType);
        }
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
        // IS_PENDING hides the row from other apps until the second update clears it. If copying
        // throws, the row is deleted and the exception propagates.
        values.put(MediaStore.Video.Media.IS_PENDING, 1);

        insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (insertUri != null) {
            OutputStream os = null;
            try {
                os = resolver.openOutputStream(insertUri);

                // copyStream flushes but does not close; os is closed in finally.
                copyStream(source, os);

                values.clear();
                values.put(MediaStore.Video.Media.IS_PENDING, 0);

                // Only positive values are written; the zeros passed by saveVideoAsync leave these
                // columns out.
                if (duration > 0) {
                    values.put(MediaStore.Video.Media.DURATION, duration);
                }

                if (width * height > 0) {
                    values.put(MediaStore.Video.Media.WIDTH, width);
                    values.put(MediaStore.Video.Media.HEIGHT, height);
                }

                resolver.update(insertUri, values, null, null);
            } catch (IOException | RuntimeException e) {
                resolver.delete(insertUri, null, null);
                throw e;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return insertUri;
        } else {
            return null;
        }
    }

    /**
     * Returns the DATA column of the first row, or null when there is no row; any Throwable is
     * logged and also yields null, and the cursor is closed on every path.
     */
    private static String getLocalPathFromUri(Uri uri){
        String localPath = null;
        Cursor cursor = null;
        try {
            Context context = TaurusManager.getApplication();
            cursor = context.getContentResolver().query(uri,null,null,null,null);

            int columnIndexOrThrow = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            if (cursor != null && cursor.moveToFirst()) {
                localPath = cursor.getString(columnIndexOrThrow);
            }
        } catch (Throwable throwable) {
            TaurusLogger.error("VideoUtils","saveVideoToGallery","getLocalUrlFromUri with uri : uri: " + uri.toString() + ", " + throwable.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localPath;
    }

    /**
     * Collision checks look at files on disk in the public DCIM/Camera directory. An empty name
     * becomes a dashless random UUID plus extension, unchecked; otherwise the text from the last
     * dot is replaced by the extension, so "clip.mov" with "mp4" gives "clip.mp4", then
     * "clip(1).mp4" if that exists.
     */
    private static String buildUniqueFileName(String displayName, String extension) {
        File parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera/");
        String name;
        if (TextUtils.isEmpty(displayName)) {
            name = UUID.randomUUID().toString() + "." + extension;
            name = name.replaceAll("-", "");
        } else {
            int index = displayName.lastIndexOf('.');
            if (index >= 0) {
                displayName = displayName.substring(0,index);
            }
            // A name that was only an extension, such as ".mov", becomes a UUID that keeps its
            // dashes.
            if (TextUtils.isEmpty(displayName)) {
                displayName = UUID.randomUUID().toString();
            }
            String shortName = shortenName(displayName);
            File file = new File(parent, displayName + "." + extension);
            // The first candidate keeps the full base; only the "(k)" retries use shortenName's
            // result, so long names change form on collision.
            for (int k = 1;; k++) {
                if (!file.exists()) {
                    break;
                }
                displayName = shortName + "(" + k + ")";
                file = new File(parent, displayName + "." + extension);
            }
            name = displayName + "." + extension;
        }

        return name;
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then flushes; both streams stay open.
     */
    private static void copyStream(InputStream in, OutputStream os)
            throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer, 0, 8192)) != -1) {
            os.write(buffer, 0, count);
        }
        os.flush();
    }

    /**
     * Names of 50 or more characters become "dd" plus the hashCodes of their two halves, each a
     * decimal int that may be negative; a 60-character name splits at 30. Shorter or empty names
     * pass through.
     */
    private static String shortenName(String ddt) {
        if (!TextUtils.isEmpty(ddt) && ddt.length() >= 50) {
            int middle = ddt.length() / 2;
            ddt = "dd" + ddt.substring(0, middle).hashCode() + String.valueOf(ddt.substring(middle).hashCode());
        }

        return ddt;
    }

    /**
     * Matches only "mp4" or "mpeg4" exactly, case-sensitive and without a dot; a null argument
     * throws NullPointerException.
     */
    public static boolean isVideoExtension(String ddt) {
        return (ddt.equals("mp4") || ddt.equals("mpeg4"));
    }

    /**
     * Takes the text after the argument's last dot, defaulting to "mp4": "video/mp4" has no dot
     * and gives "mp4", while "clip.webm" gives "webm".
     */
    public static String getVideoExtension(String mimeType) {
        String result = "mp4";

        String ddt = getExtension(mimeType);
        if (!TextUtils.isEmpty(ddt)) {
            result = ddt.replace(".", "");
        }

        return result;
    }

    /**
     * Non-empty names pass through; null or empty ones become Md5Util.md5String of the current
     * millisecond time.
     */
    private static String defaultFileName(String fileName) {
        String version = String.valueOf(System.currentTimeMillis());
        fileName = TextUtils.isEmpty(fileName) ? Md5Util.md5String(version) : fileName;
        return fileName;
    }

    /**
     * Creates basePath if absent, strips target's extension when it has one, then tries
     * target+ddt, target(1)+ddt, target(2)+ddt and so on until a name is free, creates that empty
     * file and returns its absolute path. An empty ddt falls back to target's own dotted
     * extension.
     */
    private static String createUniqueFile(String basePath, String target, String ddt) throws IOException {

        // 新建存储目录
        File path = new File(basePath);
        if (!path.exists()) {
            path.mkdirs();
        }

        // 确定不重复的文件名
        int index = 0;
        String fileName = "";
        ddt = TextUtils.isEmpty(ddt) ? getExtension(target) : ddt;
        if (hasExtension(target)) {
            target = stripExtension(target);
        }

        File tmp;
        do {
            if (index > 0) {
                fileName = "(" + index + ")";
            }

            tmp = new File(basePath + File.separator + target + fileName + ddt);
            ++index;
        } while (tmp.exists());

        if (!tmp.exists()) {
            tmp.createNewFile();
        }

        return tmp.getAbsolutePath();
    }

    private static boolean hasExtension(String path) {
        return path != null && path.contains(".");
    }

    /**
     * Returns the suffix from the last dot inclusive, so "clip.mp4" gives ".mp4"; null, empty or
     * dotless input gives "".
     */
    private static String getExtension(String path) {
        try {
            if (!TextUtils.isEmpty(path) && hasExtension(path)) {
                int dotPos = path.lastIndexOf(".");
                return path.substring(dotPos);
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Drops the last dot and everything after it; null, empty or dotless input is returned as
     * given.
     */
    private static String stripExtension(String path) {
        try {
            if (!TextUtils.isEmpty(path) && hasExtension(path)) {
                int dotPos = path.lastIndexOf(".");
                return path.substring(0, dotPos);
            }
        } catch (Exception e) {
        }

        return path;
    }

    private static String getVideoMimeType(String extension) {
        // The match is a suffix test: "3gp" or "3GP" maps to video/3gp.
        // Anything unmatched maps to video/mp4.
        if (extension.endsWith("mp4") || extension.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (extension.endsWith("3GP") || extension.endsWith("3gp")) {
            return "video/3gp";
        } else {
            return "video/mp4";
        }
    }

}
