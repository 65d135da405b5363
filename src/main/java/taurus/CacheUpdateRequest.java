/*
 * Input for DocCacheManager.requestUpdate: name keys the daily check, and urls lists the pages to
 * scan.
 */
package taurus;

public class CacheUpdateRequest {
    public String name;
    public String[] urls;

    public CacheUpdateRequest(String name, String[] urls) {
        this.name = name;
        this.urls = urls;
    }
}
