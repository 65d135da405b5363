/*
 * Shows an outgoing location message as a GeoBubble, with true passed to the super constructor,
 * using the outgoing bubble and geo content layouts. bindViews must run before bindExtra, because
 * bindExtra relies on the status binder that bindViews creates.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

/**
 * Outgoing location row with a send-status binder.
 */
public class SendGeoView extends GeoBubble {
    private MessageStatusBinder contentHolder;

    public SendGeoView() {
        super(true);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_to_geo;
    }

    @Override
    protected void bindViews(Activity activity, View rootView) {
        super.bindViews(activity, rootView);
        contentHolder = MessageStatusBinder.create(rootView, readStatusView);
    }

    @Override
    protected void bindExtra(Activity activity, Message msg, int position) {
        super.bindExtra(activity, msg, position);
        // Refreshes the send status for each bound message, taking burnChatMode into account.
        contentHolder.updateStatus(activity, msg, burnChatMode);
    }
}
