package com.alibaba.lightapp.runtime.ddweb;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The web core's resource prefetch: a resource fetched ahead is kept in memory, keyed by its URL,
 * and handed to the callback as a WebResourceResponse (null when the fetch fails).
 */
public final class DDUCCore {

    /** Resource types of prefetchResource. */
    public static final int RESOURCE_TYPE_CSS = 2;
    public static final int RESOURCE_TYPE_SCRIPT = 3;

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static OkHttpClient client;

    private DDUCCore() {
    }

    /**
     * Fetches url in the background unless it is cached already. A priority of 1 or more keeps the
     * result in the cache.
     */
    public static void prefetchResource(final String url, final int type, final int priority,
                                        final ValueCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = CACHE.get(url);
                if (data == null) {
                    data = fetch(url);
                    if (data != null && priority > 0) {
                        CACHE.put(url, data);
                    }
                }
                if (callback != null) {
                    callback.onReceiveValue(data == null ? null
                            : new WebResourceResponse(mimeType(type), "UTF-8", new ByteArrayInputStream(data)));
                }
            }
        });
    }

    private static String mimeType(int type) {
        if (type == RESOURCE_TYPE_SCRIPT) {
            return "application/javascript";
        }
        if (type == RESOURCE_TYPE_CSS) {
            return "text/css";
        }
        return "application/octet-stream";
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static byte[] fetch(String url) {
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.bytes() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
