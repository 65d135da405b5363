/*
 * Callback that receives a network reply together with the request code it answers.
 */
package com.obvivex.emmsdk.impl.callback;

import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;

public interface ReplyCallback {
    /**
     * 网络请求结果回调
     */
    void onReply(int requestCode, ReplyInfo replyInfo);
}
