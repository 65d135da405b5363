/*
 * Inflates layouts on background threads and hands each resulting view to a callback on the worker
 * thread. inflate runs on the main thread: it fills a pooled InflateRequest and passes it to a
 * dispatcher, either the process-wide GlobalInflateDispatcher or the pool behind
 * ExecutorDispatcher. An InflateRunnable then makes the worker thread report the main Looper and
 * inflates through an AppCompat-aware inflater. It also writes the recorded main thread id into
 * nested ProgressBars, calls the callback and returns the request to the pool. cancel drops only
 * this inflater's tasks that are still queued.
 */
package taurus;

import android.content.Context;
import android.os.Looper;
import android.support.v4.util.Pools;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>Helper class for inflating layouts asynchronously.</p>
 */
public class AsyncLayoutInflater2 {

    /**
     * Static, and written by each constructor after the main-thread check. fixProgressBarThreadIds
     * copies it into every ProgressBar found in an inflated tree.
     */
    private static long mainThreadId;
    private final InflateDispatcher dispatcher;
    private final LayoutInflater inflater;
    /**
     * Holds up to 64 recycled requests. A request released while the pool is full is left for
     * garbage collection.
     */
    private final Pools.SynchronizedPool<InflateRequest> requestPool = new Pools.SynchronizedPool<>(64);
    /**
     * @param context The <code>Context</code> in which to inflate the layout
     * @param shared 是否使用全局共享的Dispatcher，true使用，false不使用
     */
    public AsyncLayoutInflater2(Context context, boolean shared) {
        inflater = new FactoryLayoutInflater(context);
        if(shared) {
            dispatcher = GlobalInflateDispatcher.getInstance();
        } else {
            dispatcher = new ExecutorDispatcher();
        }
        // The check runs before mainThreadId is written, so a call from another thread throws
        // before it can overwrite the recorded id.
        CommonUtils.throwExceptionNotMainThread();

        mainThreadId = Thread.currentThread().getId();
    }

