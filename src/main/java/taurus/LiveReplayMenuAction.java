/*
 * Opens the live playback list for the conversation, then clears the first-entry preference and
 * the record red dot for that conversation, and finally reports the click with the shared tracking
 * properties.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * live replay entry provider.
 */
public class LiveReplayMenuAction extends ConversationMenuAction {
    /**
     * Constructs instance.
     *
     * @param activity     menu unique context
     * @param conversation context conversation
     * @param menuSeed     Menu item seed.
     */
    public LiveReplayMenuAction(Activity activity, Conversation conversation, long menuSeed) {
        super(activity, conversation, menuSeed);
    }

    @Override
    public void execute(Activity context, Conversation conversation, long menuSeed) {
        if (conversation == null) {
            return;
        }
        String conversationId = conversation.conversationId();
        LiveInterface.getInterfaceImpl().nav2PlaybackList(context, conversationId, true, null);
        PreferenceStore.putBoolean("pref_key_live_records_first_entry", false);
        LiveInterface.getInterfaceImpl().setRecordRedDot(conversation.conversationId(), false);
        // buildTrackingProps adds is_group_manager as 1 or 0 to the conversation props, starting
        // from an empty map when those props are null.
        UserTracker.getStatistics().uploadClickPropsWithSpmD("LiveReplay", buildTrackingProps());
    }
}
