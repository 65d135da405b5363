/*
 * Base for one unit of queued work. start3 runs the subclass's execute on a per-task thread named
 * after the key, and the subclass reports back through notifySuccess or notifyFailure. Only the
 * first report counts; markFinished drops any later ones. A report cancels the pending timeout,
 * tells the single TaskListener, and then, unless canceled is set, posts every registered
 * QueueCallback with the key to the main handler. Subclasses opt into a deadline by overriding
 * hasTimeout; a handler runnable then fails the task once getTimeoutMillis has passed since
 * startTime.
 */
package taurus;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;

import java.util.HashSet;
import java.util.Set;

public abstract class DDBaseTask {

    private Set tags;
    private Object data;
    private String key;
    private TaskListener listener;
    private boolean processing;
    private boolean canceled;
    private boolean finished;
    /**
     * A set, so adding the same callback instance twice still notifies it only once. Its own
     * monitor guards it in addCallback and in both notify methods.
     */
    private final Set<QueueCallback> callbacks = new HashSet<>();
    private Thread thread;
    private Runnable timeoutRunnable = null;
    /**
     * Reference point for the timeout deadline. It is set at construction, not at start3, and only
     * refreshStartTime moves it forward.
     */
    private long startTime;

    public DDBaseTask(String taskKey, Object taskData) {
        tags = new HashSet();
        startTime = System.currentTimeMillis();
        this.key = taskKey;
        this.data = taskData;
        thread = ActivityUtil.newThread(StringUtils3.concat("DDBaseTask", "_", this.key), 1, Priority.IMMEDIATE);
    }

    public void start3() {
        this.processing = true;
        logState("baseTask: start: set mIsProcessing=true");
        // The timer is armed before the work starts, so a task whose execute never reports still
        // fails at the deadline, but only when hasTimeout returns true.
        scheduleTimeout();
        thread.start(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    protected abstract void execute();

    public void addCallback(QueueCallback cb) {
        if (cb == null) {
            return;
        }
        synchronized (callbacks) {
            callbacks.add(cb);
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * 设置任务标记（非Queue名称），如: 群头像任务，可以标记为业务名称
     *
     * @param tag 任务标记
     */
    public void addTag(String tag) {
        tags.add(tag);
    }

    public String getKey() {
        return key;
    }

    public Object getData() {
        return data;
    }

    public boolean isProcessing() {
        return this.processing;
    }

    protected void notifySuccess(final Object result) {
        cancelTimeout();
        // Only the first of notifySuccess, notifyFailure or the timeout gets past here; each later
        // call returns without notifying anyone.
        if (!markFinished()) {
            return;
        }
        // The listener hears about every finished task, canceled or not. For canceled tasks only
        // the callbacks are skipped.
        if (listener != null) {
            listener.onTaskFinished(this);
        }
        if (canceled) {
            logState("baseTask: notifySuccess: canceled");
            return;
        }
        synchronized (callbacks) {
            for (final QueueCallback cb : callbacks) {
                // Each callback gets its own runnable on the main handler. Callbacks therefore run
                // later, outside this synchronized block, in set iteration order.
                MainExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSuccess(key, result);
                    }
                });
            }
        }
    }

    protected void notifyFailure(final Object result, final String errorCode, final String errorMsg) {
        cancelTimeout();
        if (!markFinished()) {
            return;
        }
        if (listener != null) {
            listener.onTaskFinished(this);
        }
        if (canceled) {
            logState("baseTask: notifyFailed: canceled");
            return;
        }
        synchronized (callbacks) {
            for (final QueueCallback cb : callbacks) {
                MainExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(key, result, errorCode, errorMsg);
                    }
                });
            }
        }
    }

    /**
     * 刷新开始时间（子类规避超时）
     */
    protected void refreshStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Off by default. Subclasses return true to make scheduleTimeout arm the deadline.
     */
    protected boolean hasTimeout() {
        return false;
    }

    protected long getTimeoutMillis() {
        // 120000 ms, counted from startTime.
        return 2 * 60 * 1000;
    }

    protected String getTimeoutResult() {
        return "-99999";
    }

    private void scheduleTimeout() {
        if (!hasTimeout()) {
            return;
        }
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Worked example: the task is constructed at t=0 and started at t=10s, so the
                // runnable fires at t=130s. With no refresh, diff is 120000+0-130000 = -10000, and
                // the task fails. If refreshStartTime ran at t=60s, diff is 120000+60000-130000 =
                // 50000, and the runnable reposts itself to run 50 s later.
                long diff = getTimeoutMillis() + startTime - System.currentTimeMillis();
                if (diff > 0) {
                    // A null value here means cancelTimeout has already run, so the runnable stops
                    // rescheduling itself.
                    if (timeoutRunnable != null) {
                        MainExecutor.getMainHandler().removeCallbacks(timeoutRunnable);
                        MainExecutor.getMainHandler().postDelayed(timeoutRunnable, diff);
                    }
                } else {
                    // On timeout, the task data is passed as the result and getTimeoutResult as
                    // the error code. markFinished still stops this if a real result was reported
                    // first.
                    notifyFailure(getData(), getTimeoutResult(), "Task timeout");
                }
            }
        };
        MainExecutor.getMainHandler().postDelayed(timeoutRunnable, getTimeoutMillis());
    }

    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            MainExecutor.getMainHandler().removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    /**
     * Synchronized, so the worker thread and the handler thread cannot both see finished as false.
     */
    private synchronized boolean markFinished() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    private void logState(String prefix) {
        TraceUtil.recordTrace("ddQueue", "DDBaseTask", StringUtils3.concat("[DDBaseTask: key: ", String.valueOf(key), "], ", prefix));
    }

    public interface TaskListener {
        void onTaskFinished(DDBaseTask task);
    }
}
