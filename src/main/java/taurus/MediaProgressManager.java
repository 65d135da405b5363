package taurus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Upload progress of media messages, by local id. MediaProgressTask feeds it from the IM engine's
 * progress events (on the main thread); chat items read the last value and register to hear later
 * ones. Each owner (a chat screen, by its hash code) keeps at most one callback per message.
 */
public class MediaProgressManager {

    /** One progress event: the message's local id and its progress in percent. */
    public static class ProgressInfo {
        public final long id;
        public final int progress;

        public ProgressInfo(long id, int progress) {
            this.id = id;
            this.progress = progress;
        }
    }

    private static final MediaProgressManager INSTANCE = new MediaProgressManager();

    private final Map<Long, Integer> progressById = new HashMap<>();
    private final Map<Integer, Map<Long, DataCallback2<ProgressInfo>>> callbacksByOwner = new HashMap<>();

    public static MediaProgressManager getInstance() {
        return INSTANCE;
    }

    /** The last progress seen for the message, 0 when none was reported. */
    public synchronized int getProgress(long localId) {
        Integer progress = progressById.get(localId);
        return progress == null ? 0 : progress;
    }

    /** The owner follows the message without a callback: any callback it had for it is dropped. */
    public void trackProgress(int owner, long localId) {
        trackProgress(owner, localId, null);
    }

    /** The owner's callback for the message gets each later progress as a ProgressInfo. */
    public synchronized void trackProgress(int owner, long localId, DataCallback2<ProgressInfo> callback) {
        Map<Long, DataCallback2<ProgressInfo>> callbacks = callbacksByOwner.get(owner);
        if (callbacks == null) {
            callbacks = new HashMap<>();
            callbacksByOwner.put(owner, callbacks);
        }
        if (callback == null) {
            callbacks.remove(localId);
        } else {
            callbacks.put(localId, callback);
        }
    }

    /** Stores the message's progress and hands it to every callback registered for the message. */
    public void updateProgress(long localId, int progress) {
        List<DataCallback2<ProgressInfo>> targets = new ArrayList<>();
        synchronized (this) {
            progressById.put(localId, progress);
            for (Map<Long, DataCallback2<ProgressInfo>> callbacks : callbacksByOwner.values()) {
                DataCallback2<ProgressInfo> callback = callbacks.get(localId);
                if (callback != null) {
                    targets.add(callback);
                }
            }
        }
        ProgressInfo info = new ProgressInfo(localId, progress);
        for (DataCallback2<ProgressInfo> callback : targets) {
            callback.onDataReceived(info);
        }
    }
}
