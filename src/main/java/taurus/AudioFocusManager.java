package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio focus among the app's own users (voice recording, voice playback, ...): one request holds
 * it at a time. A request of at least the holder's priority takes it over; the holder is told it
 * lost focus and gets it back when the newer one releases.
 */
public class AudioFocusManager {

    /** Told when its request lost focus to another request, and when focus came back to it. */
    public interface FocusListener {
        void onFocusLost(FocusRequest focusRequest);

        void onFocusGained(FocusRequest focusRequest);
    }

    /** Who asks for focus (tag), for what kind of audio (type) and how strongly (priority). */
    public static class FocusRequest {
        private final String tag;
        private final int type;
        private final int priority;
        private final FocusListener listener;

        public FocusRequest(String tag, int type, int priority, FocusListener listener) {
            this.tag = tag;
            this.type = type;
            this.priority = priority;
            this.listener = listener;
        }

        public String getTag() {
            return tag;
        }

        public int getType() {
            return type;
        }

        public int getPriority() {
            return priority;
        }

        public FocusListener getListener() {
            return listener;
        }
    }

    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    /** The holders, the current one last. */
    private final List<FocusRequest> holders = new ArrayList<FocusRequest>();

    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    /** Whether a request of this type and priority would get focus now. */
    public synchronized boolean canAcquire(int type, int priority) {
        FocusRequest current = current();
        return current == null || priority >= current.getPriority();
    }

    /** Gives the request focus if it may have it; the previous holder is told it lost focus. */
    public boolean acquire(FocusRequest request) {
        FocusRequest previous;
        synchronized (this) {
            if (request == null || !canAcquire(request.getType(), request.getPriority())) {
                return false;
            }
            removeRequest(request.getTag(), request.getType());
            previous = current();
            holders.add(request);
        }
        if (previous != null && previous.getListener() != null) {
            previous.getListener().onFocusLost(request);
        }
        return true;
    }

    /** Gives up the focus of the tag's request; the holder before it gets focus back. */
    public void release(String tag, int type) {
        FocusRequest next = null;
        synchronized (this) {
            FocusRequest current = current();
            boolean wasHolder = current != null && current.getTag() != null && current.getTag().equals(tag)
                    && current.getType() == type;
            removeRequest(tag, type);
            if (wasHolder) {
                next = current();
            }
        }
        if (next != null && next.getListener() != null) {
            next.getListener().onFocusGained(next);
        }
    }

    private FocusRequest current() {
        return holders.isEmpty() ? null : holders.get(holders.size() - 1);
    }

    private void removeRequest(String tag, int type) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            FocusRequest r = holders.get(i);
            if (r.getType() == type && (tag == null ? r.getTag() == null : tag.equals(r.getTag()))) {
                holders.remove(i);
            }
        }
    }
}
