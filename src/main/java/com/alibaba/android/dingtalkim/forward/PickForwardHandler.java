package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;

/**
 * The forward page's pick mode: nothing is sent; the picked conversations go back to the page that
 * started the picker as its result (their ids under "conversation_ids", with the menu seed it was
 * started with under "intent_key_menu_seed").
 */
public class PickForwardHandler extends BaseForwardHandler {

    private static final long serialVersionUID = 1L;

    private final long mMenuSeed;
    private final ArrayList<String> mPickedIds = new ArrayList<>();

    public PickForwardHandler(Intent intent, long menuSeed) {
        mMenuSeed = menuSeed;
    }

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title) {
        String cid = conversation.mConversation != null ? conversation.mConversation.conversationId()
                : conversation.mConversationMap != null ? conversation.mConversationMap.get("cid") : null;
        synchronized (mPickedIds) {
            if (cid != null) {
                mPickedIds.add(cid);
            }
        }
        checkComplete(activity, true);
    }

    /** A picked recipient's conversation is only noted. */
    @Override
    protected void send2ConversationImpl(Activity activity, Conversation conversation) {
        synchronized (mPickedIds) {
            mPickedIds.add(conversation.conversationId());
        }
        checkIsComplete(activity, conversation, true);
    }

    /** Every pick is in: the ids are set as the page's result before it finishes. */
    @Override
    protected void onShareComplete(Activity activity) {
        if (activity != null) {
            Intent data = new Intent();
            synchronized (mPickedIds) {
                data.putStringArrayListExtra("conversation_ids", new ArrayList<>(mPickedIds));
                mPickedIds.clear();
            }
            data.putExtra("intent_key_menu_seed", mMenuSeed);
            activity.setResult(Activity.RESULT_OK, data);
        }
        super.onShareComplete(activity);
    }
}
