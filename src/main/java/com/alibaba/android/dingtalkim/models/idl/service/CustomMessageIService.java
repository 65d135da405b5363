/*
 * Three asynchronous message calls that return either a String or a Boolean through their
 * callbacks.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface CustomMessageIService extends IdlService {
    /**
     * The list of fieldKeys is sent with category and dataKey; the result arrives as one String.
     */
    void getCustomMessage(String category, String dataKey, List<String> fieldKeys, ServiceCallback<String> result);

    void sendTemplateMessage(String cid, String mid, ServiceCallback<Boolean> callback);

    /**
     * messageId is a primitive long, so it can never be null.
     */
    void updateMessageBubble(long messageId, String bubbleBackgroudUrl, ServiceCallback<Boolean> result);
}
