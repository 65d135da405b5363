/*
 * Sends app install or uninstall status changes to the server, keeping a queue for each app id.
 * Each valid start intent adds a StatusItem to that id's queue and, when needed, starts an
 * AppSyncThread. AppSyncThread is a DownloadThread whose uploader sends each item. statusQueues
 * and threads are shared and guarded by the lock. A thread that empties its queue removes both map
 * entries, and the service stops once both maps are empty.
 */
package com.obvivex.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.component.mam.common.ResultEnums;
import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.transfer.upload.Uploader;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AppStatusSyncService extends Service {

	/**
	 * Maps an app id to its pending items. The entry is removed only by the thread that drains it.
	 */
	private Map<String, Queue<StatusItem>> statusQueues = new HashMap<>();
	private Object lock = new Object();
	/**
	 * Maps an app id to the most recently started thread for it.
	 */
	private Map<String, Thread> threads = new HashMap<>();
	private AppStatusSyncService.LocalBinder binder = new AppStatusSyncService.LocalBinder();

	public AppStatusSyncService() {
	}


	public class LocalBinder extends Binder {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onCreate() {
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String id = intent.getStringExtra("id");
			int appStatus = intent.getIntExtra("appStatus", -1);
			NsLog.d("AppStatusSyncService", "准备同步应用状态：" + id + "," + appStatus);
			if (TextUtils.isEmpty(id) || appStatus == -1) {
				NsLog.e("AppStatusSyncService", "ID或状态不正确，忽略本次同步");
			} else {
				synchronized (lock) {
					Queue<StatusItem> queue = statusQueues.get(id);
					// An existing queue is reused, so a thread still running for this id
					// also reads the new item.
					if (queue == null) {
						queue = new LinkedList<>();
						statusQueues.put(id, queue);
					}
					queue.add(new StatusItem(id, appStatus));
					Thread thread = threads.get(id);
					// Status 4 always starts a new thread even when one is alive. Both threads
					// then poll the same queue, and the map keeps only the newer one.
					if (appStatus == 4 || thread == null || !thread.isAlive()) {
						thread = new AppStatusSyncService.AppSyncThread(id);
						threads.put(id, thread);
						thread.start();
					}
				}
			}
		} else {
			NsLog.d("AppStatusSyncService", "没有参数，不执行动作");
		}
		// START_STICKY lets the system restart the service with a null intent, which only reaches
		// the log in the else branch.
		return START_STICKY;
	}

	private boolean syncStatus(Uploader client, String id, StatusItem statusItem) {
		// Status 9 is sent as an uninstall with request 1006. Any other value, for example 7, goes
		// out as an install-status request 1007 that carries the value.
		return statusItem.status == 9 ? syncUninstallStatus(client, id, statusItem) : syncInstallStatus(client, id, statusItem);
	}

	class StatusItem {
		public int status;

		public StatusItem(String id, int status) {
			this.status = status;
		}
	}

	private boolean syncUninstallStatus(Uploader client, String id, StatusItem status) {
		NsLog.e("AppStatusSyncService", "同步卸载状态：id:" + id + ", stauts = " + status);
		RequestParams requestParams = new RequestParams();
		requestParams.values.put("AppId", id);
		requestParams.values.put("flow_num_key", "0");
		String userId = UserSettings.getUserId();
		requestParams.values.put("user_id", userId);

		ReplyInfo syncAppReply = client.sendRequest(1006, requestParams, null);

		boolean success = false;
		if (syncAppReply == null) {
			NsLog.e("AppStatusSyncService", "同步程序卸载状态时网络错误！");
		} else {
			// A reply counts as success only when ResultEnums maps operInfo.result to no error
			// text. A null reply is treated as a network failure.
			String errorMsg = ResultEnums.getErrorByCode(syncAppReply.operInfo.result);
			if (errorMsg != null) {
				NsLog.e("AppStatusSyncService", "同步程序卸载状态时出错:" + errorMsg);
			} else {
				success = true;
			}
		}
		if (success) {
			NsLog.d("AppStatusSyncService", "同步程序卸载状态成功");
		}
		return success;
	}

	private boolean syncInstallStatus(Uploader client, String id, StatusItem status) {
		NsLog.e("AppStatusSyncService", "同步安装状态：id:" + id + ", stauts = " + status);
		RequestParams requestParams = new RequestParams();
		requestParams.values.put("AppId", id);
		requestParams.values.put("flow_num_key", "0");
		String userId = UserSettings.getUserId();
		requestParams.values.put("user_id", userId);
		requestParams.values.put("Status", status.status);

		ReplyInfo syncAppReply = client.sendRequest(1007, requestParams, null);

		boolean success = false;
		if (syncAppReply == null) {
			NsLog.e("AppStatusSyncService", "同步程序安装状态时网络错误！ id = " + id + ", stauts = " + status.status);
		} else {
			String errorMsg = ResultEnums.getErrorByCode(syncAppReply.operInfo.result);
			if (errorMsg != null) {
				NsLog.e("AppStatusSyncService", "同步程序安装状态时出错: (id = " + id + ", stauts = " + status.status + ")" + errorMsg);
			} else {
				success = true;
			}
		}
		if (success) {
			NsLog.d("AppStatusSyncService", "同步程序安装状态成功 (id = " + id + ", stauts = " + status.status + ")");
		}
		return success;
	}


	class AppSyncThread extends DownloadThread {
		private String id;

		public AppSyncThread(String id) {
			super(AppStatusSyncService.this.getApplicationContext());
			this.id = id;
		}

		@Override
		public void run() {
			// The queue object is fetched once. Items that onStartCommand adds to the same object
			// later are still picked up by this loop's polls.
			Queue<StatusItem> queue = statusQueues.get(id);
			StatusItem statusItem = null;
			synchronized (lock) {
				if (queue != null) {
					statusItem = queue.poll();
				}
			}
			// retryTimes gives each item at most two attempts. For statuses 9, 7, 4 or 10, a first
			// failure passes 1 < 2, raises the count to 2, waits three seconds and resends the
			// same item. A second failure fails 2 < 2 and moves on. Other statuses are dropped
			// after one failure.
			int retryTimes = 1;
			while (statusItem != null) {
				boolean success = syncStatus(this.uploader, id, statusItem);
				if (!success) {
					if (retryTimes++ < 2 && (statusItem.status == 9 || statusItem.status == 7 || statusItem.status == 4 || statusItem.status == 10)) {
						NsLog.d("AppStatusSyncService", "状态同步失败，等待3秒后重试");
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							NsLog.e("AppStatusSyncService","exception:"+e);
						}
					} else {
						retryTimes = 1;
						synchronized (lock) {
							statusItem = queue.poll();
						}
					}
				} else {
					retryTimes = 1;
					synchronized (lock) {
						statusItem = queue.poll();
					}
				}
			}
			// An item may be added after the last empty poll while this thread still looks alive,
			// so onStartCommand starts no thread for it. This check starts a successor to handle
			// it.
			synchronized (lock) {
				if (queue != null && !queue.isEmpty()) {
					Thread next = new AppStatusSyncService.AppSyncThread(id);
					AppStatusSyncService.this.threads.put(id, next);
					next.start();
					return;
				}
				AppStatusSyncService.this.statusQueues.remove(id);
				AppStatusSyncService.this.threads.remove(id);
				if (AppStatusSyncService.this.statusQueues.size() == 0 && AppStatusSyncService.this.threads.size() == 0) {
					NsLog.d("AppStatusSyncService", "所有队列均已处理完，停止服务");
					AppStatusSyncService.this.stopSelf();
				}
			}
		}
	}
}
