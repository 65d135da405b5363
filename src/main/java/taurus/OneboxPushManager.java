/*
 * Fans one-box push batches out to listeners on the main thread. handlePushModels copies each
 * non-empty batch and posts one task to the main looper, and that task hands the copy to every
 * listener registered at the time it runs.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalkim.models.idl.OneboxPushModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the one-box pushes that OneboxPushSyncHandler receives to the registered listeners, on
 * the main thread.
 */
public class OneboxPushManager {

    private static final OneboxPushManager INSTANCE = new OneboxPushManager();

    /**
     * The copy-on-write list lets the main-thread loop iterate while other threads add or remove
     * listeners, without a ConcurrentModificationException.
     */
    private final List<OneboxPushListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OneboxPushManager getInstance() {
        return INSTANCE;
    }

    public void addListener(OneboxPushListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OneboxPushListener listener) {
        listeners.remove(listener);
    }

    public void handlePushModels(List<OneboxPushModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        // The copy keeps later changes to the caller's list from reaching listeners after the
        // post.
        final List<OneboxPushModel> batch = new ArrayList<>(models);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OneboxPushListener listener : listeners) {
                    listener.onPushReceived(batch);
                }
            }
        });
    }
}
