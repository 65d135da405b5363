/*
 * A Runnable task that executes with a RequestConverter and offers an empty onFinish hook that
 * subclasses may override.
 */
package taurus;

public abstract class SignTask implements Runnable {

    public abstract void execute(RequestConverter converter);

    public void onFinish() {

    }
}
