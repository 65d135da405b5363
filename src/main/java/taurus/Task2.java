/*
 * Fluent wrapper over BaseTask, created by static factories from a Runnable, a Callable or a named
 * Callable. Callers chain addCallback and setTag, then executeOn hands the task to a TaskCallback2
 * such as a TaskDispatcher; executeOnIo hands it to the shared IO dispatcher instead.
 */
package taurus;

import android.text.TextUtils;

import java.util.concurrent.Callable;

public class Task2<T> extends BaseTask<T> {

    private Task2(Callable<T> callable) {
        super(callable);
    }

    /**
     * ofNamed is the only factory that sets a name. The other factories keep BaseTask's name,
     * which executeOn compares with "default-task".
     */
    private Task2(String name, Callable<T> callable) {
        super(callable);

        this.name = name;
    }

    private Task2(Runnable runnable) {
        super(runnable);
    }

    /**
     * TaskDispatcher.onResult calls this before posting the task. The tag is therefore taken from
     * the stack of the submitting thread and replaces any tag set earlier with setTag.
     */
    @Override
    public void beforeRun() {
        super.beforeRun();
        setTag(ThreadUtils.getCallerTag(Thread.currentThread().getStackTrace()));
    }

    public Task2<T> addCallback(TaskListener<T> taskListener) {
        listeners.addListener(taskListener);
        return this;
    }


    public Task2<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public static Task2<Void> ofRunnable(Runnable runnable) {
        return new Task2<>(runnable);
    }

    public static <T> Task2<T> ofCallable(Callable<T> callable) {
        return new Task2<>(callable);
    }


    public static <T> Task2<T> ofNamed(String name, Callable<T> callable) {
        return new Task2<>(name, callable);
    }

    /**
     * Goes to the process-wide IO dispatcher from TaurusExecutors.
     */
    public Task2<T> executeOnIo() {
        return executeOn(TaurusExecutors.getIoExecutor());
    }

    /**
     * A task whose name is not "default-task" but whose group is still "default-group" is
     * regrouped under its own name. Such named tasks then get TaskDispatcher's grouping, same-name
     * handling and queue limit instead of starting at once.
     */
    public Task2<T> executeOn(TaskCallback2 callback) {

        if (!TextUtils.equals(name, "default-task") && TextUtils.equals(getGroup(), "default-group")) {
            this.group = name;
        }
        callback.onResult(this);
        return this;
    }


}
