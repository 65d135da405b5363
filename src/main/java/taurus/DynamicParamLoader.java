package taurus;

import android.content.Context;

/**
 * Fetches the statistics SDK's dynamic configuration (send URLs, upload strategy, event
 * settings) and posts event payloads. The configuration address is a setting: the
 * KINGSOFT_STAT_CONFIG_URL meta-data of the app; without it no configuration is fetched.
 */
public final class DynamicParamLoader {

    private static final String KEY_PARAM = "stat_dynamic_param";
    private static final String KEY_PARAM_TIME = "stat_dynamic_param_time";
    /** A fetched configuration is asked for again after a day. */
    private static final long UPDATE_INTERVAL = 24L * 60 * 60 * 1000;

    private DynamicParamLoader() {
    }

    /** Fetches the configuration on the SDK's worker, then stores and applies it. */
    public static void startDynamicParamRequest() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                requestDynamicParam();
            }
        });
    }

    /** Fetches the configuration again when none was fetched or the last one is over a day old. */
    public static void checkDynamicParamUpdate() {
        long last = Prefs.getLong(KEY_PARAM_TIME, 0);
        if (last <= 0 || Math.abs(System.currentTimeMillis() - last) > UPDATE_INTERVAL) {
            startDynamicParamRequest();
        }
    }

    /**
     * Posts payload to url, gzipped when gzip is set, with the payload protocol version as the
     * "_dw_p" parameter. True when the server answered 200.
     */
    public static boolean sendData(String url, String payload, boolean gzip, String protocolVer) {
        if (StatUtils.isEmpty(url) || StatUtils.isEmpty(payload)) {
            return false;
        }
        StatHttpRequest request = new StatHttpRequest(url, 2);
        request.options.setBody(payload).setGzip(gzip);
        if (gzip) {
            request.addHeader("Content-Encoding", "gzip");
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("_dw_p", protocolVer == null ? "" : protocolVer);
        StatHttpResponse response = StatHttpClient.getInstance().send(request);
        boolean ok = response != null && response.statusCode == 200;
        StatLogger.logDebug("send data to {} result {}", url, ok);
        return ok;
    }

    private static void requestDynamicParam() {
        Context context = StatState.config == null ? null : StatState.config.getContext();
        String url = context == null ? null : StatDeviceInfo.getMetaData(context, "KINGSOFT_STAT_CONFIG_URL");
        if (StatUtils.isEmpty(url) || "null".equals(url)) {
            StatLogger.logDebug("no dynamic param url set");
            return;
        }
        StatHttpRequest request = new StatHttpRequest(url, 1);
        if (StatState.config != null) {
            request.params = new java.util.HashMap<String, String>();
            request.params.put("appKey", String.valueOf(StatState.config.getAppKey()));
        }
        StatHttpResponse response = StatHttpClient.getInstance().send(request);
        if (response == null || response.statusCode != 200 || StatUtils.isEmpty(response.body)) {
            StatLogger.logDebug("dynamic param request failed");
            return;
        }
        Prefs.putString(KEY_PARAM, response.body);
        Prefs.putLong(KEY_PARAM_TIME, System.currentTimeMillis());
        RemoteConfigParser.parseConfig(response.body);
    }
}
