package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.taurus.im.chatmsg.ChatMsgClassifyActivity;
import com.alibaba.wukong.im.Conversation;

/**
 * Chat record search entry provider.
 */
public class SearchMenuAction extends ConversationMenuAction {

    /**
     * Constructs instance.
     *
     * @param activity     menu unique context
     * @param conversation context conversation
     * @param menuSeed     Menu item seed.
     */
    public SearchMenuAction(Activity activity, Conversation conversation, long menuSeed) {
        super(activity, conversation, menuSeed);
    }

    @Override
    public void execute(Activity context, Conversation conversation, long menuSeed) {
        // navigation to the chat record search page.
        context.startActivity(buildIntent(context, ChatMsgClassifyActivity.class, conversation));
    }

    static Intent buildIntent(Activity context, Class<?> page, Conversation conversation) {
        Intent intent = new Intent(context, page);
        intent.putExtra("conversation_id", conversation.conversationId());
        intent.putExtra("conversation", conversation);
        return intent;
    }
}
