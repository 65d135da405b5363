/*
 * Performs first-time registration in the background with command 3001, the same command and
 * progress tip as activation, but sends it through AccountProcessor. An operation result of 1 is
 * reported to the callback as 0 with the reply, another result is passed on unchanged, and a
 * missing reply, missing operation info or an exception yields -3. The code is then posted to the
 * main-looper handler, which turns 123 into an extra -2 report.
 */
package com.obvivex.emmsdk.core.task.activation;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.impl.callback.ReplyCallback;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.net.response.info.OperInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

//首次注册
public class RegisterTask extends BaseAsyncTask {
	private ReplyCallback callback;
	private ContentValues values;
	private Context context;
	private int command;

	public RegisterTask(Context context, ContentValues values, final ReplyCallback callback) {
		super(context, context.getString(R.string.obvivex_init_device_tip),
				new Handler(context.getMainLooper()) {
					public void handleMessage(Message msg) {
						int res = msg.what;
						if (res == 123) {
							if (callback != null) {
								callback.onReply(-2, null);
							}
						}
					};
				}, 1);
		this.context = context;
		this.values = values;
		this.callback = callback;
		command = 3001;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(String... params) {
		super.initInBackground(params);
		// Kept at -3 until a result is read, so both the null-reply branch and the catch report
		// -3.
		int status = -3;

		try {
			AccountProcessor httpRequester = new AccountProcessor(context);

			NextActionInfo nextActionInfo = new NextActionInfo(command);
			RequestParams requestParams = new RequestParams(values);
			requestParams = ReportRequestUtil.buildRequestParams(nextActionInfo, requestParams);

			ReplyInfo replyInfo = httpRequester.sendRequest(command, requestParams, null);
			// A null reply reports -3 to the callback at once and returns it.
			if (null == replyInfo) {
				NsLog.d("RegisterTask",   " RegisterTask, errorCode is:" + status);
				this.callback.onReply(status, null);
				return status;
			}

			if (null == replyInfo.operInfo) {
				status = -3;
			} else {
				// 从operInfo中得到服务器返回的信息
				OperInfo operInfo = replyInfo.operInfo;
				// Only 1 counts as success and returns early, skipping the failure report below;
				// for example, 0 from the server is reported as 0 with a null reply.
				if (1 == operInfo.result) {

					callback.onReply(0, replyInfo);
					return 0;
				} else {

					status = replyInfo.operInfo.result;
				}
			}
		} catch (Exception e) {
			NsLog.e("RegisterTask", "exception:" + e);
		}
		NsLog.d("RegisterTask",   " RegisterTask, errorCode is:" + status);
		this.callback.onReply(status, null);
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		Integer errorCode = result;
		super.postResult(errorCode);
		NsLog.d("RegisterTask",  ">>>>> " + errorCode);
		// The message's what is the result code, and the handler acts only on 123.
		handler.sendMessage(handler.obtainMessage(errorCode));
	}
}
