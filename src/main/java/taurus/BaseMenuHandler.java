package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Menu handler that answers the picked message's sender: it looks the sender's profile up and
 * hands it, with the message and the menu's id as seed, to showCommentResponse. No display-name
 * entry is known here, so content is null and subclasses fall back to the profile.
 */
public abstract class BaseMenuHandler implements MenuActionHandler {

    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (context == null || message == null) {
            return;
        }
        UserProfileObject user = ContactInterface.getInterfaceImpl().getUserProfile(message.senderId());
        showCommentResponse(context, null, user, message, id);
    }

    protected abstract void showCommentResponse(Context context, PatchEntry content, UserProfileObject user,
                                                Message selectedMessage, long seed);

    /** Text to put in the input with the answer (a re-edited quote); null for none. */
    protected String sendText;
    /** Whether the answer starts with an at-mention of the sender. */
    protected boolean needAppendAtInfo = true;
    /** Uid -> name of the members the text mentions. */
    protected java.util.HashMap<Long, String> atUidMap;

    public void setSendText(String sendText) {
        this.sendText = sendText;
    }

    public void setNeedAppendAtInfo(boolean needAppendAtInfo) {
        this.needAppendAtInfo = needAppendAtInfo;
    }

    public void setAtUidMap(java.util.HashMap<Long, String> atUidMap) {
        this.atUidMap = atUidMap;
    }

    /** Context of the quote the answer is about; handed on with the answer. */
    protected java.io.Serializable replyContext;

    public void setReplyContext(java.io.Serializable replyContext) {
        this.replyContext = replyContext;
    }

    /** Shows the answer to the picked message; by default the comment response. */
    void showReply(Context context, PatchEntry content, UserProfileObject user, Message selectedMessage, long seed) {
        showCommentResponse(context, content, user, selectedMessage, seed);
    }

    /** Hook to add extras to the answer's intent before it is sent; adds none here. */
    protected void decorateIntent(android.content.Intent intent) {
    }
}
