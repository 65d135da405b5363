/*
 * Menu entry registered as im_session_menu_pin that toggles a conversation's pinned state. It
 * appears only when the pin gray flag and the efficient session mode are both on, and its title
 * follows the current pinned state. On attach it asks ConversationPinService for the opposite
 * state, then toasts a confirmation matching the action or the error.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 会话置顶
 */
@RegisterPlugin("im_session_menu_pin")
public class PinSessionMenuItem extends BaseMenuItem {

    @Override
    public boolean isCheckable() {
        return ImGrayConfig.isConversationPinEnabled() && IMInterface.getInterfaceImpl().isSessionEfficientModeOpen();
    }

    @Override
    public CharSequence getTitle() {
        if (ConversationUtils2.isPinned(data.conversation)) {
            return ResourceUtils.getString(ResourceIds.AltStringIds.dt_convlist_unpin_conversation);
        } else {
            return ResourceUtils.getString(ResourceIds.AltStringIds.dt_convlist_pin_conversation);
        }
    }

    @Override
    public void attach(Activity activity) {
        // Captured before the request, so the toast reflects the action taken rather than the
        // state seen when the callback runs.
        final boolean isPinned = ConversationUtils2.isPinned(data.conversation);
        ConversationPinService.getInstance().pinConversation(data.conversation.conversationId(), !isPinned, CallbackProxy.create(new DataCallback2<Void>() {
            @Override
            public void onDataReceived(Void aVoid) {
                if (!isPinned) {
                    ActivityUtils.showToast(ResourceIds.AltStringIds.dt_convlist_pin_conversation_tips);
                } else {
                    ActivityUtils.showToast(ResourceIds.AltStringIds.dt_convlist_unpin_conversation_tips);
                }
            }

            @Override
            public void onProgress(Void aVoid, int i) {
            }

            @Override
            public void onException(String s, String s1) {
                ActivityUtils.showToast(s, s1);
            }
        }, DataCallback2.class, activity));
    }
}
