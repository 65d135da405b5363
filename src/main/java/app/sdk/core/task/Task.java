/*
 * Runnable contract that adds only an empty nested Callback type.
 */
package app.sdk.core.task;

public interface Task extends Runnable {

    interface Callback {

    }

}
