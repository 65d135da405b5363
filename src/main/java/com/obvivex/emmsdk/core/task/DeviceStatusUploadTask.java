/*
 * Sends a device-status request of the given type through AccountProcessor without a Handler; when
 * the reply's operInfo result is 1, it stores true through SpInfo.setUploadDevAdmin.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;

import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

public class DeviceStatusUploadTask implements Runnable {

	private Context context;
	private RequestParams request;
	private int type;

	public DeviceStatusUploadTask(Context context, int aType, RequestParams aRequest) {
		this.context = context;
		request = aRequest;
		type = aType;
	}

	@Override
	public void run() {
		AccountProcessor uploader = new AccountProcessor(context);
		ReplyInfo replyInfo = uploader.sendRequest(type, request, null);
		// A null reply ends the task with nothing recorded or logged.
		if (replyInfo != null) {
			try {
				if (replyInfo.operInfo != null) {
					NsLog.d("TaskUploadDeviceStatus", "upload device status ："+replyInfo.operInfo.result);
					boolean isUploadDevStatus = replyInfo.operInfo.result == 1 ? true : false;
					// Only success is written, so a failed upload never resets an earlier true
					// flag.
					if(isUploadDevStatus){
						SpInfo.setUploadDevAdmin(isUploadDevStatus);
					}
				}
			} catch (Exception e) {
				NsLog.i("TaskUploadDeviceStatus", "upload device error:"+e.getMessage());
			}

		}
	}

}
