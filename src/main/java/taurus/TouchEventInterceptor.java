/*
 * Serves as the handler for a dynamic proxy of Window.Callback. It reports touch and key
 * dispatches to a listener before handing every call, matched or not, to the wrapped callback.
 */
package taurus;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class TouchEventInterceptor implements InvocationHandler {
    private final Window.Callback delegate;
    final WindowEventListener listener;

    public interface WindowEventListener {
        void onTouchEvent(MotionEvent event);
        void onKeyEvent(KeyEvent event);
    }

    TouchEventInterceptor(Window.Callback delegate, WindowEventListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        if ("dispatchTouchEvent".equals(methodName)) {
            // The listener is skipped when it is null, when there are no arguments, or when the
            // first argument has the wrong type.
            if (listener != null && args != null && args.length >= 1) {
                Object event = args[0];
                if (event instanceof MotionEvent) {
                    listener.onTouchEvent((MotionEvent) event);
                }
            }
        } else if ("dispatchKeyEvent".equals(methodName)) {
            if (listener != null && args != null && args.length >= 1) {
                Object event = args[0];
                if (event instanceof KeyEvent) {
                    listener.onKeyEvent((KeyEvent) event);
                }
            }
        }
        // Every method is forwarded with its original arguments, and the delegate's result is
        // returned as is.
        return method.invoke(delegate, args);
    }
}
