/*
 * Installs a dynamic proxy in place of the process's cached IActivityManager, found by reflection
 * in the platform singleton. The handler answers handleApplicationStrictModeViolation itself,
 * returning null and passing the violation argument to ViolationDispatcher; every other call is
 * forwarded to the real object. When a forwarded call throws TransactionTooLargeException, each
 * registered TransactionListener is told before the exception is rethrown. getInstance runs the
 * hook once, and a failed hook leaves a handler whose target is null.
 */
package taurus;

import android.app.ActivityManager;
import android.os.Build;
import android.os.TransactionTooLargeException;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IActivityManager代理：拦截StrictMode违规上报并分发，
 * 其余调用转发给原对象，遇到TransactionTooLargeException时通知{@link TransactionListener}
 */
public class ActivityManagerHook implements InvocationHandler {
    /**
     * Assigned by every path of hookActivityManager, including failures, so once set getInstance
     * never tries the hook again.
     */
    private static ActivityManagerHook instance;

    /**
     * The real IActivityManager that forwarded calls go to; null when the hook could not find it.
     */
    private final Object target;
    /**
     * Copy-on-write so addListener can run while invoke iterates the list on whichever thread made
     * the failing call.
     */
    private final List<TransactionListener> listeners = new CopyOnWriteArrayList<>();

    private ActivityManagerHook(Object realObject) {
        this.target = realObject;
    }

    /**
     * With async true the proxy is created and swapped in on a new thread, so the caller can get
     * the instance before the swap has happened; instance itself is always assigned before the
     * task runs.
     */
    private static void hookActivityManager(boolean async) {
        Log.d("ActivityManagerHook", "start Hook IActivityManager...");
        try {
            Reflector reflector;
            Object singletonObject;
            // From API 26 the singleton is ActivityManager.IActivityManagerSingleton; older
            // versions keep it in ActivityManagerNative.gDefault.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                singletonObject = Reflector.forClass(ActivityManager.class).field("IActivityManagerSingleton").get();
            } else {
                singletonObject = Reflector.forClass(Class.forName("android.app.ActivityManagerNative")).field("gDefault").get();
            }

            reflector = Reflector.forObject(singletonObject);

            // 调用一下get(), 确保mInstance已初始化
            try {
                reflector.call("get", new Object[0]);
            } catch (Exception e) {
                // A failure of get() only escapes when logging is enabled; otherwise the code
                // still tries to read mInstance.
                OlympicLogger.throwIfEnabled(e);
            }

            Object realObject = reflector.field("mInstance").get();
            // Nothing to wrap, so no proxy is installed and the stored handler has a null target.
            if (realObject == null) {
                OlympicLogger.error("ActivityManagerHook", "Hook IActivityManager failed", "mInstance == null");
                instance = new ActivityManagerHook(null);
                return;
            }
            //获取IActivityManager，也就是我们需要hook的关键对象
            final Class<?> iActivityManagerClass = Class.forName("android.app.IActivityManager");
            // Must be set before the proxy is built because the proxy uses this instance as its
            // handler.
            instance = new ActivityManagerHook(realObject);

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // 生成一个代理的IActivityManager对象
                    Object proxy = Proxy.newProxyInstance(
                            ActivityManagerHook.class.getClassLoader(),
                            new Class<?>[]{iActivityManagerClass},
                            instance
                    );

                    // 将mInstance替换为代理对象
                    reflector.set("mInstance", proxy);
                    OlympicLogger.debug("ActivityManagerHook", "Hook IActivityManager success");
                }
            };

            if (async) {
                new Thread(task).start();
            } else {
                task.run();
            }
        } catch (Exception e) {
            OlympicLogger.debug("ActivityManagerHook", "Hook IActivityManager failed");
            instance = new ActivityManagerHook(null);
            OlympicLogger.throwIfEnabled(e);
        }
    }

    /**
     * Double-checked under the class lock so only the first caller runs the hook; later callers
     * get the same object, even after a failed hook.
     */
    public static ActivityManagerHook getInstance(boolean async) {
        if (instance == null) {
            synchronized (ActivityManagerHook.class) {
                if (instance == null) {
                    hookActivityManager(async);
                }
            }
        }
        return instance;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Intercepted calls never reach the real activity manager and always return null; only a
        // three-argument call whose second argument is an Integer is dispatched, with the third
        // argument as the subject.
        if (method.getName().equals("handleApplicationStrictModeViolation")) {
            if (args != null && args.length == 3 && args[1] instanceof Integer) {
                try {
                    // 交由分发器处理StrictMode违规
                    ViolationDispatcher.getInstance().dispatchForSubject(args[2]);
                } catch (Throwable throwable) {
                    OlympicLogger.throwIfEnabled(throwable);
                }
            }
            return null;
        }
        try {
            // InvocationTargetException is unwrapped so the caller sees the same exception the
            // real object threw.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable throwable = e.getTargetException();
            // TransactionTooLargeException exists from API 15; listener failures are swallowed so
            // one listener cannot stop the others or replace the rethrown exception.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && throwable instanceof TransactionTooLargeException) {
                for (TransactionListener listener : listeners) {
                    try {
                        listener.onTransactionTooLarge((TransactionTooLargeException) throwable, method, args);
                    } catch (Throwable ignore) {
                    }
                }
            }
            throw throwable;
        }
    }


    public void addListener(TransactionListener l) {
        // Null is ignored; duplicates are kept, so a listener added twice is notified twice.
        if (l != null) {
            listeners.add(l);
        }
    }

    /**
     * Called on the thread that made the failing call, with that call's method and arguments.
     */
    public interface TransactionListener {
        void onTransactionTooLarge(TransactionTooLargeException e, Method method, Object[] args);
    }
}
