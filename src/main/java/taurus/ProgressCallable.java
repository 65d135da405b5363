/*
 * Abstract Callable base that stores the FutureTask handed to it through FutureTaskAware.
 * Subclasses supply call().
 */
package taurus;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class ProgressCallable<T> implements Callable<T>, FutureTaskAware<T> {

    private String tag = "ProgressInfoCallable";
    private FutureTask<T> futureTask;

    @Override
    public void setFutureTask(FutureTask<T> futureTask) {
        this.futureTask = futureTask;

    }


}
