/*
 * Runs one synchronous status request on its own thread and reports the outcome to the optional
 * listener. The request sets MessageStatus "10", the same value deleteMsg sends and MsgListThread
 * maps to DELETED, with Uuid -1. The listener is called on this worker thread, not on the main
 * thread. Nothing happens, and no callback is made, if the context is null.
 */
package com.obvivex.emmsdk.dgeb.dgej;

import android.content.Context;

import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emmsdk.api.MessageManager;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

public class ClearMsgThread extends Thread {

    private Context context;
    private MessageManager.MessageClearListener listener;

    public ClearMsgThread(Context context, MessageManager.MessageClearListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {

        if (context == null) {
            return;
        }

        AccountProcessor communicatePre = new AccountProcessor(context);

        /*操作类型*/
        int operType = 4011;
        /*请求参数*/
        RequestParams params = ReportRequestUtil.createDefaultRequest(context, operType);
        // Uuid is sent as the string "-1" rather than the id of one message.
        String allUuid = String.valueOf(-1);
        params.values.put("Uuid", allUuid);
        params.values.put("MessageStatus", "10");

        /*callback为空，sendRequestMsg函数同步返回数据*/
        ReplyInfo replyInfo = communicatePre.sendRequest(operType, params, null);

        // Success needs a non-null reply whose result code is exactly 1. An offline device always
        // gets -3. Online, a null reply also gets -3, while a non-null reply passes its own code
        // through, e.g. result 0 gives onFailure(0).
        if (listener != null) {
            if (null != replyInfo && replyInfo.operInfo.result == 1) {
                listener.onSuccess();
            } else {
                if (!NetworkUtil.isConnectNet(context)) {
                    listener.onFailure(-3);
                } else {
                    listener.onFailure(null != replyInfo ? replyInfo.operInfo.result : -3);
                }
            }
        }
    }
}
