package taurus;

import android.os.strictmode.Violation;

import java.lang.reflect.Field;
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

    /**
     * Dispatches the violation that a StrictMode report carries: the Violation itself, or the one
     * held in a ViolationInfo's mViolation field. A subject without one is dropped.
     */
    public void dispatchForSubject(Object subject) throws NoSuchFieldException, IllegalAccessException {
        if (subject == null || listener == null) {
            return;
        }
        Object violation = subject;
        if (!(violation instanceof Violation)) {
            Field field = subject.getClass().getDeclaredField("mViolation");
            field.setAccessible(true);
            violation = field.get(subject);
        }
        if (violation instanceof Violation) {
            dispatch(new ViolationParser().convert((Violation) violation));
        }
    }
}
