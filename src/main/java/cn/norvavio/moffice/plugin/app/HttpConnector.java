package cn.norvavio.moffice.plugin.app;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cn.norvavio.moffice.open.sdk.encrypt.DefaultObfuscator;
import cn.norvavio.moffice.open.sdk.interf.IRequestHandler;
import cn.norvavio.moffice.open.sdk.interf.IResponse;
import cn.norvavio.moffice.open.sdk.interf.Request;
import cn.norvavio.moffice.open.sdk.interf.RequestPlugin;
import cn.norvavio.moffice.open.sdk.interf.RequestType;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

public class HttpConnector extends RequestPlugin {

    private static final String TAG = HttpConnector.class.getName();

    /**
     * Built by createClient and shared by every HttpConnector, so the connection pool and
     * dispatcher threads are common to all instances.
     */
    private static OkHttpClient client;

    private final OkHttpClient httpClient;

    /**
     * Calls in flight from asyncConnect, keyed by mRequestTag.hashCode(); two tags with equal
     * hashes share one slot, the later put replacing the earlier. Access is synchronized on the
     * array because the callbacks run on dispatcher threads.
     */
    private final SparseArray<Call> calls = new SparseArray<>();

    public HttpConnector() {
        this.httpClient = createClient();
    }

    /**
     * Any type other than GET, POST, PUT or HEAD goes through deleteRequest here.
     */
    @Override
    public void asyncConnect(final Request request, final IRequestHandler handler) {
        okhttp3.Request.Builder requestBuilder = null;
        if (request.mRequestType == RequestType.GET) {
            requestBuilder = getRequest(request);
        } else if (request.mRequestType == RequestType.POST) {
            requestBuilder = postRequest(request);
        } else if (request.mRequestType == RequestType.PUT) {
            requestBuilder = putRequest(request);
        } else if (request.mRequestType == RequestType.HEAD) {
            // HEAD carries no body, only the URL and headers set by applyHeaders.
            okhttp3.Request.Builder head = new okhttp3.Request.Builder();
            applyHeaders(head, request);
            requestBuilder = head.head();
        } else {
            requestBuilder = deleteRequest(request);
        }

        Call call = httpClient.newCall(requestBuilder.build());
        // startRequest runs on the caller's thread before the call is queued, so the handler sees
        // it ahead of any callback.
        if (handler != null) {
            handler.startRequest(request);
        }

        // Registered before enqueue, so a callback that fires quickly still finds the entry to
        // remove.
        synchronized (calls) {
            calls.put(request.mRequestTag.hashCode(), call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c,
                                   Response response)
                    throws IOException {
                // Set only once the response is known to be successful; the finally block closes
                // it after the handler has run, so the handler must read the body inside
                // requestFinish.
                ResponseWrapper responseWrapper = null;
                try {
                    try {
                        if (response == null) {
                            onFailure(c, new IOException("http error, response is null"));
                            return;
                        }
                        // A status outside the success range is closed here and reported through
                        // onFailure, so a 404 reaches requestError as "http error, error code is
                        // 404".
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(c, new IOException("http error, error code is "
                                    + response.code()));
                            return;
                        }
                        responseWrapper = new ResponseWrapper(response);
                        Throwable throwable = responseWrapper.getError();
                        if (throwable != null) {
                            onFailure(c, new IOException(throwable));
                        } else {
                            if (handler != null) {
                                handler.requestFinish(request, responseWrapper);
                            }
                            synchronized (calls) {
                                calls.remove(request.mRequestTag.hashCode());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here, including one thrown from requestFinish, is turned
                        // into onFailure with its message, so the handler can get requestError
                        // after requestFinish.
                        onFailure(c, new IOException(
                                "http error, error: " + e.getMessage()));
                    }
                } finally {
                    if (responseWrapper != null) {
                        responseWrapper.close();
                    }
                }
            }

            @Override
            public void onFailure(Call c,
                                  IOException throwable) {
                // The entry is removed before the c.isCanceled() check, so it goes even when the handler is
                // not told.
                synchronized (calls) {
                    calls.remove(request.mRequestTag.hashCode());
                }
                // When c.isCanceled() is true, the handler gets no error callback.
                if (c.isCanceled()) {
                    return;
                }
                if (handler != null) {
                    handler.requestError(request, throwable);
                }
            }
        });

    }

