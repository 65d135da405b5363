/*
 * Uploads data-usage information under the given command and logs the outcome with that command.
 * Result 1 is the only success case, and no state is kept.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;

import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

public class DatausageUploadTask implements Runnable {

	private Context context;
	private int cmd;
	private RequestParams requestInfo;
	
	public DatausageUploadTask(Context context,int cmd, RequestParams requestInfo) {
		super();
		this.context = context;
		this.requestInfo = requestInfo;
		this.cmd=cmd;
	}

	@Override
	public void run() {
		AccountProcessor uploadForm = new AccountProcessor(context);
		ReplyInfo replyInfo = uploadForm.sendRequest(cmd, requestInfo, null);
		if (replyInfo != null) {
			try {
				// A null reply model or any result other than 1 logs failure; a null reply logs
				// nothing.
				if (replyInfo.replayInfoModel != null&&replyInfo.replayInfoModel.result==1) {//上传数据成功
					NsLog.d("TaskDatausageUpload", "cmd="+cmd+"upload info success");
				}else {
					NsLog.d("TaskDatausageUpload", "cmd="+cmd+"upload info fail");
				}
			} catch (Exception e) {
				NsLog.i("TaskDatausageUpload","error msg " + e.getMessage());
			}
		}
	}
}
