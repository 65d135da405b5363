/*
 * Saves images into the device's DCIM/Camera gallery and reports the outcome through
 * ResultCallback. Public entry points ask for ImageSaveHelper.PERMISSIONS through
 * PermissionRequester, then do the work on a background executor. Depending on MediaStoreUtils and
 * config switches, the work either inserts a pending MediaStore row and streams bytes into it, or
 * writes a file under CAMERA_DIR, inserts a row pointing at it and broadcasts a media scan.
 * Private helpers choose collision-free names by appending "(1)", "(2)" and so on until no file
 * exists, and map formats and extensions to MIME types.
 */
package taurus;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.image.utils.MediaStoreUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class GalleryManager {

    /**
     * Absolute legacy gallery directory ending in a separator; only the file-based paths
     * (copyImageToGallery, writeBitmapToGallery) use it, while the MediaStore path uses a relative
     * DCIM/Camera path instead.
     */
    private static String CAMERA_DIR = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
    /**
     * Used only by saveBitmap; when the target30 config switch is on, saveBitmapWithFormat ignores
     * the format anyway.
     */
    private static Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Empty file name makes the file-based path generate a timestamp name.
     */
    public static void saveBitmap(Bitmap bitmap, final ResultCallback callback) {
        saveBitmapWithFormat(bitmap, DEFAULT_FORMAT, "", callback);
    }

    /**
     * Compresses the bitmap in memory, inserts it through insertImageIntoMediaStore and returns
     * the resulting file path. Returns null for a null bitmap, below Android Q, or when no path
     * can be read back. Any failure is rethrown wrapped in RuntimeException, which saveBitmapAuto
     * catches and reports through onError.
     */
    private static String saveBitmapToMediaStore(Bitmap bitmap) {
        String uri = null;
        if (bitmap == null) {
            return null;
        }
        Uri resultUri = null;
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream isBm = null;
        try {
            baos = new ByteArrayOutputStream();
            // Bitmaps with alpha go out as lossless PNG so transparency survives; others as JPEG
            // at quality 100.
            bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, baos);
            isBm = new ByteArrayInputStream(baos.toByteArray());
            // Empty imageId makes generateDisplayName use a random UUID name, and the type string
            // matches the format chosen above.
            resultUri = insertImageIntoMediaStore("", bitmap.hasAlpha() ? "png" : "jpeg", isBm);
            if (resultUri != null) {
                uri = getLocalPathFromUri(resultUri);
            }
        } catch (Exception e) {
            TaurusLogger.debug("GalleryManager", "GalleryManager", "saveBitmapToMediaStore exception: " + e.getMessage());
            throw new RuntimeException(e);
        } finally {
            IOUtils.close(baos);
            IOUtils.close(isBm);
        }
        return uri;
    }

    /**
     * Reads the DATA column of the row behind uri to get a filesystem path. Any Throwable is
     * logged and yields null rather than propagating, so callers must accept a null path.
     */
    private static String getLocalPathFromUri(Uri uri) {
        String localPath = null;
        Cursor cursor = null;
        try {
            cursor = AppContext2.getContext().getContentResolver().query(uri, null, null, null, null);
            final int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor != null && cursor.moveToFirst()) {
                localPath = cursor.getString(columnIndex);
            }
        } catch (Throwable e) {
            TaurusLogger.error("GalleryManager","GalleryManager", "getLocalUrlFromUri with uri : uri: " + uri.toString() + ", " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localPath;
    }

    /**
     * Runs only on Android Q and later, and throws if called on the main thread. The row is
     * inserted with IS_PENDING=1 so the partial file stays hidden, then cleared after the copy. If
     * the copy throws, the row is deleted and the exception propagates. The caller owns and
     * closes inputStream.
     */
    private static Uri insertImageIntoMediaStore(String imageId, String imageType, InputStream inputStream) throws IOException {
        // 禁止在主线程调用
        CommonUtils.throwExceptionIfInMainThread();
        // 仅Android Q以上使用此方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        if (null == inputStream || TextUtils.isEmpty(imageType)) {
            return null;
        }
        Uri uri = null;
        Context context = Doraemon.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues mediaValues = new ContentValues();
        // Strips an "image/" prefix so the name gets a bare extension, e.g. "image/png" gives a
        // name ending ".png".
        String displayName = generateDisplayName(imageId, imageType.replace("image/", ""));
        // 文件名(含后缀)
        mediaValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        // 媒体文件描述
        mediaValues.put(MediaStore.Images.Media.DESCRIPTION, displayName);
        // 文件类型
        if (imageType.startsWith("image/")) {
            mediaValues.put(MediaStore.Images.Media.MIME_TYPE, imageType);
        } else {
            mediaValues.put(MediaStore.Images.Media.MIME_TYPE, "image/" + imageType);
        }
        // 文件存储相对路径
        mediaValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
        // 写入完成前标记为待处理
        mediaValues.put(MediaStore.Images.Media.IS_PENDING, 1);
        // 插入图片信息
        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValues);
        if (uri != null) {
            OutputStream os = null;
            try {
                os = contentResolver.openOutputStream(uri);
                // Copies everything into the new row's file; copyStream flushes but does not close
                // either stream.
                copyStream(inputStream, os);
                //在插入完成后，再把IS_PENDING置为0
                mediaValues.clear();
                mediaValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                // Only the IS_PENDING column is sent, so the other values inserted above are left
                // untouched.
                contentResolver.update(uri, mediaValues, null, null);
            } catch (IOException | RuntimeException e) {
                // Removes the half-written pending row so no hidden, broken entry stays in the
                // gallery.
                contentResolver.delete(uri, null, null);
                throw e;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Copies with an 8192-byte buffer until read returns -1 and flushes the output; closing is
     * left to the caller.
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        //循环读取
        byte[] buffer = new byte[8192];
        int len;
        while ((len = inputStream.read(buffer, 0, 8192)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.flush();
    }

    /**
     * Builds the DISPLAY_NAME for a MediaStore insert. With an empty imageId the name is a random
     * UUID; otherwise the id's last extension is dropped, imageType is appended, and a numbered
     * variant is chosen while a same-named file already exists in the public DCIM/Camera
     * directory.
     */
    private static String generateDisplayName(String imageId, String imageType) {
        String augAlbumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera/").getAbsolutePath();
        String displayName;
        if (TextUtils.isEmpty(imageId)) {
            // Removes the UUID's dashes, e.g. "1b2c-...-9f.png" becomes "1b2c...9f.png".
            displayName = (UUID.randomUUID().toString() + "." + imageType).replaceAll("-", "");
        } else {
            String fileName;
            // Only the last dot counts, so "a.b.jpg" keeps "a.b" as the base name.
            int i = imageId.lastIndexOf('.');
            if (i >= 0) {
                fileName = imageId.substring(0, i);
            } else {
                fileName = imageId;
            }
            // An id such as ".jpg" leaves an empty base name, which is replaced by a random UUID.
            if (TextUtils.isEmpty(fileName)) {
                fileName = UUID.randomUUID().toString();
            }
            String shortName = shortenFileName(fileName);
            int kk = 0;
            // 重名时使用缩短后的文件名加序号
            while (true) {
                File file = new File(augAlbumDir, fileName + "." + imageType);
                if (file.exists()) {
                    kk++;
                    // E.g. with "photo" and type "jpeg": photo.jpeg exists, so photo(1).jpeg is
                    // tried, then photo(2).jpeg, and so on.
                    fileName = shortName + "(" + kk + ")";
                } else {
                    break;
                }
            }
            displayName = fileName + "." + imageType;
        }
        return displayName;
    }

    /**
     * 限制文件名长度在 50 个字符以内
     */
    private static String shortenFileName(String fileName) {
        // Names of 50 characters or more become "dd" plus the hash of the first half plus the hash
        // of the second half. A hash may be negative, so the result can contain "-". Shorter or
        // empty names are returned unchanged.
        if (!TextUtils.isEmpty(fileName) && fileName.length() >= 50) {
            int mid = fileName.length() / 2;
            String a = "dd" + String.valueOf(fileName.substring(0, mid).hashCode());
            String b = String.valueOf(fileName.substring(mid).hashCode());
            fileName = a + b;
        }
        return fileName;
    }

    /**
     * 保存图片到相册
     * @param fileName  文件路径(含路径+后缀)
     */
    public static void saveImage(String fileName, final ResultCallback callback) {
        // When MediaStoreUtils.isNeedCompatTarget30() is true, the MediaStore flow is used;
        // otherwise the file copy flow runs with the source file's own name and extension.
        if (MediaStoreUtils.isNeedCompatTarget30()) {
            saveImageTarget30(fileName, callback);
        } else {
            copyImageToGallery(fileName, "", "", callback);
        }
    }

    /**
     * After permission is granted, reads fileName as a local file on the IO executor and inserts
     * it into the MediaStore under a random name. Both callbacks are invoked on that executor
     * thread, not the caller's.
     */
    private static void saveImageTarget30(String fileName, final ResultCallback callback) {
        // 动态权限申请
        PermissionRequester.request(AppContext2.getContext(), ImageSaveHelper.PERMISSIONS)
                .onGranted(new Runnable() {
                    @Override
                    public void run() {
                        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The type is derived from the path parsed as a Uri and is reused
                                // both in the display name and as "image/<type>".
                                String imageType = MediaStoreUtils.getImageType(Uri.parse(fileName));
                                MediaLog.warn("GalleryManager", "saveImageTarget30 ,imageType: " + imageType);
                                // A random id means the saved name never reuses the source file's
                                // name.
                                String imageId = UUID.randomUUID().toString() + "." + imageType;
                                InputStream inputStream = null;
                                String localUrl = null;
                                try {
                                    inputStream = new FileInputStream(new File(fileName));
                                    Uri uri = MediaStoreUtils.insertImageFileIntoMediaStore(imageId, "image/" + imageType, inputStream);
                                    if (uri != null) {
                                        localUrl = MediaStoreUtils.getLocalUrlFromUri(uri);
                                    }
                                    // onSuccess is also called with a null localUrl when the
                                    // insert returns no Uri.
                                    if (callback != null) {
                                        callback.onSuccess(localUrl);
                                    }
                                    MediaLog.warn("GalleryManager", "saveImageTarget30 localUrl: " + localUrl);
                                } catch (Exception e) {
                                    if (callback != null) {
                                        callback.onError(e);
                                    }
                                    e.printStackTrace();
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }).onDenied(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(new Exception("saveImageTarget30 permission denied"));
                }
                MediaLog.warn("GalleryManager", "setTaskOnPermissionDenied");
            }
        }).start();
    }

    /**
     * Copies sourceFile byte for byte into CAMERA_DIR on the IO executor, registers the copy in
     * the MediaStore, broadcasts a media scan and reports the destination path. Empty fileName and
     * fileType fall back to the source file's name and extension; fileType must carry its leading
     * dot, as in ".jpg".
     */
    @Deprecated
    public static void copyImageToGallery(final String sourceFile, final String fileName, final String fileType, final ResultCallback callback) {
        // 动态权限申请
        PermissionRequester.request(AppContext2.getContext(), ImageSaveHelper.PERMISSIONS)
                .onGranted(new Runnable() {
                    @Override public void run() {
                        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                Context ctx = AppContext2.getContext();
                                FileChannel inChannel = null;
                                FileChannel outChannel = null;
                                try {
                                    File srcFile = new File(sourceFile);
                                    String realFileName = fileName;
                                    if (TextUtils.isEmpty(fileName)) {
                                        realFileName = srcFile.getName();
                                    }
                                    // The name keeps its extension here;
                                    // createUniqueFileWithSuffix strips it before adding
                                    // realFileType.
                                    String encodeName = getFileNameOrDefault(realFileName);
                                    String realFileType = fileType;
                                    if (TextUtils.isEmpty(realFileType)) {
                                        // E.g. source "/x/pic.jpg" gives realFileName "pic.jpg"
                                        // and realFileType ".jpg".
                                        realFileType = getExtension(realFileName);
                                    }

                                    // For that example the target is CAMERA_DIR/pic.jpg, or
                                    // pic(1).jpg if it exists; the empty file is created here
                                    // before the copy.
                                    File dstFile = new File(createUniqueFileWithSuffix(CAMERA_DIR, encodeName, realFileType));
                                    inChannel = new FileInputStream(srcFile).getChannel();
                                    outChannel = new FileOutputStream(dstFile).getChannel();
                                    // Closing each channel below also closes the stream it came
                                    // from.
                                    outChannel.transferFrom(inChannel, 0, inChannel.size());

                                    ContentValues values = new ContentValues();
                                    ContentResolver resolver = ctx.getContentResolver();
                                    values.put(MediaStore.Images.Media.DATA, dstFile.getAbsolutePath());
                                    values.put(MediaStore.Images.Media.DISPLAY_NAME, encodeName);
                                    values.put(MediaStore.Images.Media.MIME_TYPE, getMimeTypeForExtension(realFileType));
                                    // MediaStore date columns hold seconds since the epoch, hence
                                    // the division by 1000.
                                    values.put(MediaStore.Images.Media.DATE_ADDED, String.valueOf(System.currentTimeMillis() / 1000));
                                    values.put(MediaStore.Images.Media.DATE_MODIFIED, String.valueOf(System.currentTimeMillis() / 1000));

                                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    // The scan broadcast lets the gallery pick up the file written
                                    // directly to disk.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.fromFile(dstFile));
                                    ctx.sendBroadcast(intent);

                                    // The DISPLAY_NAME above is the name with its extension, while
                                    // the reported path is the uniquely numbered destination.
                                    if (callback != null) {
                                        callback.onSuccess(dstFile.getAbsolutePath());
                                    }

                                } catch (Exception e) {
                                    if (callback != null) {
                                        callback.onError(e);
                                    }
                                } finally {
                                    // A close failure is also reported through onError, even after
                                    // onSuccess has already been called.
                                    if (inChannel != null) {
                                        try {
                                            inChannel.close();
                                        } catch (IOException e) {
                                            if (callback != null) {
                                                callback.onError(e);
                                            }
                                        }
                                    }

                                    if (outChannel != null) {
                                        try {
                                            outChannel.close();
                                        } catch (IOException e) {
                                            if (callback != null) {
                                                callback.onError(e);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }).onDenied(new Runnable() {
            @Override public void run() {
                if (callback != null) {
                    callback.onError(new Exception("saveImageToGallery permission denied"));
                }
                TaurusLogger.debug("GalleryManager","GalleryManager", "setTaskOnPermissionDenied");
            }
        }).start();
    }

    /**
     * Requests permission, then hands the save to ThreadPool.execute2. With the
     * "target30_saveImageToGallery" config on (default "true"), saveBitmapAuto runs and format and
     * fileName are not used; otherwise the bitmap is written under CAMERA_DIR in the requested
     * format.
     */
    public static void saveBitmapWithFormat(final Bitmap bitmap,
                                            final Bitmap.CompressFormat format, final String fileName,
                                            final ResultCallback callback) {
        PermissionRequester.request(AppContext2.getContext(), ImageSaveHelper.PERMISSIONS)
                .onGranted(new Runnable() {
                    @Override public void run() {
                        ThreadPool.execute2(new Runnable() {
                            @Override
                            public void run() {
                                if (ConfigHelper.isConfigEnabled("app_config", "target30_saveImageToGallery", "true")) {
                                    saveBitmapAuto(bitmap, callback);
                                } else {
                                    writeBitmapToGallery(bitmap, format, fileName, callback);
                                }
                            }
                        });
                    }
                }).onDenied(new Runnable() {
            // The callback is told of the failure when permission is denied.
            @Override public void run() {
                if (callback != null) {
                    callback.onError(new Exception("saveBitmapWithFormat permission denied"));
                }
                TaurusLogger.debug("GalleryManager","GalleryManager", "setTaskOnPermissionDenied");
            }
        }).start();
    }

    /**
     * Writes the bitmap straight to a file under CAMERA_DIR at quality 90, inserts a MediaStore
     * row pointing at that path and broadcasts a scan. Any exception goes to onError; the stream
     * is closed only after the callback has run.
     */
    private static void writeBitmapToGallery(Bitmap bitmap, Bitmap.CompressFormat format, String fileName, ResultCallback callback) {
        FileOutputStream outputStream = null;
        try {
            Context ctx = AppContext2.getContext();
            // An empty name becomes an encoded current-millisecond timestamp.
            fileName = getFileNameOrDefault(fileName);
            // Reserves a unique file so an existing gallery image is never overwritten.
            String filePath = createUniqueFilePath(CAMERA_DIR, fileName, format);
            outputStream = new FileOutputStream(filePath);
            bitmap.compress(format, 90, outputStream);

            ContentValues values = new ContentValues();
            ContentResolver resolver = ctx.getContentResolver();
            values.put(MediaStore.Images.Media.DATA, filePath);
            // DISPLAY_NAME is the name as given, without the extension createUniqueFilePath may
            // have added.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, getMimeTypeForFormat(format));
            values.put(MediaStore.Images.Media.DATE_ADDED, String.valueOf(System.currentTimeMillis() / 1000));
            values.put(MediaStore.Images.Media.DATE_MODIFIED, String.valueOf(System.currentTimeMillis() / 1000));

            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(filePath)));
            ctx.sendBroadcast(intent);

            if (callback != null) {
                callback.onSuccess(filePath);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Below Android R the unshown BitmapCompressor produces the JPEG; from R on, the MediaStore
     * insert is used. Only the MediaStore path can report an error; a null savePath still goes to
     * onSuccess.
     */
    private static void saveBitmapAuto(Bitmap bitmap, final ResultCallback callback) {
        String savePath = null;
        Throwable error = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                savePath = saveBitmapToMediaStore(bitmap);
            } catch (RuntimeException e) {
                error = e;
            }
        } else {
            savePath = BitmapCompressor.compress(bitmap, AppContext2.getContext(), Bitmap.CompressFormat.JPEG, true);
        }
        // The bitmap is recycled after saving unless DoraemonSwitch forbids it, so callers must
        // not draw it afterwards.
        if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
            bitmap.recycle();
        }
        if (callback != null) {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onSuccess(savePath);
            }
        }
    }

    /**
     * Null or empty names become the encoded current time in milliseconds.
     */
    private static String getFileNameOrDefault(String fileName) {
        return TextUtils.isEmpty(fileName) ? FileNameUtils.encodeName(String.valueOf(System.currentTimeMillis())) : fileName;
    }

    /**
     * Creates the directory if needed, then creates and returns the first free path. The format's
     * extension is added only when the name has no dot. E.g. "IMG" with PNG gives IMG.png, then
     * IMG(1).png, IMG(2).png.
     */
    private static String createUniqueFilePath(String path, String fileNameWithoutExtension, Bitmap.CompressFormat format) throws IOException {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        String extension = "";
        if (!hasExtension(fileNameWithoutExtension)) {
            extension = getExtensionForFormat(format);
        }

        int suffix = 0;
        File realFile;
        // suffix 0 means no counter; each failed existence check raises it by one.
        do {
            StringBuilder builder = new StringBuilder();
            if (suffix > 0) {
                builder.append("(").append(suffix).append(")");
            }
            realFile = new File(path + File.separator + fileNameWithoutExtension + builder.toString() + extension);
            suffix++;
        } while (realFile.exists());

        // The loop only exits on a missing file, so this creates that file and claims the name.
        if (!realFile.exists()) {
            realFile.createNewFile();
        }

        return realFile.getAbsolutePath();
    }

    /**
     * Like createUniqueFilePath, but the extension comes from suffix (or the name when suffix is
     * empty) and is placed after the counter. E.g. "pic.jpg" with ".jpg" yields pic.jpg, then
     * pic(1).jpg.
     */
    private static String createUniqueFileWithSuffix(String path, String fileNameWithoutExtension, String suffix) throws IOException {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // getExtension keeps the dot, so the suffix can be appended directly.
        if (TextUtils.isEmpty(suffix)) {
            suffix = getExtension(fileNameWithoutExtension);
        }
        if (hasExtension(fileNameWithoutExtension)) {
            fileNameWithoutExtension = stripExtension(fileNameWithoutExtension);
        }

        int index = 0;
        File realFile;
        do {
            StringBuilder builder = new StringBuilder();
            if (index > 0) {
                builder.append("(").append(index).append(")");
            }
            realFile = new File(path + File.separator + fileNameWithoutExtension + builder.toString() + suffix);
            index++;
        } while (realFile.exists());

        if (!realFile.exists()) {
            realFile.createNewFile();
        }

        return realFile.getAbsolutePath();
    }

    /**
     * Returns the text from the last dot inclusive, e.g. "a.b.png" gives ".png"; names without a
     * dot, null or empty give "".
     */
    private static String getExtension(String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                if (hasExtension(fileName)) {
                    return fileName.substring(fileName.lastIndexOf("."));
                }
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }

    /**
     * Drops text from the last dot, e.g. "a.b.png" gives "a.b"; names without a dot come back
     * unchanged.
     */
    private static String stripExtension(String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                if (hasExtension(fileName)) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
            }
        } catch (Exception e) {
            return fileName;
        }

        return fileName;
    }

    /**
     * Formats other than JPEG, PNG and WEBP, such as the API 30 lossy and lossless WEBP constants,
     * fall to ".jpeg".
     */
    private static String getExtensionForFormat(Bitmap.CompressFormat format) {
        String extension = "";
        switch (format) {
            case JPEG: extension = ".jpeg";
                break;
            case PNG: extension = ".png";
                break;
            case WEBP: extension = ".webp";
                break;
            default: extension = ".jpeg";
        }
        return extension;
    }

    /**
     * Same mapping as getExtensionForFormat, so an unlisted format gets "image/jpeg".
     */
    private static String getMimeTypeForFormat(Bitmap.CompressFormat format) {
        String mimeType = "";
        switch (format) {
            case JPEG: mimeType = "image/jpeg";
                break;
            case PNG: mimeType = "image/png";
                break;
            case WEBP: mimeType = "image/webp";
                break;
            default: mimeType = "image/jpeg";
                break;
        }
        return mimeType;
    }

    /**
     * Matching is exact and expects the leading dot as produced by getExtension; any other string
     * falls to "image/png".
     */
    private static String getMimeTypeForExtension(String extension) {
        String mimeType = "";
        switch (extension) {
            case ".jpg":
            case ".jpeg":
                mimeType = "image/jpeg";
                break;
            case ".png":
                mimeType = "image/png";
                break;
            case ".gif":
                mimeType = "image/gif";
                break;
            case ".webp":
                mimeType = "image/webp";
                break;
            default: mimeType = "image/png";
                break;
        }
        return mimeType;
    }

    /**
     * Any dot anywhere counts, so "v1.2_photo" is treated as already having an extension.
     */
    private static boolean hasExtension(String fileName) {
        return fileName != null && fileName.contains(".");
    }

    /**
     * Results arrive on background threads; the path passed to onSuccess can be null in the
     * MediaStore flows.
     */
    public interface ResultCallback {
        void onSuccess(String filePath);
        void onError(Throwable e);
    }
}
