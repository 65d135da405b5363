/*
 * Caches traceroute results in memory, keyed by the hosts' URLs joined in order. A request made
 * within the cache time gets the stored list with no new traceroute. On a miss or a stale entry it
 * calls traceRouteAll and stores the result with the time the request began. Errors go to the
 * callback and are not cached.
 */
package taurus;

import com.alibaba.taurus.networkdiagnostic.model.MtrResultInfo;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MtrResultCache {

    private static final MtrResultCache instance = new MtrResultCache();

    public static MtrResultCache getInstance() {
        return instance;
    }

    public HashMap<String, List<MtrResultInfo>> mtrResults = new HashMap<>();
    public HashMap<String, Long> mtrTimes = new HashMap<>();
    long cacheTimeMs = 0;

    public MtrResultCache() {
        // The config gives minutes, default 20: 20 * 60 * 1000 = 1200000 ms. Anything below one
        // minute is raised to 60000 ms.
        cacheTimeMs = ConfigUtil4.getIntOrLog("ndr_mtr_cache_time", 20) * 60 * 1000L;
        cacheTimeMs = Math.max(cacheTimeMs, 1 * 60 * 1000); // 最少1分钟
    }

    public void fetchMtrResult(DiagnosisService service, List<NetworkTaskConfig> hosts, final SignCallback<List<MtrResultInfo>> callback) {
        Long now = System.currentTimeMillis();

        // URLs are joined with no separator, so the same hosts in another order give a different
        // key.
        StringBuilder key = new StringBuilder();
        for (NetworkTaskConfig host : hosts) {
            key.append(host.url);
        }
        List<MtrResultInfo> results = mtrResults.get(key.toString());
        if (results != null) {
            Long time = mtrTimes.get(key.toString());
            if (time != null && now - time < cacheTimeMs) {
                callback.onSuccess(results);
                return;
            }
        }
        service.traceRouteAll(hosts, new SignCallback<List<MtrResultInfo>>() {

            @Override
            public void onSuccess(List<MtrResultInfo> mtrResultInfos) {
                if (mtrResultInfos == null) {
                    mtrResultInfos = new ArrayList<>();
                }
                callback.onSuccess(mtrResultInfos);
                mtrResults.put(key.toString(), mtrResultInfos);
                // The stored time is when the request began, so the entry ages from the start of
                // the traceroute, not its end.
                mtrTimes.put(key.toString(), now);
            }

            @Override
            public void onError(ApiError apiError) {
                callback.onError(apiError);

            }
        });
    }
}
