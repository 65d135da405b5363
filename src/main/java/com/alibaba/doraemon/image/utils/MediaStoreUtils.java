package com.alibaba.doraemon.image.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import taurus.AppContext2;

/**
 * Pictures of the media store (content uris) as local files.
 */
public final class MediaStoreUtils {

    private MediaStoreUtils() {
    }

    public static boolean isContentUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith(ContentResolver.SCHEME_CONTENT + "://");
    }

    /**
     * Copies the content of the uri into the album cache directory and returns the copy; null when
     * it can't be read or written.
     */
    public static File copyUriToAlbumCache(Uri uri) {
        android.content.Context context = AppContext2.getInstance().getApplication();
        File dir = new File(context.getCacheDir(), "album_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = uri.getLastPathSegment();
        File out = new File(dir, (TextUtils.isEmpty(name) ? "picture" : name.replace('/', '_') + "_") + uri.hashCode());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            } finally {
                in.close();
                os.close();
            }
            return out;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Whether pictures must be saved through the media store: the device has scoped storage
     * (Android Q and later) and the app targets API 30 or later.
     */
    public static boolean isNeedCompatTarget30() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        Context context = AppContext2.getInstance().getApplication();
        return context == null || context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R;
    }

    /**
     * The image type of the picture the uri points at ("png", "jpeg", "gif", "webp"), read from its
     * header, else from its extension; "jpeg" when neither tells.
     */
    public static String getImageType(Uri uri) {
        String path = uri == null ? null : uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return "jpeg";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (!TextUtils.isEmpty(options.outMimeType) && options.outMimeType.startsWith("image/")) {
            return options.outMimeType.substring("image/".length());
        }
        int dot = path.lastIndexOf('.');
        if (dot >= 0 && dot < path.length() - 1) {
            String ext = path.substring(dot + 1).toLowerCase();
            return "jpg".equals(ext) ? "jpeg" : ext;
        }
        return "jpeg";
    }

    /**
     * Inserts the picture read from inputStream into the DCIM/Camera album of the media store under
     * the display name; the row stays pending until the copy is done. Null below Android Q or when
     * the insert fails. The caller closes inputStream.
     */
    public static Uri insertImageFileIntoMediaStore(String displayName, String mimeType, InputStream inputStream) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || inputStream == null || TextUtils.isEmpty(mimeType)) {
            return null;
        }
        ContentResolver resolver = AppContext2.getInstance().getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType.startsWith("image/") ? mimeType : "image/" + mimeType);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        OutputStream os = resolver.openOutputStream(uri);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
        } catch (IOException | RuntimeException e) {
            resolver.delete(uri, null, null);
            throw e;
        } finally {
            os.close();
        }
        values.clear();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return uri;
    }

    /** The local file path of a media store row (its DATA column); null when it has none. */
    public static String getLocalUrlFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = AppContext2.getInstance().getApplication().getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The directory downloaded pictures are staged in before they go into the media store. */
    public static File getDownLoadCacheDir(android.content.Context context) {
        File dir = new File(context.getCacheDir(), "download_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
