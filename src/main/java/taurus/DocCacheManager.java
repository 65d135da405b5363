/*
 * Refreshes cached web resources for named sets of pages. requestUpdate validates a
 * CacheUpdateRequest and starts a CacheUpdateTask as a low-priority background task, after an
 * optional delay on the main thread. The task stops during configured busy hours, when the
 * application is not available, or when the date stored for that request name is today. Otherwise
 * it downloads every page and collects quoted href and src values that contain dd_cache=true. Once
 * the last page has reported back, it hands the merged .js and .css URLs to
 * DDUCCore.prefetchResource. Separately, a map ties each Activity to the DocEditorHost holding its
 * WebView.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ddweb.DDUCCore;
import com.uc.webview.export.WebResourceResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocCacheManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    private static volatile DocCacheManager instance;
    /**
     * The lookbehind and lookahead are zero-width, so group() is only the attribute value: for
     * <script src="a.js?dd_cache=true"> it yields a.js?dd_cache=true. The lazy .*? stops at the
     * first closing double quote, and single-quoted or unquoted attributes never match.
     */
    private static Pattern resourcePattern = Pattern.compile("(?<=(?:(href|src)=\"))(.*?)(?=(?:\"))");
    /**
     * One holder per Activity; an entry stays until unbindWebView removes it.
     */
    private ConcurrentHashMap<Activity, DocEditorHost> activityWebViews = new ConcurrentHashMap<Activity, DocEditorHost>();

    private DocCacheManager() {
    }

    public static DocCacheManager getInstance() {
        if (instance == null) {
            synchronized (DocCacheManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new DocCacheManager();
                }
            }
        }
        return instance;

    }

    /**
     * 请求更新缓存，delay 毫秒后在后台任务中执行
     */
    public void requestUpdate(final CacheUpdateRequest request, int delay) {
        Log.d("doc_core", "requestUpdate request = " + request.urls);
        // Rejects a null request, an empty name (the name keys the once-a-day record), or a
        // missing or empty URL list with IllegalArgumentException before anything is scheduled.
        if (request == null || TextUtils.isEmpty(request.name) || request.urls == null || request.urls.length == 0) {
            throw new IllegalArgumentException();
        }

        // A positive delay in milliseconds first waits on the main thread handler and only then
        // starts the background task; zero or a negative delay starts it at once.
        if (delay > 0) {
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityUtil.newTask("DocCoreCacheUpdater", 1, Priority.LOW).start(new DocCacheManager.CacheUpdateTask(request));
                }
            }, delay);
        } else {
            ActivityUtil.newTask("DocCoreCacheUpdater", 1, Priority.LOW).start(new DocCacheManager.CacheUpdateTask(request));
        }

    }


    /**
     * 构造资源的缓存请求头
     */
    private Map<String, String> buildCacheHeaders() {
        // Builds a fresh map per request. max-age=0 asks HTTP caches to revalidate instead of
        // serving a stored copy, so each parsed page reflects its current resource list.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cache-Control", "max-age=0");
        return headers;
    }

    /**
     * Carries one request through the busy-hour and daily checks, the page downloads and the final
     * prefetch; its pending and prefetch lists belong to this task instance.
     */
    class CacheUpdateTask implements Runnable {
        private CacheUpdateRequest request;


        CacheUpdateTask(CacheUpdateRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // The checks run in order: busy hours, then the application, then the stored date. A
            // run skipped for busy hours returns before the date is written, so it does not use up
            // the day.
            TraceUtil.recordTrace("doc_core", "doc_core", "UpdateRunnable start!");

            // 不能运行在繁忙时段
            if (isSystemBusyPhase()) {
                return;
            }

            Application application = null;
            try {
                // An IllegalStateException here leaves application null, which ends the run below.
                application = AppContext2.getInstance().getApplication();
            } catch (IllegalStateException e) {
                // application not initialized
            }

            if (application == null) {
                return;
            }

            String preCheckDate = PreferenceStore.getString(application, getCheckDateKey(), null);
            // Formats the day as yyyy-MM-dd in the device's default time zone. The check is only
            // equality with the stored string, so any different day, earlier or later, lets the
            // update run.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ActivityUtils.currentTimeMillis()));

            // 每天只更新一次
            if (!TextUtils.isEmpty(preCheckDate) && preCheckDate.equals(currentDate)) {
                return;
            }

            // The date is stored before any download starts, so a run whose pages all fail still
            // counts for today, and the next attempt waits for another day.
            PreferenceStore.putString(application, getCheckDateKey(), currentDate);

            fetchAllUrls();
        }

        private String getCheckDateKey() {
            // One key per request name, so different names keep separate daily records.
            return "key_doc_cache_check_date_" + request.name;
        }


        /**
         * Page URLs still waiting for a result, guarded by pendingLock; when the list becomes
         * empty the prefetch starts.
         */
        private List<String> pendingUrls = new ArrayList<String>();
        private Object pendingLock = new Object();
        private void fetchAllUrls() {
            TraceUtil.recordTrace("doc_core", "doc_core", "cache update start!");

            // urls is read here because inside the loop the local Request named request hides the
            // request field.
            String[] urls = request.urls;
            // The list is filled completely before any download starts, so an early callback
            // cannot find it empty and prefetch while other pages are still loading. A duplicate
            // URL is added twice and removed once per callback, so the counts still balance.
            synchronized (pendingLock) {
                pendingUrls.clear();
                for (String url : urls) {
                    pendingUrls.add(url);
                }
            }


            // Drops URLs left from an earlier run of this task, so only this round's resources are
            // prefetched.
            synchronized (prefetchLock) {
                prefetchUrls.clear();
            }

            for (int i = 0; i < urls.length; i++) {
                final String url = urls[i];
                Request request = Doraemon.getArtifact("REQUEST");
                request.setRequestUrl(url);
                request.setRequestHeaders(buildCacheHeaders());
                // Each branch of onRequestFinsh ends in onUrlFetched, so a page counts as done
                // whether or not it succeeds.
                request.setResponseReceiver(new ResponseReceiver() {
                    @Override
                    public void onRequestStarted(Request request) {

                    }

                    @Override
                    public void onProgressChange(Request request, long l, long l1) {

                    }

                    @Override
                    public void onRequestFinsh(Request request, Response response) {
                        // A null response still leaves the pending list, like a failed page, so
                        // the resources from the other pages get prefetched.
                        if (response == null) {
                            onUrlFetched(url, null);
                            return;
                        }

                        if (response.isSuccess()) {
                            // The body is read whole into a string. parseResourceList returns null
                            // for an empty body, and onUrlFetched treats that like a failure.
                            String html = IOUtils.inputStreamToString(response.getResponseBody());

                            List<String> cacheResourceList = parseResourceList(html);

                            onUrlFetched(url, cacheResourceList);
                        } else {
                            onUrlFetched(url, null);
                        }
                    }
                });
                request.start();
            }

        }

        private List<String> prefetchUrls = new ArrayList<String>();
        private Object prefetchLock = new Object();
        /**
         * Merges one page's resources, then marks the page done. When the last pending page
         * reports, prefetchCachedUrls runs while pendingLock is held, so the lock order is
         * pendingLock, then prefetchLock. Example: with pages A and B, A yields [x.js, y.css] and
         * B fails; once both have reported, pending is empty and x.js and y.css are prefetched.
         */
        private void onUrlFetched(String url, List<String> cacheResourceList) {
            if (cacheResourceList != null) {
                synchronized (prefetchLock) {
                    for (String resourceUrl : cacheResourceList) {
                        // A list with a contains check keeps first-seen order and drops resources
                        // shared by several pages.
                        if (!prefetchUrls.contains(resourceUrl)) {
                            prefetchUrls.add(resourceUrl);
                        }
                    }
                }
            }

            synchronized (pendingLock) {
                pendingUrls.remove(url);

                if (pendingUrls.size() == 0) {
                    prefetchCachedUrls();
                }
            }
        }

        private void prefetchCachedUrls() {
            synchronized (prefetchLock) {
                TraceUtil.recordTrace("doc_core", "doc_core", StringJoiner.join("doCache cacheList = ", prefetchUrls.toString()));
                // Takes a snapshot and then clears the list, so it starts empty for the next round
                // once this one is handed off.
                List<String> cachedUrls = new ArrayList<String>(prefetchUrls);
                prefetchUrls.clear();

                for (final String url : cachedUrls) {

                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    Request webViewCacheRequest = Doraemon.getArtifact("REQUEST");
                    webViewCacheRequest.setRequestUrl(url);
                    webViewCacheRequest.setRequestHeaders(buildCacheHeaders());
                    webViewCacheRequest.setResponseReceiver(new ResponseReceiver() {
                        @Override
                        public void onRequestStarted(Request request) {

                        }

                        @Override
                        public void onProgressChange(Request request, long l, long l1) {

                        }

                        @Override
                        public void onRequestFinsh(Request request, Response response) {
                            if (response != null && !response.isSuccess()) {
                                String errorMsg = response.getErrorDescription();
                                int errorCode = response.getStatusCode();
                                TraceUtil.recordTrace("doc_core", "doc_core", StringJoiner.join("onCached url = ", url, "   errorCode = ", errorCode + "   errorMsg = ", errorMsg));

                            }
                        }
                    });
                    // Only scripts and stylesheets are prefetched. They are recognised by a .js or
                    // .css suffix, or that suffix before a query string, as in
                    // app.js?v=2&dd_cache=true. Any other resource type is left out.
                    if (url.endsWith(".js") || url.contains(".js?")) {
                        DDUCCore.prefetchResource(url, 3, 1, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object o) {
                                // The result is only cast and logged; nothing is stored here.
                                onPrefetched((WebResourceResponse) o);
                            }

                            public void onPrefetched(WebResourceResponse response) {
                                Log.d("doc_core", "UCCore onReceiveValue " + url);
                            }
                        });
                    } else if (url.endsWith(".css") || url.contains(".css?")) {
                        DDUCCore.prefetchResource(url, 2, 1, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object o) {
                                onPrefetched((WebResourceResponse) o);
                            }

                            public void onPrefetched(WebResourceResponse response) {
                                Log.d("doc_core", "UCCore onReceiveValue " + url);
                            }
                        });
                    }
                }
            }

        }
    }


    /**
     * Returns null for empty HTML. Otherwise it returns the distinct matched values containing
     * dd_cache=true in document order, and a page with none gives an empty list. In both cases
     * onUrlFetched adds nothing.
     */
    private List<String> parseResourceList(String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }

        List<String> urls = new ArrayList<String>();

        Matcher matcher = resourcePattern.matcher(html);

        while (matcher.find()) {
            String url = matcher.group();
            Log.d("doc_core", "parseResourceList " + url);
            if (url != null && url.contains("dd_cache=true") && !urls.contains(url)) {
                urls.add(url);
            }
        }

        return urls;
    }


    /**
     * 是否运行在繁忙时段
     */
    private boolean isSystemBusyPhase() {
        // With the remote switch off (its default is false), busy hours are ignored and updates
        // may run at any time.
        boolean enabled = ContactInterface.getInterfaceImpl().getConfigSwitch("dtdoc_avoid_busy_phase_enabled", false);
        if (!enabled) {
            logMessage("isSystemBusyPhase switch key false");
            return false;
        }

        boolean inBusyPhase = false;

        try {
            // Two local windows, 08:00 to 10:00 and 16:30 to 18:30, given as a JSON array of
            // startTime and endTime in HH:mm.
            String configString = "[{\"startTime\":\"08:00\",\"endTime\":\"10:00\"},{\"startTime\":\"16:30\",\"endTime\":\"18:30\"}]";

            JSONArray periodsResult = (JSONArray) JSON.parse(configString);
            if (periodsResult == null) {
                logMessage("isSystemBusyPhase json parse empty");
                return false;
            }

            long currentTime = ActivityUtils.currentTimeMillis();
            // The calendar starts at now and only its time fields are overwritten, so each
            // window's start and end fall on today's date.
            Calendar calendar = CalendarFactory.getCalendar();
            //设置为当前时间
            calendar.setTimeInMillis(currentTime);

            int n = periodsResult.size();
            for (int i = 0; i < n; i++) {
                JSONObject jObj = periodsResult.getJSONObject(i);

                if (jObj == null) {
                    continue;
                }

                String startTime = jObj.getString("startTime");
                String endTime = jObj.getString("endTime");

                String[] startTimeArray = startTime.split(":");
                if (startTimeArray.length >= 2) {
                    // Example: at 09:15 the first window gives today at 08:00 and 10:00, and 09:15
                    // lies between them, so the result is busy; at 12:00 neither window matches. A
                    // window whose end is before its start, such as 22:00 to 02:00, never matches.
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeArray[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(startTimeArray[1]));
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                } else {
                    continue;
                }

                //处理开始日期
                long startTimeLong = calendar.getTimeInMillis();

                String[] endTimeArray = endTime.split(":");
                if (endTimeArray.length >= 2) {
                    //设置结束日期
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeArray[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(endTimeArray[1]));
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                } else {
                    continue;
                }

                long endTimeLong = calendar.getTimeInMillis();

                // Both ends are inclusive, and the loop does not stop at a match, so later windows
                // are still checked.
                if (currentTime >= startTimeLong && currentTime <= endTimeLong) {
                    inBusyPhase = true;
                    logMessage("isSystemBusyPhase is busy phase");
                }
            }
        } catch (Throwable e) {
            // Any exception, such as a missing startTime or a non-numeric hour, ends the loop; the
            // result keeps whatever was found before it.
            logMessage("isSystemBusyPhase failed = " + Log.getStackTraceString(e));
            e.printStackTrace();
        }


        return inBusyPhase;
    }


    private void logMessage(String message) {
        // Empty messages are dropped rather than traced.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        TraceUtil.recordTrace("doc_core", "doc_core", message);
    }

    /**
     * 获取 Activity 绑定的 WebView 持有者
     */
    public DocEditorHost getWebViewHolder(Activity activity) {
        // Returns null when nothing is bound for this Activity.
        return activityWebViews.get(activity);
    }

    public void bindWebView(Activity activity, WebViewWrapper webView) {
        // An existing holder only gets the new WebView; attachToActivity runs once, when the
        // holder is first created.
        DocEditorHost holder = activityWebViews.get(activity);
        if (holder != null) {
            holder.setWebView(webView);
        } else {
            holder = new DocEditorHost();
            holder.setWebView(webView);
            holder.attachToActivity(activity);
        }

        activityWebViews.put(activity, holder);
    }


    public void unbindWebView(Activity activity) {
        // Only removes the map entry; nothing is called on the holder.
        activityWebViews.remove(activity);
    }


}
