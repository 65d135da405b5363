/*
 * Opens a clicked URL. A tel: link starts the dialer with the number. Anything else goes to the
 * UriOpener service, with query parameters copied into a Bundle when there are any. An empty URL
 * or null context does nothing, and exceptions are logged, not thrown.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

/**
 * Url点击响应
 *
 */
public class UrlClickHandler implements UrlHandler {
    @Override
    public void handle(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url) || context == null) {
                return;
            }

            // The prefix check is case-sensitive, so "TEL:" links go to UriOpener.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return;
            }

            UriOpener uriOpener = TaurusSdk.getService(UriOpener.class);
            // With no UriOpener service registered, the click is ignored without logging.
            if (uriOpener != null) {
                Uri uri = Uri.parse(url);

                // 查询参数作为 Bundle 一并传递
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                if (!queryParameterNames.isEmpty()) {
                    Bundle bundle = new Bundle();
                    for (String key : queryParameterNames) {
                        // For a repeated key only the first value is kept, since getQueryParameter
                        // returns the first occurrence.
                        String value = uri.getQueryParameter(key);
                        bundle.putString(key, value);
                    }
                    uriOpener.open(context, uri, bundle);
                } else {
                    uriOpener.open(context, uri);
                }

            }

        } catch (final Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "IMUrlClickListener", "url click:" + url, e);
        }
    }
}
