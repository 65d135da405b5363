// Stand-in for the device power library's shutdown manager (not served by a registry): runs the
// shutdown hooks registered with it when the device shuts down.
package support.system.device.power;

import java.util.ArrayList;
import java.util.List;

public class ShutdownManager {

    private static final ShutdownManager INSTANCE = new ShutdownManager();

    private final List<Runnable> hooks = new ArrayList<Runnable>();

    public static ShutdownManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addHook(Runnable hook) {
        hooks.add(hook);
    }

    /** Runs every registered hook once, in order. */
    public void onShutdown() {
        List<Runnable> toRun;
        synchronized (this) {
            toRun = new ArrayList<Runnable>(hooks);
        }
        for (Runnable hook : toRun) {
            hook.run();
        }
    }
}
