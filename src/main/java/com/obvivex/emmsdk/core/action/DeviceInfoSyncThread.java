package com.obvivex.emmsdk.core.action;

import android.content.Context;
import android.os.Handler;

import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

/**
 * Sends the device information (command 3002) to the server on its own thread. When a handler is
 * given it gets what 1 on a reply and what -1 when there was none.
 */
public class DeviceInfoSyncThread extends DownloadThread {

    private final Context context;
    private final Handler handler;

    public DeviceInfoSyncThread(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        int operType = 3002;
        RequestParams params = ReportRequestUtil.createDefaultRequest(context, operType);
        ReplyInfo result = uploader.sendRequest(operType, params, null);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(result != null ? 1 : -1, result));
        }
    }
}
