/*
 * Uploads a client layout string to the server with request code 13001 and tells the caller's
 * Handler how it went. The run body wraps the layout in request parameters, passes them through
 * ReportRequestUtil.buildRequestParams with a 13001 NextActionInfo, and sends them through an
 * AccountProcessor. It then posts what 998 with arg1 -3 or 0, or a separate message with what 1
 * when the server refuses.
 */
package com.obvivex.emmsdk.core.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

/*
 *
 * 上传客户端布局到服务端
 */
public class ClientLayoutUploadTask extends DownloadThread {
    private static final String TAG = ClientLayoutUploadTask.class.getSimpleName();
    private String clientLayout;
    private Context context;
    private Handler handler;

    public ClientLayoutUploadTask(Context context, Handler handler, String clientLayout) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.clientLayout = clientLayout;
    }

    @Override
    public void run() {
        AccountProcessor upLoadForm = new AccountProcessor(context);
        ContentValues value = new ContentValues();
        value.put("client_layout", clientLayout);

        RequestParams params = new RequestParams(value);
        // The returned params replace the local ones, so the request sends whatever
        // buildRequestParams produced from the layout values.
        params = ReportRequestUtil.buildRequestParams(new NextActionInfo(
                13001), params);
        // 发起上传请求
        ReplyInfo replayInfo = upLoadForm.sendRequest(
                13001,
                params, null);
        // One message with what 998 serves both the -3 path and the success path; arg1 tells them
        // apart.
        Message msg = handler.obtainMessage();
        msg.what = 998;
        if (null == replayInfo) {
            msg.arg1 = -3;
            handler.sendMessage(msg);
            return;
        } else {
            if (replayInfo.replayInfoModel == null) {
                msg.arg1 = -3;
                handler.sendMessage(msg);
                return;
            } else {
                if (1 == replayInfo.replayInfoModel.result) {
                    // A result of 1 with null data sends no message at all, so the handler hears
                    // of success only when there is a payload to hand over in obj.
                    if (replayInfo.replayInfoModel.data != null) {
                        msg.arg1 = 0;
                        msg.obj = replayInfo.replayInfoModel.data;
                        handler.sendMessage(msg);
                    }
                } else {
                    NsLog.d(TAG, "poatal reply result = " + replayInfo.replayInfoModel.result);
                    // The failure path obtains a fresh message with what 1 instead of 998, so
                    // handlers must check both codes. The server result is only logged, not passed
                    // on.
                    msg = handler.obtainMessage(1);
                    handler.sendMessage(msg);
                }

            }
        }
    }

}
