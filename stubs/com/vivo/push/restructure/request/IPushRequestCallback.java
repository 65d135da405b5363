// Stand-in for the vivo push SDK's request callback (not served by any registry).
package com.vivo.push.restructure.request;

public interface IPushRequestCallback<T> {

    void onSuccess(T result);

    void onError(int code);
}
