/*
 * Hooks that CrashBandage calls. Subclasses override the protected on methods; CrashBandage uses
 * only the package-private final dispatch wrappers, which catch and print anything a hook throws.
 * By default no crash is recovered, since onUncaughtCrash returns false.
 */
package taurus;

/**
 * 异常发生时，回调处理.<br/>
 * 各回调都在try catch中分发，回调内的异常不会向外抛出.
 */
public abstract class CrashBandageCallback {
    /**
     * 要修复异常则返回true，否则false<br/>
     *
     * @param t 异常抛出的Thread
     * @param e 异常
     * @return 返回true时，将调用{@link CrashBandage#handleCrash(Thread, Throwable)}修复异常.
     */
    protected boolean onUncaughtCrash(Thread t, Throwable e) {
        return false;
    }

    /**
     * 已在处理崩溃时再次发生的异常，以及崩溃后消息循环中捕获的异常.
     */
    protected void onError(Throwable t) {

    }

    /**
     * 进入崩溃后的消息循环之前调用.
     */
    protected void onRecovered() {

    }

    /**
     * 关闭崩溃捕获的标记文件被创建(true)或被清除(false)时调用.
     *
     * @param isSafeMode 是否处于安全模式
     */
    protected void onSafeModeChanged(boolean isSafeMode) {

    }

    // ==================================dispatcher==================================
    final boolean dispatchCrash(Thread t, Throwable e) {
        // Stays false if the hook throws, so a failing hook counts as declining the crash.
        boolean ret = false;
        try {
            ret = onUncaughtCrash(t, e);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ret;
    }

    final void dispatchError(Throwable e) {
        try {
            onError(e);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    final void dispatchFinish() {
        try {
            // Runs on the thread that is about to enter the recovery loop.
            onRecovered();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    final void dispatchSafeMode(boolean isSafeMode) {
        try {
            onSafeModeChanged(isSafeMode);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
