/*
 * Confirms a wipe with the server after a one-second pause, adding the device UDID to the request
 * as ClientUID. It then calls factoryReset in every case but two: a result-1 reply whose
 * eraseConfirm has deviceRemoved other than "1", and a reply with no operInfo or a result other
 * than 1 or 61. A null reply also leads to the reset.
 */
package com.obvivex.emmsdk.core.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.component.net.response.info.EraseConfirm;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

public class EraseConfirmTask implements Runnable {

	private Context context;

	private RequestParams requestInfo;

	private int cmd;

	public EraseConfirmTask(Context context, int cmd, RequestParams requestInfo) {
		this.context = context;
		this.requestInfo = requestInfo;
		this.cmd = cmd;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			NsLog.e("TaskEraseConfirm", "exception:" + e);
		}
		
		AccountProcessor uploadForm = new AccountProcessor(context);
		String deviceId = EmmSDK.getDeviceInfoManager().getUdid();
		ContentValues things = requestInfo.values;
		// Written into the caller's own values object, which keeps the ClientUID key afterward.
		things.put("ClientUID", deviceId);
		requestInfo.values = things;
		ReplyInfo replayInfo = uploadForm.sendRequest(cmd, requestInfo, new Handler());
		NsLog.d("TaskEraseConfirm", "replyInfo :"+replayInfo);
		if (replayInfo != null ) {
			if(replayInfo.operInfo!=null && replayInfo.operInfo.result == 1 ){
				EraseConfirm eraseConfirm = replayInfo.eraseConfirm;
				if (eraseConfirm != null ) {
					// deviceRemoved must not be null here; only the exact string "1" resets, so
					// "0" or "true" leaves the device as is.
					if (eraseConfirm.deviceRemoved.equals("1")) {
						DeviceAdminHelper.getInstance(context).factoryReset(false);
					}
				}
				else {
                    NsLog.d("TaskEraseConfirm", "确认擦除cmd3119返回报文没有deviceStatus节点也执行擦除操作,开始擦除设备");
                    DeviceAdminHelper.getInstance(context).factoryReset(false);
                }
			}else if(replayInfo.operInfo!=null && replayInfo.operInfo.result == 61){
				NsLog.d("TaskEraseConfirm","确认擦除cmd3119因网络连接问题无法获取服务器response,开始擦除设备");
				DeviceAdminHelper.getInstance(context).factoryReset(false);
			}
			
		}else {
			NsLog.d("TaskEraseConfirm", "确认擦除cmd3119因response=null,开始擦除设备");
			DeviceAdminHelper.getInstance(context).factoryReset(false);
		}
		
		
	}

}
