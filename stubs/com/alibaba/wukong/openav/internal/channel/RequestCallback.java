// Stand-in for the AV call SDK's channel request callback (not served): a channel request ends in
// onLoadSuccess with its result or in onException with the server's code and message.
package com.alibaba.wukong.openav.internal.channel;

public interface RequestCallback<T> {

    void onLoadSuccess(T result);

    void onException(String code, String message, Throwable cause);
}
