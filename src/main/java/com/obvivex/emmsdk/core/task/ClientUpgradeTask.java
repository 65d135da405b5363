/*
 * Asks the server, with the given command, whether a newer client build exists. If the reply
 * reports success and a version code above the installed package's, it posts a message with what =
 * 2 to the caller's handler, carrying the decoded store URL and the tip text. When any check
 * fails, the handler receives nothing. A four-second pause comes before the request.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.ClientUpgradeInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ClientUpgradeTask implements Runnable {

	private Context context;

	private RequestParams requestInfo;

	private Handler handler;

	private int cmd;

	public ClientUpgradeTask(Context context, int cmd, RequestParams requestInfo, Handler handler) {
		this.context = context;
		this.requestInfo = requestInfo;
		this.cmd = cmd;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			// If interrupted, the pause ends early and the interrupt is only logged; the request
			// still goes out.
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			NsLog.e("TaskClientUpgrade", "exception:" + e);
		}

		AccountProcessor uploadForm = new AccountProcessor(context);
		ReplyInfo replayInfo = uploadForm.sendRequest(cmd, requestInfo, new Handler());
		if (replayInfo != null && replayInfo.operInfo != null) {
			NsLog.d("TaskClientUpgrade", "replyInfo.operInfo.result="
					+ replayInfo.operInfo.result);
			if (replayInfo.operInfo.result == 1) {
					ClientUpgradeInfo clientUpgradeInfo = replayInfo.clientUpgradeInfo;
					if (clientUpgradeInfo != null) {
						// Strict greater-than: a server code of 42 against an installed 42 sends
						// no message.
						if (clientUpgradeInfo.latestVersionCode > AppUtil.getInstalledAppVersionCode(
								context, context.getPackageName())) {
							if (!TextUtils.isEmpty(replayInfo.clientUpgradeInfo.updateURL)) {
								Message msg = new Message();
								msg.what = 2;
								Bundle bundle = new Bundle();
								// Stays empty if decoding fails, so the receiver gets an empty
								// StoreURL rather than the encoded one.
								String url = "";
								try {
									// Percent-decoding turns sequences such as %2F into / and +
									// into a space.
									url = URLDecoder.decode(replayInfo.clientUpgradeInfo.updateURL, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									NsLog.e("TaskClientUpgrade", "exception:" + e);
								}
								bundle.putString("StoreURL", url);
								bundle.putString("UpdateTipMsg", replayInfo.clientUpgradeInfo.updateTipMsg);
								msg.setData(bundle);
								// The receiver reads the keys StoreURL and UpdateTipMsg from the
								// message data.
								handler.sendMessage(msg);
							}
						}
				}
			}
		}
	}
}
