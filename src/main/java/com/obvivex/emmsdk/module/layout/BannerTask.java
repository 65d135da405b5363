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
import com.obvivex.emmsdk.component.net.response.info.AppInfo;

import java.util.List;

/**
 * Fetches the banner layout (client layout "banner", request 13001) and hands it to the handler
 * under the message code it was given: arg1 0 with the banner JSON as obj, or arg1 -3 when no
 * reply or no result model came back, or the server's result code when it refused. The banner is
 * fetched after the app list, which is kept for the entries the banner names.
 */
public class BannerTask extends DownloadThread {
    private static final String TAG = BannerTask.class.getSimpleName();
    private final Context context;
    private final Handler handler;
    private final int what;
    private final List<AppInfo> apps;

    public BannerTask(Context context, Handler handler, int what, List<AppInfo> apps) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.what = what;
        this.apps = apps;
    }

    @Override
    public void run() {
        ContentValues value = new ContentValues();
        value.put("client_layout", "banner");
        RequestParams params = ReportRequestUtil.buildRequestParams(new NextActionInfo(13001),
                new RequestParams(value));
        ReplyInfo replyInfo = new AccountProcessor(context).sendRequest(13001, params, null);

        Message msg = handler.obtainMessage(what);
        if (replyInfo == null || replyInfo.replayInfoModel == null) {
            msg.arg1 = -3;
        } else if (1 == replyInfo.replayInfoModel.result) {
            msg.arg1 = 0;
            Object data = replyInfo.replayInfoModel.data;
            msg.obj = data == null || data instanceof String ? data : new Gson().toJson(data);
            NsLog.d(TAG, "banner for " + (apps == null ? 0 : apps.size()) + " apps");
        } else {
            NsLog.d(TAG, "banner reply result = " + replyInfo.replayInfoModel.result);
            msg.arg1 = replyInfo.replayInfoModel.result;
        }
        handler.sendMessage(msg);
    }
}
