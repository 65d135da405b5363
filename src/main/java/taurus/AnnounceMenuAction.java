package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wukong.im.Conversation;

/**
 * Group announcement entry provider.
 */
public class AnnounceMenuAction extends ConversationMenuAction {

    /**
     * Constructs instance.
     *
     * @param activity     menu unique context
     * @param conversation context conversation
     * @param menuSeed     Menu item seed.
     */
    public AnnounceMenuAction(Activity activity, Conversation conversation, long menuSeed) {
        super(activity, conversation, menuSeed);
    }

    /**
     * Tracks before navigating. Reached through onClick, the conversation is non-null and the
     * activity is valid.
     */
    @Override
    public void execute(Activity context, Conversation conversation, long menuSeed) {

        // tracking
        UserTracker.getStatistics().ctrlClicked("chat_setting_announce_click");

        // navigation to group announcement editor.
        AnnouncementEditor.open((Context) context, conversation);
    }
}
