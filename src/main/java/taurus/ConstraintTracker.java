/*
 * Tracks one piece of state of type T for a set of listeners, while subclasses supply how to
 * compute the state and how to start and stop watching it. Adding the first listener computes the
 * initial state and starts tracking, and removing the last one stops it. Subclasses report changes
 * through updateState, which stores the value and notifies every registered listener. All three
 * operations take the same lock, so listener callbacks run while it is held.
 */
package taurus;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ConstraintTracker<T> {
    private static final String logTag;

    static {
        logTag = LoggerFactory2.makeTag("ConstraintTracker");
    }

    protected final Context appContext;
    private T currentState;
    private final Object lock;
    private final Set<ConstraintListener<T>> listeners;

    protected ConstraintTracker(Context context) {
        this.lock = new Object();
        this.listeners = new LinkedHashSet<ConstraintListener<T>>();
        // Keeps the application context rather than the context the caller passed in.
        this.appContext = context.getApplicationContext();
    }

    public abstract T computeState();

    public abstract void onStartTracking();

    public abstract void onStopTracking();

    public void addListener(ConstraintListener<T> listener) {
        synchronized (this.lock) {
            if (this.listeners.add(listener)) {
                if (this.listeners.size() == 1) {
                    this.currentState = this.computeState();
                    LoggerFactory2.get().debug(logTag, String.format("%s: initial state = %s", new Object[]{this.getClass().getSimpleName(), this.currentState}));
                    this.onStartTracking();
                }
                // Every newly added listener receives the current state at once, not only the
                // first one, while a duplicate add is ignored by the set.
                listener.onConstraintChanged(this.currentState);
            }
        }
    }

    public void removeListener(ConstraintListener<T> listener) {
        synchronized (this.lock) {
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                this.onStopTracking();
            }
        }
    }

    public void updateState(T newState) {
        synchronized (this.lock) {
            if (this.currentState == newState) {
                return;
            }
            if (this.currentState != null && this.currentState.equals(newState)) {
                return;
            }
            this.currentState = newState;
            // Iterates over a copy, so a listener that adds or removes listeners from inside its
            // callback on this thread does not disturb the loop.
            Iterator iterator = (new ArrayList(this.listeners)).iterator();

            while (iterator.hasNext()) {
                ConstraintListener listener = (ConstraintListener) iterator.next();
                listener.onConstraintChanged(this.currentState);
            }

        }
    }
}
