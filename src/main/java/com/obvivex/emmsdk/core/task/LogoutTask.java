/*
 * Logs the user out with command 3022. The request carries the tenant id, the stored user id, a
 * random flow number and the name the caller gives, and it goes through the inherited uploader.
 * The outcome reaches the handler only as the message's what. No user settings are changed here,
 * whatever the server answers.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;
import android.os.Handler;

import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

import java.util.Random;

/*
 * 文件名：LogoutTask.java
 * 功能：用户注销（命令 3022）
 */
public class LogoutTask extends DownloadThread {
    private final String userName;
    private Handler handler = null;

    public LogoutTask(Context context, Handler handler, String userName) {
        super(context);
        this.handler = handler;
        this.userName = userName;
    }

    /**
     * Sends what 0 when the server accepts the logout, -3 when there is no reply, and otherwise
     * the server's result code as what.
     */
    @Override
    public void run() {
        Random random = new Random();
        RequestParams params = new RequestParams();
        params.values.put("TenantID", ServerInfo.getTenantId());
        // The id comes from UserSettings, so the server sees the stored id next to whatever name
        // the caller passes.
        params.values.put("user_id", UserSettings.getUserId());
        params.values.put("flow_num_key", Math.abs(random.nextInt()));
        params.values.put("UserName", userName);
        ReplyInfo replyInfo = uploader.sendRequest(3022, params, null);
        if (null == replyInfo || replyInfo.operInfo == null) {
            handler.sendMessage(handler.obtainMessage(-3));
        } else if (1 == replyInfo.operInfo.result) {
            handler.sendMessage(handler.obtainMessage(0));
        } else {
            // A failed result goes out as the what itself, with no arg1 or obj. For example,
            // result 4 arrives as what 4, unlike LoginTask, which wraps failures in what 1.
            handler.sendMessage(handler.obtainMessage(replyInfo.operInfo.result));
        }
    }
}
