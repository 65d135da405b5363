/*
 * Fetches one page of messages with operation 4010 on a DownloadThread and converts each server
 * MsgInfo into an API MessageInfo. It then reports to the listener on this worker thread.
 * MessageManagerImpl calls cancel() on any earlier instance before starting a new one. A failed
 * request gives onFailure(0) offline or onSuccess(null) online. An empty or missing page gives
 * onFailure(-3) offline or onSuccess(null) online. A non-empty page gives onSuccess with the list.
 */
package com.obvivex.emmsdk.dgeb.dgej;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emmsdk.api.MessageManager;
import com.obvivex.emmsdk.api.model.MessageInfo;
import com.obvivex.emmsdk.api.model.MessageList;
import com.obvivex.emmsdk.component.mam.common.ResultEnums;
import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.net.response.info.MsgInfo;
import com.obvivex.emmsdk.component.net.response.info.MsgList;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

import java.util.List;

/**
 * 获取消息列表，返回最多rowNum条消息，获取后通过minId记录最后一条消息的id
 */
public class MsgListThread extends DownloadThread {

    private MessageManager.MessageListListener listener;
    private Context context;
    private int rowNum;
    /**
     * Sent as MinId. After a non-empty page it is overwritten with the last returned message id.
     */
    private int minId = -1;


    public MsgListThread(Context context, int minId, int rowNum, MessageManager.MessageListListener listener) {
        super(context);
        this.context = context;
        this.minId = minId;
        this.rowNum = rowNum;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        AccountProcessor communicatePre = new AccountProcessor(context);

        /* 操作类型 */
        int operType = 4010;
        /*请求参数*/
        RequestParams params = ReportRequestUtil.createDefaultRequest(context, operType);
        ContentValues values = params.values;
        values.put("MessageStatus", "10");// 获取最新的消息，不包括已删除的
        values.put("RowNum", rowNum);
        values.put("MinId", minId);
        values.put("Type", -1); // Type默认值-1
        // The callback is null, so the reply is returned synchronously.
        ReplyInfo result = communicatePre.sendRequest(operType, params, null);
        if (listener != null) {
            // Covers a null reply or a result code that ResultEnums maps to an error. The offline
            // code here is 0, unlike the -3 used for empty pages below.
            if (result == null || ResultEnums.getErrorByCode(result.operInfo.result) != null) {
                if (NetworkUtil.isConnectNet(context)) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(0);
                }
                return;
            }
            MsgList msgListTmp = result.msgList;

            if (msgListTmp != null) {
                NsLog.d("GetMsgListThread", "msg list size is " + (msgListTmp.msgList == null ? 0 : msgListTmp.msgList.size()));
                MessageList messageList = new MessageList();
                messageList.totalCount = msgListTmp.totalCount;
                messageList.totalUnreadCount = msgListTmp.totalUnreadCount;

                List<MsgInfo> msgList = msgListTmp.msgList;
                if (msgList != null) {
                    for (MsgInfo info : msgList) {
                        MessageInfo msg = new MessageInfo();
                        msg.id = info.id;
                        msg.uuid = info.uuid;
                        msg.body = info.body;
                        msg.date = info.date;
                        // The title is taken from the sender field.
                        msg.title = info.from;
                        // "1" maps to READ and "10" to DELETED. Any other value maps to UNREAD,
                        // e.g. "0" gives UNREAD.
                        if (info.status.equals("1")) {
                            msg.status = MessageInfo.MessageStatus.READ;
                        } else if (info.status.equals("10")) {
                            msg.status = MessageInfo.MessageStatus.DELETED;
                        } else {
                            msg.status = MessageInfo.MessageStatus.UNREAD;
                        }
                        messageList.msgList.add(msg);
                    }
                }
                if (messageList.msgList != null && messageList.msgList.size() > 0) {
                    // The last element's id is parsed as an int, e.g. ids "12" and "9" set minId
                    // to 9.
                    minId = Integer.parseInt(messageList.msgList.get(messageList.msgList.size() - 1).id);
                }
                // An empty page never reaches the listener as an empty list. Offline it becomes
                // -3, and online it becomes null.
                if (messageList.msgList.size() == 0 && !NetworkUtil.isConnectNet(this.context)) {
                    listener.onFailure(-3);
                } else if (messageList.msgList.size() == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onSuccess(messageList);
                }
            } else {
                // The reply had no list object at all.
                NsLog.d("GetMsgListThread", "msg list is null ");
                if (NetworkUtil.isConnectNet(context)) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(-3);
                }
            }
        }

    }
}
