package com.obvivex.emmsdk.transfer.upload;

import android.content.Context;
import android.os.Handler;

import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/**
 * The request sender of one worker thread (DownloadThread): sends commands through an
 * AccountProcessor until the thread is cancelled. After stop, requests are no longer sent and
 * return null, which callers treat as no reply.
 */
public class Uploader {

    private final AccountProcessor processor;
    private volatile boolean stopped = false;

    public Uploader(Context context) {
        processor = new AccountProcessor(context);
    }

    public ReplyInfo sendRequest(int command, RequestParams params, Handler handler) {
        if (stopped) {
            NsLog.d("Uploader", "stopped, request not sent, cmd:" + command);
            return null;
        }
        return processor.sendRequest(command, params, handler);
    }

    public void stop() {
        stopped = true;
    }
}