    @Override
    public IResponse connect(Request request) throws IOException {
        okhttp3.Request.Builder requestBuilder = null;
        if (request.mRequestType == RequestType.POST) {
            requestBuilder = postRequest(request);
        } else if (request.mRequestType == RequestType.PUT) {
            requestBuilder = putRequest(request);
        } else if (request.mRequestType == RequestType.DELETE) {
            requestBuilder = deleteRequest(request);
        } else if (request.mRequestType == RequestType.HEAD) {
            okhttp3.Request.Builder head = new okhttp3.Request.Builder();
            applyHeaders(head, request);
            requestBuilder = head.head();
        } else {
            requestBuilder = getRequest(request);
        }

        Call call = httpClient.newCall(requestBuilder.build());

        Response response = call.execute();
        return new ResponseWrapper(response);
    }

    /**
     * Never returns null. An encoding that is set is lowercased, so "GBK" gives ";charset=gbk";
     * with none set the result is ";charset=utf-8", or "" when the request asks for no request
     * encoding.
     */
    private static String charsetSuffix(Request request) {
        String reqCharset = request.getRequestEncoding();
        String charsetSuffix = null;
        if (!TextUtils.isEmpty(reqCharset)) {
            charsetSuffix = ";charset=" + reqCharset.toLowerCase();
        } else if (request.isNoRequestEncoding()) {
            charsetSuffix = "";
        }
        if (charsetSuffix == null) {
            charsetSuffix = ";charset=utf-8";
        }
        return charsetSuffix;
    }

