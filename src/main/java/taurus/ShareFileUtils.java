/*
 * Helpers for files handled when sharing. They locate the share and share-temp directories, pick a
 * file name that does not collide, read a whole file into memory, detect GIF paths, and copy
 * shared content from a content URI into a directory under a configurable size limit. The limit
 * comes from a remote config string and defaults to 300 MB. Most errors are printed and turned
 * into null results rather than thrown.
 */
package taurus;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ShareFileUtils {

    public static File getShareDir() {
        // The app directory is dereferenced here, so getAppDir must not return null, and the
        // mkdirs result is not checked.
        File appDir = FileNameUtils.getAppDir(AppContext2.getInstance().getApplication().getApplicationContext());
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File shareDir = new File(appDir, "share");
        // If the share subdirectory cannot be created, files go straight into the app directory.
        if (!shareDir.exists() && !shareDir.mkdirs()) {
            return appDir;
        }
        return shareDir;
    }

    /**
     * The value is compared with byte counts, so it is in bytes. The default 300 * 1024 * 1024 is
     * 314,572,800, and it is also the fallback passed to the parser for a non-numeric string.
     */
    public static int getMaxShareSize() {
        String size = GaeaConfigInterface.getInterfaceImpl().getStringValue("im", "outer_share_max_size_android", "", false);
        if (TextUtils.isEmpty(size)) {
            return 300 * 1024 * 1024;
        }
        return NumberUtils.parseIntOrDefault(size, 300 * 1024 * 1024);
    }

    private static String buildShareFilePath(String fileName, String extension) {
        return StringUtils3.join(
                getShareDir().getAbsolutePath(),
                File.separator,
                fileName,
                extension);
    }

    /**
     * Appends an increasing counter until the path is free. If "photo" + ".jpg" and "photo(1).jpg"
     * both exist, the result is "photo(2).jpg".
     */
    public static String uniqueShareFilePath(String fileName, String extension) {
        String path = buildShareFilePath(fileName, extension);
        int uniqueIndex = 1;
        while (new File(path).exists()) {
            path = buildShareFilePath(fileName + "(" + uniqueIndex + ")", extension);
            uniqueIndex++;
        }
        return path;
    }

    /**
     * Close failures are printed and swallowed, so callers in finally blocks keep their own
     * result.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pos > 0 keeps a name whose only dot is at the start: ".nomedia" stays whole, "a.tar.gz"
     * becomes "a.tar", and a name without a dot is unchanged.
     */
    public static String stripExtension(String name) {
        if (!TextUtils.isEmpty(name)) {
            int pos = name.lastIndexOf(".");
            if (pos > 0) {
                name = name.substring(0, pos);
            }
        }
        return name;
    }

    /**
     * Returns null for an empty path, a missing file, a file that cannot be opened, or a short
     * read; the whole file is held in one array.
     */
    public static byte[] readFileBytes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        byte[] fileBytes=null;
        File file = new File(filePath);
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            int size = (int) file.length();
            if (size > Integer.MAX_VALUE){
                return null;
            }
            if (in != null){
                byte[] buffer = new byte[size];
                int offset = 0;
                int numRead = 0;
                try{
                    // read may return fewer bytes than asked, so it loops until the buffer is
                    // full. At end of stream read returns -1, which stops the loop and leaves
                    // offset below the length.
                    while(offset < buffer.length && numRead >= 0){
                        numRead = in.read(buffer,offset,buffer.length-offset);
                        offset+=numRead;
                    }
                } catch (IOException e){
                    e.printStackTrace();
                } finally {
                    closeQuietly(in);
                }
                // the file could not be read completely
                if (offset < buffer.length){
                    return null;
                }
                return buffer;
            }

        }
        return fileBytes;
    }

    public static boolean isGifPath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        // The plain suffix test comes first. Otherwise the URI's last path segment is checked, so
        // a URL whose path ends in a.gif followed by a query string still counts. Both tests are
        // case-sensitive, so ".GIF" does not match.
        if (imagePath.endsWith(".gif")) {
            return true;
        } else {
            Uri imageUri = Uri.parse(imagePath);
            return imageUri.getLastPathSegment() != null && imageUri.getLastPathSegment().endsWith(".gif");
        }
    }

    public static com.alibaba.doraemon.threadpool.Thread getShareThread() {
        return ActivityUtils.newThread("ShareFileUtils", 1);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Directory for temporary share files.
     *
     * @return null when neither the app directory nor mounted external storage is available
     */
    public static String getShareTempsDir() {
        // The app directory is preferred, and external storage is used only when getAppDir returns
        // null. The path is only built here; the directory is not created.
        DDStringBuilder tempSB = DDStringBuilderProxy.getDDStringBuilder();
        File app = FileNameUtils.getAppDir(AppContext2.getInstance().getApplication());
        if (app != null) {
            tempSB.append(app.getPath());
            tempSB.append(File.separator);
            tempSB.append("shareTemps");
            return tempSB.toString();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            tempSB.append(Environment.getExternalStorageDirectory().toString());
            tempSB.append(File.separator);
            tempSB.append("DingTalk");
            tempSB.append(File.separator);
            tempSB.append("shareTemps");
            return tempSB.toString();
        }
        return null;
    }

    /**
     * Copies the shared content into saveDir under its display name and returns the copy's path, or null.
     */
    public static String saveShareFile(Uri imageUri, Cursor cursor, String saveDir) {
        String displayName = null;
        try {
            // A missing column throws IllegalArgumentException, which is traced and leaves
            // displayName null, so the method returns null.
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            if (index >= 0) {
                displayName = cursor.getString(index);
            }
        } catch (IllegalArgumentException e) {
            TraceUtil.recordTrace("im", "ShareTypeForwardHandler", StringUtils3.join("ShareTypeForwardHandler and on tempFile mode, I can not get available file name", imageUri.toString()));
        }

        if (displayName != null) {
            // getName drops any directory parts, so "a/../b.png" becomes "b.png". Rejecting "."
            // and ".." keeps the copy directly inside saveDir.
            displayName = new File(displayName).getName();
            if (".".equals(displayName) || "..".equals(displayName)) {
                displayName = null;
            }
        }

        if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(displayName)) {
            return null;
        }
        File saveFile = new File(saveDir, displayName);
        try {
            InputStream in = AppContext2.getInstance().getApplication().getContentResolver().openInputStream(imageUri);
            // Only content whose available() count is below the limit is copied. Otherwise the
            // stream is closed and a too-large toast shows the limit.
            if (in != null && in.available() < getMaxShareSize()) {
                FileUtils2.copyStream(in, saveFile);

            } else {
                closeQuietly(in);
                ActivityUtils.showToast(AppContext2.getInstance().getApplication().getString(R.string.file_upload_error_too_large, ActivityUtils.formatFileSize(getMaxShareSize())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is judged by the saved file's length, so an empty copy or a failed copy returns
        // null.
        if (saveFile.length() > 0) {
            return saveFile.getPath();
        }
        return null;
    }
}
