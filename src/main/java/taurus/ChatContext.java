package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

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

    /** Uids of the conversation's members. */
    List<Long> getMemberUids();

    /** Whether the chat offers the feature or app with this id (4 red packets, 2 video, 16 live). */
    boolean isFeatureEnabled(long featureId);

    /** Records a click or other event of the chat screen, with its properties (may be null). */
    void track(String event, Map<String, String> properties);

    /** The "+" panel that shows the entries' buttons; null while it is not built. */
    AddAppPanel getAddAppView();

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

    /** The "+" panel. */
    interface AddAppPanel {
        void clear();

        void setApps(List<AddAppButton> apps);
    }

    /** Gives the host's own panel entries. */
    interface ExtraEntryProvider {
        List<ChatAddEntry> provide(Activity activity);
    }

    /** Views built ahead of use, by layout id. */
    interface PreloadViews {
        /** The view built for the layout, or null when none was built. */
        View getView(int layoutId);
    }
}
