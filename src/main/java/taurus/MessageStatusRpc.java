/*
 * Sends two message status calls over RPC: one lists the per-member status of a message and one
 * reports a click on it. Each method rejects an empty or "0" id on the caller's thread with code
 * 101002. Otherwise, on a ThreadPool.execute2 worker, it looks up the RpcRequester service and
 * issues a PACK request with a 5000 ms timeout. Results and errors reach the given callback from
 * the requester's own callbacks, and a null callback is tolerated throughout.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.taurus.im.rpc.model.MessageMemberStatus;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageStatusRpc {

    public static void listMemberStatus(final String messageId, final Callback<List<MessageMemberStatus>> callback) {
        // Validation runs synchronously, so an invalid id reports its error before this method
        // returns, without touching the thread pool.
        if (TextUtils.isEmpty(messageId) || "0".equals(messageId)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }
        ThreadPool.execute2(new Runnable() {
            @Override
            public void run() {
                RpcRequester rpcRequester = TaurusSdk.getService(RpcRequester.class);
                // If no RpcRequester service is registered, the task ends and the callback is
                // never called.
                if (rpcRequester != null) {
                    // The raw id string is the whole body here, whereas clickMessage wraps the id
                    // in a one-element list.
                    RpcRequestCondition requestCondition = new RpcRequestCondition.RequestBuilder()
                            .setPath("/r/MessageStatus/listMessageMemberStatus")
                            .setRequestBody((Object) messageId)
                            .setDataType(RpcDataType.PACK)
                            .setRequestTimeoutMills(5000L)
                            .build();
                    rpcRequester.request(requestCondition,
                            MessageMemberStatus[].class, new TypedProgressCallback<MessageMemberStatus[]>() {

                                @Override
                                public void onError(String msg, int code) {
                                    ImLog.logError("MessageRpc", "listMemberStatus rpcRequest error:  " + msg);
                                    if (callback != null) {
                                        // The integer error code is turned into its decimal
                                        // string; for example, 500 becomes "500".
                                        callback.onException(code + "", msg);
                                    }
                                }

                                @Override
                                public void onSuccess(MessageMemberStatus[] member) {
                                    ImLog.logDebug("MessageRpc", "listMemberStatus rpcRequest success");
                                    // A null array is reported as an error with an empty code.
                                    // Otherwise the array is handed on as a fixed-size list backed
                                    // by it.
                                    if (member != null) {
                                        if (callback != null) {
                                            callback.onSuccess(Arrays.asList(member));
                                        }
                                    } else if (callback != null) {
                                        callback.onException("", "response is null");
                                    }
                                }
                            });
                }
            }
        });
    }


    public static void clickMessage(final String messageId, final Callback<Void> callback) {

        if (TextUtils.isEmpty(messageId) || "0".equals(messageId)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }
        ThreadPool.execute2(new Runnable() {
            @Override
            public void run() {
                RpcRequester rpcRequester = TaurusSdk.getService(RpcRequester.class);
                if (rpcRequester != null) {
                    // The id is sent inside a list, so "123" becomes ["123"]. Appending an empty
                    // string only keeps the element a String.
                    final List<String> body = new ArrayList<String>();
                    body.add(messageId + "");
                    RpcRequestCondition requestCondition = new RpcRequestCondition.RequestBuilder()
                            .setPath("/r/MessageStatus/click")
                            .setRequestBody(body)
                            .setDataType(RpcDataType.PACK)
                            .setRequestTimeoutMills(5000L)
                            .build();
                    // Void.class is the expected response type, and whatever the requester decodes
                    // for it is passed through unchanged on success.
                    rpcRequester.request(requestCondition, Void.class, new TypedProgressCallback<Void>() {

                        @Override
                        public void onError(String msg, int code) {
                            ImLog.logError("MessageRpc", "message click rpcRequest error:" + msg);
                            if (callback != null) {
                                callback.onException(code + "", msg);
                            }
                        }

                        @Override
                        public void onSuccess(Void aVoid) {
                            ImLog.logDebug("MessageRpc", "message click rpcRequest success");
                            if (callback != null) {
                                callback.onSuccess(aVoid);
                            }
                        }
                    });
                }
            }
        });
    }

}
