/*
 * Menu item that opens tagging for a conversation, enabled by tag rules and sending the user to
 * one of two screens. If the conversation id holds a positive user id, it opens the favourite
 * screen for that user. Otherwise it opens the global tag screen for the conversation id, and
 * either path logs the same click event.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagSourceEnum;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

@RegisterPlugin("im_session_menu_global_tag")
public class GlobalTagMenuItem extends BaseMenuItem {
    @Override // taurus.BaseMenuItem
    public boolean isCheckable() {
        // When tags are supported, the item is enabled only if the conversation is already tagged.
        if (ConversationFilter.isTagSupported(this.data.conversation)) {
            return ConversationFilter.isTagged(this.data.conversation);
        }
        // Otherwise the item is enabled for every tag value except 7 and 10.
        return this.data.conversation.tag() != 7 && this.data.conversation.tag() != 10;
    }

    @Override // taurus.BaseMenuItem
    public CharSequence getTitle() {
        return ResourceUtils.getString(ResourceIds.AltStringIds.dt_global_tag_title);
    }

    @Override // taurus.BaseMenuItem
    public void attach(Activity activity) {
        Conversation conversation = this.data.conversation;
        long uid = ConversationUtils2.parseUid(conversation.conversationId());
        // A uid of 0 or less means the id does not name a single user, so the conversation-id path
        // is used.
        if (uid > 0) {
            FavoriteUtils.openFavorite(activity, uid);
            Map<String, String> args = new HashMap<>();
            args.put("uid", String.valueOf(uid));
            UserTracker.getInstance().ctrlClicked("SessionFragment", "chat_session_global_tag_click", args);
            return;
        }
        FavoriteUtils.openGlobalTag(activity, conversation.conversationId(), GlobalTagSourceEnum.IM_CHAT_LIST);
        Map<String, String> args2 = new HashMap<>();
        args2.put("cid", conversation.conversationId());
        UserTracker.getInstance().ctrlClicked("SessionFragment", "chat_session_global_tag_click", args2);
    }
}
