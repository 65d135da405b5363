/*
 * Caches ping results in memory, keyed by the endpoints' host names joined in order. A request
 * within the cache time returns the stored list. Otherwise pingAll runs, and its result is stored
 * with the time the request began. A null result is stored as an empty list, and errors go to the
 * callback uncached.
 */
package taurus;

import com.alibaba.taurus.networkdiagnostic.model.PingResultInfo;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PingResultCache {

    private static final PingResultCache instance = new PingResultCache();

    public static PingResultCache getInstance() {
        return instance;
    }

    public HashMap<String, List<PingResultInfo>> pingResults = new HashMap<>();
    public HashMap<String, Long> pingTimes = new HashMap<>();

    /**
     * Reads the same key as the traceroute cache but defaults to 5 minutes, giving 300000 ms, and
     * has no one-minute floor. A value of 0 means every request misses.
     */
    private long cacheTimeMs = ConfigUtil4.getIntOrLog("ndr_mtr_cache_time", 5) * 60 * 1000L;


    public void fetchPingResult(DiagnosisService service, List<HostEndpoint> hosts, final SignCallback<List<PingResultInfo>> callback) {
        Long now = System.currentTimeMillis();

        // Hosts are joined with no separator, so order matters and the same hosts in another order
        // give another key.
        StringBuilder key = new StringBuilder();
        for (HostEndpoint host : hosts) {
            key.append(host.host);
        }
        List<PingResultInfo> results = pingResults.get(key.toString());
        if (results != null) {
            Long time = pingTimes.get(key.toString());
            if (time != null && now - time < cacheTimeMs) {
                callback.onSuccess(results);
                return;
            }
        }
        service.pingAll(hosts, new SignCallback<List<PingResultInfo>>() {
            @Override
            public void onSuccess(List<PingResultInfo> pingResultInfos) {
                if (pingResultInfos == null) {
                    pingResultInfos = new ArrayList<>();
                }
                callback.onSuccess(pingResultInfos);
                pingResults.put(key.toString(), pingResultInfos);
                pingTimes.put(key.toString(), now);
            }

            @Override
            public void onError(ApiError apiError) {
                callback.onError(apiError);
            }
        });
    }
}
