/*
 * Lets concurrent callers share one token refresh through a Counter source. Each thread records
 * when its request started; a refresh that finished later than that time counts as success for it.
 * The thread that wins the refreshing flag runs tokenSource.getCount(), while the others wait on a
 * condition for up to 20 seconds. onRefreshFinished records the finish time on success, logs out
 * on listed server codes, clears the flag, wakes waiters and notifies listeners.
 */
package taurus;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 请求检查并刷新Token
 */
public class TokenChecker {

    private static final String TAG = "TokenChecker";

    private final Counter tokenSource;

    /**
     * elapsedRealtime of the last successful refresh, and 0 before any. It is volatile so waiting
     * threads see the value the refreshing thread wrote.
     */
    private volatile long lastRefreshTime;
    /**
     * True while one thread runs getCount; the compare-and-set in refreshToken lets only one
     * thread take it.
     */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * 等待刷新完成
     */
    private final Lock lock = new ReentrantLock();
    private final Condition refreshDone = lock.newCondition();
    /**
     * Per-thread start time of the current request. When unset it is Long.MAX_VALUE, so
     * lastRefreshTime > requestTime is false and the caller does not treat an earlier refresh as
     * covering it.
     */
    private final ThreadLocal<Long> requestTime = new ThreadLocal<Long>() {
        @Override
        protected Long initialValue() {
            return defaultRequestTime();
        }

        protected Long defaultRequestTime() {
            return Long.MAX_VALUE;
        }
    };
    /**
     * Listeners are copied out and cleared under this list's monitor each time a refresh ends.
     */
    private final List<Counter.CountListener> waiters = new ArrayList<>();

    public TokenChecker(Counter tokenSource) {
        this.tokenSource = tokenSource;
    }

    /**
     * Returns the source's readiness and records the request time only when it is ready. If a
     * refresh is running it blocks until that refresh ends or the wait times out.
     */
    public boolean checkTokenValid() {
        boolean isValid = tokenSource.isReady();
        if (isValid) {
            // 记下请求发起时间
            requestTime.set(SystemClock.elapsedRealtime());
        } else {
            // Resets this thread's time to Long.MAX_VALUE, so a refresh by another thread is never
            // taken as covering it.
            requestTime.remove();
        }

        // 等待刷新完成
        if (refreshing.get()) {
            AccountLogger.debug(TAG, "checkTokenValid wait for refresh token finished");
            awaitRefresh();
        }

        return isValid;
    }

    /**
     * @return 0 成功，其他失败
     */
    public int refreshToken() {
        // 记下请求发起时间
        checkTokenValid();

        AccountLogger.debug(TAG, "refreshToken, lastRefreshTime = " + lastRefreshTime + ",requestTime = " + requestTime.get());
        // Example: a request recorded at 1200 ms and a refresh finished at 1500 ms gives 1500 >
        // 1200, so 0 is returned without refreshing again. A request at 1600 ms falls through and
        // refreshes.
        if (lastRefreshTime > requestTime.get()) {
            // 存在其他线程刷新token，且刷新完成时间晚于当前请求时间
            return 0;
        }

        if (refreshing.compareAndSet(false, true)) {

            AccountLogger.debug(TAG, "doing refresh token");
            // getCount performs the refresh, and its value is the result code.
            int code = tokenSource.getCount();
            onRefreshFinished(code);
            return code;
        } else {

            AccountLogger.debug(TAG, "other thread refresh token, await");
            // 等待其他线程刷新完成.
            awaitRefresh();
            AccountLogger.debug(TAG, "other thread refresh token finished, lastRefreshTime = " + lastRefreshTime + ",requestTime = " + requestTime.get());

            if (lastRefreshTime > requestTime.get()) {
                return 0;
            }
            // Reached when the wait timed out or was interrupted, or the other thread's refresh
            // failed, so no refresh finished after this request.
            return -15;
        }
    }

    public void discardToken() {
        tokenSource.reset();
    }

    /**
     * Runs on the refreshing thread after getCount.
     */
    void onRefreshFinished(int code) {
        AccountLogger.debug(TAG, "onFinishRefreshToken code = " + code);
        if (code == 0) {
            // 记录刷新完成时间，用于后续请求判断是否已刷新
            lastRefreshTime = SystemClock.elapsedRealtime();
        } else if (isServerErrorCode(code)) {
            AccountLogger.error(TAG, "refresh received server error to logout");
            // Logs out through the singleton's current checker, which may be a different instance
            // from this one, before the refreshing flag is cleared.
            SessionManager.getInstance().logout();
            TraceFacade.reportStatus("network", "network_error_code_logout_event", code + "", "RefreshToken fail");
        }

        // Listeners are copied so they run outside the waiters monitor, and the flag is cleared
        // under that same monitor.
        List<Counter.CountListener> listeners = new ArrayList<>();
        synchronized (waiters) {
            listeners.addAll(waiters);
            waiters.clear();
            refreshing.set(false);
        }

        // 通知刷新结果
        signalRefreshDone();
        for (Counter.CountListener listener : listeners) {
            listener.onCount(code);
        }
    }

    /**
     * 等待另一个线程刷新完成
     *
     * @return false 等待超时或被中断，true 正常等待结束
     */
    private boolean awaitRefresh() {
        // Waits only if a refresh is still running once the lock is held; otherwise it returns
        // true at once.
        try {
            lock.lock();

            if (refreshing.get()) {
                boolean r = refreshDone.await(20, TimeUnit.SECONDS);
                if (!r) {

                    // A timeout with the flag already cleared still counts as a finished refresh.
                    if (refreshing.get()) {
                        // 20秒后仍未刷新完成
                        return false;
                    }

                }
            }
            return true;
        } catch (InterruptedException e) {
            AccountLogger.verboseWithThrowable(TAG, "await interrupted", e);
        } finally {
            lock.unlock();
        }

        // Reached only after an interruption, which has already been logged.
        return false;
    }

    private void signalRefreshDone() {
        try {
            lock.lock();
            refreshDone.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only these codes trigger logout after a refresh; any other nonzero code just wakes waiters
     * and notifies listeners.
     */
    private boolean isServerErrorCode(int code) {
        switch (code) {
            case 1206:
            case 1208:
            case 1220:
            case 240115:
            case 240116:
            case 240120:
                return true;
            default:
                return false;
        }
    }
}
