/*
 * Applies an emotion picked from the chat menu to a message and records its use. handle checks
 * that the item wraps an emotion and, when enabled, runs the reply-failure notice hook. It then
 * toggles the emotion on the message and logs analytics via recordEmojiUse. Finally it stores the
 * emotion as recent for the conversation and adds its bracketed text to the global recent list.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class EmotionAddHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long actionId, ChatMenuParams params, MenuItem2 menuItem) {
        if (context != null && menuItem != null) {
            if (!(menuItem.data instanceof EmotionItemWrapper)) {
                return;
            }
            if (ImGrayConfig.isEmotionReplyFailNoticeEnabled() && (context instanceof Activity)) {
                DebugConfig.onEmotionReply((Activity) context);
            }
            EmotionItemWrapper e = (EmotionItemWrapper) menuItem.data;
            String itemText = e.getText();
            // Only the global recent-list step below checks for empty text; the toggle, the
            // tracking and the per-conversation record run with whatever text the item returns.
            TopicEmotionUtils.toggleEmotion(message, itemText);
            recordEmojiUse(e, conversation, itemText);
            ConversationMenuRouter.recordRecentEmotionFor(itemText, conversation);
            if (!TextUtils.isEmpty(itemText)) {
                // The text is wrapped in brackets, so "smile" becomes "[smile]".
                String text = StringUtils.getAppendString("[", itemText, "]");
                RecentEmotionManager.getInstance().addRecent(text);
            }
        }
    }

    private void recordEmojiUse(EmotionItemWrapper emotionItem, Conversation conversation, String text) {
        if (emotionItem == null) {
            return;
        }
        Map<String, String> propsMap = new HashMap<>();
        propsMap.put("name", text);
        EmotionGridView.EmotionGridItemModel data = emotionItem.model;
        // subType 1 is tracked as add_recent_emoji; any other subType, or a missing model, is
        // tracked as add_emoji.
        if (data != null && data.subType == 1) {
            ReplyTracker.track(conversation, "add_recent_emoji", propsMap);
        } else {
            ReplyTracker.track(conversation, "add_emoji", propsMap);
        }
    }
}
