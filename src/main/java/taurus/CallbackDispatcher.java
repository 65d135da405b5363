package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

/**
 * <p>Dispatching callback event tool.</>
 */
public class CallbackDispatcher {
    /**
     * <p>Dispatching callback exception.</>
     *
     * @param cb        the callback to be executed
     * @param errorCode the error code in callback
     * @param reason    the exception reason in callback
     * @param iscell    whether call the CallbackUtils
     */
    public static void dispatchException(final Callback<?> cb, final String errorCode, final String reason, boolean iscell) {
        // A null callback is silently ignored, so callers may pass null when no result is wanted.
        if (cb != null) {
            // When iscell is true, delivery goes through CallbackUtils; otherwise the callback is
            // invoked directly on the current thread.
            if (iscell) {
                CallbackUtils.onException(cb, errorCode, reason);
            } else {
                cb.onException(errorCode, reason);
            }
        }
    }

    /**
     * <p>Dispatching callback success.</>
     *
     * @param cb        the callback to be executed
     * @param o         the object in callback
     * @param iscell    whether call the CallbackUtils
     */
    public static <T> void dispatchSuccess(final Callback<T> cb, final T o, boolean iscell) {
        // Same null and iscell rules as dispatchException.
        if (cb != null) {
            if (iscell) {
                CallbackUtils.onSuccess(cb, o);
            } else {
                cb.onSuccess(o);
            }
        }
    }
}
