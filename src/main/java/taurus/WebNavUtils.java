/*
 * Opens pages in the app's web view, and builds URLs that carry a page URL, with any appended
 * parameters, URL-encoded in a "page" query parameter of a base URL.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;

import java.net.URLEncoder;
import java.util.Set;

public class WebNavUtils {

    public static class UrlBuilder {
        private String baseUrl;
        private String pageUrl;
        private boolean firstParam = true;
        private boolean noQueryParams = true;

        UrlBuilder(String baseUrl, String origPageUrl) {
            this.baseUrl = baseUrl;
            this.pageUrl = origPageUrl;
            this.noQueryParams = checkNoQueryParams();
            // origPageUrl must be non-null; a page URL that already holds "?" gets later
            // parameters joined with "&".
            this.firstParam = !this.pageUrl.contains("?");
        }

        public UrlBuilder appendParam(String name, String value) {
            if (TextUtils.isEmpty(name)) {
                return this;
            }
            // Values are appended raw and are encoded only once, together with the whole page URL,
            // in build.
            this.pageUrl = StringUtils3.concat(new String[]{this.pageUrl, this.firstParam ? "?" : "&", name, "=", value});
            this.firstParam = false;
            return this;
        }

        public String build() {
            // Example: base B with no query and page P after appendParam("k", "v") gives B?page=
            // followed by the encoding of P?k=v; a base that already has a query gets &page=
            // instead.
            return StringUtils3.concat(new String[]{this.baseUrl, this.noQueryParams ? "?" : "&", "page=", URLEncoder.encode(this.pageUrl)});
        }

        private boolean checkNoQueryParams() {
            Uri uri = Uri.parse(this.baseUrl);
            Set<String> queryParams = uri.getQueryParameterNames();
            return queryParams == null || queryParams.size() <= 0;
        }
    }

    public static UrlBuilder newUrlBuilder(String baseUrl, String origPageUrl) {
        return new UrlBuilder(baseUrl, origPageUrl);
    }

    public static void openWebPage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewInterface.getInterfaceImpl().nav2WebView(context, url, null);
    }
}
