/*
 * Chat app entry that opens the send-red-packets screen for the conversation. It is available only
 * when the chat activity's red packet slot is visible or absent, ConversationFilter accepts the
 * conversation, and feature 4 is enabled or there is no chat context.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.wukong.im.Conversation;

public class RedPacketEntry extends ChatAppEntry {

    public RedPacketEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.RedPacket, AppResources.Ids.icon_redpacket_fill, AppResources.Ids.chat_app_title_redpackest, false);
    }

    @Override
    public void onClick(View v) {
        Conversation conversation = getConversation();
        // Without a conversation the click does nothing, not even tracking.
        if (conversation != null) {
            chatAnalytics.trackEvent("chat_redenvelope_button_click", null);
            RedPacketInterface.getInterfaceImpl().nav2SendRedPacketsActivity(activity, conversation);
        }
    }

    @Override
    public boolean isAvailable() {
        boolean redPacketModuleReady = true;
        if (activity instanceof ChatMsgActivity) {
            ChatMsgActivity chatMsgActivity = (ChatMsgActivity) activity;
            ViewPlugin redPacketSlot = chatMsgActivity.redPacketSlot();
            // A slot with null visibility counts as hidden and makes the entry unavailable;
            // activities other than ChatMsgActivity skip this check.
            if (redPacketSlot != null && (redPacketSlot.getVisible() == null || !redPacketSlot.getVisible())) {
                redPacketModuleReady = false;
            }
        }
        if (!redPacketModuleReady) {
            return false;
        }

        // Conversations where chat entries may not show never show it.
        if (!ConversationFilter.isEligible(getConversation())) {
            return false;
        }

        return chatContext == null || chatContext.isFeatureEnabled(4);
    }

}
