/*
 * Sends a change-password request with code 3023 on a DownloadThread and reports the outcome to
 * the caller's Handler as message codes. The run body builds the request from tenant, user and
 * both passwords, sends it through the inherited uploader, then maps the reply: -3 when there is
 * no reply or no operInfo, 0 on success, and 1 with the server code otherwise.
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
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.CryptoUtil;

import java.util.Random;

/*
 * 文件名：ChangePasswordTask.java
 * 功能：修改密码
 */
public class ChangePasswordTask extends DownloadThread {
    /**
     * Both passwords are kept as given; only the new one is encrypted, and only after the server
     * has accepted it.
     */
    private final String oldPassword;
    private final String newPassword;
    private Handler handler = null;

    public ChangePasswordTask(Context context, Handler handler, String oldPassword, String newPassword) {
        super(context);
        this.handler = handler;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        String oldPwd = this.oldPassword;
        String newPwd = this.newPassword;
        Random random = new Random();
        RequestParams params = new RequestParams();
        params.values.put("TenantID", ServerInfo.getTenantId());
        params.values.put("user_id", UserSettings.getUserId());
        params.values.put("flow_num_key", Math.abs(random.nextInt()));
        params.values.put("OldPassword", oldPwd);
        params.values.put("NewPassword", newPwd);
        // The third argument is null, so this call hands no Handler to the uploader; all reporting
        // goes through this task's own handler.
        ReplyInfo replayInfo = uploader.sendRequest(3023, params,
                null);
        if (null == replayInfo) {
            handler.sendMessage(handler.obtainMessage(-3));
            return;
        }
        if (replayInfo.operInfo == null) {
            handler.sendMessage(handler.obtainMessage(-3));
            return;
        } else {
            // On result 1 the new password is encrypted with CryptoUtil and stored before message
            // 0 is sent, so a receiver of 0 already finds the new value saved.
            if (1 == replayInfo.operInfo.result) {
                UserSettings.setUserPassword(CryptoUtil.encrypt(newPwd));// 保存加密后的新密码
                handler.sendMessage(handler.obtainMessage(0));
            } else {
                int errorCode = replayInfo.operInfo.result;
                // 根据错误码记录密码强度要求
                switch (errorCode) {
                    case 50:
                        UserSettings.setPwStrength("1");
                        break;
                    case 51:
                        UserSettings.setPwStrength("2");
                        break;
                    case 52:
                        UserSettings.setPwStrength("3");
                        break;
                }

                Message msg = handler.obtainMessage(1);
                msg.arg1 = replayInfo.operInfo.result;
                String errorCodeMsg = ResultEnums.getErrorByCode(msg.arg1);
                // obj stays null when ResultEnums has no text for the code, so the receiver must
                // handle a message that carries only arg1.
                if (!TextUtils.isEmpty(errorCodeMsg)) {
                    msg.obj = errorCodeMsg;
                }

                handler.sendMessage(msg);
            }
        }
    }

}
