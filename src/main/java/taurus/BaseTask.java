package taurus;

import com.alibaba.taurus.task.constant.DualPolicy;
import com.alibaba.taurus.task.scheduler.TaskPriority;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A task run by TaskDispatcher: it runs as itself in the pool (a RunnableFuture), carries its
 * name, group, tag, priority and state (1 waiting, 2 submitted, 3 running, 4 finished,
 * 5 cancelled), and reports to its listeners on the main thread. Subclasses supply the factories.
 */
public abstract class BaseTask<T> extends FutureTask<T> {

    protected String name = "default-task";

    protected String group = "default-group";

    protected String tag;

    volatile int state;

    TaskPriority priority = TaskPriority.NORMAL;

    protected boolean unique;

    protected DualPolicy dualPolicy;

    protected final TaskListenerList<T> listeners = new TaskListenerList<>();

    protected BaseTask(Callable<T> callable) {
        super(callable);
    }

    protected BaseTask(Runnable runnable) {
        super(runnable, null);
    }

    /** Called on the submitting thread before the task goes to the dispatcher. */
    public void beforeRun() {
    }

    /** Called when the task is queued or submitted. */
    public void prepare() {
        ThreadUtils.runOnUiThread(listeners::onStart);
    }

    public void setState(int state) {
        this.state = state;
        if (state == 3) {
            ThreadUtils.runOnUiThread(listeners::onRunning);
        }
    }

    public String getGroup() {
        return group;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUnique() {
        return unique;
    }

    public DualPolicy getDualPolicy() {
        return dualPolicy;
    }

    @Override
    protected void done() {
        ThreadUtils.runOnUiThread(() -> {
            if (isCancelled()) {
                listeners.onCancel();
                listeners.onComplete();
                return;
            }
            try {
                T result = get();
                listeners.onSuccess(result);
            } catch (ExecutionException e) {
                listeners.onFailure(e.getCause() != null ? e.getCause() : e);
            } catch (CancellationException | InterruptedException e) {
                listeners.onFailure(e);
            }
        });
    }
}
