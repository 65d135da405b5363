package taurus;

import com.alibaba.wukong.Callback;

/**
 * One piece of work handed to a BaseTask2: it carries the callback the task reports to. A task
 * that is not valid is refused before it runs.
 */
public class PendingTask {

    /** Told of the task's result; null when nobody listens. */
    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Whether the task holds what it needs to run. */
    public boolean isValid() {
        return true;
    }
}
