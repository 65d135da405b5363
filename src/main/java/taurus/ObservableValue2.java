/*
 * Holds a value and notifies registered listeners when it changes. addListener and setValue share
 * one lock, so listeners run on the setting thread with the lock held, and a concurrent set or add
 * waits for them.
 */
package taurus;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class ObservableValue2<T> {
    protected final Context context;

    private final Object lock = new Object();
    private final Set<ValueListener2<T>> listeners = new LinkedHashSet<ValueListener2<T>>();
    private T value;

    protected ObservableValue2(Context context) {
        // Only the application context is kept, so an Activity passed in isn't referenced
        // afterwards.
        this.context = context.getApplicationContext();
    }

    public void addListener(ValueListener2<T> listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void setValue(T value) {
        synchronized (lock) {
            if (Objects.equals(this.value, value)) {
                return;
            }
            this.value = value;

            // Iterating a copy lets a listener add listeners mid-callback; those aren't called for
            // this change.
            List<ValueListener2<T>> currentListeners = new ArrayList<ValueListener2<T>>(listeners);
            for (ValueListener2<T> listener : currentListeners) {
                listener.onValueChanged(this.value);
            }
        }
    }
}
