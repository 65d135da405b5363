/*
 * Decides whether the floating feedback entry is shown, and supplies its URL, short label and icon
 * from string resources overridden by ConfigService values. isFloatingEnabled stores the URL it
 * resolves in a field that getFeedbackUrl reads.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

public class FeedbackConfig implements FloatingEntryProvider {
    private String feedbackUrl = "";
    private final int maxLength = 4;

    /**
     * The feed_back_url setting is checked first: "close" (in any letter case) disables the entry
     * and any other non-empty value enables it. Only an empty value falls through to
     * home_floating_url, where an empty value or "close" disables the entry.
     */
    @Override
    public boolean isFloatingEnabled(Context context) {
        this.feedbackUrl = context.getResources().getString(R.string.feed_back_url);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            this.feedbackUrl = configService.getGroupConfig("app_config", "feed_back_url", this.feedbackUrl);
        }
        if ("close".equalsIgnoreCase(this.feedbackUrl)) {
            return false;
        }
        if (!TextUtils.isEmpty(this.feedbackUrl)) {
            return true;
        }
        this.feedbackUrl = context.getResources().getString(R.string.home_floating_url);
        if (configService != null) {
            this.feedbackUrl = configService.getGroupConfig("app_config", "home_floating_url", this.feedbackUrl);
        }
        return (TextUtils.isEmpty(this.feedbackUrl) || "close".equalsIgnoreCase(this.feedbackUrl)) ? false : true;
    }

    @Override
    public String getFeedbackUrl(Context context) {
        // Resolves the URL lazily when it has not been set yet. The result can still be empty.
        if (TextUtils.isEmpty(this.feedbackUrl)) {
            isFloatingEnabled(context);
        }
        return this.feedbackUrl;
    }

    @Override
    public String getFloatingText() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return "";
        }
        String a = configService.getConfig("home_floating_content", TaurusManager.getApplication().getString(R.string.home_floating_content));
        // The label is cut to at most maxLength (4) characters. For example, "Feedback" becomes
        // "Feed".
        if (a.length() > this.maxLength) {
            return a.substring(0, this.maxLength);
        }
        return a;
    }

    @Override
    public String getFloatingIcon() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return "";
        }
        return configService.getConfig("home_floating_icon", TaurusManager.getApplication().getString(R.string.home_floating_icon));
    }
}
