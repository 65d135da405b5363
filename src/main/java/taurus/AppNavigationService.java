/*
 * Opens a URI for a Context in one of two ways. A URI with an empty path whose string UrlUtils2
 * accepts as an HTTP URL closes the web page for that URL through the WebPageController service;
 * any other URI is built and navigated by Router. The second overload also passes a Bundle, and
 * any exception is logged with the URI and swallowed.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class AppNavigationService implements UriOpener {
    @Override
    public void open(Context context, Uri uri) {
        try {
            // A URL with only a host, for example, has an empty path and ends here; with no
            // WebPageController registered, nothing happens.
            if (TextUtils.isEmpty(uri.getPath()) && UrlUtils2.isHttpUrl(uri.toString())) {
                WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
                if (webPageController != null) {
                    webPageController.closePage(uri.toString());
                }
                return ;
            }
            Router.getInstance().build(uri).navigation(context);
        } catch (Exception e) {
            TaurusLogger.error("BizBase", AppNavigationService.class.getSimpleName(), "error uri:" + uri.toString());
        }
    }

    @Override
    public void open(Context context, Uri uri, Bundle bundle) {
        try {
            if (TextUtils.isEmpty(uri.getPath()) && UrlUtils2.isHttpUrl(uri.toString())) {
                WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
                if (webPageController != null) {
                    webPageController.closePage(uri.toString());
                }
                return ;
            }
            Router.getInstance().build(uri).with(bundle).navigation(context);
        } catch (Exception e) {
            TaurusLogger.error("BizBase", AppNavigationService.class.getSimpleName(), "error uri:" + uri.toString());
        }
    }
}
