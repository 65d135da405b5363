package taurus;

import com.alibaba.wukong.im.GroupNickListener;
import com.alibaba.wukong.im.GroupNickObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The group nick listeners: each is told of the nicks stored in the local repository.
 */
public final class GroupNickNotifier {

    private static final GroupNickNotifier INSTANCE = new GroupNickNotifier();

    private final List<GroupNickListener> listeners = new CopyOnWriteArrayList<>();

    private GroupNickNotifier() {
    }

    public static GroupNickNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(GroupNickListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GroupNickListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener of the updated nicks; an empty list tells none. */
    public void notifyUpdated(List<? extends GroupNickObject> nicks) {
        if (nicks == null || nicks.isEmpty()) {
            return;
        }
        List<GroupNickObject> copy = new ArrayList<GroupNickObject>(nicks);
        for (GroupNickListener listener : listeners) {
            listener.onGroupNickUpdated(copy);
        }
    }
}
