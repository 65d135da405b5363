package taurus;

import java.util.concurrent.Executor;

/**
 * Hands each violation found by the StrictMode policies on to the one listener, on the executor
 * when one is set, else on the reporting thread.
 */
public class ViolationDispatcher {

    public interface ViolationListener {
        void onViolation(ViolationError violationError);
    }

    private static final ViolationDispatcher INSTANCE = new ViolationDispatcher();

    private volatile Executor executor;
    private volatile ViolationListener listener;

    private ViolationDispatcher() {
    }

    public static ViolationDispatcher getInstance() {
        return INSTANCE;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setListener(ViolationListener listener) {
        this.listener = listener;
    }

    public void dispatch(final ViolationError error) {
        final ViolationListener current = listener;
        if (current == null || error == null) {
            return;
        }
        Executor target = executor;
        if (target == null) {
            current.onViolation(error);
            return;
        }
        target.execute(new Runnable() {
            @Override
            public void run() {
                current.onViolation(error);
            }
        });
    }
}
