/*
 * Contract with start and finish hooks, a done check and an empty Listener.
 */
package app.sdk.core.task;

public interface Step {

    void onStart();

    void onFinish();

    boolean isDone();

    interface Listener{

    }

}
