/*
 * Tags outgoing configuration requests and triggers refetches when the server reports newer
 * config. A request whose URL matches the config service address gets headers carrying the locally
 * cached app and tenant index IDs. Its response headers are then checked on an IO thread, and a
 * server index above the cached one starts a fetch of that scope through ConfigFetcher. Every
 * other request passes through with a ResponseForwarder that relays its callbacks unchanged.
 */
package taurus;

import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.InterceptorChain;
import anetwork.channel.interceptor.NetworkInterceptor;
import anetwork.channel.interceptor.ResponseCallback2;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.core.datacenter.ConfigFetcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 网络拦截器，检查请求，添加指定索引HTTP头
 */
public class ConfigNetworkInterceptor implements NetworkInterceptor {
    private static long lastAppIndexId = -1;
    private static long lastTenantIndexId = -1;

    @Override
    public Future intercept(final InterceptorChain chain){
        Request.Builder uBuilder;
        Request request = chain.getRequest().newBuilder().build();

        //判断是不是1001 请求
        if (isConfigRequest(request.getUrlString())) {
            uBuilder = request.newBuilder();
            //获取本地的索引ID
            ConfigEntity appIndexItem =  ConfigCacheManager.getInstance().getConfigFromScope("app",
                "indexId");
            // A missing or empty cached indexId is sent as 0, so a device with no cached app index
            // sends cc-idx-app: 0.
            long appIndexId = 0;
            if (appIndexItem != null && !TextUtils.isEmpty(appIndexItem.getValue())) {
                appIndexId = StringUtils4.toLong(appIndexItem.getValue());
            }
            ConfigEntity tenantIndexItem = ConfigCacheManager.getInstance().getConfigFromScope(
                "tenant","indexId");
            long tenantIndexId = 0;
            if (tenantIndexItem != null && !TextUtils.isEmpty(tenantIndexItem.getValue())) {
                tenantIndexId = StringUtils4.toLong(tenantIndexItem.getValue());
            }

            // Wraps the chain callback: headers are first handed to the index check, then each
            // event is forwarded unchanged to the original callback.
            ResponseCallback2 responseCallback = new ResponseCallback2() {
                @Override
                public void onResponseHeaders(int statusCode, Map<String, List<String>> responseHeaders) {
                    //在拿到索引ID 刷新索引ID
                    processIndexHeaders(responseHeaders);
                    // processIndexHeaders only queues work on the IO executor, so forwarding the
                    // headers is not held up by the cache lookups.
                    chain.getCallback().onResponseHeaders(statusCode, responseHeaders);
                }

                @Override
                public void onResponseData(int statusCode,int dataSize,ByteArray responseData) {
                    chain.getCallback().onResponseData(statusCode, dataSize, responseData);
                }

                @Override
                public void onResponseFinish(DefaultFinishEvent finishEvent) {
                    chain.getCallback().onResponseFinish(finishEvent);
                }
            };

            // cc-tid carries the realm id from SessionManager, and cc-code the fixed platform code
            // 1001, the same code ConfigSyncListener requires in pushed payloads.
            uBuilder.addHeader("cc-req", "1")
                .addHeader("cc-code", String.valueOf(1001))
                .addHeader("cc-tid", SessionManager.getInstance().getRealmId())
                .addHeader("cc-idx-app", String.valueOf(appIndexId))
                .addHeader("cc-idx-tenant", String.valueOf(tenantIndexId));

            return chain.proceed(uBuilder.build(),responseCallback);
        }

        return chain.proceed(request,new ResponseForwarder(chain));
    }

    private void processIndexHeaders(final Map<String, List<String>> responseHeaders) {
        ThreadPool.getInstance().getIoExecutorLegacy().execute(() -> checkIndexHeaders(responseHeaders));
    }

    /**
     * For each of cc-idx-app and cc-idx-tenant, compares the first header value with that scope's
     * cached indexId. For example, server 15 against cached 12 calls fetchAppConfig(1), while 12
     * against 12 does nothing. A value that fails to parse is logged and left at 0, which never
     * exceeds a cached index of 0 or more. Lookups use the exact lower-case header names.
     */
    private static void checkIndexHeaders(final Map responseHeaders) {
        List<String> headerValue = (List<String>) responseHeaders.get("cc-idx-app");
        if (headerValue != null && headerValue.size() > 0) {
            int serverIndexId = 0;
            try {
                serverIndexId = Integer.parseInt(headerValue.get(0));
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("config","ConfigNetworkInterceptor","error cc-idx-app:",e);
            }
            ConfigEntity appIndexItem =  ConfigCacheManager.getInstance().getConfigFromScope("app","indexId");
            long currentIndexId = 0;
            if (appIndexItem != null && !TextUtils.isEmpty(appIndexItem.getValue())) {
                currentIndexId = StringUtils4.toLong(appIndexItem.getValue());
            }

            //服务端索引更新时重新拉取
            if (serverIndexId > currentIndexId) {
                ConfigFetcher.getInstance().fetchAppConfig(1);
            }
        }

        headerValue = (List<String>) responseHeaders.get("cc-idx-tenant");
        if (headerValue != null && headerValue.size() > 0) {
            int serverIndexId = 0;
            try {
                serverIndexId = Integer.parseInt(headerValue.get(0));
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("config","ConfigNetworkInterceptor","error cc-idx-tenant:",e);
            }
            ConfigEntity tenantIndexItem = ConfigCacheManager.getInstance().getConfigFromScope("tenant","indexId");
            long currentIndexId = 0;
            if (tenantIndexItem != null && !TextUtils.isEmpty(tenantIndexItem.getValue())) {
                currentIndexId = StringUtils4.toLong(tenantIndexItem.getValue());
            }

            //服务端索引更新时重新拉取
            if (serverIndexId > currentIndexId) {
                ConfigFetcher.getInstance().fetchTenantConfig(1);
            }
        }
    }

    /**
     * True for URLs that start with what the config service's URL provider returns for getUrl(2)
     * and that don't contain "/one-configuration".
     */
    private boolean isConfigRequest(String url) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        return url.startsWith(configService.getUrlProvider().getUrl(2)) && !url.contains("/one-configuration");
    }

    /**
     * Relays all three response events to the chain's own callback without change; used for every
     * request that is not a config request.
     */
    static class ResponseForwarder implements ResponseCallback2 {

        private InterceptorChain chain;

        public ResponseForwarder(InterceptorChain chain){
            this.chain = chain;
        }

        @Override
        public void onResponseHeaders(int statusCode, Map<String, List<String>> responseHeaders) {
            chain.getCallback().onResponseHeaders(statusCode, responseHeaders);
        }

        @Override
        public void onResponseData(int statusCode,int dataSize,ByteArray responseData) {
            chain.getCallback().onResponseData(statusCode, dataSize, responseData);
        }


        @Override
        public void onResponseFinish(DefaultFinishEvent finishEvent) {
            chain.getCallback().onResponseFinish(finishEvent);
        }
    }

}
