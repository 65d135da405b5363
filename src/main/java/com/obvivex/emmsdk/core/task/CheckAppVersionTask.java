/*
 * Checks the server for a newer client build on a worker thread and reports the outcome to a
 * Handler as message codes. run posts the XML body built by ClientUpdateRequest to a URL formed
 * from the proxy IP and tenant ID, and parses the XML reply with ClientUpdateParser.
 * handleUpdateInfo then compares the parsed build with the installed version code. Codes: 100 for
 * no network or an empty response, 103 for an exception, 101 for no info or no newer build, and
 * 102 with the ClientUpdateInfo as obj.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.net.response.info.ClientUpdateInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.response.parser.ClientUpdateParser;
import com.obvivex.emmsdk.net.protocol.request.ClientUpdateRequest;

import network.http.client.request.HttpRequest;

/**
 * @brief 	检测mdm版本线程
 */

public class CheckAppVersionTask extends DownloadThread {

	private static final String TAG = "CheckAppVersionTask";

	private Context context;
	private Handler handler;

	/**
	 * Posts only the what code with a null obj; when no handler was given the result is dropped.
	 */
	private void sendMessage(int what, Object param) {
		if (handler != null) {
			handler.obtainMessage(what, null).sendToTarget();
		}
	}

	public CheckAppVersionTask(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
	}

	public void run() {

		if (!NetworkUtil.isConnectNet(context)) {
			sendMessage(100, null);
			return;
		}

		String serverUrl = ServerInfo.getProxyIp();
		// Without a proxy IP the task ends silently, sending no message at all.
		if (TextUtils.isEmpty(serverUrl)) {
			return;
		}

		// The URL comes from a string resource formatted with the proxy IP, and then gets the
		// tenant ID appended as a query parameter.
		String url = context.getString(R.string.obvivex_setting_update_server_url, serverUrl);

		//追加租户编码
		if(!TextUtils.isEmpty(url)){
			url = url + "?tenantId=" + ServerInfo.getTenantId();
		}

        NsLog.d(TAG, "检测mdm版本server url:"+url);

		HttpRequest request = new HttpRequest();
		request.setUrl(url);
		try {
			ClientUpdateRequest clientUpdateRequest = new ClientUpdateRequest(context);
			String data = clientUpdateRequest.buildXml();
			NsLog.d(TAG, data);
			request.setData(data.getBytes("utf-8"));
			request.send(context);

			byte[] respData = request.getResponse();
			// A null response body is reported with the same code as having no network.
			if (respData != null) {
				ClientUpdateParser parser = new ClientUpdateParser();
				String xml = new String(respData, "utf-8");
				Xml.parse(xml, parser);
                NsLog.d(TAG, "检测mdm版本server返回数据:"+xml);
				handleUpdateInfo(parser.getUpdateInfo());
			} else {
				sendMessage(100, null);
			}
		} catch (Exception e) {
			sendMessage(103, null);
            NsLog.d(TAG, "检测mdm版本出现异常,url:"+url+"--异常信息:"+e);
			NsLog.e(TAG, "exception:" + e);
		}
	}

	/**
	 * 判断server返回的信息，是否包含最新版本信息
	 */
	private void handleUpdateInfo(ClientUpdateInfo updateInfo) {
		// The network is checked again after the request, so a connection lost meanwhile yields
		// 100 even when info was parsed.
		if (!NetworkUtil.isConnectNet(context)) {
			NsLog.d(TAG, "当前server返回结果解析为null,退出检测mdm更新");
			handler.sendEmptyMessage(100);
			return;
		}

		if (updateInfo == null) {
			handler.sendEmptyMessage(101);
			return;
		}
		int currentAppCode = AppUtil.getInstalledAppVersionCode(context, context.getPackageName());
		NsLog.d(TAG, "设备上已安装mdm版本号:"+currentAppCode+"--server版本号:"+updateInfo.lastedBuild);
		// 检测到新版本后更新信息交给handler处理
		if (!TextUtils.isEmpty(updateInfo.lastedVersion) && updateInfo.lastedBuild != -1 && currentAppCode < updateInfo.lastedBuild) {
			final Message msg = handler.obtainMessage(102);
			msg.obj = updateInfo;
			handler.sendMessage(msg);
		} else {
			// 没有检测到新版本交给handler处理
			handler.sendEmptyMessage(101);
		}
	}

}
