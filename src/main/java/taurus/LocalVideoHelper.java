package taurus;

import android.text.TextUtils;

import java.io.File;

/**
 * The local side of a chat video: whether its url is a file on this device, and whether the file
 * of a video being sent is ready to upload.
 */
public class LocalVideoHelper {

    /** A path on this device ("/..." or "file://..."), not a media id or a web address. */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("/") || url.startsWith("file://");
    }

    /**
     * Reports to callback whether the video at fileUrl is ready to upload (its local file is there
     * and not empty); fileName names the file in the log. Without a device encoder nothing is left
     * to compress, so the file itself is what is sent.
     */
    public static void checkCompressed(String fileUrl, String fileName, DataCallback2 callback) {
        if (callback == null) {
            return;
        }
        if (!isLocalUrl(fileUrl)) {
            callback.onException("-1", "not a local video: " + fileName);
            return;
        }
        String path = fileUrl.startsWith("file://") ? fileUrl.substring("file://".length()) : fileUrl;
        File file = new File(path);
        callback.onDataReceived(file.isFile() && file.length() > 0);
    }
}
