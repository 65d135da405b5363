/*
 * Base for tasks that take a PendingTask and answer through its callback: subclasses implement
 * execute and report outcomes through these helpers. Each helper does nothing when the task or its
 * callback is null.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

public abstract class BaseTask2<Output> {
    final EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");

    public abstract void execute(PendingTask task);

    void rejectInvalid(PendingTask task) {
        reportError(task, null);
    }

    /**
     * A null or empty error is replaced by a default message, and the exception code passed is
     * always the empty string.
     */
    void reportError(PendingTask task, String error) {
        if (task != null && task.callback != null) {
            if (TextUtils.isEmpty(error)) {
                error = "params is incorrect";
            }
            task.callback.onException("", error);
        }
    }

    void reportSuccess(PendingTask task, Output result) {
        if (task != null && task.callback != null) {
            task.callback.onSuccess(result);
        }
    }

    void reportException(PendingTask task, String code, String error) {
        if (task != null && task.callback != null) {
            task.callback.onException(code, error);
        }
    }
}
