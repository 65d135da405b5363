/*
 * Caches a host's IP list in memory and in shared preferences, each entry stored as one string of
 * comma-joined addresses, a colon and the save time from StatState.getElapsedTime(). Reads check
 * memory first, then the persistent store. An entry older than the age limit in parseIps reads as
 * empty, which makes HostResolver resolve again and overwrite it.
 */
package taurus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IpCache {
    private ConcurrentHashMap<String, String> memoryCache = new ConcurrentHashMap<String, String>();
    private IpCacheStore persistentStore = new IpCacheStore();

    /**
     * For ["a", "b"] saved at time T the result is "a,b:T".
     */
    private String serializeIps(List<String> ips) {
        int size = ips == null ? 0 : ips.size();
        StringBuilder buffer = new StringBuilder(32);
        for (int index = 0; index < size; index++) {
            buffer.append(ips.get(index));
            if (size > 1 && index < size - 1) {
                buffer.append(",");
            }
        }
        if (buffer.length() > 1) {
            buffer.append(":");
            buffer.append(String.valueOf(StatState.getElapsedTime()));
        }
        return buffer.toString();
    }

    public List<String> getIps(String host) {
        List<String> ips = parseIps(memoryCache.get(host));

        if (StatUtils.isEmpty(ips)) {
            // Entries found here are not copied into memoryCache, so later reads keep going to
            // preferences until putIps runs.
            ips = parseIps(persistentStore.readValue(host));
        }

        StatLogger.logDebug("cache ip is : {}", ips.toString());
        return ips;
    }

    public void putIps(String host, List<String> ips) {
        if (!StatUtils.isEmpty(ips)) {
            String value = serializeIps(ips);
            // The host name itself is the preferences key, in the same file Prefs uses for its
            // other settings.
            memoryCache.put(host, value);
            persistentStore.writeValue(host, value);
        }
    }

    public List<String> parseIps(String value) {
        List<String> ips = new ArrayList<String>();
        if (StatUtils.isEmpty(value)) {
            return ips;
        }

        String rawIps = "";
        long lastTime = 0;

        // The last colon separates the timestamp, so "a,b:T" gives rawIps "a,b" and lastTime T;
        // without a colon rawIps stays empty.
        int index = value.lastIndexOf(":");
        if (index > 0) {
            try {
                rawIps = value.substring(0, index);
                lastTime = Long.parseLong(value.substring(index + 1, value.length()));
            }
            catch (Exception e) {
                StatLogger.logErrorWithException(e.getMessage(), e);
            }
        }

        String[] array = rawIps.split(",");
        if (array == null || array.length == 0) {
            return ips;
        }

        long interval = StatState.getElapsedTime() - lastTime;
        StatLogger.logDebug("longtc last save ip time is : {}", lastTime);
        // The limit is 24*60*60*1000 = 86,400,000 in the units getElapsedTime returns.
        if (interval > (24 * 60 * 60 * 1000)) {
            return ips;
        }

        return Arrays.asList(array);
    }

    static class IpCacheStore {
        private IpCacheStore() {
        }

        public String readValue(String key) {
            return Prefs.getString(key, "");
        }

        public void writeValue(String key, String value) {
            Prefs.putString(key, value);
        }
    }
}
