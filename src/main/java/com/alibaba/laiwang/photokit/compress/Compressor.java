package com.alibaba.laiwang.photokit.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taurus.AppContext2;
import taurus.CompressEvent;
import taurus.CompressEventBus;
import taurus.CompressParams;

/**
 * Compresses pictures to JPEG: scales them down so that their bounding side fits a size, and
 * writes them at a quality. Used by the picture sender and for the thumbnails of shared images.
 */
public class Compressor {

    private static final int DEFAULT_MAX_SIDE = 1280;
    private static final float DEFAULT_QUALITY = 0.8f;
    private static final String CACHE_DIR = "photokit_compress";

    private static final Compressor INSTANCE = new Compressor();

    /** Finished asynchronous compressions by source path. */
    private final Map<String, CompressParams> resultCache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Asynchronous compressions not yet ended, by source path. */
    private final Map<String, CompressParams> pending = new ConcurrentHashMap<>();

    public static Compressor getInstance() {
        return INSTANCE;
    }

    /**
     * Compresses the picture at path into the cache at the default size and quality. Null when the
     * file can't be read or written.
     */
    public File compress(String path) {
        return save(path, compress(path, DEFAULT_MAX_SIDE, DEFAULT_QUALITY));
    }

    /** Writes the compressed bytes of the picture at path into the cache; null when there are none or they can't be written. */
    private File save(String path, byte[] data) {
        if (data == null) {
            return null;
        }
        File dir = new File(AppContext2.getInstance().getApplication().getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, Integer.toHexString(path.hashCode()) + "_" + new File(path).length() + ".jpg");
        return write(out, data);
    }

    /** Writes the bytes to the file; the file, or null when it can't be written. */
    private static File write(File out, byte[] data) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            fos.write(data);
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Compresses the picture of params to its target path at its quality (the default when 0),
     * maxSide bounding the longer side, or the shorter one for a long image; the params' result
     * path is set on success. Null when the picture can't be read or the file can't be written.
     */
    public File compress(CompressParams params, int maxSide, boolean longImage) {
        if (params == null || TextUtils.isEmpty(params.getTargetPath())) {
            return null;
        }
        float quality = params.getQuality() > 0 && params.getQuality() <= 1 ? params.getQuality() : DEFAULT_QUALITY;
        byte[] data = compress(params.getSourcePath(), maxSide, quality, longImage, true);
        if (data == null) {
            return null;
        }
        File out = write(new File(params.getTargetPath()), data);
        if (out != null) {
            params.setResultPath(out.getAbsolutePath());
        }
        return out;
    }

    /** The finished asynchronous compressions by source path; a path is there once it succeeded. */
    public Map<String, CompressParams> getResultCache() {
        return resultCache;
    }

    /**
     * Compresses the picture at path into the cache on a background thread, at the default size
     * and at quality ratio (0 to 1; 0 or less for the default quality). The end is posted to
     * CompressEventBus: COMPLETED with the result path, which is kept in the result cache, or
     * FAIL; a compression cancelled before it ends posts CANCEL instead.
     */
    public void compress(final String path, final float ratio) {
        final CompressParams params = new CompressParams(path);
        pending.put(path, params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (pending.get(path) != params) {
                    return;
                }
                float quality = ratio > 0 && ratio <= 1 ? ratio : DEFAULT_QUALITY;
                File out = save(path, compress(path, DEFAULT_MAX_SIDE, quality));
                if (!pending.remove(path, params)) {
                    return;
                }
                if (out == null) {
                    CompressEventBus.getInstance().post(new CompressEvent(CompressEventType.FAIL, params));
                    return;
                }
                params.setResultPath(out.getAbsolutePath());
                resultCache.put(path, params);
                CompressEventBus.getInstance().post(new CompressEvent(CompressEventType.COMPLETED, params));
            }
        });
    }

    /** Cancels the pending asynchronous compression of path; CANCEL is posted for it. */
    public void cancel(String path) {
        CompressParams params = path == null ? null : pending.remove(path);
        if (params != null) {
            CompressEventBus.getInstance().post(new CompressEvent(CompressEventType.CANCEL, params));
        }
    }

    /** Cancels every pending asynchronous compression. */
    public void cancelAll() {
        for (String path : pending.keySet()) {
            cancel(path);
        }
    }

    /** The picture at path as JPEG bytes, its longer side at most maxSide. */
    public byte[] compress(String path, int maxSide, float quality) {
        return compress(path, maxSide, quality, false, false);
    }

    /**
     * The picture at path as JPEG bytes at the given quality (0 to 1). maxSide bounds the longer
     * side, or the shorter one for a long image; filter selects smooth scaling. Null when the file
     * can't be decoded.
     */
    public byte[] compress(String path, int maxSide, float quality, boolean longImage, boolean filter) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int side = longImage ? Math.min(bounds.outWidth, bounds.outHeight) : Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(side, maxSide);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return encode(bitmap, maxSide, quality, longImage, filter);
    }

    /**
     * The picture read from the stream as JPEG bytes at the default quality, bounded by maxSide as
     * in compress(path, ...). The stream is read whole and closed. Null when it can't be decoded.
     */
    public byte[] compress(InputStream is, int maxSide, boolean longImage, boolean filter) {
        byte[] data;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = is.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            data = buffer.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int side = longImage ? Math.min(bounds.outWidth, bounds.outHeight) : Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(side, maxSide);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        return encode(bitmap, maxSide, DEFAULT_QUALITY, longImage, filter);
    }

    private static int sampleSize(int side, int maxSide) {
        int sample = 1;
        while (maxSide > 0 && side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private static byte[] encode(Bitmap bitmap, int maxSide, float quality, boolean longImage, boolean filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = longImage ? Math.min(width, height) : Math.max(width, height);
        Bitmap scaled = bitmap;
        if (maxSide > 0 && side > maxSide) {
            float scale = maxSide / (float) side;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), filter);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int q = Math.max(0, Math.min(100, Math.round(quality * 100)));
        scaled.compress(Bitmap.CompressFormat.JPEG, q, bos);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return bos.toByteArray();
    }
}
