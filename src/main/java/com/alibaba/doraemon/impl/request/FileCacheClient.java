/*
 * Stores each cached body as one file in a directory, named after the hex MD5 of its key. get
 * opens that file directly. put streams the data to a temporary file and renames it into place.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.CacheClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A cache client keeping each body in a file of its own, named by the MD5 of its key. A body is
 * written to a temporary file first, so a failed write never leaves half a body under the key.
 */
class FileCacheClient implements CacheClient {

    private final File mDir;

    FileCacheClient(File dir) {
        mDir = dir;
    }

    @Override
    public InputStream get(String key) {
        // Null keys behave as misses; the caller owns and must close any stream returned.
        if (key == null) {
            return null;
        }
        File f = file(key);
        // A missing file, or a directory at that path, is a miss.
        if (!f.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(f);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void put(String key, InputStream data) throws IOException {
        if (key == null || data == null) {
            return;
        }
        // Rechecking isDirectory after a failed mkdirs tolerates another thread having created the
        // directory in between.
        if (!mDir.isDirectory() && !mDir.mkdirs() && !mDir.isDirectory()) {
            throw new IOException("cannot create " + mDir);
        }
        File target = file(key);
        // The thread id in the temp name keeps two threads putting the same key from writing one
        // file.
        File tmp = new File(mDir, target.getName() + "." + Thread.currentThread().getId() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = data.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // On a read or write failure the partial temp file is removed before rethrowing.
            out.close();
            tmp.delete();
            throw e;
        }
        out.close();
        // A rename onto an existing file can fail, so the old body is deleted and the rename
        // retried once.
        if (!tmp.renameTo(target)) {
            target.delete();
            if (!tmp.renameTo(target)) {
                tmp.delete();
                throw new IOException("cannot write " + target);
            }
        }
    }

    private File file(String key) {
        return new File(mDir, md5(key));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                // Masking each nibble avoids sign extension of negative bytes; byte 0xA3 becomes
                // "a3", giving 32 lowercase hex characters per key.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback name from String.hashCode, so keys with the same hash share a file.
            return Integer.toHexString(s.hashCode());
        } catch (IOException e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
