/*
 * Two lifecycle notifications, start and stop, that take no arguments.
 */
package taurus;

public interface LifecycleListener2 {
    void onStart();

    void onStop();
}
