/*
 * Received row with an extra title line: bindViews finds the title view, and bindExtra, after the
 * base binding, fills it with the sender name, clears the bottom margin according to burn mode and
 * lays out the name views.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

/**
 * received chat item with title extension
 */
public class ReceivedTitledItem extends ConfCallChatItem {

    private TextView titleView;

    /**
     * constructor
     */
    public ReceivedTitledItem() {
        super(false);
    }

    @Override
    protected void bindExtra(Activity context, Message message, int position) {
        super.bindExtra(context, message, position);

        MessageViewUtils.showSenderName(titleView, message);

        MessageViewUtils.clearBottomMargin(bottomView, burnChatMode);

        // layout
        MessageViewUtils.layoutNameViews(activity, personStatus, nickView, titleView, message);
    }

    @Override
    protected void bindViews(Activity context, View itemView) {
        super.bindViews(context, itemView);
        // bindExtra writes into this view, so this lookup has to run first.
        titleView = (TextView) itemView.findViewById(R.id.chatting_title_extension);
    }
}
