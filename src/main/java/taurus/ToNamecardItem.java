/*
 * Namecard row with the to layouts whose only addition is a send status binder, created in
 * initExtraViews over the read-status view and refreshed with the burn-chat mode at the end of
 * every namecard bind.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class ToNamecardItem extends NamecardBubble {
    private MessageStatusBinder contentHolder;

    public ToNamecardItem(boolean bSelf) {
        super(bSelf);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_to_namecard;
    }

    @Override
    protected void initExtraViews(View rootView) {
        contentHolder = MessageStatusBinder.create(rootView, readStatusView);
    }

    @Override
    protected void bindExtra2(final Activity activity, Message msg, int position) {
        contentHolder.updateStatus(activity, msg, burnChatMode);
    }
}
