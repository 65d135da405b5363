package com.obvivex.dingguard.callback;

/**
 * Told once an activation attempt ends: status 1 on success, otherwise the activation error code,
 * with a message to show.
 */
public interface ActivateCallBack {
    void onActivateCompleted(int status, String msg);
}
