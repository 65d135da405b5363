package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.chat.event.MessageActionEvent;

/**
 * Picks the multi-select handler for a combo action of the message-action event. The chat page's
 * ChatContext2 serves as host; on another activity the handler runs without one.
 * Actions without a selection handler give null.
 */
public final class MessageSelectHandlerFactory {

    private MessageSelectHandlerFactory() {
    }

    public static MessageSelectHandler create(MessageActionEvent.MessageActionEventType type, Activity activity) {
        if (type == null || activity == null) {
            return null;
        }
        ChatContext2 host = activity instanceof ChatMsgBaseActivity ? ((ChatMsgBaseActivity) activity).getChatContext() : null;
        switch (type) {
            case COMBO_BATCH_FORWARD:
                return new BatchForwardHandler(activity, host);
            case COMBO_MERGE_FORWARD:
                return new CombineForwardHandler(activity, host);
            case COMBO_MAIL:
                return new MailForwardHandler2(activity, host);
            case COMBO_FAVORITE:
                return new FavoriteHandler(activity, host);
            case COMBO_DELETE:
                return new DeleteHandler(activity, host);
            default:
                return null;
        }
    }
}
