/*
 * Holds a value and notifies registered observers on the main thread when it changes. applyValue
 * compares the new value with the stored one by equals and stores it when it differs or when
 * forced. It then posts one onChange per observer to the main looper's handler. ValueObserver
 * subclasses that return true from needsLifecycle also keep, on the main thread, the set of
 * ObservableValues they observe. After bind registers an activity lifecycle callback, destroying
 * the bound activity removes the observer from all of them. getValue falls back to the default
 * while the stored value is null.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 任意值观察类，在需要观察值的变化时随时使用该类作为变量实现
 */
public class ObservableValue<T> {
    /**
     * Shared by all instances; onChange calls and the ValueObserver observables updates are posted
     * through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily in addObserver; the copy-on-write set lets applyValue iterate while observers
     * are added or removed.
     */
    private volatile CopyOnWriteArraySet<ValueObserver<T>> observers = null;

    private T value = null;
    /**
     * Returned by getValue whenever value is null; it is never stored into value.
     */
    private T defaultValue;

    public ObservableValue(T value, T defaultValue) {
        this.value = value;
        this.defaultValue = defaultValue;
    }

    /**
     * 获取观察的值
     */
    public T getValue() {
        // Example: with value null and default 0, getValue gives 0, yet applyValue(0) still counts
        // as a change because it compares against the stored null.
        return value == null ? defaultValue : value;
    }

    /**
     * 设置新值，和原值不同时才会触发通知
     */
    public void setValue(T value) {
        updateValue(value);
    }

    /**
     * 如果和原值不同，才会触发新值
     */
    public boolean updateValue(T value) {
        return applyValue(value, false);
    }

    public boolean applyValue(final T value, boolean force) {
        // A change unless both are null or equals says they match; null to non-null and non-null
        // to null both count as changes.
        boolean changed = true;
        if (value == null && this.value == null) {
            changed = false;
        } else {
            if (value != null && this.value != null) {
                changed = !this.value.equals(value);
            }
        }

        // force notifies even for an equal value, but the return value still reports only a real
        // change.
        if (changed || force) {
            this.value = value;

            if (observers != null) {
                for (final ValueObserver<T> observer : observers) {
                    if (observer != null) {
                        // Each observer gets its own post, so onChange runs later even when the
                        // value is set on the main thread; the captured value is the one passed
                        // in, not any later one.
                        mainHandler.post(new Runnable() {
                            public void run() {
                                observer.onChange(value);
                            }
                        });
                    }
                }
            }
        }

        return changed;
    }

    /**
     * 添加观察方法
     */
    public void addObserver(ValueObserver<T> observer) {
        if (observer != null) {
            // Double-checked creation; observers is volatile, so other threads see the set fully
            // built.
            if (observers == null) {
                synchronized (this) {
                    if (observers == null) {
                        observers = new CopyOnWriteArraySet<ValueObserver<T>>();
                    }
                }
            }

            // A repeated add leaves a single entry in the set.
            observers.add(observer);
            // Only lifecycle observers record this value, so they can be removed from it when
            // their activity is destroyed.
            if (observer.needsLifecycle()) {
                observer.attach(this);
            }
        }
    }

    /**
     * Equality compares getValue results, defaults included, not identity or observers.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ObservableValue)) {
            return false;
        }

        ObservableValue<T> that = (ObservableValue<T>)o;

        return (getValue() == null && that.getValue() == null)
                || (getValue() != null && getValue().equals(that.getValue()));
    }

    /**
     * 移除注册监听的方法
     */
    public void removeObserver(ValueObserver<T> observer) {
        if (observers != null) {
            observers.remove(observer);
        }

        // detach runs even for an observer that was never added; its posted removal then finds
        // nothing to remove.
        if (observer != null) {
            observer.detach(this);
        }
    }

    /**
     * 观察者基类
     */
    public static abstract class ValueObserver<T> {
        /**
         * Static, so the Application passed to the most recent bind is shared by all observers and
         * used for unregistering.
         */
        private static Application application;

        /**
         * 对于带生命周期且未注销时，添加activity声明周期回调对象，便于实施清理
         */
        private ActivityWatcher watcher = null;
        /**
         * 依附的activity hashcode
         */
        private int contextHash = 0;
        /**
         * 绑定的观察集合，用于在生命周期跟随时，自动实现
         */
        private Set<ObservableValue<T>> observables = null;

        /**
         * 呼应观察方法，这里一般实现数据消费
         */
        public abstract void onChange(T value);

        /**
         * 需要生命周期时，传入context和application注册生命周期回调，
         * 对应activity销毁时自动注销
         */
        public void bind(Context context, Application application) {
            /**
             * 已经注册过生命周期了，不再处理
             */
            if (!needsLifecycle() || (context == null || application == null)
                    || contextHash != 0) {
                // Returns early for non-lifecycle observers, for missing arguments, or when a
                // context is already bound (contextHash non-zero).
                return;
            }

            // Only the context's hash code is kept, so the observer holds no reference to the
            // activity; the destroyed activity is matched by the same hash.
            contextHash = context.hashCode();
            ValueObserver.application = application;
            if (watcher == null) {
                watcher = new ActivityWatcher();
                // One watcher per bound observer; onActivityDestroyed unregisters it again.
                ValueObserver.application.registerActivityLifecycleCallbacks(watcher);
            }
        }

        /**
         * Runs on the main thread like attach and detach, so observables is touched only there;
         * each removeObserver posts a detach, which later finds observables null and does nothing.
         */
        private void unbindAll() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (observables != null) {
                        for (ObservableValue<T> observable : observables) {
                            if (observable != null && ValueObserver.this != null) {
                                observable.removeObserver(ValueObserver.this);
                            }
                        }

                        observables.clear();
                        observables = null;
                    }
                }
            });
        }

        /**
         * 声明周期自动方法，用于通知绑定了的对象，这个方法系统自动处理
         */
        void attach(final ObservableValue<T> observable) {
            // Posted rather than done directly, so an observer added from a worker thread still
            // updates observables on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (observables == null) {
                        observables = new HashSet<ObservableValue<T>>();
                    }

                    observables.add(observable);
                }
            });
        }

        void detach(final ObservableValue<T> observable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (observables != null) {
                        observables.remove(observable);
                        // An empty set is dropped to null, matching the lazy creation in attach.
                        if (observables.isEmpty()) {
                            observables = null;
                        }
                    }
                }
            });
        }

        /**
         * Subclasses return true to take part in bind, observable tracking and automatic removal.
         */
        protected boolean needsLifecycle() {
            return false;
        }

        class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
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
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Example: bind with an activity whose hashCode is 42 stores 42, and only a
                // destroyed activity with hashCode 42 triggers cleanup; afterwards contextHash is
                // 0, so bind works again.
                if (activity != null && activity.hashCode() == contextHash) {
                    /**
                     * 注销生命周期，以及当前观察的元素对应
                     */
                    unbindAll();
                    if (application != null) {
                        application.unregisterActivityLifecycleCallbacks(watcher);
                        watcher = null;
                    }
                    contextHash = 0;
                }
            }
        }
    }
}
