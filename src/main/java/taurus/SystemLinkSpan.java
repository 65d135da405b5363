/*
 * A link span that opens a URL through the app's main module navigation. It does so only when the
 * URL is non-empty and the tapped view's context is an Activity.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class SystemLinkSpan extends LinkSpan {
    private final String url;

    public SystemLinkSpan(int linkColor, String url) {
        super(linkColor);
        this.url = url;
    }

    @Override
    public void onSpanClick(View view) {
        // An empty or null URL is logged and ignored, so Uri.parse never sees it.
        if (TextUtils.isEmpty(url)) {
            Logger3.log("SystemLinkClickableSpan", "onSpanClick error: url null");
            return;
        }

        Context context = view != null ? view.getContext() : null;
        // A null view or a context that isn't an Activity ends the tap quietly, with no log.
        if (context instanceof Activity) {
            Uri uri = Uri.parse(url);
            MainModuleInterface.getInterfaceImpl().navigateFromUrl((Activity) context, uri, null);
        }
    }
}
