/*
 * Sends request 1002 through the inherited uploader and checks the reply. It throws
 * NullPointerException when the reply is null, when its result code maps to an error text, or when
 * the app list holds at least one entry. It returns normally only when the list is absent or
 * empty.
 */
package com.obvivex.emmsdk.component.mam.dgeb;

import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.mam.common.ResultEnums;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;

public class AppListFetchThread extends DownloadThread {

	@Override
	public void run() {
		// 获取远程URL的应用列表
		ReplyInfo replyInfo = uploader.sendRequest(1002, null, null);

		if (null == replyInfo) {
			NsLog.d(null, "Error! Reply from server is null!");
			throw new NullPointerException();
		}

		String err;
		// ResultEnums gives a message only for codes it treats as errors, so a null here lets the
		// run continue.
		if (null != (err = ResultEnums.getErrorByCode(replyInfo.operInfo.result))) {
			NsLog.d(null, "Error! errorMsg from server is " + err);
			throw new NullPointerException();
		}

		if (replyInfo.appListInfo != null && replyInfo.appListInfo.appInfoList != null) {

			if (replyInfo.appListInfo.appInfoList.size() > 0) {
				// 获取远程应用信息
				AppInfo app = replyInfo.appListInfo.appInfoList.get(0);
				throw new NullPointerException();
			}
		}
	}
	
	/**
	 * Passes no context to DownloadThread.
	 */
	protected AppListFetchThread()
	{
		super(null);
	}
}
