/*
 * Sends crypto module information with the given command and only logs whether the reply reports
 * result 1; nothing is retried or stored.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;

import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

public class CryptoModuleUploadTask implements Runnable {

	private static final String TAG = CryptoModuleUploadTask.class.getSimpleName();

	private Context context;
	private int cmd;
	private RequestParams requestInfo;

	public CryptoModuleUploadTask(Context context, int cmd, RequestParams requestInfo) {
		super();
		this.context = context;
		this.requestInfo = requestInfo;
		this.cmd = cmd;
	}

	@Override
	public void run() {
		AccountProcessor uploadForm = new AccountProcessor(context);
		// No handler is passed, so the outcome is read only from the return value.
		ReplyInfo replyInfo = uploadForm.sendRequest(cmd, requestInfo, null);
		if (replyInfo != null) {
			try {
				// A missing reply model counts as failure, while a null reply logs nothing at all.
				if (replyInfo.replayInfoModel != null && replyInfo.replayInfoModel.result == 1) {
					NsLog.d(TAG, "upload crypto module info success");
				} else {
					NsLog.d(TAG, "upload crypto module info fail");
				}
			} catch (Exception e) {
				NsLog.i(TAG, "error msg " + e.getMessage());
			}
		}
	}
}
