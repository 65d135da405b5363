/*
 * Base presenter that reaches its view through a dynamic proxy instead of a direct reference.
 * attachView wraps the view in a ViewProxyHandler that holds only a WeakReference, and stores a
 * proxy built from the view class's interfaces. Each call through that proxy reaches the view only
 * while the view still exists and reports isAttached. Otherwise the reference is cleared and a
 * zero, false or null default is returned. releaseView clears the weak reference so later calls do
 * nothing, and the lifecycle hooks are empty for subclasses to override.
 */
package taurus;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 视图绑定残余代理基类
 */
public abstract class MvpPresenter<T extends ActiveView> implements BasePresenter3<T> {
    /**
     * Holds the proxy made in attachView; subclasses call the view through it.
     */
    protected T presenter;

    private ViewProxyHandler handler;

    /**
     * 绑定视图，非空检查，通过代理调用，视图失效时调用不执行
     *
     * onCreate
     * @param view
     */
    public boolean attachView(T view) {
        if (view == null) {
            TraceUtil.recordTrace("mvp", "MvpPresenter", "view null");
            return false;
        }

        // Each attach creates a new handler; a proxy made earlier keeps its own handler, which
        // releaseView no longer clears.
        handler = new ViewProxyHandler(view);
        // getInterfaces lists only the interfaces the view class itself declares, so that class
        // must declare an interface extending ActiveView, or the erased cast to ActiveView throws
        // ClassCastException.
        presenter = (T) Proxy.newProxyInstance(
                view.getClass().getClassLoader(),
                view.getClass().getInterfaces(),
                handler);

        return true;
    }

    /**
     * 视图释放
     *
     * onDestroy
     */
    public void releaseView() {
        // Only the current handler is cleared; presenter still points to the proxy, which then
        // returns defaults.
        if (handler != null) {
            handler.clearView();
        } else {
            TraceUtil.recordTrace("mvp", "MvpPresenter", "invocation handler null");
        }
    }

    public void onInit() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    class ViewProxyHandler implements InvocationHandler {
        private WeakReference<T> viewRef;

        ViewProxyHandler(T view) {
            this.viewRef = new WeakReference<T>(view);
        }

        void clearView() {
            if (viewRef != null) {
                viewRef.clear();
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, final Object[] args) throws Throwable {
            ActiveView view = null;
            if (viewRef != null) {
                view = viewRef.get();
                // A view that is gone or reports isAttached false is dropped for good: the
                // reference is cleared, so later calls also get defaults.
                if (view != null && view.isAttached()) {
                    // Exceptions thrown by the view come back wrapped in
                    // InvocationTargetException; unless the interface method declares it, the
                    // caller sees an UndeclaredThrowableException.
                    return method.invoke(view, args);
                } else {
                    /**
                     * 销毁view引用
                     */
                    clearView();
                }
            }

            // A proxy may not return null for a primitive type, so an int method gets 0, a boolean
            // method false, and void or object methods null.
            Class returnType = method.getReturnType();

            if (returnType == boolean.class) {
                return false;
            } else if (returnType == char.class) {
                return (char)0;
            } else if (returnType == byte.class) {
                return (byte)0;
            } else if (returnType == short.class) {
                return (short)0;
            } else if (returnType == int.class) {
                return 0;
            } else if (returnType == long.class) {
                return 0L;
            } else if (returnType == float.class) {
                return 0f;
            } else if (returnType == double.class) {
                return 0d;
            }

            TraceUtil.recordTrace("mvp", "MvpPresenter", " invoke method ,view null");
            return null;
        }
    }
}
