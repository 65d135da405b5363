package taurus;

import android.view.View;

import com.alibaba.wukong.im.Message;

/**
 * Binds the service-action row (check answer, feedback, create ticket) under a bubble.
 */
public class MessageViewBinder {

    /**
     * The row shows only when the message has actions. The message is kept in the root view's
     * item_message_data tag, where the buttons' click listener reads it.
     */
    public static void bindSvrActions(View rootView, Message message, int actionCount, View actionLayout,
                                      View checkAnswerView, View feedbackView, View createTicketView) {
        if (rootView != null) {
            rootView.setTag(R.id.item_message_data, message);
        }
        if (actionLayout == null) {
            return;
        }
        if (actionCount <= 0 || message == null) {
            actionLayout.setVisibility(View.GONE);
            return;
        }
        actionLayout.setVisibility(View.VISIBLE);
    }
}
