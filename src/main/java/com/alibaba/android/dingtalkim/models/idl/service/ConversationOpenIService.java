/*
 * Four asynchronous lookups, each returning a String to its callback, take a cid or a chat id
 * together with a qualifier.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface ConversationOpenIService extends IdlService {
    void getChatIdByCid(Long bizId, String encryptedCid, ServiceCallback<String> callback);

    void getCidByChatId(Long corpFlag, String chatId, ServiceCallback<String> callback);

    /**
     * Has the same parameter and result types as getCidByChatId; only the method name tells them
     * apart here.
     */
    void getCidByChatIdNoAuth(Long corpFlag, String chatId, ServiceCallback<String> callback);

    void getCidByCorpIdAndChatId(String corpId, String chatId, ServiceCallback<String> callback);
}
