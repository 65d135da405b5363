/*
 * Clickable span that opens PrivacyAgreementDetailActivity for its URL and draws with or without
 * an underline, as chosen at construction.
 */
package taurus;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.taurus.activity.PrivacyAgreementDetailActivity;

public class PrivacyLinkSpan extends ClickableSpan {

    private Context context;
    private String url;
    private boolean underline = false;

    public PrivacyLinkSpan(Context ctx, String url, boolean isShowUnderline) {
        this.context = ctx;
        this.url = url;
        this.underline = isShowUnderline;
    }

    @Override
    public void onClick(View widget) {
        // A null or empty URL makes the click do nothing.
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(PrivacyAgreementDetailActivity.createIntent(context, url));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is set on the paint; the colour comes from other spans, such as the
        // ForegroundColorSpan that LinkTextHelper adds.
        ds.setUnderlineText(underline);
    }
}
