/*
 * Inflates layout resources on a background executor and hands each result to a callback. Each
 * inflate call fills a pooled InflateRequest, adds it to a priority queue and submits one
 * InflateRunnable. That runnable takes whichever queued request has the smallest priority value,
 * so requests are served by priority rather than in call order. It inflates through a
 * PrefixLayoutInflater bound to the constructor's context, calls the callback on the executor
 * thread, and returns the request to the pool.
 */
package com.alibaba.dinggov.ui.preload;

import android.content.Context;
import android.support.v4.util.Pools;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.util.ThreadPool;

import java.util.concurrent.PriorityBlockingQueue;

import taurus.TaurusLogger;

public final class TaurusAsyncLayoutInflater {
    private LayoutInflater inflater;
    /**
     * Holds up to 16 cleared requests for reuse; a request released while the pool is full is
     * simply not kept.
     */
    private Pools.SynchronizedPool<InflateRequest> requestPool = new Pools.SynchronizedPool<>(16);
    /**
     * Unbounded, since 16 is only the starting capacity. Ordered by InflateRequest.compareTo, so
     * the smallest priority value comes out first.
     */
    private PriorityBlockingQueue<InflateRequest> requestQueue = new PriorityBlockingQueue<>(16);

    public TaurusAsyncLayoutInflater(Context context) {
        this.inflater = new TaurusAsyncLayoutInflater.PrefixLayoutInflater(context);
    }

    public void inflate(int resid, ViewGroup parent, TaurusAsyncLayoutInflater.OnInflateFinishedListener callback) {
        // Uses priority 5, the same default that recycleRequest restores.
        this.inflate(resid, parent, 5, callback);
    }

    /**
     * Lower priority values are inflated sooner: with requests of priority 3 and 5 both queued,
     * the next runnable to start takes the priority 3 one.
     */
    public void inflate(int resid, ViewGroup parent, int priority, TaurusAsyncLayoutInflater.OnInflateFinishedListener callback) {
        if (callback == null) {
            throw new NullPointerException("callback argument must not be null!");
        } else {
            InflateRequest request = this.obtainRequest();
            request.inflater = this;
            request.resId = resid;
            request.priority = priority;
            request.parent = parent;
            request.callback = callback;
            this.requestQueue.offer(request);
            // One runnable is submitted per offered request, so the number of takes matches the
            // number of offers unless a take is interrupted.
            ThreadPool.getInstance().getComputationExecutor().execute(new TaurusAsyncLayoutInflater.InflateRunnable());
        }
    }

    private InflateRequest obtainRequest() {
        InflateRequest request = this.requestPool.acquire();
        if (request == null) {
            request = new InflateRequest();
        }
        return request;
    }

    /**
     * Clears references so a pooled request does not keep the parent, callback or view alive, and
     * resets priority to the default 5 before release.
     */
    private void recycleRequest(InflateRequest request) {
        request.callback = null;
        request.inflater = null;
        request.parent = null;
        request.resId = 0;
        request.priority = 5;
        request.view = null;
        this.requestPool.release(request);
    }

    static class InflateRequest implements Comparable<InflateRequest> {
        TaurusAsyncLayoutInflater inflater;
        ViewGroup parent;
        int resId;
        View view;
        int priority;
        OnInflateFinishedListener callback;

        InflateRequest() {
        }

        public int compareTo(InflateRequest o) {
            return this.comparePriority(o);
        }

        public int comparePriority(InflateRequest request) {
            // Sorts in ascending order of priority value. Equal values compare as 0, so requests
            // of the same priority have no defined order in the queue.
            return this.priority == request.priority ? 0 : (this.priority < request.priority ? -1 : 1);
        }
    }

    class InflateRunnable implements Runnable {
        private InflateRunnable() {
        }

        public void run() {
            InflateRequest request;
            try {
                // Blocks until a request is available. The request taken may come from a different
                // inflate call than the one that submitted this runnable.
                request = TaurusAsyncLayoutInflater.this.requestQueue.take();
            } catch (InterruptedException e) {
                TaurusLogger.errorWithThrowable("Support", "AsyncLayoutInflater", "inflate:", e);
                return;
            }

            try {
                // attachToRoot is false, so parent only supplies layout parameters and the
                // inflated view is not added to it.
                request.view = request.inflater.inflater.inflate(request.resId, request.parent, false);
            } catch (RuntimeException e) {
                TaurusLogger.errorWithThrowable("Support", "AsyncLayoutInflater", "Failed to inflate resource in the background! Retrying on the UI thread", e);
            }

            // Runs on the executor thread, not the UI thread.
            request.callback.onInflateFinished(request.view, request.resId, request.parent);
            TaurusAsyncLayoutInflater.this.recycleRequest(request);
        }
    }

    /**
     * Resolves bare tag names such as TextView by trying android.widget., android.webkit. and
     * android.app. in turn, then the base class's own lookup.
     */
    static class PrefixLayoutInflater extends LayoutInflater {
        private static final String[] classPrefixes = new String[]{"android.widget.", "android.webkit.", "android.app."};

        PrefixLayoutInflater(Context context) {
            super(context);
            if (context instanceof AppCompatActivity) {
                AppCompatDelegate delegate = ((AppCompatActivity) context).getDelegate();
                // Installing AppCompat's delegate as Factory2 lets it create its own widget
                // variants for tags, as the activity's normal inflater would.
                if (delegate instanceof LayoutInflater.Factory2) {
                    LayoutInflaterCompat.setFactory2(this, (LayoutInflater.Factory2) delegate);
                }
            }

        }

        public LayoutInflater cloneInContext(Context newContext) {
            // A clone gets the Factory2 again only when newContext is itself an AppCompatActivity.
            return new TaurusAsyncLayoutInflater.PrefixLayoutInflater(newContext);
        }

        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            String[] prefixes = classPrefixes;
            int count = prefixes.length;
            int index = 0;

            while (index < count) {
                String prefix = prefixes[index];

                // A class missing under one prefix just moves the loop on to the next prefix.
                try {
                    View view = this.createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException ignored) {
                }

                ++index;
            }

            return super.onCreateView(name, attrs);
        }
    }

    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resId, ViewGroup parent);
    }
}
