// Stand-in for the face SDK's native layer: the answer to an asynchronous detector creation.
package com.alibaba.security.biometrics.jni.verify;

public interface PrepareListener<T> {
    void onSucceeded(T result);

    void onFailed(int errorCode, String error);
}
