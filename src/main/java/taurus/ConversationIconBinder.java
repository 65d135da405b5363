package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

/**
 * One link of the chain that fills a conversation row's icon layout: each binder adds its icons and
 * hands the row on to next. The layout remembers the conversation it was last bound to (its tag),
 * so a row is rebound only when its conversation changes.
 */
public abstract class ConversationIconBinder {

    /** The binder that runs after this one; null at the end of the chain. */
    protected ConversationIconBinder next;

    public void bind(Context context, LinearLayout layout, Conversation conversation) {
        if (next != null) {
            next.bind(context, layout, conversation);
        }
    }

    public void bind(Context context, LinearLayout layout, DingtalkConversation conversation) {
        if (next != null) {
            next.bind(context, layout, conversation);
        }
    }

    /** Hands a Conversation or DingtalkConversation on to the next binder; other objects stop here. */
    public void bind(Context context, LinearLayout layout, Object object) {
        if (next == null) {
            return;
        }
        if (object instanceof Conversation) {
            next.bind(context, layout, (Conversation) object);
        } else if (object instanceof DingtalkConversation) {
            next.bind(context, layout, (DingtalkConversation) object);
        }
    }

    /** Whether the layout was last bound to this conversation id. */
    protected boolean isBound(String conversationId, LinearLayout layout) {
        return !TextUtils.isEmpty(conversationId) && TextUtils.equals(conversationId, (CharSequence) boundId(layout));
    }

    protected void markBound(String conversationId, LinearLayout layout) {
        layout.setTag(conversationId);
    }

    /** Takes the previous row's icons out of the layout and hides it until an icon is shown. */
    protected void resetIcons(LinearLayout layout) {
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
    }

    /** The id of the wrapped conversation, else the "cid" of its data; null when it has neither. */
    protected String getConversationId(DingtalkConversation conversation) {
        if (conversation.mConversation != null) {
            return conversation.mConversation.conversationId();
        }
        return conversation.mConversationMap == null ? null : conversation.mConversationMap.get("cid");
    }

    private static String boundId(LinearLayout layout) {
        Object tag = layout.getTag();
        return tag instanceof String ? (String) tag : null;
    }
}
