/*
 * Offers a burn-chat entry in the chat add-app panel. buildMenuEntries wraps a single
 * BurnChatEntry. The entry chooses its icon by language model and is available only in a type-1
 * conversation with another user whom ChatCacheManager allows to burn. On click it asks
 * BurnChatService to start a burn chat with the peer's user id.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_add_app_burn")
public class ImChatAddAppBurnPlugin extends MenuEntryWrapper {

    @Override
    public List<ChatAppEntry> buildMenuEntries(Activity activity, ChatContext context) {
        return Collections.singletonList(new BurnChatEntry(activity, context));
    }

    static class BurnChatEntry extends ChatAppEntry {

        private BurnChatEntry(Activity activity, ChatContext context) {
            super(activity, context, ConversationPlusConfig.EntryType.BurnChat);
            // Language model id 2 selects the international icon; every other id gets the standard
            // one, and the title is the same in both cases.
            boolean overseaMode = LanguageManager.instance.getCurrentLanguageModel().getId() == 2;
            if (overseaMode) {
                setIconAndTitle(ImResources.Strings.icon_secret_international_fill, ImResources.Strings.safe_chat_model, false);
            } else {
                setIconAndTitle(ImResources.Strings.icon_secret_fill, ImResources.Strings.safe_chat_model, false);
            }
        }

        @Override
        public void onClick(View v) {
            // Without a conversation there is no peer id to derive, so the click does nothing.
            if (chatContext.getConversation() == null) return;
            long uid = ConversationUtils2.toUserId(chatContext.getConversation().conversationId());

            // Success needs no action here; a failure is shown through ActivityUtils.showError
            // with the two strings the service reports.
            BurnChatService.getInstance().startBurnChat(activity, uid, "create_boss", new ListenerHolder.ResultListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onException(String s, String s1) {
                    ActivityUtils.showError(s, s1);
                }
            }, false);
        }

        @Override
        public boolean isAvailable() {
            // Hidden when there is no conversation, when it carries a special tag, or when its
            // type is anything other than 1.
            if (chatContext.getConversation() == null
                    || ConversationUtil.isSpecialTag(chatContext.getConversation())
                    || chatContext.getConversation().type() != 1)
                return false;

            String currentMemberId = String.valueOf(ConversationUtils2.toUserId(chatContext.getConversation().conversationId()));
            String myId = SessionManager.getInstance().getCurrentUser().accountId;

            // The derived peer id is compared as a string with the signed-in account id, so a
            // conversation with oneself never offers the entry.
            if (currentMemberId.equals(myId)) return false;
            return ChatCacheManager.getInstance().canBurn(currentMemberId);
        }
    }
}
