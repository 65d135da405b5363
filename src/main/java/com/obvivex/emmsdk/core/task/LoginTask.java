/*
 * Logs the user in with command 3021 on the thread that DownloadThread provides. The request
 * carries the tenant id, a random flow number and the credentials, and goes through the inherited
 * uploader. On success the task saves the login and the user's profile into UserSettings before it
 * tells the handler. The handler is the only way the outcome leaves the task, and it is used
 * without a null check, so the caller must pass one.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.component.mam.common.ResultEnums;
import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.component.net.response.info.UserInfo;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.CryptoUtil;

import java.util.Random;

/*
 * 文件名：LoginTask.java
 * 功能：用户登录（命令 3021）
 */
public class LoginTask extends DownloadThread {
    private final String loginName;
    private final String password;
    private Handler handler = null;

    public LoginTask(Context context, Handler handler, String loginName, String password) {
        super(context);
        this.handler = handler;
        this.loginName = loginName;
        this.password = password;
    }

    /**
     * Reports to the handler with what 0 on success and -3 when there is no reply or no operation
     * info. Otherwise it sends what 1 with arg1 holding the server result code.
     */
    @Override
    public void run() {
        Random random = new Random();
        RequestParams params = new RequestParams();
        params.values.put("TenantID", ServerInfo.getTenantId());
        // Math.abs turns a negative draw such as -12345 into the flow number 12345.
        params.values.put("flow_num_key", Math.abs(random.nextInt()));
        params.values.put("UserName", loginName);
        params.values.put("Password", password);
        // The call returns on this thread with the reply, or with null when there is none.
        ReplyInfo replyInfo = uploader.sendRequest(3021, params, null);
        // When the reply or its operInfo is missing, the task reports -3 and saves nothing.
        if (null == replyInfo || replyInfo.operInfo == null) {
            handler.sendMessage(handler.obtainMessage(-3));
            return;
        }
        // Result 1 means the server accepted the credentials.
        if (1 == replyInfo.operInfo.result) {
            UserSettings.setUserName(loginName);
            // The password is stored in the form CryptoUtil.encrypt gives, while the request above
            // carried it as the caller passed it.
            UserSettings.setUserPassword(CryptoUtil.encrypt(password));
            UserInfo user = replyInfo.userInfo;
            // Profile fields are copied only when the reply carries user info; otherwise the
            // values already in UserSettings stay.
            if (user != null) {
                UserSettings.setCommonName(user.commonName);
                UserSettings.setGroupName(user.groupName);
                UserSettings.setUserEmail(user.email);
                UserSettings.setUserPhone(user.phone);
            }
            if (replyInfo.loginResultInfo != null) {
                UserSettings.setForceModifyPwd(replyInfo.loginResultInfo.forceModifyPwd);
            }
            // The logged-in flag is set after the name, password and profile are stored, just
            // before the handler hears of the success.
            UserSettings.setHasLoggedIn(true);
            handler.sendMessage(handler.obtainMessage(0));
        } else {
            // For a failed result such as 5, the message has what 1 and arg1 5, and obj holds
            // ResultEnums' text for 5 when that text is not empty.
            Message msg = handler.obtainMessage(1);
            msg.arg1 = replyInfo.operInfo.result;
            String errorCodeMsg = ResultEnums.getErrorByCode(msg.arg1);
            if (!TextUtils.isEmpty(errorCodeMsg)) {
                msg.obj = errorCodeMsg;
            }
            handler.sendMessage(msg);
        }
    }
}
