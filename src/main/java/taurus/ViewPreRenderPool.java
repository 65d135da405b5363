/*
 * Process-wide pool of views inflated ahead of time by an async inflater, keyed by a registered
 * name. obtain hands out a pooled view and starts a preload once its queue is empty; preload
 * queues async inflations whose results the inflater callback adds to a per-type
 * ConcurrentLinkedQueue. The name map, type map and queues are static and are emptied together by
 * clear, which also runs on every configuration change so views inflated under the old
 * configuration are dropped. obtain, preload and clear throw unless called on the main thread.
 */
package taurus;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.ui.preload.TaurusAsyncLayoutInflater;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ViewPreRenderPool {
    /**
     * Number of inflations obtain requests when a queue becomes empty.
     */
    private static int preloadCount = 1;
    /**
     * Maps a name to its layout id; getViewType returns this same value as the view type key.
     */
    private static Map<String, Integer> layoutIds = new HashMap();

    /**
     * One queue of ready views per view type, created by preload on first use.
     */
    private static SparseArray<ConcurrentLinkedQueue<View>> viewQueues = new SparseArray();

    /**
     * Used by preload to choose the layout to inflate; SparseIntArray.get returns 0 for a type
     * with no entry.
     */
    private static SparseIntArray typeToLayoutId = new SparseIntArray();

    /**
     * Static, so only the first instance built with an Application present registers the callback.
     */
    private static ComponentCallbacks configListener = null;

    private TaurusAsyncLayoutInflater asyncInflater;
    /**
     * Created eagerly when the class loads, so TaurusManager must already have its Application at
     * that point.
     */
    private static ViewPreRenderPool instance = new ViewPreRenderPool();

    public ViewPreRenderPool() {
        this.asyncInflater = new TaurusAsyncLayoutInflater(TaurusManager.getApplication());
        // Debug builds fail fast without an Application; otherwise the pool is built without the
        // configuration listener.
        if (TaurusManager.isDebug()) {
            if (TaurusManager.getApplication() == null) {
                throw new NullPointerException("Env.getApplication is null");
            }
        }
        if (configListener == null && TaurusManager.getApplication() != null) {
            configListener = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    TaurusLogger.error("Support", "ViewPreRenderPool", "onConfigurationChanged clear preloadQueue");
                    clear();
                }

                @Override
                public void onLowMemory() {

                }
            };
            TaurusManager.getApplication().registerComponentCallbacks(configListener);
        }
    }

    public static ViewPreRenderPool getInstance() {
        return instance;
    }

    public View obtain(String name) {
        // Main thread only; other threads get a RuntimeException.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Only support called in ui thread");
        } else {
            Integer layoutId = layoutIds.get(name);
            if (layoutId == null) {
                TaurusLogger.error("Support", "ViewPreRenderPool", "Not register for name: " + name + ", Please call register(name, viewType, layoutId) first!");
                return null;
            } else {
                int viewType = getViewType(name);
                ConcurrentLinkedQueue<View> viewQueue = viewQueues.get(viewType);
                View view = null;
                // Poll only when something is queued; an empty queue returns null and the caller
                // has to inflate the view itself.
                if (!viewQueue.isEmpty()) {
                    view = viewQueue.poll();
                }

                // Refills as soon as the queue is empty, including right after taking its last
                // view; inflation is asynchronous, so the new view is not there on return.
                if (viewQueue.isEmpty()) {
                    this.preload(name, preloadCount);
                }

                return view;
            }
        }
    }

    public void preload(String name, int count) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Only support called in ui thread");
        } else {
            // Math.min caps count at 1, so each call queues at most one inflation; a count of 0 or
            // less queues none.
            count = Math.min(count, 1);
            Integer layoutId = layoutIds.get(name);
            if (layoutId == null) {
                TaurusLogger.error("Support", "ViewPreRenderPool", "Not register for name: " + name + ", Please call register(name, viewType, layoutId) first!");
            } else {
                int viewType = this.getViewType(name);
                ConcurrentLinkedQueue<View> viewQueue = viewQueues.get(viewType);
                if (viewQueue == null) {
                    viewQueue = new ConcurrentLinkedQueue();
                    viewQueues.put(viewType, viewQueue);
                }
                // Final local so the anonymous listener can offer into the same queue.
                final ConcurrentLinkedQueue<View> tempQueue = viewQueue;
                for (int i = 0; i < count; ++i) {
                    this.asyncInflater.inflate(typeToLayoutId.get(viewType), null,
                            new TaurusAsyncLayoutInflater.OnInflateFinishedListener() {
                                @Override
                                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                                    // A failed inflation delivers no view and adds nothing to the
                                    // queue.
                                    if (view != null) {
                                        tempQueue.offer(view);
                                    }

                                }
                            });
                }
            }
        }
    }

    public void clear() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Only support called in ui thread");
        } else {
            // Registrations are cleared along with the views, so names must be registered again
            // before obtain or preload can find them.
            layoutIds.clear();
            viewQueues.clear();
            typeToLayoutId.clear();
        }
    }

    /**
     * Returns the registered layout id itself as the view type; an unregistered name throws
     * IllegalArgumentException, though obtain and preload check the map first.
     */
    private int getViewType(String name) {
        Integer layoutId = layoutIds.get(name);
        if (layoutId == null) {
            throw new IllegalArgumentException("Please register first, name is: " + name);
        } else {
            return layoutId;
        }
    }
}