    /**
     * Inflate a new view hierarchy from the specified xml resource. Delivery
     * of the resulting view to the <code>callback</code> will happen
     * on a background thread.
     *
     * @param resid    The resource id of the XML layout to load
     * @param parent   Optional parent ViewGroup that
     *                 can be used to generate the LayoutParams of the view
     * @param callback Callback that will be called once the inflation has finished
     */
    public void inflate(int resid, ViewGroup parent, InflateCallback callback) {
        // A null callback throws only in debug mode. In other modes the request is still
        // dispatched.
        if(callback == null) {
            if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new NullPointerException("callback argument may not be null!");
            }
        }
        CommonUtils.throwExceptionNotMainThread();
        // The request is recycled by InflateRunnable right after the callback returns, so its
        // fields are only valid until then.
        final InflateRequest request = obtainRequest();
        request.owner = this;
        request.layoutRes = resid;
        request.parent = parent;
        request.callback = callback;
        dispatcher.dispatch(this, request);
    }

    public InflateRequest obtainRequest(){
        InflateRequest pooledRequest = requestPool.acquire();
        return pooledRequest != null ? pooledRequest : new InflateRequest();
    }

    /**
     * Clears every reference so that a pooled request keeps no view, parent, callback or owner
     * alive between uses.
     */
    public void recycleRequest(InflateRequest request){
        request.callback = null;
        request.owner = null;
        request.parent = null;
        request.layoutRes = 0;
        request.inflatedView = null;
        requestPool.release(request);
    }

    /**
     * Removes only this inflater's queued tasks, with either dispatcher. Tasks that are already
     * running still finish.
     */
    public void cancel() {
        dispatcher.cancel(this);
    }

    static class FactoryLayoutInflater extends LayoutInflater {
        private static final String[] CLASS_PREFIXES = {
            "android.widget.",
            "android.webkit.",
            "android.app."
        };

        FactoryLayoutInflater(Context context) {
            super(context);

            // If the context is an AppCompatActivity whose delegate is a Factory2, that delegate
            // is installed as the factory. AppCompat can then create its own widget classes for
            // the layout's tags, as it does for inflation on the main thread.
            if (context instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity) context;
                AppCompatDelegate delegate = activity.getDelegate();
                if (delegate instanceof LayoutInflater.Factory2) {
                    LayoutInflaterCompat.setFactory2(this, (LayoutInflater.Factory2) delegate);
                }
            }
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new FactoryLayoutInflater(newContext);
        }

        @Override protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            // A bare tag name such as TextView is tried under each prefix in turn. A
            // ClassNotFoundException moves on to the next prefix, and the base class handles the
            // name last.
            for (String prefix : CLASS_PREFIXES) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // In this case we want to let the base class take a crack
                    // at it.
                }
            }

            return super.onCreateView(name, attrs);
        }
    }

    public static class InflateRequest {
        AsyncLayoutInflater2 owner;
        ViewGroup parent;
        int layoutRes;
        View inflatedView;
        InflateCallback callback;
        InflateRequest() {}
    }

    public static class InflateRunnable implements Runnable {
        private final InflateRequest request;
        /**
         * Read once per task, on the dispatching thread. It decides whether
         * fixProgressBarThreadIds only reports the ProgressBars or writes their thread id by
         * reflection.
         */
        private final boolean useDoraemonSetter;
        /**
         * Both reflective fields are looked up on first use and then cached for all runnables.
         */
        private static Field progressBarThreadIdField;
        private static Field mainLooperField;

        public InflateRunnable(InflateRequest request) {
            this.request = request;
            useDoraemonSetter = ActivityUtils.needsDoraemonSetter();
        }

        @Override
        public void run() {
            try {
                forceMainLooper();
                // attachToRoot is false, so parent only supplies LayoutParams. The view is
                // attached later, if at all, by whoever receives it in the callback.
                request.inflatedView = request.owner.inflater.inflate(request.layoutRes, request.parent, false);
                ArrayList<ProgressBar> list = new ArrayList<>();
                collectProgressBars(list, request.inflatedView);
                // If writing the thread id fails outside debug mode, the view is discarded and the
                // callback receives null.
                if (!fixProgressBarThreadIds(list)) {
                    request.inflatedView = null;
                }
            } catch (RuntimeException exception) {
                // A RuntimeException from inflation or from the ProgressBar step is only logged.
                // inflatedView keeps whatever it held when the exception was thrown, which is null
                // if inflation itself failed, and the callback still runs.
                Log.w("AsyncLayoutInflaterPlus", "Failed to inflate resource in the background! Retrying on the UI thread", exception);
            }

            // The callback runs on the worker thread, not on the main thread.
            request.callback.onInflateFinished(request.inflatedView, request.layoutRes, request.parent);

            request.owner.recycleRequest(request);
        }

        /**
         * Reads Looper's static sThreadLocal by reflection and stores the main Looper in it for
         * the current worker thread. Code in view constructors that calls Looper.myLooper() then
         * gets the main Looper. The value is never reset, so pool threads keep reporting the main
         * Looper for later tasks.
         */
        private void forceMainLooper() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return;
            }
            try {
                if (mainLooperField == null) {
                    mainLooperField = Looper.class.getDeclaredField("sThreadLocal");
                    mainLooperField.setAccessible(true);
                }
                // The field is static, so the object passed to get is ignored.
                Object sThreadLocal = mainLooperField.get(Looper.getMainLooper());
                if (sThreadLocal instanceof ThreadLocal) {
                    ThreadLocal threadLocal = (ThreadLocal) sThreadLocal;
                    threadLocal.set(Looper.getMainLooper());
                }
            } catch (Throwable e) {
                // Debug mode rethrows. Other modes record a trace and continue inflating with the
                // thread's own Looper state.
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    throw new RuntimeException(e);
                } else {
                    TraceUtil.recordTrace("xmlPreload", "AsyncLayoutInflaterPlus", "InflateRunnable forceSetMainLoop error: " + e.getMessage());
                }
            }
        }
        /**
         * Walks the tree depth-first but tests only children, so the root view itself is never
         * added. A view that is not a ViewGroup yields an empty list.
         */
        private void collectProgressBars(List<ProgressBar> list, View v){
            if(v instanceof ViewGroup){
                ViewGroup group = (ViewGroup) v;
                final int extraCount = group.getChildCount();
                for (int k = 0; k < extraCount; ++k) {
                    View c = group.getChildAt(k);
                    if (c instanceof ProgressBar) {
                        list.add((ProgressBar) c);
                    } else if (c instanceof ViewGroup) {
                        collectProgressBars(list, c);
                    }
                }
            }
        }

        /**
         * Returns true when there are no bars or every bar was patched. It returns false only when
         * reflection fails outside debug mode, and run then discards the view.
         */
        private boolean fixProgressBarThreadIds(List<ProgressBar> list){
            final int extraCount = list.size();
            if (extraCount == 0) return true;
            if(useDoraemonSetter) {
                return logProgressBars(list);
            } else {
                try {
                    if(progressBarThreadIdField == null) {
                        progressBarThreadIdField = ProgressBar.class.getDeclaredField("mUiThreadId");
                        progressBarThreadIdField.setAccessible(true);
                    }
                    for(int k = 0; k < extraCount; ++k) {
                        ProgressBar c = list.get(k);
                        if (c != null) {
                            // Each bar's mUiThreadId is overwritten with the id captured on the
                            // main thread.
                            progressBarThreadIdField.set(c, mainThreadId);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                        throw new RuntimeException(e);
                    } else {
                        TraceUtil.recordTrace("AsyncLayoutInflaterPlus", "set thread id error, ", e.getMessage());
                    }
                    return false;
                }
            }
        }

        /**
         * Used instead of reflection when useDoraemonSetter is set. It joins every bar's class
         * name into one trace, commits one count event per bar, and returns true unconditionally.
         */
        private boolean logProgressBars(List<ProgressBar> list){
            final int extraCount = list.size();
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            ProgressBar c;
            for(int k = 0; k < extraCount; ++k) {
                c = list.get(k);
                sb.append(c.getClass().getSimpleName()).append(" , ");
                UserTracker.getTracker().commitCountEvent("im", "async_layout_progress", c.getClass().getSimpleName(), 1.0);
            }
            TraceUtil.recordTrace("xmlPreload", "AsyncLayoutInflaterPlus", "InflateRunnable forceSetProgressBarId warn: " + sb.toString());
            return true;
        }
    }

    static class ExecutorDispatcher implements InflateDispatcher {

        private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are named AsyncLayoutInflaterPlus #1, #2 and so on, and run at maximum
                // priority.
                Thread thread = new Thread(runnable, StringUtils3.concat("AsyncLayoutInflaterPlus", " #", counter.getAndIncrement()));
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        };

        /**
         * Static, so this one queue serves every ExecutorDispatcher. cancel scans it for the
         * caller's tasks.
         */
        private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

        public static final ThreadPoolExecutor executor;

        static {
            // Because the queue is unbounded, it never rejects a task, so the pool never grows
            // past its five core threads. Idle threads, core threads included, exit after 60
            // seconds.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, workQueue, THREAD_FACTORY);
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }

        private ExecutorDispatcher() {
        }

        @Override
        public void dispatch(AsyncLayoutInflater2 inflater, AsyncLayoutInflater2.InflateRequest request) {
            executor.execute(new AsyncLayoutInflater2.InflateRunnable(request));
        }

        @Override
        public void cancel(AsyncLayoutInflater2 inflater) {
            // The executor is shared by all non-shared inflaters, so only this inflater's queued
            // tasks are removed.
            for (Runnable r : workQueue) {
                if (r instanceof AsyncLayoutInflater2.InflateRunnable
                        && ((AsyncLayoutInflater2.InflateRunnable) r).request.owner == inflater) {
                    // A removed task never runs, so its callback is never called and its request
                    // never goes back to the pool.
                    executor.remove(r);
                }
            }
        }
    }

    public void release(){

    }

    public interface InflateCallback {
        /**
         * Called on the worker thread. view is null when inflation or the ProgressBar step failed.
         */
        void onInflateFinished(View view, int layoutRes, ViewGroup parent);
    }
}
