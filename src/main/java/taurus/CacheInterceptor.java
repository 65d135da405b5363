/*
 * Wraps the downstream request with a per-user response cache. After the rest of the chain runs, a
 * successful result is stored. A failed result is replaced by the stored string when the request
 * config's handler accepts it. Requests that are not retryable pass through untouched. Reads and
 * writes share one key scheme: the prefix, the host, and a suffix built from the request's header
 * map sorted by key. Both open the store with identical settings, so for the same user a read
 * finds what a write stored.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 网络请求缓存拦截器
 * 请求成功时写入缓存，请求失败时尝试使用缓存数据
 */
public class CacheInterceptor implements RequestResolver {
    String tag = "CacheInterceptor";
    /**
     * 缓存key前缀
     */
    String cachePrefix = "network_cache:";
    @Override
    public ResultWrapper2<?> resolve(ResolveParams params) {
        RequestContext2 request = params.getRequest();
        RequestConfig2 requestConfig = request.getRequestInfo();

        //执行请求
        ResultWrapper2 result = params.prepare(params.getRequest());
        //检测可重试条件
        if(!request.getRequestInfo().isRetryable()){
            return result;
        }
        if(result.isSuccess()){
            //缓存获取到的网络请求
            putCachedResponse(requestConfig.getHost(),request.getHeaders(),result.getRequestId());
        }else{
            // When nothing is stored the read yields "", which is still handed to the handler
            // below; only a handler result that reports success replaces the failed result.
            String cachedResponse = getCachedResponse(requestConfig.getHost(),request.getHeaders());
            // Only RequestConfig instances carry a handler, so any other config keeps the failed
            // result unchanged.
            if(requestConfig instanceof RequestConfig){
                ResultWrapper2 errorResult = ((RequestConfig)requestConfig).getHandler().onSuccess(new StringHttpResponse(cachedResponse),requestConfig);
                if(errorResult.isSuccess()){
                    result = errorResult;
                    NetworkLogger.logError(tag,"cache result,url:"+requestConfig.getHost());
                }else{
                    NetworkLogger.logError(tag,"cache result url error:"+requestConfig.getHost());
                }
            }
        }
        return result;
    }

    private String getCachedResponse(String host,Map<String, Object> queryParams){
        String userId = SessionManager.getInstance().getUserId();
        // The module name scopes the store by user, so after a user switch reads go to a different
        // store. These builder settings must match putCachedResponse or lookups would miss stored
        // entries.
        CacheConfig2 cacheConfig = new CacheConfig2.Builder()
                .setModuleName("networkcache:" + userId)
                .setVisible(false)
                .setIsolation(true)
                .setEncrypted(true).build();
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        PrefStore store = storeFactory.create(cacheConfig);
        String key = cachePrefix+host+buildCacheKeySuffix(queryParams);
        return store.getString(key,"");
    }

    private void putCachedResponse(String host,Map<String, Object> queryParams,String response){
        // Empty or null values are not stored, so a later failed request falls back to the last
        // non-empty value.
        if(TextUtils.isEmpty(response))return;
        String userId = SessionManager.getInstance().getUserId();
        CacheConfig2 cacheConfig = new CacheConfig2.Builder()
                .setModuleName("networkcache:" + userId)
                .setVisible(false)
                .setIsolation(true)
                .setEncrypted(true).build();
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        PrefStore store = storeFactory.create(cacheConfig);
        String key = cachePrefix+host+buildCacheKeySuffix(queryParams);
        store.putString2(key,response);
    }

    /**
     * Sorting entries on key before joining makes the suffix independent of map iteration order.
     * Each entry adds key_value_, e.g. {b=2, a=1} gives a_1_b_2_, and an empty map gives an empty
     * suffix.
     */
    private String buildCacheKeySuffix(Map<String, Object> postParams){
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        entries.addAll(postParams.entrySet());
        // 排序方式按照 key 排序
        Collections.sort(entries, (x, y) -> compareEntryKeys(x, y));
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            key.append(entries.get(i).getKey()).append("_").append(entries.get(i).getValue()).append("_");
        }

        return key.toString();
    }

    /**
     * 比较 Key
     */
    private static int compareEntryKeys(Map.Entry x, Map.Entry y) {
        // Plain compareTo is case-sensitive, so uppercase keys sort before lowercase ones, e.g. B
        // comes before a.
        String xKey = (String) x.getKey();
        String yKey = (String) y.getKey();
        return xKey.compareTo(yKey);
    }
}
