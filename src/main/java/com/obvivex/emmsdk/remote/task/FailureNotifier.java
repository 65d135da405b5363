/*
 * Runnable that reports a failure code to the owning task's callback; ReportRequestTask posts it
 * to the main thread.
 */
package com.obvivex.emmsdk.remote.task;

class FailureNotifier implements Runnable {
    final ReportRequestTask owner;
    final int code;
    FailureNotifier(ReportRequestTask owner, int code) { this.owner = owner; this.code = code; }
    @Override
    public void run() {
        this.owner.callback.onFailed(this.code);
    }
}
