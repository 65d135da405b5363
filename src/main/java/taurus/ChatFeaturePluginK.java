/*
 * Every path that has a callback ends in onSuccess and never in onException, so the caller always
 * gets a nick to show. The lookup is asynchronous, keyed by the conversation id and the sender id.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

/**
 * 家校群消息昵称：a message's sender shows under the group nick it has in the conversation (such
 * as a child's parent name); without one, or when the lookup fails, under the default nick.
 */
@Customized(bizCode = "parent")
public class ChatFeaturePluginK implements MsgUserNickProvider {

    @Override
    public void resolveUserNick(Message message, final String defaultNick, final Callback<String> callback) {
        // With no callback nobody can take the answer, so no lookup is started.
        if (callback == null) {
            return;
        }
        if (message == null || message.conversation() == null) {
            // A message without a conversation has no group to look the nick up in.
            callback.onSuccess(defaultNick);
            return;
        }
        IMEngine.getIMService(GroupNickService.class).getGroupNick(message.conversation().conversationId(), message.senderId(),
                new Callback<GroupNickObject>() {
                    @Override
                    public void onSuccess(GroupNickObject result) {
                        // A null result or an empty group nick falls back to defaultNick, which is
                        // passed on as given, even if null.
                        callback.onSuccess(result != null && !TextUtils.isEmpty(result.getGroupNick()) ? result.getGroupNick() : defaultNick);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // The failure is only logged, then treated like a missing group nick.
                        Logger3.log("ChatFeaturePluginK", "getGroupNick exception, code=" + code + ", reason=" + reason);
                        callback.onSuccess(defaultNick);
                    }

                    @Override
                    public void onProgress(GroupNickObject data, int progress) {
                    }
                });
    }
}
