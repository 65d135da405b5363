package sandbox.core.util.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reloads the sandbox policy config when the policy changes: each load task the SDK registers
 * runs again on its own thread.
 */
public class ConfigParser {

    private static final List<Runnable> sLoadTasks = new CopyOnWriteArrayList<Runnable>();

    /** Registers a task that loads the policy config and applies it. */
    public static void addLoadTask(Runnable task) {
        if (task != null && !sLoadTasks.contains(task)) {
            sLoadTasks.add(task);
        }
    }

    /** Runs every registered load task again, each on a new thread. */
    public static void reload() {
        Logger2.log("ConfigParser", "===reload=== tasks: " + sLoadTasks.size());
        for (Runnable task : sLoadTasks) {
            new Thread(task).start();
        }
    }
}
