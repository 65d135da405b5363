/*
 * Shows the outgoing markdown card. It picks the sent-side layouts, binds read status through a
 * MessageStatusBinder built from the cell and readStatusView, and switches the container between
 * the pressed and normal card backgrounds when the base class reports touch down and touch end.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class OutgoingMarkdownItem extends BaseMarkdownItem {

    private MessageStatusBinder cardBinder;

    public OutgoingMarkdownItem() {
        super(true);
    }

    @Override
    protected void bindCard(View view) {
        // Runs from initViews, so bindMessage can rely on the binder existing.
        cardBinder = MessageStatusBinder.create(view, readStatusView);
    }

    @Override
    protected void bindMessage(final Activity activity, Message message, int position) {
        cardBinder.updateStatus(activity, message, burnChatMode);
    }

    @Override
    protected int getLayoutRes() {
        return ImResources.LayoutIds.chatting_item_markdown_to;
    }

    @Override
    protected int getMiniAppLayoutRes() {
        return ImResources.LayoutIds.chatting_item_to_mini_app_markdown_text;
    }

    @Override
    protected void getNameLoader() {
        if (container != null) {
            // With no container in the layout, the touch gives no pressed feedback.
            container.setBackgroundResource(ImResources.DrawableIds.chat_card_bg_press);
        }
    }

    @Override
    protected void getBadgeLoader() {
        // Replaces the base handler, so the background captured in initViews is not reapplied
        // here.
        if (container != null) {
            container.setBackgroundResource(ImResources.DrawableIds.chat_card_bg);
        }
    }
}
