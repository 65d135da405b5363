/*
 * Clears the stored first-join entry of one conversation id from a private SharedPreferences file,
 * through a lazily created singleton, and reports the outcome to an optional callback.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the "first join" mark of group conversations (stored per conversation id) and clears it
 * once the user has seen the group.
 */
public class GroupFirstJoinManager {

    private static final String PREFS_NAME = "group_first_join";

    private final SharedPreferences preferences;

    private GroupFirstJoinManager() {
        preferences = AppContext2.getInstance().getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static GroupFirstJoinManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearGroupFirstJoin(String cid, DataCallback2<Void> callback) {
        // An empty or null id fails with code "-1" and never touches the preferences.
        if (TextUtils.isEmpty(cid)) {
            if (callback != null) {
                callback.onException("-1", "cid is empty");
            }
            return;
        }
        // apply updates memory at once but writes to disk in the background, so the callback can
        // fire before the write ends.
        preferences.edit().remove(cid).apply();
        if (callback != null) {
            callback.onDataReceived(null);
        }
    }

    /**
     * The holder class loads on the first getInstance call, so the preferences file is opened
     * lazily and only once.
     */
    static final class InstanceHolder {
        private static final GroupFirstJoinManager INSTANCE = new GroupFirstJoinManager();

        private InstanceHolder() {
        }
    }
}
