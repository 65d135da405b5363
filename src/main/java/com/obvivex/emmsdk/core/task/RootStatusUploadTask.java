/*
 * Reports the device root status by running one request, with the caller's code and parameters,
 * through an AccountProcessor. It only logs whether the server answered with result 1. There is no
 * callback: a null reply is ignored and any exception while reading the reply is logged at info
 * level.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;

import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

/**
 * 功能：上传root状态
 **/
public class RootStatusUploadTask implements Runnable {

	private static final String TAG = RootStatusUploadTask.class.getSimpleName();

	private Context context = null;
	private RequestParams params = null;
	private int requestCode;


	public RootStatusUploadTask(Context context, int requestCode, RequestParams params) {
		this.context = context;
		this.params = params;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		// 发起上传请求
		AccountProcessor inventoryRequest = new AccountProcessor(context);
		ReplyInfo replyInfo = inventoryRequest.sendRequest(requestCode,
				params, null);

		if(null != replyInfo){
			try {
				// A reply without a model counts as a failure, just like any result other than 1.
				if (replyInfo.replayInfoModel != null && replyInfo.replayInfoModel.result == 1) {
					NsLog.d(TAG,"upload root status success");
				}else {
					NsLog.d(TAG,"upload root status fail");
				}
			} catch (Exception e) {
				NsLog.i(TAG,"error msg " + e.getMessage());
			}
		}

	}
}
