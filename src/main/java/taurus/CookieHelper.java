package taurus;

import android.webkit.CookieManager;

/**
 * Cookies that the web views hold, for native requests that go to the same hosts.
 */
public class CookieHelper {

    /**
     * The Cookie header value the web views would send to url; empty when they hold none.
     */
    public static String getCookies(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        return cookies == null ? "" : cookies;
    }
}
