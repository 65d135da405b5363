/*
 * Outgoing-side interactive-card row. It builds the base with the right flag true and uses the
 * to-side layouts. After the base text binding it updates the message status through a
 * MessageStatusBinder created once in initExtraViews.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class ToInteractiveCardHolder extends InteractiveCardHolder {

    private MessageStatusBinder cardBinder;

    public ToInteractiveCardHolder() {
        super(true);
    }

    @Override
    protected void initExtraViews(View parent) {
        super.initExtraViews(parent);
        // cardBinder is only created here and bindContent uses it unguarded, so initExtraViews
        // must run before any bind.
        cardBinder = MessageStatusBinder.create(view, readStatusView);
    }

    @Override
    protected void bindContent(Activity activity, Message message, int maxSize) {
        super.bindContent(activity, message, maxSize);
        // Status is refreshed on every bind and takes the current burn-chat mode.
        cardBinder.updateStatus(activity, message, burnChatMode);
    }


    @Override
    protected int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_markdown_to;
    }

    @Override
    protected int getContentLayoutId() {
        return AppResources9.LayoutIds.chatting_item_to_interactive_card;
    }
}
