/*
 * Wraps callbacks in proxies that keep their owners (activities, fragments or other objects) only
 * through weak references. A void call runs only if the callback is not cancelled and every owner
 * is still alive when it runs. Local broadcast receivers are registered with
 * LocalBroadcastManager. When their owner resolves to an activity, they are also remembered per
 * activity, so the lifecycle callback installed by the constructor unregisters them when that
 * activity is destroyed.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.eventbus.AdapterCallback;
import com.alibaba.doraemon.eventbus.EventButler;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callbacks become dynamic proxies of their interface; void methods are posted to the main thread
 * (run at once when already on it), other methods are answered at once on the calling thread.
 */
public class EventButlerImpl implements EventButler {

    private static final String TAG = "EventButler";

    private final Context mContext;
    /**
     * Carries void callback calls made off the main thread onto it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Activity -> receivers to unregister when it is destroyed. */
    private final Map<Activity, List<BroadcastReceiver>> mReceivers = new HashMap<Activity, List<BroadcastReceiver>>();

    public EventButlerImpl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Automatic receiver cleanup exists only when the context is the Application. Otherwise
        // tracked receivers are dropped only by unregisterLocalReceiver.
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new ReceiverCleaner());
        }
    }

    @Override
    public <T> T newCallback(T callback, Class<? super T> iface, Object... owners) {
        // Returns only the proxy, so this caller cannot cancel it. newAdapterCallback returns the
        // handle that can.
        return new CallbackAdapter<T>(callback, iface, owners).asInterface();
    }

    @Override
    public <T> AdapterCallback<T> newAdapterCallback(T callback, Class<? super T> iface, Object... owners) {
        return new CallbackAdapter<T>(callback, iface, owners);
    }

    @Override
    public void registerLocalReceiver(BroadcastReceiver receiver, Object owner, IntentFilter filter) {
        // Null receivers or filters are ignored and nothing is registered.
        if (receiver == null || filter == null) {
            return;
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
        // An owner that is not an activity or fragment, or a fragment with no activity yet, is
        // registered but not tracked, so the caller must unregister it.
        Activity activity = activityOf(owner);
        if (activity != null) {
            // The map is a plain HashMap reached from calling threads and from the main-thread
            // lifecycle callback, so every access holds its lock.
            synchronized (mReceivers) {
                List<BroadcastReceiver> list = mReceivers.get(activity);
                if (list == null) {
                    list = new ArrayList<BroadcastReceiver>();
                    mReceivers.put(activity, list);
                }
                list.add(receiver);
            }
        }
    }

    @Override
    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        // Also drops the receiver from every activity's list, so a later destroy does not
        // unregister it again.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        synchronized (mReceivers) {
            for (List<BroadcastReceiver> list : mReceivers.values()) {
                list.remove(receiver);
            }
        }
    }

    private class ReceiverCleaner implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            List<BroadcastReceiver> list;
            synchronized (mReceivers) {
                // The list is taken out under the lock, and the receivers are unregistered after
                // the lock is released.
                list = mReceivers.remove(activity);
            }
            if (list != null) {
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                for (BroadcastReceiver r : list) {
                    lbm.unregisterReceiver(r);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    static Activity activityOf(Object owner) {
        if (owner instanceof Activity) {
            return (Activity) owner;
        }
        if (owner instanceof android.app.Fragment) {
            // A fragment's activity can be null before it is attached or after it is detached. The
            // caller then treats the owner as having no activity.
            return ((android.app.Fragment) owner).getActivity();
        }
        if (owner instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) owner).getActivity();
        }
        return null;
    }

    /** False once an owner activity is finishing/destroyed or an owner fragment is detached. */
    static boolean isAlive(Object owner) {
        // Also covers an owner whose weak reference has been cleared, so a collected owner drops
        // the call.
        if (owner == null) {
            return false;
        }
        // An array owner is alive only if each element is.
        if (owner instanceof Object[]) {
            for (Object o : (Object[]) owner) {
                if (!isAlive(o)) {
                    return false;
                }
            }
            return true;
        }
        if (owner instanceof android.app.Fragment && !((android.app.Fragment) owner).isAdded()) {
            return false;
        }
        if (owner instanceof android.support.v4.app.Fragment && !((android.support.v4.app.Fragment) owner).isAdded()) {
            return false;
        }
        Activity activity = activityOf(owner);
        if (activity != null) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Objects of any other type count as alive.
        return !(owner instanceof Activity);
    }

    private class CallbackAdapter<T> implements AdapterCallback<T>, InvocationHandler {

        /**
         * Cleared on cancel, so the adapter stops holding the target and pending posts find
         * nothing to call.
         */
        private volatile T mCallback;
        private final Class<? super T> mIface;
        /**
         * Weak references, so a callback waiting on the main thread does not keep an activity or
         * fragment from being collected.
         */
        private final List<WeakReference<Object>> mOwners = new ArrayList<WeakReference<Object>>();
        private final T mProxy;
        private volatile boolean mCancelled;

        @SuppressWarnings("unchecked")
        CallbackAdapter(T callback, Class<? super T> iface, Object... owners) {
            mCallback = callback;
            mIface = iface;
            if (owners != null) {
                for (Object o : owners) {
                    mOwners.add(new WeakReference<Object>(o));
                }
            }
            // The proxy implements only iface and uses iface's class loader.
            mProxy = (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, this);
        }

        @Override
        public T asInterface() {
            return mProxy;
        }

        @Override
        public void cancel() {
            mCancelled = true;
            mCallback = null;
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        private boolean ownersAlive() {
            for (WeakReference<Object> ref : mOwners) {
                if (!isAlive(ref.get())) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            // equals, hashCode and toString are answered from the proxy's identity and never reach
            // the callback, so they keep working after cancel.
            if (method.getDeclaringClass() == Object.class) {
                String name = method.getName();
                if ("equals".equals(name)) {
                    return proxy == args[0];
                }
                if ("hashCode".equals(name)) {
                    return System.identityHashCode(proxy);
                }
                if ("toString".equals(name)) {
                    return "EventButler callback of " + mIface.getName();
                }
                return method.invoke(this, args);
            }
            Class<?> rt = method.getReturnType();
            // Calls with a result run at once on the caller's thread without an owner check. A
            // cancelled or cleared callback yields the type's default, such as 0 for int or false
            // for boolean.
            if (rt != void.class) {
                T target = mCallback;
                if (target == null || mCancelled) {
                    return defaultValue(rt);
                }
                return call(target, method, args);
            }
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // Read again when the runnable runs, so a cancel between posting and running
                    // drops the call.
                    T target = mCallback;
                    if (target == null || mCancelled) {
                        return;
                    }
                    // Owners are checked on the main thread at run time, not when the call was
                    // made.
                    if (!ownersAlive()) {
                        DoraemonLog.d(TAG, "owner gone, drop " + method.getName() + " of " + mIface.getName());
                        return;
                    }
                    try {
                        call(target, method, args);
                    } catch (RuntimeException e) {
                        // Runnable cannot throw checked exceptions, so they are wrapped and
                        // surface on the main thread.
                        throw e;
                    } catch (Throwable t) {
                        throw new RuntimeException(t);
                    }
                }
            };
            // On the main thread the call runs at once, keeping it in order with the caller's
            // code.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run();
            } else {
                mMainHandler.post(run);
            }
            // Void calls always return null to the proxy, whether the call ran, was posted or was
            // dropped.
            return null;
        }

        private Object call(T target, Method method, Object[] args) throws Throwable {
            try {
                // Lets the proxy call interface methods on implementations whose classes are not
                // public.
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the caller sees the callback's own exception.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }

    /**
     * A proxy returning null for a primitive return type throws NullPointerException, so each
     * primitive gets its boxed zero.
     */
    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int is left here, since void methods never reach this.
        return 0;
    }
}
