/*
 * Sends the given request of the given type through AccountProcessor without a Handler and only
 * logs the outcome; nothing is stored on either result.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;

import com.obvivex.emmsdk.base.model.ReplayInfoModel;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

public class SmsCallsUploadTask implements Runnable{

	private Context context;
	private RequestParams request;
	private int type;
	
	public SmsCallsUploadTask(Context aAppInfo, int aType, RequestParams aRequest) {
		context = aAppInfo;
		request = aRequest;
		type = aType;
	}
	
	@Override
	public void run(){

		AccountProcessor uploader = new AccountProcessor(context);
		ReplyInfo replyInfo = uploader.sendRequest(type, request, null);
		NsLog.d("TaskSmsOrCallsUpload", "=====TaskSmsOrCallsUpload=====sendRequest finished=======");
		if (replyInfo != null) {
			try {
				ReplayInfoModel replayInfoModel = replyInfo.replayInfoModel;
				// Success is read from replayInfoModel.result rather than operInfo; another
				// result, a missing model or a null reply is not logged, and only a thrown
				// exception logs an error.
				if (replayInfoModel != null && replayInfoModel.result == 1) {
					NsLog.d("TaskSmsOrCallsUpload","upload msg success");
				}

			}catch (Exception e){
				NsLog.i("TaskSmsOrCallsUpload","error msg "+e.getMessage());
			}

		}
	}

}
