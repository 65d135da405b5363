/*
 * Requests the app category list as request 1003, sending the udid, a random flow number and the
 * class filter "1,2". The result goes to the given handler. A missing reply sends -3, and result 1
 * or 21 sends 1003 carrying the category list. Any other result sends 1, carrying the error text
 * when one is known.
 */
package com.obvivex.emmsdk.impl.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.component.mam.common.ResultEnums;
import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

import java.util.Random;

public class FilterClassListTask extends DownloadThread {
	public final String TAG = FilterClassListTask.class.getSimpleName();

	private Handler handler;

	public FilterClassListTask(Context mContext, Handler handler) {
		super(mContext);
		this.handler = handler;
	}

	@Override
	public void run() {

		String filterClass = String.format("%d,%d", 1, 2);
		int flowId;
		// A new random flow number is drawn for each request.
		Random se = new Random();
		flowId = Math.abs(se.nextInt());
		RequestParams params = new RequestParams();
		params.values.put("user_id", UserSettings.getUdid());
		params.values.put("flow_num_key", flowId);

		params.values.put("Class", filterClass);
		ReplyInfo replyInfo = uploader.sendRequest(1003, params, null);


		// Treats a missing reply or a missing operInfo as a network error; the handler must be
		// non-null for any outcome.
		if (replyInfo == null || replyInfo.operInfo == null) {
			NsLog.d(TAG, "===TaskGetFilterClassList===result===NETWORK_ERROR");
			handler.sendMessage(handler.obtainMessage(-3));
			return;
		}
		// Both 1 and 21 count as success.
		if ((1 == replyInfo.operInfo.result)||(21 == replyInfo.operInfo.result)) {
			Message msgFilter = handler.obtainMessage(1003);
			msgFilter.obj = replyInfo.appCategorieList;
			NsLog.d(TAG, "===TaskGetFilterClassList===result===OPERO_APP_CLASS_GET");					
			handler.sendMessage(msgFilter);
		} else {
			//SERVER_ERROR
			Message msg = handler.obtainMessage(1);
			String mErrorDetail = ResultEnums.getErrorByCode(replyInfo.operInfo.result);
			NsLog.d(TAG, "===TaskGetFilterClassList===result===" + replyInfo.operInfo.result + "  error info: " + mErrorDetail);
			// When the code has no known text, msg.obj stays null, so receivers must handle a null
			// obj.
			if (!TextUtils.isEmpty(mErrorDetail)) {
				msg.obj = mErrorDetail;
			}
			NsLog.d(TAG, "===TaskGetFilterClassList===result===SERVER_ERROR");
			handler.sendMessage(msg);
		}
	}
}
