/*
 * Record of url, content, timestamp and expiry flag, with one static shared map.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class CacheEntry {
    public String url;
    public String content;
    public long timestamp;
    public boolean expired;
    public static Map<String,String> cache=new HashMap<>();

}
