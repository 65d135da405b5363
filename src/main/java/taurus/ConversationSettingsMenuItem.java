/*
 * Menu item that opens the settings screen of the pressed conversation, titled with the row's
 * display title. The title is a fixed string, and attach navigates using the conversation type
 * derived from the conversation.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;

@RegisterPlugin("im_session_menu_nav_conversation_settings")
public class ConversationSettingsMenuItem extends BaseMenuItem {
    @Override // taurus.BaseMenuItem
    public CharSequence getTitle() {
        return ResourceUtils.getString(ResourceIds.AltStringIds.conversation_setting);
    }

    @Override // taurus.BaseMenuItem
    public void attach(Activity activity) {
        Conversation conversation = this.data.conversation;
        Bundle extra = new Bundle();
        // The row's display title is handed to the settings screen under conversation_title, since
        // it may differ from the conversation's own title.
        extra.putString("conversation_title", this.data.title);
        ConversationSettingsNavigator.navigate(activity, ConversationUtils2.getConversationType(conversation), conversation, extra);
    }
}
