package taurus;

/**
 * Hears the state that a ConstraintTracker computes: once when it registers and again on each
 * change.
 */
public interface ConstraintListener<T> {
    void onConstraintChanged(T state);
}
