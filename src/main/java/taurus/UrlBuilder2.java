/*
 * Builds a URL from a base url plus a key, a type and a parameter.
 */
package taurus;

public interface UrlBuilder2 {
    /**
     * 对url进行加工
     */
    String buildUrl(String url, String key, String type, String param);
}
