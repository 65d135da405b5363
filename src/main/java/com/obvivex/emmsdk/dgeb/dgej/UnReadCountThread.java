/*
 * Asks the server for the message list (operation 4010, RowNum 0) only to read totalUnreadCount,
 * using the uploader inherited from DownloadThread. It posts what=1 with the count, or what=2 with
 * -3, to the handler MessageManagerImpl passes in.
 */
package com.obvivex.emmsdk.dgeb.dgej;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

public class UnReadCountThread extends DownloadThread {

    private Context context;
    private Handler handler;

    public UnReadCountThread(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        /* 操作类型 */
        int operType = 4010;
        /*请求参数*/
        RequestParams params = ReportRequestUtil.createDefaultRequest(context, operType);
        ContentValues values = params.values;
        values.put("MessageStatus", "10");// 获取最新的消息，不包括已删除的
        // No rows are requested; only the totals in the reply are used.
        values.put("RowNum", 0);
        values.put("MinId", -1);
        values.put("Type", -1); // Type默认值-1
        /*获取返回结果*/
        ReplyInfo result = uploader.sendRequest(operType, params, null);
        // Success needs only a non-null reply with a list object; the result code is not checked
        // here.
        if (result != null && result.msgList != null) {

            // 发通知
            if (handler != null) {
                int unread = result.msgList.totalUnreadCount;
                handler.sendMessage(handler.obtainMessage(1, Integer.valueOf(unread)));
            }
        } else {
            // A failure is posted only when offline. An online failure posts nothing, so the
            // listener is never called.
            if (!NetworkUtil.isConnectNet(context)) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(2,
                            Integer.valueOf(-3)));
                }
            }
        }
    }
}
