/*
 * Sends one synchronous request, with the same operation 4011 as ClearMsgThread, that sets a
 * single message's status. The reply is ignored and nothing is reported back.
 */
package com.obvivex.emmsdk.dgeb.dgej;

import android.content.Context;

import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.CacheUtils;
import com.obvivex.emmsdk.util.ReportRequestUtil;

public class MessageStatusThread extends Thread{

    private Context context;
    private String uuid;
    private String status;
    public MessageStatusThread(Context context, String uuid, String status) {
        this.context = context;
        this.uuid = uuid;
        this.status = status;
    }

    @Override
    public void run() {

        if (context == null) {
            return;
        }

        AccountProcessor communicatePre = new AccountProcessor(context);

        /* 操作类型 */
        int operType = 4011;
        /*请求参数*/
        RequestParams params = ReportRequestUtil.createDefaultRequest(context, operType);
        params.values.put("Uuid", uuid);
        params.values.put("MessageStatus", status);
        communicatePre.sendRequest(operType, params, null);
        
        // Only the read status "1" is mirrored into the local cache, whether or not the request
        // succeeded. Status "10" goes only to the server.
        if(status.equals("1")){
            CacheUtils.updateMsgStatus(context,uuid,status);
        }
    }
}
