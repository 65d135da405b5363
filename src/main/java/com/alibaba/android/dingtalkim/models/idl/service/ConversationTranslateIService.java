/*
 * Two asynchronous translation calls: one sets properties for a chat, the other returns a
 * TranslateResult for a TranslateRequest.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.TranslateRequest;
import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.laiwang.idl.AppName;

import java.util.Map;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface ConversationTranslateIService extends IdlServiceExt {
    /**
     * properties is a string-to-string map sent with the chat id; the Void callback carries no
     * result.
     */
    void setAutoMessageTranslate(String chatId, Map<String, String> properties, ServiceCallback<Void> status);

    /** Translates the request's text from its source into its target language. */
    void translate(TranslateRequest request, ServiceCallback<TranslateResult> callback);
}
