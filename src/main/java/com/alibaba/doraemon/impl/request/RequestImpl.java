/*
 * Builds and runs a GET request on a ThreadImpl in the "DoraemonRequest" group, with group
 * concurrency set to 4. start runs execute once, which tells the receiver the request began, calls
 * perform, then delivers the result unless it was canceled. perform checks the cache first, then
 * calls OkHttp and reads the whole body into a Spool. If caching is on, it stores the body and
 * re-serves it from the cache. cancel sets a flag and cancels the in-flight Call; execute, read
 * and progress each check that flag.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.threadpool.ThreadImpl;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * The "REQUEST" artifact: a GET over OkHttp, run on the thread artifact. The body is read in full
 * (into memory, or into a spool file for a huge download) before the receiver hears of it; a
 * cacheable body is answered from its cache client when there, and stored there when fetched.
 */
public class RequestImpl implements Request {

    private static final String TAG = "DoraemonRequest";
    private static final String THREAD_GROUP = "DoraemonRequest";
    private static final int GROUP_CONCURRENTS = 4;
    /** Progress is reported after at least this many more bytes, and at the end. */
    private static final long PROGRESS_STEP = 32 * 1024;

    /**
     * One client is shared by every request and built on first use.
     */
    private static volatile OkHttpClient sClient;

    /**
     * Setters run on the caller's thread and are read on the worker, hence volatile.
     */
    protected volatile String mUrl;
    /**
     * Guarded by its own monitor; setRequestHeaders replaces the whole map.
     */
    protected final Map<String, String> mHeaders = new HashMap<String, String>();
    /**
     * perform reads only the "User-Agent" entry from these params.
     */
    protected final Map<String, String> mParams = new HashMap<String, String>();
    protected volatile String mPerfTag;
    protected volatile boolean mCacheable;
    protected volatile String mCacheKey;
    protected volatile CacheClient mCacheClient;
    protected volatile boolean mHugeDownload;
    protected volatile ResponseReceiver mReceiver;

    private volatile boolean mStarted;
    private volatile boolean mCanceled;
    /**
     * Published so cancel on another thread can stop the call already running.
     */
    private volatile Call mCall;

    /**
     * Double-checked locking on the volatile field builds the client at most once.
     */
    static OkHttpClient client() {
        OkHttpClient c = sClient;
        if (c == null) {
            synchronized (RequestImpl.class) {
                c = sClient;
                if (c == null) {
                    c = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .build();
                    sClient = c;
                }
            }
        }
        return c;
    }

    @Override
    public Request setRequestUrl(String url) {
        mUrl = url;
        return this;
    }

    @Override
    public String getRequestUrl() {
        return mUrl;
    }

    @Override
    public Request setRequestHeaders(Map<String, String> headers) {
        synchronized (mHeaders) {
            mHeaders.clear();
            if (headers != null) {
                mHeaders.putAll(headers);
            }
        }
        return this;
    }

    @Override
    public Request setRequestParam(String key, String value) {
        // A null key is ignored; a null value is stored as is.
        if (key != null) {
            synchronized (mParams) {
                mParams.put(key, value);
            }
        }
        return this;
    }

    @Override
    public Request setPerfTag(String tag) {
        mPerfTag = tag;
        return this;
    }

    @Override
    public Request setCacheable(boolean cacheable) {
        mCacheable = cacheable;
        return this;
    }

    @Override
    public Request setCacheKey(String key) {
        mCacheKey = key;
        return this;
    }

    @Override
    public Request setCacheClient(CacheClient client) {
        mCacheClient = client;
        return this;
    }

    @Override
    public Request markHugeDownload() {
        mHugeDownload = true;
        return this;
    }

    @Override
    public Request setResponseReceiver(ResponseReceiver receiver) {
        mReceiver = receiver;
        return this;
    }

