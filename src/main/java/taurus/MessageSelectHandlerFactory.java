package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.chat.event.MessageActionEvent;

/**
 * Picks the multi-select handler for a combo action of the message-action event. The activity
 * serves as host when it is the chat's ChatContext2; otherwise the handler runs without one.
 * Actions without a selection handler give null.
 */
public final class MessageSelectHandlerFactory {

    private MessageSelectHandlerFactory() {
    }

    public static MessageSelectHandler create(MessageActionEvent.MessageActionEventType type, Activity activity) {
        if (type == null || activity == null) {
            return null;
        }
        Object candidate = activity;
        ChatContext2 host = candidate instanceof ChatContext2 ? (ChatContext2) candidate : null;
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
