/*
 * A popup menu for one message. Its header items and body items are both chosen by
 * ConversationMenuRouter from the conversation and the extra params. The popup registers itself as
 * its own callback. A selection dismisses the popup and goes to the supplied listener if there is
 * one. Otherwise it goes to a handler that ChatMenuFactory2 resolves for the message's
 * conversation.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.android.dingtalkim.views.menu.MenuPopupWindow;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class MessageMenuPopup extends MenuPopupWindow implements OnItemActionListener {

    private final Context context;
    private final Message message;

    // 优先响应
    private OnItemActionListener listener;

    public MessageMenuPopup(final Context context, final Message message) {
        this(context, message, null);
    }

    public MessageMenuPopup(final Context context, final Message message, final MessageMenuExtraParams extraParams) {
        this(context, message, extraParams, null);
    }

    /**
     * Every constructor ends here. initMenu() runs after message is assigned because it reads it.
     */
    public MessageMenuPopup(final Context context, final Message message, final MessageMenuExtraParams extraParams,  final OnItemActionListener listener) {
        super(context, extraParams);

        this.context = context;
        this.message = message;
        this.listener = listener;

        initMenu();
    }

    private void initMenu() {
        setCallback(this);

        // extraParams comes from MenuPopupWindow and is set by the super constructor; with none,
        // no custom emotions are passed.
        final List samples = extraParams == null ? null : extraParams.customEmotions;
        Conversation conversation = (message == null) ? null : message.conversation();
        setHeaderItems(ConversationMenuRouter.getTopEmotionItemsFor(samples, 6, conversation));
        setItemsSimple(ConversationMenuRouter.getMenuItems(conversation, extraParams));

        setExpanded(true);
    }

    @Override
    public void onItemSelected(MenuItem2 item) {
        // The popup is dismissed before dispatch in every case, even when nothing is then handled.
        dismiss();
        if (listener != null) {
            listener.onItemSelected(item);
        } else {
            // With no listener and no message, the selection does nothing beyond dismissing the
            // popup.
            if (message == null) {
                return;
            }
            MenuActionHandler handler = ChatMenuFactory2.create(context, message.conversation()).resolveHandler(item);
            if (handler != null) {
                handler.handle(context, message.conversation(), message, 0, null, item);
            }
        }
    }
}
