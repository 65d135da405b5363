/*
 * Builds and shows an HTML error page when a web view load fails. errorPageCallback passes the
 * error code to buildErrorPage, which picks an asset path through getErrorPagePath. It reads that
 * asset once through readAssetFile and caches the text by code in errorPageCache. It then parses
 * the text with Jsoup and adds a script that sets window.g_config to a title, description, button
 * text and button link. The finished HTML is loaded into the web view with the failing page URL as
 * its base.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.webview.APWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ErrorPageProvider implements H5ErrorPageView {

    private static final String ASSET_ROOT = File.separator + File.separator + File.separator + "android_asset";

    private static final String ERROR_PAGE_DIR = "taurus" + File.separator + "web" + File.separator + "error";

    /**
     * Code 404 is mapped here explicitly; with the fallback in getErrorPagePath, every code
     * currently resolves to the same network_error.html file.
     */
    private static Map<Integer, String> ERROR_PAGE_OVERRIDES = new HashMap<Integer, String>() {
        {
            put(404, getErrorPageDir() + File.separator + "network_error.html");
        }
    };

    /**
     * Holds the raw asset text for each error code and is shared across instances. Only non-empty
     * reads are stored, so a failed read is tried again on the next call.
     */
    public static Map<Integer, String> errorPageCache = new HashMap<>(2);

    public static String getErrorPageDir() {
        return ERROR_PAGE_DIR;
    }


    @Override
    public void errorPageCallback(H5Page h5Page, APWebView webView, String pageUrl, int errorCode,
                                  String description, String failingUrl) {
        try {
            if (webView.getCertificate() != null)
                TaurusMpaasLog.logError("H5ErrorPageViewImpl", webView.getCertificate().toString());

            String errorPage = buildErrorPage(h5Page.getContext(), pageUrl, errorCode, description);

            if (!TextUtils.isEmpty(errorPage)) {
                // The failing page URL serves as the base, so relative references in the error
                // page resolve against it.
                webView.loadDataWithBaseURL(pageUrl, errorPage, "text/html", "utf-8", pageUrl);
            }
        } catch (Exception e) {
            // Any failure while building or loading is only logged, and the web view keeps what it
            // already showed.
            TaurusMpaasLog.logError("H5ErrorPageViewImpl", e.getMessage());
        }
    }


    public static String getErrorPagePath(int errorCode) {
        if (ERROR_PAGE_OVERRIDES.containsKey(errorCode)) {
            return ERROR_PAGE_OVERRIDES.get(errorCode);
        }

        // Example: code 500 has no override, so it yields taurus/web/error/network_error.html,
        // with '/' as Android's separator.
        return ERROR_PAGE_DIR + File.separator + "network_error.html";
    }


    public static String getErrorPage(int errorCode) {

        if (errorPageCache.containsKey(errorCode)) return errorPageCache.get(errorCode);

        String path = getErrorPagePath(errorCode);
        if (!TextUtils.isEmpty(path)) {
            String errorPage = readAssetFile(path);
            if (!TextUtils.isEmpty(errorPage)) {
                errorPageCache.put(errorCode, errorPage);
                return errorPage;
            }
        }

        return null;
    }


    /**
     * Reads an asset line by line and appends a newline after every line, including the last.
     * Returns null if opening or reading fails, and logs the elapsed milliseconds in either case.
     */
    public static String readAssetFile(String path) {
        long start = System.currentTimeMillis();

        InputStream is = null;
        String content = null;
        try {
            is = LauncherApplicationAgent.getInstance().getApplicationContext().getAssets().open(path);
            InputStreamReader isReader = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(isReader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                sb.append(line + '\n');
            }
            content = sb.toString();
        } catch (IOException e) {
            TaurusMpaasLog.logError("readFileFromAssets fail", e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    TaurusMpaasLog.logError("close InputStream fail", e.toString());
                }
            }
        }

        long read = System.currentTimeMillis() - start;
        TaurusMpaasLog.logInfo("read file elapse ", read + "ms");
        return content;
    }


    public static String buildErrorPage(Context context, String url, int status,
                                        String statusMessage) {
        // A missing or empty template ends here with null, which errorPageCallback treats as
        // nothing to load.
        String errorHtml = getErrorPage(status);

        if (TextUtils.isEmpty(errorHtml)) {
            return null;
        }

        Document doc = Jsoup.parse(errorHtml);

        Element script = doc.createElement("script");
        // Only the status message and URL pass through escapeJs; the title and button text come
        // from string resources. An empty status message is replaced by the network error
        // description.
        script.append(String.format("const config = {\n" + "title: '%1$s',\n" + "desc: '%2$s',\n"
                + "buttonText: ['%3$s'],\n" + "buttonLink: ['%4$s'],\n" + "};\n" + "window.g_config = config",
                context.getString(WebResources.ChooseVideoStringIds.web_error_page_load_url_error),
                escapeJs(TextUtils.isEmpty(statusMessage) ? context.getString(WebResources.ChooseVideoStringIds.web_error_page_network_error_desc) : statusMessage),
                context.getString(WebResources.ChooseVideoStringIds.web_error_page_refresh),
                escapeJs(url)));
        doc.head().appendChild(script);

        String finalHtml = doc.toString();
        return finalHtml;
    }

    // Escapes a value placed inside a single-quoted JavaScript string in a script element
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added afterwards for quotes and line
        // breaks are not doubled again. '<' becomes \x3c so that a '</script>' inside the value
        // cannot end the script element. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                .replace("\r", "\\r").replace("<", "\\x3c");
    }

    @Override
    public boolean enableShowErrorPage() {
        return true;
    }
}
