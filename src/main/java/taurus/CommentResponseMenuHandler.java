/*
 * Asks the chat screen to show a comment response by sending a local broadcast with action
 * intent_action_show_comment_response, carrying the selected message, the menu seed and a display
 * name. The name is content's URL when content is non-null and that URL is non-empty; otherwise it
 * is the contact alias of user.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.im.Message;

public class CommentResponseMenuHandler extends BaseMenuHandler {
    @Override
    protected void showCommentResponse(Context context, PatchEntry content, UserProfileObject user, Message selectedMessage, long seed) {
        String userName = content != null && !TextUtils.isEmpty(content.getUrl()) ? content.getUrl() :
                ContactInterface.getInterfaceImpl().getAlias(user);
        Intent intent = new Intent("intent_action_show_comment_response");
        intent.putExtra("message", selectedMessage);
        intent.putExtra("user_name", userName);
        intent.putExtra("intent_key_menu_seed", seed);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
