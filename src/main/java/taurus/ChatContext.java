package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.models.AddAppContainer;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.wukong.im.Conversation;

import java.util.List;
import java.util.Map;

/**
 * What a chat screen offers the entries of its "+" panel and its top menus: the screen and its
 * conversation, the panel, tracking, feature switches, and the pickers an entry opens.
 */
public interface ChatContext {

    Activity getActivity();

    Conversation getConversation();

    String getConversationID();

    /** The corp of the chat's organisation, by its corp id. */
    default String getCorpInfo() {
        return ConversationUtils2.getCorpId(getConversation());
    }

    /** Uids of the conversation's members. */
    List<Long> getMemberUids();

    /** Whether the chat offers the feature or app with this id (4 red packets, 2 video, 16 live). */
    boolean isFeatureEnabled(long featureId);

    /** Records a click or other event of the chat screen, with its properties (may be null). */
    void track(String event, Map<String, String> properties);

    /** The name the panel entries record events under. */
    default void trackEvent(String event, Map<String, String> properties) {
        track(event, properties);
    }

    /** The id of the chat's conversation, as the panel entries ask for it. */
    default String getCurrentChatId() {
        return getConversationID();
    }

    default String getCurrentConversationId() {
        return getConversationID();
    }

    /** The current user's role permissions in the chat; null when the role restricts nothing. */
    ChatAppEntry.RoleChecker getRoleChecker();

    /** Records the check-in click and opens check-in of the app (fromGuide: opened from the guide). */
    void trackCheckIn(boolean fromGuide, MicroAPPObject app);

    /** Records the short-video click and opens the video recorder. */
    void trackVideoClick();

    /** Records that the group bill guide was shown. */
    void trackGroupBillGuide();

    /** The "+" panel's buttons, as the input panel shows them; null while it is not built. */
    AddAppContainer getAddAppView();

    /** Entries the host adds to the panel besides the built-in ones; null for none. */
    ExtraEntryProvider getExtraEntryProvider();

    /** Views the screen built ahead of use. */
    PreloadViews getPreloadViewManager();

    void openAlbum(boolean sendable, Bundle args);

    void openCamera();

    void openFileSelector();

    void selectLocalFile();

    void openLocationSend();

    void openLocationShare();

    void startRealtimeShare();

    /** Gives the host's own panel entries. */
    interface ExtraEntryProvider {
        List<ChatAppEntry> provide(Activity activity);
    }

    /** Views built ahead of use, by layout id. */
    interface PreloadViews {
        /** The view built for the layout, or null when none was built. */
        View getView(int layoutId);
    }
}
