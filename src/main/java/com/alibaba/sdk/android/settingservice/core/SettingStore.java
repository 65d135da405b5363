/*
 * Keeps one namespace-and-nick pair of settings: refresh or preload sends a GET to the configured
 * host on a single background thread. A successful answer's JSON object replaces both the
 * in-memory map and the shared preferences file. The getters read the in-memory value first, fall
 * back to the preferences file when allowed, and convert the text to the asked type with Gson. The
 * callback getter queues its answer in afterFetch, which runs once the running or next fetch ends.
 * Calls to setContext or setApplication and to setHost must come first, since without both no
 * fetch starts.
 */
package com.alibaba.sdk.android.settingservice.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.sdk.android.logger.ILog;
import com.alibaba.sdk.android.settingservice.Initializer;
import com.alibaba.sdk.android.settingservice.PreLoader;
import com.alibaba.sdk.android.settingservice.SettingCallback;
import com.alibaba.sdk.android.settingservice.SettingServiceLog;
import com.alibaba.sdk.android.settingservice.EmasSettingService;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The settings of one namespace and nick. The values are fetched from the setting host, kept in
 * memory for this process and in shared preferences for the next one, and read through
 * SettingQuerier.
 */
public class SettingStore extends EmasSettingService {
    /**
     * One thread is shared by every store, so fetches of different stores run one after another,
     * never at once.
     */
    private static final ExecutorService FETCHER = Executors.newSingleThreadExecutor();
    private static final Gson GSON = new Gson();

    private final String nameSpace;
    private final String nick;
    private final ILog log;
    /**
     * Holds only this process's fetched values; ConcurrentHashMap rejects null keys, which is why
     * rawValue checks the key first.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();
    /**
     * The insertion order is kept and duplicates are dropped, so the services parameter lists each
     * name once, in the order added; it is guarded by its own lock.
     */
    private final Set<String> preloadServices = new LinkedHashSet<>();
    /**
     * Callbacks waiting for the next fetch to end; the list is guarded by its own lock and emptied
     * each time it runs.
     */
    private final List<Runnable> afterFetch = new ArrayList<>();
    /**
     * True while a fetch is queued or running, so a second refresh in that time is dropped; its
     * waiting callbacks still run when the current fetch ends.
     */
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    private volatile Context context;
    private volatile String host;
    private volatile boolean openHttp;
    private volatile String appSecret;
    private volatile String sdkVersion;

    SettingStore(String nameSpace, String nick) {
        this.nameSpace = nameSpace;
        this.nick = nick;
        this.log = SettingServiceLog.getLogger(this);
    }