    @Override
    public void start() {
        synchronized (this) {
            // A second start does nothing, so a request runs at most once.
            if (mStarted) {
                return;
            }
            mStarted = true;
        }
        ThreadImpl thread = new ThreadImpl();
        thread.addThread2Group(THREAD_GROUP);
        thread.setGroupConcurrents(GROUP_CONCURRENTS);
        thread.start(TAG, new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // The flag is set before reading mCall, and perform publishes mCall before checking the
        // flag, so the call gets canceled whichever side runs first.
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    private void execute() {
        // Canceled before running: the receiver hears nothing, not even onRequestStarted.
        if (mCanceled) {
            return;
        }
        ResponseReceiver receiver = mReceiver;
        if (receiver != null) {
            receiver.onRequestStarted(this);
        }
        Response response = perform();
        // Canceled while running: the body stream is closed and onRequestFinsh is never called.
        if (mCanceled) {
            InputStream body = response.getResponseBody();
            if (body != null) {
                try {
                    body.close();
                } catch (IOException ignored) {
                }
            }
            return;
        }
        if (!response.isSuccess()) {
            DoraemonLog.d(TAG, (mPerfTag != null ? mPerfTag + ": " : "") + "request " + mUrl
                    + " failed, code=" + response.getStatusCode() + ", " + response.getErrorDescription());
        }
        // The receiver is read again, so one replaced during the request gets the result.
        receiver = mReceiver;
        if (receiver != null) {
            receiver.onRequestFinsh(this, response);
        }
    }

    /** Answers the request from the cache or the network. Subclasses may work on the result. */
    protected Response perform() {
        String url = mUrl;
        // Without an explicit cache key the url is the key.
        String key = mCacheKey != null ? mCacheKey : url;
        CacheClient cache = null;
        if (mCacheable && key != null) {
            // The default client throws IllegalStateException when Doraemon has no context.
            cache = mCacheClient != null ? mCacheClient : CacheClientManager.getInstance().getDefaultCacheClient();
            InputStream cached = cache.get(key);
            if (cached != null) {
                // A hit is answered as status 200 without touching the network, even when the url
                // is empty; the length is what available() reports.
                return ResponseImpl.success(200, cached, length(cached));
            }
        }
        if (url == null || url.length() == 0) {
            return ResponseImpl.failure(0, "url is empty");
        }

        okhttp3.Request.Builder builder;
        try {
            // OkHttp rejects a malformed url with IllegalArgumentException, which becomes a
            // failure with code 0.
            builder = new okhttp3.Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            return ResponseImpl.failure(0, "bad url: " + url);
        }
        String ua;
        synchronized (mParams) {
            // A "User-Agent" param beats Doraemon.getUserAgent(); a "User-Agent" header set below
            // replaces both, because header() overwrites.
            ua = mParams.get("User-Agent");
        }
        if (ua == null) {
            ua = Doraemon.getUserAgent();
        }
        if (ua != null && ua.length() > 0) {
            builder.header("User-Agent", ua);
        }
        synchronized (mHeaders) {
            for (Map.Entry<String, String> e : mHeaders.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }

        Call call = client().newCall(builder.build());
        mCall = call;
        // Covers a cancel that arrived before mCall was published.
        if (mCanceled) {
            call.cancel();
        }
        okhttp3.Response answer = null;
        try {
            answer = call.execute();
            int code = answer.code();
            if (!answer.isSuccessful()) {
                // Non-2xx answers fail with the HTTP code and message, and the body is not read.
                return ResponseImpl.failure(code, "http " + code + " " + answer.message());
            }
            ResponseBody body = answer.body();
            if (body == null) {
                return ResponseImpl.success(code, null, 0);
            }
            // The whole body is read here, so progress reaches the receiver before onRequestFinsh.
            Spool spool = read(body.byteStream(), body.contentLength());
            if (cache != null) {
                // The cache gets a separate stream; if put throws or get misses, the spool is
                // served instead.
                InputStream copy = spool.stream();
                try {
                    cache.put(key, copy);
                    InputStream cached = cache.get(key);
                    if (cached != null) {
                        // The body is served from the cache copy, so the spool is no longer
                        // needed.
                        spool.discard();
                        return ResponseImpl.success(code, cached, length(cached));
                    }
                } catch (IOException e) {
                    DoraemonLog.d(TAG, "caching " + url + " failed: " + e.getMessage());
                } finally {
                    copy.close();
                }
            }
            return ResponseImpl.success(code, spool.open(), spool.length);
        } catch (IOException e) {
            String reason = e.getMessage();
            return ResponseImpl.failure(0, reason != null ? reason : e.getClass().getName());
        } finally {
            if (answer != null) {
                // The body has already been copied into the spool, so the connection can be
                // released.
                answer.close();
            }
        }
    }

    private Spool read(InputStream in, long total) throws IOException {
        Spool spool = new Spool();
        OutputStream out;
        // A huge download spools to a file; otherwise it goes to memory.
        if (mHugeDownload) {
            spool.file = spoolFile();
            out = new FileOutputStream(spool.file);
        } else {
            // The initial capacity is the content length when known and int-sized; -1, the unknown
            // length, gives 16 KiB.
            spool.bytes = new ByteArrayOutputStream(total > 0 && total < Integer.MAX_VALUE ? (int) total : 16 * 1024);
            out = spool.bytes;
        }
        try {
            byte[] buf = new byte[16 * 1024];
            long read = 0;
            long reported = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                // Cancel is checked after every read, so at most one more buffer arrives after it.
                if (mCanceled) {
                    throw new IOException("canceled");
                }
                out.write(buf, 0, n);
                read += n;
                // With full 16 KiB reads, a 40000-byte body reports 32768 here, then 40000 after
                // the loop.
                if (read - reported >= PROGRESS_STEP) {
                    reported = read;
                    progress(total, read);
                }
            }
            // An empty body still reports once, with 0 transferred.
            if (reported != read || read == 0) {
                progress(total, read);
            }
            spool.length = read;
        } catch (IOException e) {
            // On failure the stream is closed and any spool file is deleted before rethrowing.
            out.close();
            spool.discard();
            throw e;
        }
        out.close();
        return spool;
    }

    private void progress(long total, long transferred) {
        ResponseReceiver receiver = mReceiver;
        // No progress is sent once the request is canceled.
        if (receiver != null && !mCanceled) {
            receiver.onProgressChange(this, total, transferred);
        }
    }

    private static File spoolFile() throws IOException {
        Context context = Doraemon.getContext();
        File dir = context != null ? new File(context.getCacheDir(), "doraemon_spool") : null;
        // If the directory cannot be made, dir becomes null and createTempFile uses the system
        // temp directory.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            dir = null;
        }
        return File.createTempFile("req", ".tmp", dir);
    }

    private static long length(InputStream in) {
        try {
            // available() is the count of bytes readable without blocking, and only an estimate
            // for general streams.
            return in.available();
        } catch (IOException e) {
            return 0;
        }
    }

    /** A body read in full: bytes in memory, or a file for a huge download. */
    private static final class Spool {
        /**
         * Exactly one of bytes and file is set by read; discard clears both.
         */
        ByteArrayOutputStream bytes;
        File file;
        long length;

        /** A stream over the body; the spool stays. */
        InputStream stream() throws IOException {
            if (file != null) {
                return new FileInputStream(file);
            }
            // The in-memory body is copied out, so each call gets an independent stream.
            return new ByteArrayInputStream(bytes != null ? bytes.toByteArray() : new byte[0]);
        }

        /**
         * The stream handed out with the response. A spool file is removed once opened: the open stream still reads
         * it, and nothing is left behind when it is closed.
         */
        InputStream open() throws IOException {
            InputStream in = stream();
            if (file != null) {
                file.delete();
                file = null;
            }
            return in;
        }

        /**
         * Safe to call more than once: the file reference is cleared after deleting it.
         */
        void discard() {
            if (file != null) {
                file.delete();
                file = null;
            }
            bytes = null;
        }
    }
}
