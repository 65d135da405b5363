package com.alibaba.doraemon.image.utils;

import android.content.ContentResolver;
import android.net.Uri;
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
}
