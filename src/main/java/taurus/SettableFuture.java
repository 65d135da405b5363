/*
 * A Guava future whose result is set from outside. The overrides make AbstractFuture's protected
 * set, setException and setFuture public. The private constructor leaves create() as the only way
 * to obtain one. As in Guava, a setter returns false once the future already has a result or has
 * been cancelled.
 */
package taurus;

/**
 * 可由外部通过set/setException/setFuture设置结果的Future
 *
 */

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

public final class SettableFuture<V> extends AbstractFuture<V> {
    public static <V> SettableFuture<V> create() {
        return new SettableFuture<V>();
    }

    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
        
    @Override
    public boolean setFuture(ListenableFuture<? extends V> future) {
        return super.setFuture(future);
    }

    private SettableFuture() {}
}
