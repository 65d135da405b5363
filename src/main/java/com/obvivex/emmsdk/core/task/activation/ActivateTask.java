/*
 * Runs the first device activation as a background task: the given values become request
 * parameters for command 3001, UserRequestBuilder turns them into a request, and HttpRequester
 * posts it to the activate URL for the current host. The parsed reply goes to the ReplyCallback
 * from the worker thread, with 0 and the reply on success or an error code and null otherwise.
 * onPostExecute then posts the same code to a main-looper handler, which reacts only to 123 by
 * also reporting -2.
 */
package com.obvivex.emmsdk.core.task.activation;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvivex.emmsdk.util.ReportRequestUtil;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.model.ReplyInfoModel;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.impl.callback.ReplyCallback;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.http.HttpRequester;
import com.obvivex.emmsdk.core.net.parser.ReplyParser;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.net.protocol.request.UserRequestBuilder;

//首次激活
public class ActivateTask extends BaseAsyncTask {
	private ReplyCallback callback;
	private ContentValues values;
	private Context context;
	private int command;

	public ActivateTask(Context context, ContentValues values, final ReplyCallback callback) {
		// The handler runs on the main thread, so a result of 123 makes it call the callback a
		// second time with -2 after doInBackground has already reported 123.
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

		int status = 0;
		try {
			HttpRequester httpRequester = new HttpRequester(context);

			NextActionInfo nextActionInfo = new NextActionInfo(command);
			RequestParams requestParams = new RequestParams(values);
			requestParams = ReportRequestUtil.buildRequestParams(nextActionInfo, requestParams);

			NsLog.d("AccountProcessor", "generateJsonRequest command = " + command);
			String requestStr = (command != 3001 ? null : new UserRequestBuilder(command, context, requestParams)).build();

			String urlStr = context.getString(R.string.obvivex_rest_api_url_activate, ServerInfo.getHostId());
			String respStr = httpRequester.sendRequest(command, urlStr, requestStr);

			ReplyInfo replyInfo = ReplyParser.parser(command, respStr);

			if (null == replyInfo.replyInfoModel) {
				status = -3;
			} else {
				// 从ccReply中得到服务器返回的信息
				ReplyInfoModel ccReply = replyInfo.replyInfoModel;
				if (ccReply.code.equals("0")) {
					callback.onReply(0, replyInfo);
					return status;
				} else {

					// A code that is not a number, such as "E1", makes parseInt throw, and the
					// catch below turns that into -3; a code of "42" is reported and returned as
					// 42.
					status = Integer.parseInt(replyInfo.replyInfoModel.code);
				}
			}
		} catch (Exception e) {
			status = -3;
			NsLog.e("ActivateTask", "exception:" + e);
		}
		NsLog.d("ActivateTask",  " ActivateTask, errorCode is:" + status);
		// Every failure path reaches this single call, which runs on the worker thread.
		this.callback.onReply(status, null);
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		Integer errorCode = result;
		super.postResult(errorCode);
		NsLog.d("ActivateTask",  ">>>>> " + errorCode);
		handler.sendMessage(handler.obtainMessage(errorCode));
	}
}
