/*
 * Ties a conversation listener's registration with the IM engine's ConversationService to an
 * enabled flag. setEnabled adds or removes the listener only when the flag actually changes.
 * refresh applies the flag first and then, when forced, redraws the list through its adapter.
 * Scroll state changes are passed through to the scroll listener supplied at construction.
 */
package taurus;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

/**
 * Feeds the conversation list from the IM engine: while enabled, the list's conversation listener
 * hears conversations being added, removed and refreshed; a forced refresh redraws the list.
 */
public class ConversationScrollHelper {
    private final Activity activity;
    private final ConversationListener listener;
    private final ListView listView;
    private final AbsListView.OnScrollListener scrollListener;
    private boolean enabled;

    public ConversationScrollHelper(Activity activity, ConversationListener listener, ListView listView,
                                    AbsListView.OnScrollListener scrollListener) {
        this.activity = activity;
        this.listener = listener;
        this.listView = listView;
        this.scrollListener = scrollListener;
    }

    public void setEnabled(boolean enabled) {
        // A repeated value or a missing listener only records the flag, so the listener is never
        // added twice or removed when it was never added.
        if (this.enabled == enabled || listener == null) {
            this.enabled = enabled;
            return;
        }
        this.enabled = enabled;
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        // By this point the flag already holds the new value, so a later call with the same value
        // will not try to register again.
        if (service == null) {
            return;
        }
        if (enabled) {
            service.addConversationListener(listener);
        } else {
            service.removeConversationListener(listener);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void refresh(boolean enabled, boolean force) {
        setEnabled(enabled);
        // Redrawing happens only when forced and while the activity is alive. A plain refresh just
        // updates the registration.
        if (force && listView != null && ActivityUtils.isAlive(activity)) {
            ListAdapter adapter = listView.getAdapter();
            // A list with header or footer views wraps its adapter, so the wrapper is unwrapped to
            // reach the BaseAdapter that can be notified.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    /** Passes a scroll state change of the list on to the page's scroll listener. */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
