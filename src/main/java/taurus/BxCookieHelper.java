/*
 * Builds the cookie string sent as the x5-cookies header: it reads the WebView cookies for a URL,
 * splits them on ';', Base64-encodes each value that follows a name and '=', strips whitespace
 * from the joined result and traces whether an x5sec cookie is present. It returns null when there
 * are no cookies or when reading them throws.
 */
package taurus;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

/**
 * <pre>
 *      desc   : 读取cookie等辅助
 * </pre>
 */
public class BxCookieHelper {
    /**
     * 获取X5所需的cookie内容
     *
     * @return cookie内容, 无cookie时为null
     */
    public static String getX5Cookies(String url) {
        // Stays null unless the non-empty branch below returns, so both the no-cookie case and the
        // exception case return null.
        String x5Cookies = null;

        try {
            // For example, "a=1; b=2" splits into "a=1" and " b=2"; the leading space is removed
            // later by the regex at the end.
            String cookie = CookieManager.getInstance().getCookie(url);
            TraceUtil.recordTrace("baxia", "BxCookies", "[BxCookies] cookie url: " + url);
            if (!TextUtils.isEmpty(cookie)) {
                String[] cookies = cookie.split(";");
                DDStringBuilder finalCookie = DDStringBuilderProxy.getDDStringBuilder();

                for (int i = 0; i < cookies.length; i++) {
                    String tmp = cookies[i];
                    if (!TextUtils.isEmpty(tmp)) {

                        // 对cookie value进行base64编码转换
                        String tmpC = tmp;
                        // pos > 0 skips pairs with no '=' and pairs that start with '='. ++pos
                        // moves past the '=', so for "a=1" pos becomes 2 and the value is "1".
                        int pos = tmp.indexOf("=");
                        if (pos > 0 && ++pos <= tmp.length()) {
                            String cookieValue = tmp.substring(pos);
                            if (!TextUtils.isEmpty(cookieValue)) {
                                // getBytes() uses the platform default charset. Base64.DEFAULT
                                // wraps lines and ends with a newline, which the replaceAll below
                                // removes.
                                String cookieEncodeValue = Base64.encodeToString(cookieValue.getBytes(), Base64.DEFAULT);
                                tmp = tmp.substring(0, pos) + cookieEncodeValue;
                            }
                        }
                        finalCookie.append(tmp).append(";");

                        // 日志记录
                        if (TextUtils.equals(tmpC, tmp)) {
                            if (tmp.contains("x5sec")) {
                                TraceUtil.recordTrace("baxia", "BxCookies", "[BXManager] getX5Cookies: x5sec = null");
                            }
                        }
                    }
                }
                // The character class also removes every '*' as well as spaces, tabs and line
                // breaks, so the result has no whitespace even inside values.
                String result = finalCookie.toString().replaceAll("[\\s*\t\n\r]", "");
                if (!result.contains("x5sec")) {
                    TraceUtil.recordTrace("baxia", "BxCookies", "[BXManager] getX5Cookies: no key x5sec");
                }
                TraceUtil.recordTrace("baxia", "BxCookies", "[BXManager] getX5Cookies length: " + result.length());
                return result;
            }
        } catch (Exception e) {
            // Any failure is only traced; control falls through and null is returned.
            TraceUtil.recordTrace("baxia", "BxCookies", String.format("[BXManager] getX5Cookies fail:%s ", e.getMessage()));
        }
        return x5Cookies;
    }

}
