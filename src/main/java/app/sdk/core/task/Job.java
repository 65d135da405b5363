/*
 * Runnable with start and stop hooks and running or stopped status queries.
 */
package app.sdk.core.task;

public interface Job extends Runnable {


    void onStart();

    void onStop();

    boolean isRunning();

    boolean isStopped();


    interface Listener{

    }

}
