package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * Corp file entry provider.
 */
public class SpaceMenuAction extends ConversationMenuAction {

    /**
     * Constructs instance.
     *
     * @param activity     menu unique context
     * @param conversation context conversation
     * @param menuSeed     Menu item seed.
     */
    public SpaceMenuAction(Activity activity, Conversation conversation, long menuSeed) {
        super(activity, conversation, menuSeed);
    }

    @Override
    public void execute(Activity context, Conversation conversation, long menuSeed) {
        // tracking
        Map<String, String> params = new HashMap<String, String>();
        // "mtm" for group chats and "oto" otherwise, the same rule the link menu uses.
        params.put("type", ConversationFilter.isGroupChat(conversation) ? "mtm" : "oto");
        UserTracker.getStatistics().ctrlClicked("chat_setting_space_click", params);

        // navigation to corp file entry
        SpaceInterface.getInterfaceImpl().navForConversation(context, conversation);
    }
}
