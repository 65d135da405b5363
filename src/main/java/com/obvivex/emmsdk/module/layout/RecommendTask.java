package com.obvivex.emmsdk.module.layout;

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
import com.google.gson.Gson;

/**
 * Fetches the app recommendation layout (client layout "recommend", request 13001) and hands it
 * to the handler as what 999: arg1 0 with the layout data as obj, or arg1 -3 when no reply or no
 * result model came back, or the server's result code when it refused.
 */
public class RecommendTask extends DownloadThread {
    private static final String TAG = RecommendTask.class.getSimpleName();
    private final Context context;
    private final Handler handler;
    private final String clientLayout;

    public RecommendTask(Context context, Handler handler, String clientLayout) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.clientLayout = clientLayout;
    }

    @Override
    public void run() {
        ContentValues value = new ContentValues();
        value.put("client_layout", clientLayout);
        RequestParams params = ReportRequestUtil.buildRequestParams(new NextActionInfo(13001),
                new RequestParams(value));
        ReplyInfo replyInfo = new AccountProcessor(context).sendRequest(13001, params, null);

        Message msg = handler.obtainMessage(999);
        if (replyInfo == null || replyInfo.replayInfoModel == null) {
            msg.arg1 = -3;
        } else if (1 == replyInfo.replayInfoModel.result) {
            msg.arg1 = 0;
            Object data = replyInfo.replayInfoModel.data;
            msg.obj = data == null || data instanceof String ? data : new Gson().toJson(data);
        } else {
            NsLog.d(TAG, "recommend reply result = " + replyInfo.replayInfoModel.result);
            msg.arg1 = replyInfo.replayInfoModel.result;
        }
        handler.sendMessage(msg);
    }
}
