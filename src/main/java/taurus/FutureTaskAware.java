/*
 * Lets an implementer be handed a FutureTask reference through a single setter.
 */
package taurus;

import java.util.concurrent.FutureTask;

/**
 * 持有FutureTask引用
 */
public interface FutureTaskAware<T> {

    void setFutureTask(FutureTask<T> futureTask);
}
