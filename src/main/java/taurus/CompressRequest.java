/*
 * Runs one picture compression as a single-use request. start() reports onStart on the calling
 * thread, then queues the work on one background thread that every request shares. Without a
 * config the compressor works from the path alone. With a config it returns bytes, which write()
 * stores under the cache directory. The outcome is posted to the main thread. Whichever of that
 * post and cancel() calls end() first decides the ending, so the listener hears at most one of
 * success, error or cancel.
 */
package taurus;

import android.content.Context;

import com.alibaba.laiwang.photokit.compress.CompressConfig;
import com.alibaba.laiwang.photokit.compress.Compressor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The compression of one picked picture with the caller's CompressConfig (the default size and
 * quality when it has none), written to the cache on a background thread. The listener hears of
 * it on the main thread; cancel() before the end reports onCancel and drops the result.
 */
public class CompressRequest {

    private static final String CACHE_DIR = "photokit_compress_opt";
    /**
     * With a single thread, requests compress one after another in submission order, never in
     * parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String path;
    private final CompressConfig config;
    private final CompressRequestListener listener;
    /**
     * This flag is read and set only through the synchronized isEnded and end, because the worker,
     * the main thread and cancel callers all touch it.
     */
    private boolean ended;

    private CompressRequest(CompressRequestBuilder builder) {
        this.path = builder.path;
        this.config = builder.config;
        this.listener = builder.listener;
    }

    public void start(Context context) {
        // The context is used only here, on the calling thread, and is not stored by the request.
        final File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (listener != null) {
            listener.onStart(path);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A request cancelled while still queued skips the compression entirely.
                if (isEnded()) {
                    return;
                }
                final CompressParams params = new CompressParams(path);
                Throwable error = null;
                try {
                    File out;
                    if (config == null) {
                        out = Compressor.getInstance().compress(path);
                    } else {
                        // write() returns null on null bytes or a directory it can't create, and
                        // that null becomes the IOException below.
                        out = write(dir, Compressor.getInstance().compress(path, config.getMaxSide(), config.getQuality()));
                    }
                    if (out == null) {
                        error = new IOException("can't compress " + path);
                    } else {
                        params.setResultPath(out.getAbsolutePath());
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Throwable failure = error;
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // If cancel() already ended the request, the result is dropped, since the
                        // listener has heard onCancel.
                        if (!end() || listener == null) {
                            return;
                        }
                        if (failure != null) {
                            listener.onError(path, failure);
                        } else {
                            listener.onSuccess(params);
                            listener.onComplete(path);
                        }
                    }
                });
            }
        });
    }

    /** Stops the request; the listener hears onCancel unless it already ended. */
    public void cancel() {
        if (end() && listener != null) {
            listener.onCancel(path);
        }
    }

    private synchronized boolean isEnded() {
        return ended;
    }

    /** Marks the request ended; false when it already was. */
    private synchronized boolean end() {
        if (ended) {
            return false;
        }
        ended = true;
        return true;
    }

    private File write(File dir, byte[] data) throws IOException {
        if (data == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // The name joins the path's hash in hex, the max side and the quality in percent; for
        // example, max side 1280 with quality 0.75 ends in "_1280_75.jpg". The same path and
        // settings always give the same name.
        File out = new File(dir, Integer.toHexString(path.hashCode()) + "_" + config.getMaxSide() + "_"
                + Math.round(config.getQuality() * 100) + ".jpg");
        FileUtils2.copyToFile(new ByteArrayInputStream(data), out);
        return out;
    }

    public static class CompressRequestBuilder {
        private String path;
        private CompressConfig config;
        private CompressRequestListener listener;

        /**
         * The context argument is ignored, so the builder starts with every field null.
         */
        public static CompressRequestBuilder from(Context context) {
            return new CompressRequestBuilder();
        }

        public CompressRequestBuilder listener(CompressRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public CompressRequestBuilder config(CompressConfig config) {
            this.config = config;
            return this;
        }

        public CompressRequestBuilder path(String path) {
            this.path = path;
            return this;
        }

        /**
         * Nothing is checked here, so the path must be set before start() is called.
         */
        public CompressRequest build() {
            return new CompressRequest(this);
        }
    }
}
