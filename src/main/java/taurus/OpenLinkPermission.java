/*
 * Finds the link schemes an app id or host may open and keeps them in a cache inside a
 * process-wide singleton. checkPermission chooses the key: mini programs query by appId and H5
 * pages query by host. requestPermission sends a GET to the getAppPermission endpoint with that
 * key. On success it rebuilds the cache entry from the comma-separated scheme strings of each
 * returned open link. Whatever the outcome, notifyPermissionResult posts to the main thread and
 * gives the caller whatever the cache holds for the key at that moment, which may be null.
 */
package taurus;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.navigator.model.AppPermissionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpenLinkPermission {
    /**
     * Keyed only by the appId or host value, not by the parameter name. An entry is replaced or
     * removed only after a success with a non-null open-link list, so errors leave the previous
     * entry in place.
     */
    private HashMap<String, List<String>> permissionCache =  new HashMap<>();

    private static OpenLinkPermission instance;

    private OpenLinkPermission() {

    }

    public static OpenLinkPermission getInstance() {
        if (instance == null) {
            synchronized (OpenLinkPermission.class) {
                if (instance == null) {
                    instance = new OpenLinkPermission();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the scheme list for the key, or null when nothing is cached for it.
     */
    public interface OpenLinkPermissionCallback{
        void onOpenLinkPermissionSchemaList(List<String> schemaList);
    }

    /**
     * 检查第三方链接是否有权限打开
     */
    public void checkPermission(String appId, String host, OpenLinkPermissionCallback callback, boolean isMiniProgram) {
        if (isMiniProgram) {
            TaurusLog5.info("OpenLinkPermission", "\u5f53\u524d\u662f\u5c0f\u7a0b\u5e8f\u8981\u6253\u5f00\u7b2c\u4e09\u65b9\u94fe\u63a5\uff0c\u6240\u4ee5\u7528appId\u8bf7\u6c42\u767d\u540d\u5355");
            if (!TextUtils.isEmpty(appId)) {
                TaurusLog5.info("OpenLinkPermission" , "appId:" + appId);
                requestPermission("appId", appId, callback);
            } else {
                TaurusLog5.info("OpenLinkPermission" , "appId\u4e3a\u7a7a\uff0c\u76f4\u63a5\u8fd4\u56de");
                // No request is made here. Only non-empty keys are ever cached, so the callback
                // gets null, still posted to the main thread; the host branch below behaves the
                // same way.
                notifyPermissionResult(appId, callback);
            }
        } else {
            TaurusLog5.info("OpenLinkPermission", "\u5f53\u524d\u662fH5\u5e94\u7528\u8981\u6253\u5f00\u7b2c\u4e09\u65b9\u94fe\u63a5\uff0c\u6240\u4ee5\u7528host\u8bf7\u6c42\u767d\u540d\u5355");
            if (!TextUtils.isEmpty(host)) {
                TaurusLog5.info("OpenLinkPermission" , "host:" + host);
                requestPermission("host" , host, callback);
            } else {
                TaurusLog5.info("OpenLinkPermission" , "host\u4e3a\u7a7a\uff0c\u76f4\u63a5\u8fd4\u56de");
                notifyPermissionResult(host, callback);
            }
        }
    }

    private void requestPermission(String paramName , String paramValue, OpenLinkPermissionCallback callback) {

        String domain = TaurusSdk.getService(ConfigService.class).getEnvConfig().getDomain(2);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(domain)
                .setPath("/openplatform/app/getAppPermission")
                .setMethod("GET")
                .addParam(paramName, paramValue);

        SignCallback<AppPermissionResult> mCallback = new SignCallback<AppPermissionResult>() {
            @Override
            public void onSuccess(AppPermissionResult result) {
                TaurusLogger.debug("WebCoreImpl", "OpenLinkPermission", "result:" + result);
                if (result != null) {
                    if (result.getOpenLinkList() != null) {
                        List<String> schemaList = new ArrayList<>();

                        for (AppPermissionResult.OpenLink openLink : result.getOpenLinkList()) {
                            // One open link may hold several schemes in a single string; a null
                            // result from an empty string adds nothing.
                            List<String> schemes = parseSchemes(openLink.getScheme());
                            if (schemes != null) {
                                schemaList.addAll(schemes);
                            }
                        }
                        // An empty collected list removes the key instead of caching an empty
                        // list, so callers get null rather than [].
                        if (schemaList.size() > 0) {
                            permissionCache.put(paramValue, schemaList);
                        } else {
                            permissionCache.remove(paramValue);
                        }
                    } else {
                        TaurusLog5.warn("OpenLinkPermission" , "result.getOpenLinkList() is null");
                    }
                }
                // Notification runs after the cache update, so the posted lookup sees the new
                // list.
                notifyPermissionResult(paramValue, callback);
            }

            @Override
            public void onError(ApiError error) {
                TaurusLogger.error("WebCoreImpl", "OpenLinkPermission", error == null ? "null" : error.errorCode + ":" + error.errorMsg);
                // An error still answers the callback, with the list cached earlier if one exists.
                notifyPermissionResult(paramValue, callback);
            }
        };

        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        CallbackAdapter adapter = new CallbackAdapter(mCallback);
        requester.request(builder.build(), adapter);
    }

    /**
     * 通知权限的结果
     * @param callback
     */
    private void notifyPermissionResult(final String key , final OpenLinkPermissionCallback callback) {
        // Because the work is posted, the callback is always asynchronous and runs on the main
        // thread. The cache is read inside the runnable, at the time it runs.
        Handler mHandler = ThreadPool.getMainHandler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<String> schemes = permissionCache.get(key);
                    TaurusLog5.info("OpenLinkPermission" , "param:" +key);
                    TaurusLog5.info("OpenLinkPermission" , "schemes:" + schemes);
                    callback.onOpenLinkPermissionSchemaList(schemes);
                }
            }
        });
    }

    /**
     * Removes all spaces, splits on commas and drops empty pieces: " http, https,,tel " becomes
     * "http,https,,tel", then [http, https, "", tel], then [http, https, tel]. A null or empty
     * input returns null.
     */
    private List<String> parseSchemes(String schemes) {
        List<String> schemaList = null;
        if (TextUtils.isEmpty(schemes)) {
            TaurusLog5.warn("OpenLinkPermission" , "schemes\u4e3a\u7a7a");
            return null;
        }
        TaurusLog5.info("OpenLinkPermission" , "schemes:" + schemes);
        schemes = schemes.replace(" ", "");
        String[] schemeArray = schemes.split(",");
        schemaList = new ArrayList<>();
        for (String scheme : schemeArray) {
            if (!TextUtils.isEmpty(scheme)) {
                schemaList.add(scheme);
            }
        }

        return schemaList;
    }


}
