/*
 * Carries two independent int channels to IntPairListener implementations, each sent through the
 * inherited dispatch.
 */
package taurus;

/**
 * 带有一个参数的消息类
 */
public class IntPairHub extends ListenerHub<IntPairHub.IntPairListener> {

    /**
     * The two values go out as separate events. Nothing here links a dispatchFirst call to a later
     * dispatchSecond, so callers must make both calls.
     */
    public void dispatchFirst(final int oldValue) {
        dispatch(new ListenerCallback<IntPairListener>() {
            @Override
            public void callListener(IntPairListener notifier) {
                notifier.onFirst(oldValue);
            }
        });
    }

    public void dispatchSecond(final int newValue) {
        dispatch(new ListenerCallback<IntPairListener>() {
            @Override
            public void callListener(IntPairListener notifier) {
                notifier.onSecond(newValue);
            }
        });
    }

    public interface IntPairListener {
        public void onFirst(int oldValue);

        public void onSecond(int newValue);
    }
}
