/*
 * Subclasses decide from the time elapsed since the last grant whether tryAcquire succeeds, and
 * each success resets that time.
 */
package taurus;

public abstract class RateLimiter<T> {
    private long lastTime;

    protected abstract boolean isAllowed(T t, long j);

    public final boolean tryAcquire(T t) {
        if (!isAllowed(t, ActivityUtils.now() - this.lastTime)) {
            return false;
        }
        this.lastTime = ActivityUtils.now();
        return true;
    }
}
