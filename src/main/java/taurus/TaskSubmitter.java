/*
 * Runs each submitted task as its own job on the wrapped executor, so tasks have no ordering or
 * serialisation between them.
 */
package taurus;

public class TaskSubmitter {
    private final ExecutorWrapper executor;

    TaskSubmitter(final ExecutorWrapper executor) {
        this.executor = executor;
    }

    void submit(final Task task) {
        executor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

}
