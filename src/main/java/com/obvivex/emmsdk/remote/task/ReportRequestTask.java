/*
 * Sends one report request and hands the outcome to a callback on the main thread. run builds a
 * default request for the request code, adds the caller's non-empty parameters and sends it
 * synchronously. A result of 1 yields onSuccess with the reply data, any other result yields
 * onFailed with that result, and a missing reply or reply model yields onFailed(-3).
 */
package com.obvivex.emmsdk.remote.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.CommonCallback;
import com.obvivex.emmsdk.component.mam.task.BaseTask;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class ReportRequestTask extends BaseTask {
    private Context context;
    private int requestCode;
    /**
     * Package-visible so FailureNotifier can read it when it runs.
     */
    CommonCallback callback;
    private Handler mainHandler;
    private Map<String, String> params;


    public ReportRequestTask(Context context, int requestCode, CommonCallback callback, HashMap<String, String> params) {
        super(context);
        this.context = context;
        this.requestCode = requestCode;
        this.callback = callback;
        // Bound to the main looper, so callbacks run on the UI thread whatever thread executes
        // run.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.params = params;
    }

    @Override
    public void run() {
        super.run();
        ReplyInfo replyInfo = null;
        AccountProcessor networkEngine = new AccountProcessor(context);

        RequestParams requestParams = ReportRequestUtil.createDefaultRequest(context, requestCode);
        if (this.params != null) {
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with a null or empty key or value are skipped rather than sent.
                if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
                    continue;
                }
                requestParams.values.put(key, value);
            }
        }
        replyInfo = networkEngine.sendRequest(requestCode, requestParams, null);

        // The request has already been sent even with no callback; only delivery of the result is
        // skipped.
        if(callback == null){
            return;
        }

        if(null != replyInfo && null != replyInfo.replayInfoModel){

            int result = replyInfo.replayInfoModel.result;
            if (result == 1) {
                // Copied to a final local so the posted runnable can capture it.
                final ReplyInfo finalReplyInfo = replyInfo;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(finalReplyInfo.replayInfoModel.data);
                    }
                });

            } else {
                mainHandler.post(new FailureNotifier(this, result));
            }

        }else {
            // -3 reports that no reply or no reply model came back.
            mainHandler.post(new FailureNotifier(this, -3));
        }
    }
}
