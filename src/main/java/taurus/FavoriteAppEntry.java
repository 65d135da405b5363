/*
 * Favorite entry of the add-app panel. When a conversation exists, a click tracks the tap and
 * opens favorite sending for result with request code 109. The entry shows when there is no role
 * checker or it allows code 11.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * 收藏
 */
public class FavoriteAppEntry extends ChatAddEntry {

    public FavoriteAppEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Favorite);
        setup(BaseResourceIds.StringIds.icon_collect_fill, BaseResourceIds.StringIds.chat_app_title_favorite, false);
    }

    @Override
    public void onClick(View v) {
        Conversation conversation = getConversation();
        // Without a conversation the click does nothing.
        if (conversation != null) {
            chatContext.track("chat_collection_button_click", null);
            FavoriteInterface.getInterfaceImpl().navToSendForResult(activity, conversation, 109);
        }
    }

    @Override
    public boolean isEnabled() {
        return roleChecker == null || roleChecker.allows(11);
    }

}
