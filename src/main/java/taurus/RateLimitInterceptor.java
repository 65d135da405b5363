/*
 * Blocks requests whose tag was recently rate-limited by the server, and reacts to two error codes
 * coming back from the rest of the chain. When a result carries 20011, the time is stored per tag.
 * Later requests with that tag inside the configured window fail locally with the same code,
 * without being sent.
 */
package taurus;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 限流拦截器
 */
public class RateLimitInterceptor implements RequestResolver {

    /**
     * Maps each tag to the elapsedRealtime of its last server 20011 result; shared by all requests
     * through this interceptor instance.
     */
    private final ConcurrentHashMap<String, Long> lastLimitedTimes = new ConcurrentHashMap<>();

    @Override
    public ResultWrapper2<?> resolve(ResolveParams params) {
        if(isRateLimited(params.getRequest().getRequestInfo().getTag())){
            // The local rejection returns before the recording branch, so it never extends the
            // window; only server replies do.
            return ApiResult.errorResult(
                    "20011",TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_tip_error_limit));
        }
        ResultWrapper2 result = params.prepare(params.getRequest());
        if(!result.isSuccess()){
            if(TextUtils.equals(result.getErrorCode(), " -4")){
                // The toast and the message change apply only once the offset retry counter is
                // above 1.
                if(RetryCounter.offsetRetryCounter.intValue()>1){
                    showInvalidTimeToast();
                    result.setMessage(TaurusManager.getApplication().getString(ResourceIds3.StringResIds.taurus_network_invalid_time));
                }
            }else if (TextUtils.equals(result.getErrorCode(), "20011")){
                lastLimitedTimes.put(
                        params.getRequest().getRequestInfo().getTag(),
                        SystemClock.elapsedRealtime());
            }
        }
        return result;
    }

    boolean isRateLimited(String tag){
        Long lastLimitedTime = lastLimitedTimes.get(tag);
        if(lastLimitedTime==null)
            return false;
        // elapsedRealtime is monotonic, so wall-clock changes do not move the window. With the
        // default 5000 ms, a limit at 10000 blocks a request at 15000 but not one at 15001.
        return (SystemClock.elapsedRealtime() - lastLimitedTime)<=getConfigInt("limit_check_interval", 5000);
    }

    /**
     * Falls back to defValue when ConfigService is absent or the value does not parse, e.g. "abc"
     * is logged and 5000 is returned for the interval.
     */
    public static int getConfigInt(String key, int defValue) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            String value = configService.getConfig("tenant_config", key, String.valueOf(defValue));
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                TaurusLogger.error("User-Impl","UserConfigUtil", e.getMessage());
            }
        }
        return defValue;
    }

    public static void showInvalidTimeToast(){
        Toaster.showToast(TaurusManager.getApplication(),TaurusManager.getApplication().getString(ResourceIds3.StringResIds.taurus_network_invalid_time));
    }
}
