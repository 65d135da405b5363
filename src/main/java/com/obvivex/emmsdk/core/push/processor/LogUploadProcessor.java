/*
 * Handles a log upload push. It reads fileName and wifidownload from the JSON config, starts a
 * thread whose run body is empty, and returns the inherited resultCode unchanged.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传
 *
 */
public class LogUploadProcessor extends PushCommandHandler2 {
    public LogUploadProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.i("LogUploadPushProcessor", "push日志上传");
        String uploadConfig = pushModel.getUploadLogConfig();
        JSONObject jsonObject = null;
        // Both values stay empty strings when their key is absent or null in the JSON.
        String wifipref = "";
        String fileName = "";
        try {
            // A malformed config throws JSONException, which is only logged, and the handler
            // carries on.
            jsonObject = new JSONObject(uploadConfig);
            if (!jsonObject.isNull("fileName")) {
                fileName = jsonObject.getString("fileName");
            }
            if (!jsonObject.isNull("wifidownload")) {
                wifipref = jsonObject.getString("wifidownload");
            }

        } catch (JSONException e) {
            NsLog.e(tag, "parse log info exception:" + e);
        }

        new Thread() {
            @Override
            public void run() {
                // 空任务，不执行上传
            }
        }.start();

        return this.resultCode;
    }
}
