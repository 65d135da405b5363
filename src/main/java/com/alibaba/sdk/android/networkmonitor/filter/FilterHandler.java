/*
 * Decides per URL whether network monitoring should record a request and whether it should be
 * traced, using rule lists fetched from a remote settings endpoint. A lazily created singleton
 * loads the last cached rules from SharedPreferences when it is built. updateFromServer posts a
 * signed request, parses the reply and, only when parsing succeeds, caches the raw JSON for the
 * next start. shouldIntercept and shouldTrace return false until the monitor manager reports
 * itself initialized. A rule is a plain substring or, when wrapped in slashes, a regular
 * expression that must match the whole URL.
 */
package com.alibaba.sdk.android.networkmonitor.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManager;
import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManagerImpl;
import com.alibaba.sdk.android.networkmonitor.utils.EmasNetworkLog;
import com.alibaba.sdk.android.networkmonitor.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterHandler {

    // 拦截规则
    private volatile List<String> interceptRules;
    // 染色规则
    private volatile List<String> traceRules;

    /**
     * Scheme and host are joined with a fixed path in updateFromServer. setUseHttp and setHost
     * change them, and the change applies from the next update.
     */
    private String scheme = "https://";
    private String host = "setting-emas.aliyuncs.com";

    /**
     * Checked before any rule: a URL containing one of these hosts as a substring is never
     * intercepted, even if an intercept rule matches it.
     */
    private final List<String> excludedHosts = new ArrayList(); // 禁止拦截的host列表

    private void setTraceRules(List<String> traceRules) {
        // A null or empty list leaves the previous rules in place, so a response without
        // traceIdList does not clear tracing. An update swaps in a whole new list, so shouldTrace
        // never sees it emptied.
        if (traceRules != null && !traceRules.isEmpty()) {
            this.traceRules = new CopyOnWriteArrayList<String>(traceRules);
        }
    }

    /**
     * Follows the same keep-on-empty rule as setTraceRules; the server's whiteList feeds the
     * intercept decision.
     */
    private void setInterceptRules(List<String> interceptRules) {
        if (interceptRules != null && !interceptRules.isEmpty()) {
            this.interceptRules = new CopyOnWriteArrayList<String>(interceptRules);
        }
    }

    /**
     * @return 解析远端或者缓存的json字符串是否成功
     */
    private boolean parseFilterRules(String res) throws JSONException {
        String info = "";
        if (TextUtils.isEmpty(res)) {
            info = "empty filter rules";
            EmasNetworkLog.debug("Filter", info);
            return false;
        }
        // A missing "success" key, or on success a missing "data" object, makes getBoolean or
        // getJSONObject throw JSONException for the caller to handle. Missing lists are fine,
        // because optJSONArray yields null and the old rules stay in place.
        JSONObject jsonObj = new JSONObject(res);
        boolean success = jsonObj.getBoolean("success");
        if (success) {
            JSONObject dataObj = jsonObj.getJSONObject("data");
            List<String> white = null;
            List<String> traceId = null;

            JSONArray whiteObj = dataObj.optJSONArray("whiteList");
            if (whiteObj != null) {
                white = new ArrayList<String>();
                for (int i = 0; i != whiteObj.length(); i++) {
                    white.add(whiteObj.getString(i));
                }
            }
            JSONArray traceIdObj = dataObj.optJSONArray("traceIdList");
            if (traceIdObj != null) {
                traceId = new ArrayList<String>();
                for (int i = 0; i != traceIdObj.length(); i++) {
                    traceId.add(traceIdObj.getString(i));
                }
            }

            // Both setters run only after both arrays have been read, so an element that getString
            // rejects throws first and leaves both rule sets unchanged.
            setInterceptRules(white);
            setTraceRules(traceId);

            // True for any success:true reply that has a data object, even if both lists are
            // absent and nothing changed.
            return true;
        } else {
            // optString gives "" for a missing field, so the log line is still built.
            String errorCode = jsonObj.optString("errorCode");
            String errorMsg = jsonObj.optString("errorMsg");
            info = "errorCode:" + errorCode + ", errorMsg:" + errorMsg;
        }
        EmasNetworkLog.debug("Filter", info);
        return false;
    }

    static class FilterHandlerHolder {
        /**
         * Holder idiom: the instance, together with the cache read in its constructor, is created
         * on the first getInstance call, and JVM class initialization makes that happen once.
         */
        private static FilterHandler INSTANCE = new FilterHandler();
    }

    private FilterHandler() {
        this.excludedHosts.add("adash-emas.cn-hangzhou.aliyuncs.com"); // 已禁止拦截的请求

        String remote = null;
        try {
            // The cast assumes the manager is a NetworkMonitorManagerImpl. Any failure here,
            // including a null context, leaves remote null. parseFilterRules then returns false
            // and the rules stay null, so nothing is intercepted until updateFromServer succeeds.
            Context context = ((NetworkMonitorManagerImpl) NetworkMonitorManager.getInstance()).getContext();
            if (null != context) {
                SharedPreferences preferences = context.getSharedPreferences("emas_network", Context.MODE_PRIVATE);
                remote = preferences.getString("filter", "");
            }
        } catch (Throwable e) {
        }
        try {
            // The cached string was written only after a successful parse, so it is expected to
            // parse again; a JSONException is dropped without logging.
            parseFilterRules(remote);
        } catch (JSONException e) {
        }
    }

    public static FilterHandler getInstance() {
        return FilterHandlerHolder.INSTANCE;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUseHttp(boolean http) {
        scheme = http ? "http://" : "https://";
    }

    public boolean shouldIntercept(String url) {
        NetworkMonitorManagerImpl impl = (NetworkMonitorManagerImpl) NetworkMonitorManager.getInstance();
        if (!impl.isInitialized()) {
            EmasNetworkLog.debug("FilterHandler", url + " need intercept:" + false);
            return false;
        }

        // The constructor adds one host and nothing removes any, so this branch is the one taken.
        // The code from the rules check at the bottom repeats the rule test without the exclusion.
        if (this.excludedHosts != null && !this.excludedHosts.isEmpty()) {
            Iterator trace = this.excludedHosts.iterator();

            String next;
            do {
                if (!trace.hasNext()) {
                    List rules = this.interceptRules;
                    if (rules != null && !rules.isEmpty()) {
                        boolean need = false;

                        // The body takes the next rule and then breaks if the previous rule
                        // matched; the update step computes the match for the rule just taken.
                        // After the last rule, need holds that rule's result, so the outcome is
                        // true exactly when some rule matched.
                        for (Iterator iterator = this.interceptRules.iterator(); iterator.hasNext(); need = this.matchRule(next, url)) {
                            next = (String) iterator.next();
                            if (need) {
                                break;
                            }
                        }

                        EmasNetworkLog.debug("FilterHandler", url + " need intercept:" + need);
                        return need;
                    }

                    EmasNetworkLog.debug("FilterHandler", url + " need intercept:" + false);
                    return false;
                }

                // The do-while walks the excluded hosts; leaving the loop through its condition
                // means the trimmed URL contains that host.
                next = (String) trace.next();
            } while (!url.trim().contains(next));

            EmasNetworkLog.debug("FilterHandler", url + " need intercept:" + false);
            return false;
        }

        List rules = this.interceptRules;
        if (rules != null && !rules.isEmpty()) {
            boolean need = false;
            String next;

            for (Iterator iterator = this.interceptRules.iterator(); iterator.hasNext(); need = this.matchRule(next, url)) {
                next = (String) iterator.next();
                if (need) {
                    break;
                }
            }

            EmasNetworkLog.debug("FilterHandler", url + " need intercept:" + need);
            return need;
        }

        EmasNetworkLog.debug("FilterHandler", url + " need intercept:" + false);
        return false;
    }

    /**
     * Unlike shouldIntercept, no host exclusion applies here, and the first matching trace rule
     * ends the scan.
     */
    public boolean shouldTrace(String url) {
        NetworkMonitorManagerImpl impl = (NetworkMonitorManagerImpl) NetworkMonitorManager.getInstance();
        if (!impl.isInitialized()) {
            return false;
        }

        if (traceRules != null && !traceRules.isEmpty()) {
            boolean need = false;
            for (String rule : traceRules) {
                need = matchRule(rule, url);
                if (need) {
                    break;
                }
            }

            EmasNetworkLog.debug("FilterHandler", url + " need trace:" + need);
            return need;
        } else {
            EmasNetworkLog.debug("FilterHandler", url + " need trace:" + false);
            return false;
        }
    }

    private boolean matchRule(String rule, String url) {
        boolean match = false;
        try {
            if (rule.startsWith("/") && rule.endsWith("/")) {
                String regex = rule.substring(1, rule.lastIndexOf('/'));
                match = Pattern.matches(regex, url);
            } else {
                match = url.trim().contains(rule.trim());
            }
        } catch (Exception e) {
        }
        return match;
    }

    /**
     * Blocks the calling thread for up to the 20-second connect and read timeouts. Every failure
     * is logged and swallowed, leaving the current rules in place.
     */
    public void updateFromServer(String appKey, String appSecret) {
        HttpURLConnection connection = null;
        DataOutputStream out = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(scheme + host + "/api/v1/rule/urlfilter");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.connect();
            out = new DataOutputStream(connection.getOutputStream());
            out.write(buildRequestBody(appKey, appSecret).getBytes("UTF-8"));
            out.flush();

            reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();

            // Lines are joined without separators, which the JSON parse does not need.
            for (String line = ""; (line = reader.readLine()) != null; ) {
                builder.append(line);
            }
            String res = builder.toString();
            boolean ok = parseFilterRules(res);

            EmasNetworkLog.debug("FilterHandler", "update filter " + (ok ? "success" : "failed"));

            // Only a response that parsed successfully is cached, so the constructor can read back
            // a usable rule set on the next start.
            if (ok) {
                NetworkMonitorManagerImpl impl = (NetworkMonitorManagerImpl) NetworkMonitorManager.getInstance();
                Context context = impl.getContext();
                SharedPreferences preferences = context.getSharedPreferences("emas_network", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("filter", res);
                editor.apply();
            }
        } catch (MalformedURLException e) {
            EmasNetworkLog.debug("FilterHandler", e.getMessage());
        } catch (IOException e) {
            EmasNetworkLog.debug("FilterHandler", e.getMessage());
        } catch (JSONException e) {
            EmasNetworkLog.debug("FilterHandler", e.getMessage());
        } catch (Throwable e) {
            EmasNetworkLog.debug("FilterHandler", e.getMessage());
        } finally {
            // Streams are closed and the connection dropped even after a failure, and each close
            // error is ignored so that the next step still runs.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The body is "appId=<appKey>&timestamp=<ms>&sign=<md5 hex>". The signed text is the first two
     * fields plus "&" plus the md5 hex of appSecret. With appKey "k" at timestamp 1000, the signed
     * text is "appId=k&timestamp=1000&" followed by that hex. The timestamp is read once, so the
     * sent and signed values agree. Values are not URL-encoded.
     */
    private String buildRequestBody(String appKey, String appSecret) {
        StringBuffer params = new StringBuffer();
        params.append("appId=").append(appKey);
        params.append("&timestamp=").append(System.currentTimeMillis());
        // 组装生成sign的字符串
        StringBuffer buffer = new StringBuffer();
        buffer.append(params.toString()).append("&").append(computeSign(appSecret));
        // 生成sign
        String sign = Md5Utils.md5HexOrDefault(buffer.toString().getBytes());
        params.append("&sign=").append(sign);

        return params.toString();
    }

    private String computeSign(String appSecret) {
        // getBytes() uses the platform default charset, while the request body is sent as UTF-8. A
        // null secret throws here, and updateFromServer catches it.
        return Md5Utils.md5Hex(appSecret.getBytes());
    }
}