    /**
     * Joins params as key=value pairs with & in the map's iteration order, appending keys and
     * values as given and turning a null value into an empty one: {a=1, b=null} becomes "a=1&b=";
     * null or empty params give "".
     */
    private static String buildQuery(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (null == value) {
                value = "";
            }
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * Sets the URL as well as the headers, skipping headers with null values, and returns the same
     * builder it was given.
     */
    private static okhttp3.Request.Builder applyHeaders(
            okhttp3.Request.Builder b, Request request) {
        b.url(request.url);
        if (request.mHeaders != null && request.mHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : request.mHeaders.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                b.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return b;
    }

    /**
     * Raw param bytes, when present, take precedence over mParams; either way the bytes go through
     * encryptBody. A null type means text params are encoded as UTF-8 and the body carries no
     * media type of its own.
     */
    private static RequestBody createBody(final MediaType type, final Request request) {
        final byte[] paramBytes = request.getParamBytes();
        final byte[] paramEncodeBytes;
        if (paramBytes != null) {
            paramEncodeBytes = obfuscate(paramBytes);
        } else {
            paramEncodeBytes = encodeParams(request, type);
        }
        return RequestBody.create(type, paramEncodeBytes);
    }

    private static byte[] encodeParams(Request request, MediaType mediaType) {
        return encodeString(buildQuery(request.mParams), mediaType);
    }

    /**
     * The charset named by the media type decides how the query text is encoded, so a type ending
     * in ";charset=gbk" yields GBK bytes; without a type or charset, UTF-8 is used. A null result
     * from encryptBody becomes an empty array, so a byte array is always returned.
     */
    private static byte[] encodeString(String origin, MediaType mediaType) {
        Charset charset = Util.UTF_8;
        if (mediaType != null) {
            charset = mediaType.charset(Util.UTF_8);
        }
        byte[] bytes = null;
        try {
            bytes = origin.getBytes(charset.displayName());
        } catch (UnsupportedEncodingException ignored) {
        }
        byte[] ret = new DefaultObfuscator().encryptBody(bytes);
        if (ret == null) {
            return new byte[0];
        }
        return ret;
    }

    /**
     * Same null-to-empty rule as encodeString, applied to bytes supplied directly.
     */
    private static byte[] obfuscate(byte[] origin) {
        byte[] ret = new DefaultObfuscator().encryptBody(origin);
        if (ret == null) {
            return new byte[0];
        }
        return ret;
    }

    // Platform default trust manager, so server certificates are verified
    private static final X509TrustManager trustManager = defaultTrustManager();

    /**
     * Initializing the factory with a null KeyStore loads the platform's system certificate store,
     * and the first X509TrustManager it offers is used. Failure throws IllegalStateException, and
     * since this runs from a static field initializer, loading the class then fails.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no X509TrustManager available");
    }

    /**
     * Builds the shared client on first use, checking again inside a class-level lock. The
     * dispatcher pool keeps no idle core threads, grows to 100, drops threads idle for 60 seconds,
     * and its SynchronousQueue hands each call straight to a non-daemon thread.
     */
    private static OkHttpClient createClient() {
        if (client == null) {
            synchronized (HttpConnector.class) {
                if (client == null) {
                    OkHttpClient.Builder b = new OkHttpClient.Builder();
                    b.connectTimeout(20, TimeUnit.SECONDS);
                    b.dispatcher(new Dispatcher(new ThreadPoolExecutor(0, 100, 60, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            Util.threadFactory("OkHttp Dispatcher", false))));
                    b.sslSocketFactory(new CustomSslSocketFactory(trustManager), trustManager);
                    client = b.build();
                }
            }
        }
        return client;
    }

    /**
     * Picks the body and its media type. When a header key matched by the loop below supplies a
     * non-empty value, that header already carries the type and the body is built with no media
     * type. Otherwise the type is request.getContentType(), then application/octet-stream for raw
     * bytes, then application/x-www-form-urlencoded, each followed by charsetSuffix.
     */
    private static RequestBody createContentBody(Request request) {
        Map<String, String> headers = request.mHeaders;
        String contentType = null;

        boolean hasContentType = false;
        if (!TextUtils.isEmpty("Content-Type")) {
            if (headers != null && !headers.isEmpty()) {
                String original = "Content-Type".toLowerCase();
                Iterator keys = headers.keySet().iterator();

                while (keys.hasNext()) {
                    Object key = keys.next();
                    if (!TextUtils.isEmpty((String) key) && original.endsWith(((String) key).toLowerCase())) {
                        contentType = headers.get((String) key);
                        break;
                    }
                }
            }
        }

        RequestBody body = null;
        if (!TextUtils.isEmpty(contentType)) {
            String encoding = null;
            if (!contentType.equals("wps3-" + "Content-Type")) {
                MediaType type = MediaType.parse(contentType);
                if (type.charset() == null) {
                    String charsetSuffix = charsetSuffix(request);
                    encoding = contentType + charsetSuffix;
                    MediaType.parse(encoding);
                }
            }
            // A null type here makes text params encode as UTF-8, whatever charset the header
            // names.
            body = createBody(null, request);
            hasContentType = true;
        }

        String charsetSuffix = null;
        if (!hasContentType) {
            charsetSuffix = charsetSuffix(request);

            String contentType2 = request.getContentType();

            // Example: a content type of application/json with no request encoding set becomes
            // application/json;charset=utf-8, which is also the charset encodeString then uses.
            if (!TextUtils.isEmpty(contentType2))
                contentType2 = contentType2 + charsetSuffix;
            else if (request.getParamBytes() != null)
                contentType2 = "application/octet-stream" + charsetSuffix;
            else {
                contentType2 = "application/x-www-form-urlencoded" + charsetSuffix;
            }

            MediaType type = MediaType.parse(contentType2);

            body = createBody(type, request);
        }

        return body;
    }

    /**
     * Unlike buildQuery, null-valued params are left out entirely, and these bodies are not passed
     * through encryptBody; FormBody does the URL encoding.
     */
    private static FormBody buildFormBody(Request req) {
        FormBody.Builder pb = new FormBody.Builder();
        if (req.mParams != null && req.mParams.size() > 0) {
            for (Map.Entry<String, String> entry : req.mParams.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                pb.add(entry.getKey(), entry.getValue());
            }
        }
        return pb.build();
    }

    private static okhttp3.Request.Builder getRequest(Request req) {
        okhttp3.Request.Builder get = new okhttp3.Request.Builder();
        get = applyHeaders(get, req);
        return get;
    }

    private static okhttp3.Request.Builder postRequest(Request req) {
        final okhttp3.Request.Builder post = new okhttp3.Request.Builder();
        applyHeaders(post, req);
        post.post(createContentBody(req));
        return post;
    }

    private static okhttp3.Request.Builder putRequest(Request req) {
        final okhttp3.Request.Builder post = new okhttp3.Request.Builder();
        applyHeaders(post, req);
        post.put(buildFormBody(req));
        return post;
    }

    private static okhttp3.Request.Builder deleteRequest(Request req) {
        final okhttp3.Request.Builder post = new okhttp3.Request.Builder();
        applyHeaders(post, req);
        post.delete(buildFormBody(req));
        return post;
    }

    /**
     * Adapts an OkHttp Response to IResponse. After a successful read the body text is kept in
     * result and reused; a failed read is kept in error.
     */
    static final class ResponseWrapper implements IResponse {

        private String result;

        private Exception error;

        private Response response;

        ResponseWrapper(Response l) {
            response = l;
        }

        public Throwable getError() {
            return error;
        }

        /**
         * Closing releases the OkHttp body; exceptions from close are swallowed.
         */
        @Override
        public void close() {
            try {
                if (response != null) {
                    response.close();
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * OkHttp lets a body be consumed only once, so this stream and getResult cannot both read
         * the same response.
         */
        @Override
        public InputStream getByteStream() {
            if (this.response == null) {
                return null;
            }
            ResponseBody body = this.response.body();
            if (body == null) {
                return null;
            }
            return body.byteStream();
        }

        /**
         * Returns -1 when there is no response, the Content-Length value when it parses (for
         * example "512" gives 512), and 0 when the header is absent or not a number.
         */
        @Override
        public long getContentLength() {
            if (this.response == null) {
                return -1;
            }
            Headers headers = this.response.headers();
            if (headers == null) {
                return -1;
            }
            String lengthStr = headers.get("Content-Length");
            try {
                if (!TextUtils.isEmpty(lengthStr)) {
                    return Long.valueOf(lengthStr);
                }
            } catch (Exception ex) {
                // ignore
            }
            return 0;

        }

        @Override
        public int getHttpCode() {
            if (this.response == null) {
                return 0;
            }
            return this.response.code();
        }

        /**
         * The first successful read stores the body text, with null turned into "", and later
         * calls return it without touching the stream. A failed read records the exception in
         * error, logs it when debug logging is on, and returns null.
         */
        @Override
        public String getResult() {
            String value = null;
            try {
                ResponseBody body = this.response.body();
                if (body == null) {
                    return null;
                } else {
                    if (this.result == null) {
                        this.result = body.string();
                        if (this.result == null) {
                            this.result = "";
                        }
                    }
                    value = this.result;
                }
            } catch (Exception e) {
                this.error = e;
                if (CustomAppConfig.isDebugLogWork()) {
                    Log.e(TAG, "getResult error:", e);
                }
            }
            return value;
        }

        /**
         * Needs both a body and response.isSuccessful() to be true.
         */
        @Override
        public boolean isSuccess() {
            return this.response.body() != null && this.response.isSuccessful();
        }
    }
}
