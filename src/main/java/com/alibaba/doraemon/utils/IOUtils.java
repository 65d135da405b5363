package com.alibaba.doraemon.utils;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers: quiet closing and reading a stream into text.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /** Closes the closeable, ignoring null and any failure to close. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more to do with a stream that will not close
        } catch (RuntimeException e) {
            // some platform streams throw unchecked on a second close
        }
    }

    /** Cursor is Closeable only from API 16 on, so it has its own overload. */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** The whole stream read as UTF-8 text, the stream closed afterwards; null when reading fails. */
    public static String inputStreamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = ByteArrayPool.getBuf(4096);
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            ByteArrayPool.returnBuf(buf);
            close(in);
        }
    }
}
