package com.obvivex.dingguard.callback;

/**
 * Told whether a request to allow the camera again succeeded, with the error on failure.
 */
public interface RequestCameraCallBack {
    void onRequestCameraSuc();

    void onRequestCameraErr(String error);
}
