/*
 * Opens the list of mini apps for the current chat, passing a list type, the conversation id and a
 * content type in a Bundle, and then clears the mini-app status preference for chat settings.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * Mini-app entry provider.
 */
public class MiniAppMenuAction extends ConversationMenuAction {
    public MiniAppMenuAction(final Activity activity, final Conversation conversation, final long menuSeed) {
        super(activity, conversation, menuSeed);
    }

    @Override
    public void execute(final Activity context, Conversation conversation, final long menuSeed) {
        Bundle bundle = new Bundle();
        bundle.putString("mini_app_list_type", "applications_in_chat");
        // There is no null check here; execute is reached through the base onClick, which returns
        // early when the conversation is null.
        bundle.putString("conversation_id", conversation.conversationId());
        bundle.putInt("ding_content_type", 1006);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToMiniAppList(context, bundle);
        PreferenceStore.putBoolean("pref_key_mini_app_status_in_chat_settings", false);
    }
}
