package com.alibaba.doraemon.impl.cache;

import android.content.Context;

import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The built-in "CACHE" artifact: entries are files in the app's cache directory
 * ("doraemon_cache"), named by the MD5 of their key. An entry still being written has a
 * "<name>.tmp" file beside it and is not whole until that is gone.
 */
public class CacheImpl implements Cache {

    private final File dir;

    public CacheImpl(Context context) {
        this.dir = new File(context.getCacheDir(), "doraemon_cache");
    }

    @Override
    public boolean has(String key) {
        File file = fileOf(key);
        return file != null && file.isFile();
    }

    @Override
    public CacheEntity read(String key) {
        File file = fileOf(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        boolean writing = new File(dir, file.getName() + ".tmp").exists();
        return new CacheEntity(file, !writing && file.length() > 0);
    }

    private File fileOf(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        return new File(dir, md5(key));
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