    /** Fetches the values anew in the background; without a context or host there is nothing to ask. */
    public void refresh() {
        // compareAndSet claims the fetch only when none is running, so two fast calls start one
        // fetch.
        if (context == null || TextUtils.isEmpty(host) || !fetching.compareAndSet(false, true)) {
            return;
        }
        FETCHER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch();
                } catch (Exception e) {
                    log.e("fetch settings failed: " + e);
                } finally {
                    fetching.set(false);
                    runAfterFetch();
                }
            }
        });
    }

    /**
     * Builds the query in a fixed order (namespace, nick, sdkVersion, services) and signs that
     * text; on any answer but 200 it returns and the old values stay.
     */
    private void fetch() throws Exception {
        StringBuilder query = new StringBuilder();
        // String.valueOf turns a null namespace into the text "null" rather than throwing.
        query.append("namespace=").append(URLEncoder.encode(String.valueOf(nameSpace), "UTF-8"));
        query.append("&nick=").append(URLEncoder.encode(String.valueOf(nick), "UTF-8"));
        if (!TextUtils.isEmpty(sdkVersion)) {
            query.append("&sdkVersion=").append(URLEncoder.encode(sdkVersion, "UTF-8"));
        }
        synchronized (preloadServices) {
            if (!preloadServices.isEmpty()) {
                query.append("&services=").append(URLEncoder.encode(TextUtils.join(",", preloadServices), "UTF-8"));
            }
        }
        if (!TextUtils.isEmpty(appSecret)) {
            // The signature covers the query as built so far, without the sign parameter: for
            // "namespace=a&nick=b" the HMAC of exactly that text is appended as "&sign=…".
            query.append("&sign=").append(URLEncoder.encode(sign(query.toString()), "UTF-8"));
        }
        URL url = new URL((openHttp ? "http://" : "https://") + host + "/setting?" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Connect and read each wait up to 15000 ms before an exception ends the fetch.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                log.w("fetch settings answered " + code);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read gives -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // The preferences and the map are both cleared before filling, so a key missing from
            // the new answer is gone from both; the JSONObject is parsed first, so malformed text
            // leaves the old values untouched.
            SharedPreferences.Editor editor = preferences().edit().clear();
            values.clear();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as text: a number 3 becomes "3" and a nested object
                // becomes its JSON text, which convert later parses back.
                String value = String.valueOf(json.get(key));
                values.put(key, value);
                editor.putString(key, value);
            }
            editor.apply();
        } finally {
            connection.disconnect();
        }
    }

    private String sign(String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the app secret's UTF-8 bytes; the Base64 result has no line breaks, so it
        // fits in one query parameter.
        mac.init(new SecretKeySpec(appSecret.getBytes("UTF-8"), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private SharedPreferences preferences() {
        // Each namespace and nick pair gets its own preferences file, e.g. namespace "ns" and nick
        // "n" use "emas_setting_ns_n".
        return context.getSharedPreferences("emas_setting_" + nameSpace + "_" + nick, Context.MODE_PRIVATE);
    }

    private void runAfterFetch() {
        List<Runnable> tasks;
        synchronized (afterFetch) {
            // Tasks are copied and the list is cleared under the lock, then run outside it, so a
            // task that queues another callback does not deadlock or change the list being walked.
            tasks = new ArrayList<>(afterFetch);
            afterFetch.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /** This process's fetched value, else (if asked) the one kept from an earlier fetch. */
    private String rawValue(String key, boolean useCacheAsDefault) {
        // Memory wins; the preferences file is read only when memory has no value, the caller
        // allows it, and a context is set.
        String value = key == null ? null : values.get(key);
        if (value == null && useCacheAsDefault && key != null && context != null) {
            value = preferences().getString(key, null);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private <T> T convert(String value, Class<T> clz) {
        if (value == null) {
            return null;
        }
        // Text types are returned as they are, without Gson, so a value such as abc that is not
        // valid JSON still reads as a string.
        if (clz == String.class || clz == Object.class || clz == CharSequence.class) {
            return (T) value;
        }
        try {
            // Gson parses the text as JSON of the asked type: "true" gives Boolean.TRUE and "12"
            // gives 12 for Integer; text that does not parse is logged and gives null, so the
            // caller's default is used.
            return GSON.fromJson(value, clz);
        } catch (Exception e) {
            log.w("setting value is not a " + clz.getSimpleName() + ": " + value);
            return null;
        }
    }

    @Override
    public PreLoader addPreloadService(String service) {
        if (!TextUtils.isEmpty(service)) {
            synchronized (preloadServices) {
                preloadServices.add(service);
            }
        }
        return this;
    }

    @Override
    public void preload() {
        refresh();
    }

    @Override
    public Initializer setApplication(Application application) {
        if (application != null) {
            this.context = application;
            // Besides keeping the application as context, the application is registered with
            // SettingInstanceRegistry.
            SettingInstanceRegistry.getInstance().registerLifecycle(application);
        }
        return this;
    }

    @Override
    public Initializer setContext(Context context) {
        if (context != null) {
            // The application context is kept when there is one, so the store holds that rather
            // than the given context.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    @Override
    public Initializer setHost(String host) {
        this.host = host;
        return this;
    }

    @Override
    public Initializer openHttp(boolean openHttp) {
        this.openHttp = openHttp;
        return this;
    }

    @Override
    public Initializer setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    @Override
    public Initializer setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key, String def) {
        return getObject(key, String.class, def);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        // The default is boxed, so getObject always returns a non-null Boolean here, and the
        // unboxing cannot meet null; the other primitive getters work the same way.
        return getObject(key, Boolean.class, def);
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int def) {
        return getObject(key, Integer.class, def);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    @Override
    public float getFloat(String key, float def) {
        return getObject(key, Float.class, def);
    }

    @Override
    public double getDouble(String key) {
        return getDouble(key, 0d);
    }

    @Override
    public double getDouble(String key, double def) {
        return getObject(key, Double.class, def);
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    @Override
    public long getLong(String key, long def) {
        return getObject(key, Long.class, def);
    }

    @Override
    public <T> T getObject(String key, Class<T> clz) {
        return getObject(key, clz, (T) null);
    }

    @Override
    public <T> T getObject(String key, Class<T> clz, T s) {
        return getObject(key, clz, s, true);
    }

    @Override
    public <T> T getObject(String key, Class<T> clz, T s, boolean useCacheAsDefault) {
        T value = convert(rawValue(key, useCacheAsDefault), clz);
        // Both a missing value and one that fails conversion give the default s.
        return value == null ? s : value;
    }

    /** Answers at once when the value is known, else after the next fetch. */
    @Override
    public <T> void getObject(final String key, final Class<T> clz, final SettingCallback<T> callback) {
        if (callback == null) {
            return;
        }
        // Only this process's fetched values count here; the preferences cache is not consulted,
        // so a cached value alone does not answer at once.
        T value = convert(rawValue(key, false), clz);
        if (value != null) {
            callback.onSuccess(key, value);
            return;
        }
        synchronized (afterFetch) {
            // After the fetch, the value is read again: onSuccess if the fetch brought it,
            // otherwise onFail.
            afterFetch.add(new Runnable() {
                @Override
                public void run() {
                    T fetched = convert(rawValue(key, false), clz);
                    if (fetched != null) {
                        callback.onSuccess(key, fetched);
                    } else {
                        callback.onFail();
                    }
                }
            });
        }
        // Without context or host no fetch can start, so the queue runs now and the new callback
        // gets onFail; any other queued callbacks run now too.
        if (context == null || TextUtils.isEmpty(host)) {
            runAfterFetch();
        } else {
            refresh();
        }
    }
}
