/*
 * Sends a status request of the given type through AccountProcessor without a Handler and logs
 * whether it succeeded; no state is changed.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;

import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

public class StatusReportTask implements Runnable{
	private Context context;
	private int type;
	private RequestParams request;
	public StatusReportTask(Context aAppInfo,int aType,RequestParams aRequest) {
		this.context = aAppInfo;
		this.type = aType;
		this.request = aRequest;
		
	}
	@Override
	public void run() {
		NsLog.i("TaskStatusUpload", "----开始处理状态上报---");
		ReplyInfo replyInfo = new AccountProcessor(context).sendRequest(type, request, null);
		if (replyInfo != null) {
			// A missing operInfo counts as failure, while a null reply is not logged at all.
			if (replyInfo.operInfo != null && replyInfo.operInfo.result == 1) {
				NsLog.i("TaskStatusUpload", "状态上传成功");
			} else {
				NsLog.i("TaskStatusUpload", "状态上传失败");
			}	
		}
	}

}
