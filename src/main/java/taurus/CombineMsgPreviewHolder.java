/*
 * Shows the title of a combined-forward message as a text row and, on tap, opens a chat list
 * detail page for its bundled messages. bindMessage runs from the parent constructor and caches
 * the content and the title. onPreviewClick stores the contents in MergeForwardCache, then passes
 * the returned timestamp, the title, the message and the conversation through the intent.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class CombineMsgPreviewHolder extends TextPreviewHolder {

    /**
     * Null until bindMessage sees combine content. It is set together with combineContent, so a
     * non-empty title means combineContent is non-null.
     */
    private String title;
    private MessageContent.ForwardCombineContent combineContent;

    public CombineMsgPreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    @Override
    protected void onPreviewClick(final Message message) {
        final Conversation conversation = message.conversation();
        // The title check also guards combineContent. A message of another content type leaves
        // both fields null, and the tap is only logged.
        if (conversation == null || TextUtils.isEmpty(title)) {
            Logger3.log("CombineMsgCardPreviewHolder", "conversation == null or mTitle is empty");
            return;
        }
        UserTracker.getStatistics().ctrlClicked("forward_preview_click_combinedchat");
        // The contents stay in the cache, and only the returned timestamp travels in the intent.
        final long timeStamp = MergeForwardCache.getInstance().putContents(combineContent.contents());
        UserTracker.getNavigator(activity).to("https://qr.messenger.example/conversation/chat_list_detail.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("title", title);
                intent.putExtra("intent_key_time_stamp", timeStamp);
                intent.putExtra("message", message);
                intent.putExtra("conversation", conversation);
                intent.putExtra("intent_key_chat_list_can_forward", false);
                intent.putExtra("intent_key_chat_list_can_to_task", false);
                return intent;
            }
        });
    }

    @Override
    protected void bindMessage(Message message) {
        MessageContent content = message.messageContent();
        if (content instanceof MessageContent.ForwardCombineContent) {
            combineContent = (MessageContent.ForwardCombineContent) content;
            title = combineContent.title();
            if (TextUtils.isEmpty(title)) {
                Logger3.log("CombineMsgCardPreviewHolder", "title is empty");
            } else {
                textView.setText(title);
            }
        }
    }
}
