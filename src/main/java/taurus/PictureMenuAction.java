package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.taurus.im.chatmsg.ChatMsgClassifySearchResultActivity;
import com.alibaba.wukong.im.Conversation;

/**
 * Chat pictures entry provider.
 */
public class PictureMenuAction extends ConversationMenuAction {

    /** The classify type of pictures on ChatMsgClassifySearchResultActivity. */
    private static final int CLASSIFY_TYPE_PICTURE = 3;

    /**
     * Constructs instance.
     *
     * @param activity     menu unique context
     * @param conversation context conversation
     * @param menuSeed     Menu item seed.
     */
    public PictureMenuAction(Activity activity, Conversation conversation, long menuSeed) {
        super(activity, conversation, menuSeed);
    }

    @Override
    public void execute(Activity context, Conversation conversation, long menuSeed) {
        // navigation to the conversation's pictures.
        Intent intent = SearchMenuAction.buildIntent(context, ChatMsgClassifySearchResultActivity.class, conversation);
        intent.putExtra("chatmsg_classify_type", CLASSIFY_TYPE_PICTURE);
        context.startActivity(intent);
    }
}
