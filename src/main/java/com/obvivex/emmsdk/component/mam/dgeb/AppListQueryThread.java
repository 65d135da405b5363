/*
 * Fetches the managed app list on a DownloadThread and reports it to a Handler. Each outcome is
 * posted as a Message: what 3 carries a list, and what 4 marks a failure. Query type 0 first posts
 * a reply parsed from CacheUtils and then makes the network request, so the handler can receive
 * two what-3 messages for one run. Type 3 uses request 1004 and every other type uses 1001.
 * buildMessage refreshes each app's status on the device before sorting apps into the lists it
 * posts.
 */
package com.obvivex.emmsdk.component.mam.dgeb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.module.request.parser.ReplyParser;
import com.obvivex.emmsdk.util.CacheUtils;

import java.util.ArrayList;

public class AppListQueryThread extends DownloadThread {

	private final String TAG = AppListQueryThread.class.getSimpleName();
	private int queryType;
	private RequestParams params;
	private Handler handler;
	private Context context;

	/**
	 * 封装结果
	 */
	private Message buildMessage(ReplyInfo repInfo) {
		// Apps with status 1 go only into inList, and status 2 apps go into both lists. Any other
		// status is dropped. For example, statuses 1, 2 and 0 give an obj list of two apps and
		// arg1 equal to 1.
		ArrayList<AppInfo> inList = new ArrayList<AppInfo>();
		ArrayList<AppInfo> downList = new ArrayList<AppInfo>();
		// Needs appListInfo and appInfoList to be non-null; both callers check appListInfo before
		// calling.
		if (!repInfo.appListInfo.appInfoList.isEmpty()) {
			for (AppInfo info : repInfo.appListInfo.appInfoList) {
				// The status is refreshed from the device first, so the filter below sees the
				// device state rather than the raw server value.
				AppUtil.checkAllTypeAppRealStatus(context,info);
				if (info.status == 1) {
					inList.add(info);
				} else if (info.status == 2) {
					inList.add(info);
					downList.add(info);
				}
			}
		}
		// arg2 is the server's totalCount, not the size of inList.
		Message msg = handler.obtainMessage(3);
		msg.arg1 = downList.size();
		msg.arg2 = repInfo.appListInfo.totalCount;
		msg.obj = inList;
		return msg;
	}

	public AppListQueryThread(Context context, Handler handler, int query_type,
			RequestParams params) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.queryType = query_type;
		this.params = params;
	}

	@Override
	public void run() {
		// Only type 0 reads the cache; every type then falls through to the network request below.
		if (0 == queryType) {
			// 优先将缓存中的应用返回
			int requestId = 1001;
			if(3 == queryType){
				requestId = 1004;
			}

			// Returns null when nothing is cached for this request id and params, and then no
			// cached message is sent.
			byte[] respData = CacheUtils.getCache(context.getApplicationContext(),
					requestId, params);
			ReplyInfo repInfo = null;
			if (null != respData) {
				ReplyParser appInfoTask = new ReplyParser();
				// A parse error is only logged, which leaves repInfo null so that nothing is
				// posted from the cache.
				try {
					repInfo = appInfoTask.parse(requestId,
							respData);
				} catch (Exception e) {
					NsLog.d(TAG, "getAppInfo form cache error:" + e.toString());
				}
				NsLog.d(TAG,"reply info from cache:" + repInfo);
			}

			if ((null != repInfo) && (null != repInfo.appListInfo) && (null != handler)) {
				Message msg = buildMessage(repInfo);
				handler.sendMessage(msg);
			}
		}
		// Defaults to what 4 for every failure path; it is replaced with what 3 only when the
		// result code is 1.
		Message msg = handler.obtainMessage(4);
		ReplyInfo replyInfo = uploader.sendRequest(
				3 != queryType ? 1001 : 1004,
				params, null);
		if (replyInfo != null && replyInfo.operInfo != null) {
			if (1 == replyInfo.operInfo.result) {
				msg = handler.obtainMessage(3);
				// A successful reply with no list still posts what 3, with an empty list and both
				// counts at 0.
				if (null == replyInfo.appListInfo) {
					msg.arg1 = 0;
					msg.arg2 = 0;
					msg.obj = new ArrayList<AppInfo>(0);
					handler.sendMessage(msg);
				} else {
					if (0 == queryType) {
						// Replaces the message obtained above with one built from the filtered
						// lists.
						msg = buildMessage(replyInfo);
					} else if (1 == queryType) {
						// Type 1 refreshes the statuses but sends the whole list unfiltered, with
						// arg1 set to 0.
						if (!replyInfo.appListInfo.appInfoList.isEmpty()) {
							for (AppInfo info : replyInfo.appListInfo.appInfoList) {
								AppUtil.checkAllTypeAppRealStatus(context,info);
							}
						}
						msg.arg1 = 0;
						msg.arg2 = replyInfo.appListInfo.totalCount;
						// The cast requires the parsed list to be an ArrayList.
						msg.obj = (ArrayList<AppInfo>) replyInfo.appListInfo.appInfoList;
					}
					else
					{
						msg.arg1 = 0;
						msg.arg2 = replyInfo.appListInfo.totalCount;
						msg.obj = (ArrayList<AppInfo>) replyInfo.appListInfo.appInfoList;
					}
					handler.sendMessage(msg);
				}
			} else if (61 == replyInfo.operInfo.result) {
				// Result 61 and a missing reply both post what 4 with arg1 -3, and any other
				// result code posts arg1 1.
				msg.arg1 = -3;
				handler.sendMessage(msg);
			} else {
				msg.arg1 = 1;
				NsLog.e(TAG, String.format("server reply to %d!", replyInfo.operInfo.result));
				handler.sendMessage(msg);
			}
		} else {
			// 无结果
			msg.arg1 = -3;
			handler.sendMessage(msg);
		}
	}

}
