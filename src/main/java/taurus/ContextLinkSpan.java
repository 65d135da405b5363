package taurus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.utils.span.NoUnderlineURLSpan;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

/**
 * A link to one of the app's own schemes, opened inside the app from the context it was made for.
 * Without an Activity it opens like a plain URLSpan.
 */
public class ContextLinkSpan extends NoUnderlineURLSpan {
    private final Context context;

    public ContextLinkSpan(Context context, String url) {
        super(url);
        this.context = context;
    }

    public String getUrl() {
        return getURL();
    }

    @Override
    public void onClick(View widget) {
        String url = getURL();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context ctx = widget != null && widget.getContext() instanceof Activity ? widget.getContext() : context;
        if (ctx instanceof Activity) {
            MainModuleInterface.getInterfaceImpl().navigateFromUrl((Activity) ctx, Uri.parse(url), null);
        } else {
            super.onClick(widget);
        }
    }
}
