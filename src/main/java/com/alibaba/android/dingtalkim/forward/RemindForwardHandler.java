package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;

/**
 * The forward page opened by a reminder link (its data uri carries remind_type): nothing is
 * forwarded; the conversation the user picks is handed to the page of that link.
 */
public class RemindForwardHandler extends BaseForwardHandler {

    private static final long serialVersionUID = 1L;

    private final RemindForwarAtyLogic mLogic;

    public RemindForwardHandler(RemindForwarAtyLogic logic) {
        mLogic = logic;
    }

    @Override
    protected boolean paramInvalidate() {
        return mLogic == null;
    }

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title) {
        if (activity == null) {
            onFail(1001, null);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("key_direct_uri", String.valueOf(activity.getIntent().getData()));
        intent.putExtra("conversation", conversation);
        mLogic.doLogic(activity, new Object[]{intent});
        activity.finish();
    }

    /**
     * Run with the picked conversation, on this page or on the group picker it is handed to:
     * params[0] is an Intent with the link ("key_direct_uri") and the conversation ("conversation").
     */
    public static class RemindForwarAtyLogic implements ActivityLogicInjecter {

        private static final long serialVersionUID = 1L;

        @Override
        public void doLogic(Activity activity, Object[] params) {
            if (activity == null || params == null || params.length == 0 || !(params[0] instanceof Intent)) {
                return;
            }
            Intent data = (Intent) params[0];
            String uri = data.getStringExtra("key_direct_uri");
            Serializable extra = data.getSerializableExtra("conversation");
            final Conversation conversation = extra instanceof DingtalkConversation
                    ? ((DingtalkConversation) extra).mConversation : null;
            if (TextUtils.isEmpty(uri) || "null".equals(uri) || conversation == null) {
                return;
            }
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(activity).to(uri, new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("conversation_id", conversation.conversationId());
                    return intent;
                }
            });
        }
    }
}
