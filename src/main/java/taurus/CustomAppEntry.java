package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

/**
 * 自定义item
 */
public class CustomAppEntry extends ChatAddEntry {

    public CustomAppEntry(Activity activity, ChatContext chatContext, int iconRes, int drawableRes, String title, int titleRes, String textString, boolean showDot, View.OnClickListener onClickListener, AddAppButton.ClickInterceptor clickInterceptor) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Custom);
        // iconRes and drawableRes fill the two image arguments of setup. The click listener and interceptor go
        // to setup unchanged.
        setup(iconRes, drawableRes, textString, titleRes, title, showDot, onClickListener, clickInterceptor);
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when setup produced a button. onClick below does nothing.
        return addAppButton != null;
    }

    @Override
    public void onClick(View v) {
        // no need to implement
    }

}
