package com.obvivex.emmsdk.util;

import android.content.Context;
import android.os.Handler;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.upload.FormUploader;

/**
 * Uploads an audit record file (chat records, device contacts) to the server's record upload
 * address as a form post. When a handler is given it gets what 1 on success and 0 on failure.
 */
public class ChatRecordUploader {

    private static final String TAG = "ChatRecordUploader";

    private final Context context;
    private final Handler handler;

    public ChatRecordUploader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Uploads the file under the given record type; returns whether the server took it. */
    public boolean upload(String type, String filePath) {
        boolean ok = false;
        try {
            String url = context.getString(R.string.obvivex_chat_record_upload_server_url,
                    ServerInfo.getServerAddress(), type);
            FormUploader uploader = new FormUploader(context);
            String remoteName = filePath.substring(filePath.lastIndexOf("/") + 1);
            uploader.addFile(filePath, "uploadedFile", remoteName, "application/octet-stream");
            ok = uploader.upload(url);
        } catch (Exception e) {
            NsLog.e(TAG, "upload " + type + " failed: " + e);
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(ok ? 1 : 0, type));
        }
        return ok;
    }
}
