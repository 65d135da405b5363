package taurus;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a conversation list to the IM engine's change events and keeps the scroll helpers of the
 * lists shown, so they can all be switched off together.
 */
public final class SessionScrollRegistry {
    private static final List<ConversationScrollHelper> helpers = new ArrayList<>();

    private SessionScrollRegistry() {
    }

    /** The list's change listener hears the engine's conversation changes from now on. */
    public static void attach(ConversationChangeListener changeListener, Activity activity, ListView listView,
                              AbsListView.OnScrollListener scrollListener) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (changeListener != null && service != null && ActivityUtils.isAlive(activity)) {
            service.addConversationChangeListener(changeListener);
        }
    }

    public static synchronized void register(ConversationScrollHelper helper) {
        if (helper != null && !helpers.contains(helper)) {
            helpers.add(helper);
        }
    }

    public static synchronized void unregister(ConversationScrollHelper helper) {
        helpers.remove(helper);
    }

    /** Switches every registered helper off and forgets them. */
    public static synchronized void releaseAll() {
        for (ConversationScrollHelper helper : helpers) {
            helper.setEnabled(false);
        }
        helpers.clear();
    }
}
