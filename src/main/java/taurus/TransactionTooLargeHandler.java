package taurus;

import android.os.TransactionTooLargeException;

import java.lang.reflect.Method;

/**
 * Reports each binder call to the activity manager that fails because its data is too large:
 * the call's name and the kinds of its arguments are logged.
 */
public class TransactionTooLargeHandler {

    /** Hooks the activity manager (on a worker thread) and listens for too-large transactions. */
    public void execute() {
        ActivityManagerHook hook = ActivityManagerHook.getInstance(true);
        if (hook == null) {
            OlympicLogger.error("TransactionTooLargeHandler", "activity manager not hooked");
            return;
        }
        hook.addListener(new ActivityManagerHook.TransactionListener() {
            @Override
            public void onTransactionTooLarge(TransactionTooLargeException e, Method method, Object[] args) {
                StringBuilder kinds = new StringBuilder();
                if (args != null) {
                    for (Object arg : args) {
                        kinds.append(arg == null ? "null" : arg.getClass().getSimpleName()).append(' ');
                    }
                }
                OlympicLogger.error("TransactionTooLarge", method == null ? null : method.getName(), kinds.toString().trim(), e);
            }
        });
    }
}
