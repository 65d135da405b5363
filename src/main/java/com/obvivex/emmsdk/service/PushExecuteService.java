/*
 * Runs push work on the IntentService worker thread. An intent with action 1 carries a push JSON
 * string in "msg", and one with action 2 carries a command result to report back. Pushes whose
 * header lists cmd "-1" or "20" and has a non-empty version start a policy sync or dispatch a next
 * action directly; other pushes go to PushCommandManager. Results wait in messageQueue and a
 * ReplyThread sends them in order, removing each only after the server accepts it; after a
 * failure, the network receiver starts a new thread once connectivity returns and the queue is
 * non-empty.
 */
package com.obvivex.emmsdk.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.core.policy.device.PolicySync;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.core.push.PushCommandManager;
import com.obvivex.emmsdk.util.ReplyInfoStore;
import com.obvivex.emmsdk.util.ReportRequestUtil;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理push的服务。
 */
public class PushExecuteService extends IntentService {
	/**
	 * Queue of results awaiting upload; enqueueReply and ReplyThread read and write it while
	 * holding queueLock.
	 */
	private Queue<PushMessage> messageQueue = new LinkedList<PushMessage>();;

	private Object queueLock = new Object();

	/**
	 * Last sender thread started; null until the first result is queued.
	 */
	private ReplyThread replyThread;
	/**
	 * Scratch values filled by the latest matchesPushCmd call and reset at the start of each call.
	 */
	private JSONArray cmdArray;
	private String version;
	// 监听网络变化的Receiver
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Restarts only a thread that was started earlier and has ended; if no thread has run
			// yet, nothing starts here.
			if (info.getState() == NetworkInfo.State.CONNECTED && !messageQueue.isEmpty()) {
				if (replyThread != null && !replyThread.isAlive()) {
					NsLog.d("PushExecuteService", "断线重连，push状态回传线程启动");
					replyThread = new ReplyThread();
					replyThread.start();
				}
			}
		}
	};

	public PushExecuteService() {
		super("PushExecuteService");
	}

	@Override
	public void onCreate() {
		NsLog.d("PushExecuteService", "PushExecuteService create");
		super.onCreate();
		// The receiver lives from onCreate to onDestroy, so reconnect retries only happen while
		// this service instance exists.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			NsLog.e("PushExecuteService", "未知启动方式，intent is null");
			return;
		}
		try {
			NsLog.d("PushExecuteService", "PushExecuteService on handle");

			// A missing action reads as -1 and is only logged.
			int action = intent.getIntExtra("action", -1);
			if (action == 1) {
				handlePush(intent);
			} else if (action == 2) {
				enqueueReply(intent);
			} else {
				NsLog.e("PushExecuteService", "服务的Action不正确，无法解析:" + action);
			}
		} catch (Throwable e) {
			// Throwable is caught so an error in either path is logged instead of escaping
			// onHandleIntent.
			NsLog.e("PushExecuteService", "onHandleIntent e = " + Log.getStackTraceString(e));
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	private void enqueueReply(Intent intent) {
		String flowId = intent.getStringExtra("flowNum");
		int cmd = intent.getIntExtra("cmd", -2);
		// Missing extras default to cmd -2 and result -1; replay_fail goes to the sender, which
		// deletes the stored copy under flowNum after a successful send.
		int result = intent.getIntExtra("result", -1);
		boolean replayFail = intent.getBooleanExtra("replay_fail", false);
		// ReplyThread holds queueLock for its whole drain, including network calls, so this block
		// waits until any running drain ends.
		synchronized (queueLock) {
			NsLog.d("PushExecuteService", "Push回传队列新增数据：" + flowId + "," + cmd + "," + result);
			PushMessage message = new PushMessage();
			message.flowNum = flowId;
			message.cmd = cmd;
			message.result = result;
			message.replayFail = replayFail;
			messageQueue.offer(message);
		}
		// Starts a new sender whenever none is alive.
		if (replyThread == null || !replyThread.isAlive()) {
			NsLog.d("PushExecuteService", "push状态回传线程未启动，进行启动");
			replyThread = new ReplyThread();
			replyThread.start();
		} else {
			NsLog.d("PushExecuteService", "push状态回传线程正在运行");
		}
	}

	/**
	 * 回传线程，逐条回传队列中的push执行结果。
	 */
	class ReplyThread extends Thread {
		@Override
		public void run() {
			// While there is no activation manager or the device is not activated, nothing is sent
			// and the queue is kept.
			if (EmmSDK.getActivationManager() == null) {
				return;
			}

			if (!EmmSDK.getActivationManager().isActivate()) {
				return;
			}

			synchronized (queueLock) {
				// Peek rather than poll: the head stays queued until its send is confirmed, so a
				// failure leaves it first in line.
				PushMessage message = messageQueue.peek();
				while (message != null) {
					RequestParams params = ReportRequestUtil
							.createDefaultRequest(getApplicationContext(), 9);
					// Without request params the head is dropped and the drain stops; the rest
					// wait for the next thread start.
					if (params == null) {
						if (!messageQueue.isEmpty()) {
							messageQueue.remove();
						}
						return;
					}
					// The flow number goes in under two keys.
					params.values.put("FlowNum", message.flowNum);
					params.values.put("flow_num_key", message.flowNum);
					params.values.put("cmd", message.cmd);
					params.values.put("Result", message.result);
					NsLog.d("PushExecuteService", "回传push结果:" + message.flowNum + "," + message.cmd + ","
							+ message.result);

					AccountProcessor sender = new AccountProcessor(getApplicationContext());
					// Uses the same 9 that was passed to createDefaultRequest.
					ReplyInfo info = sender.sendRequest(9, params, null);
					// A reply counts as delivered when it is non-null and its result code is
					// anything but 61; a null reply, for example, keeps the entry queued.
					if (info != null && info.operInfo.result != 61) {
						NsLog.d("PushExecuteService", "Push执行结果已发送，从队列中删除：" + message.flowNum);
						if (!messageQueue.isEmpty()) {
							messageQueue.remove();
						}
						if (info.nextActionInfo != null) {
							NsLog.d("PushExecuteService", "执行Next Action:" + message.flowNum);
							ActionDispatcher.dispatch(getApplicationContext(), info.nextActionInfo);
						}
					} else {// 网络失败或失败时，不删除队列，等待下次检测到网络恢复后恢复。
						NsLog.d("PushExecuteService", "Push执行结果回传失败，等待重试：" + message.flowNum);
						// The failed entry is saved by ReplyInfoStore and the loop ends, leaving
						// it at the head for the next ReplyThread.
						new ReplyInfoStore(getApplicationContext()).saveReplyInfo(message);
						return;
					}
					// The stored copy is cleared only after a successful send of an entry flagged
					// replay_fail.
					if (message.replayFail) {
						new ReplyInfoStore(getApplicationContext()).deleteReplyInfo(message.flowNum);
					}
					message = messageQueue.peek();
				}
			}

		}
	}

	public static final class PushMessage {
		public int cmd;
		public String flowNum;
		public int result;
		public boolean replayFail;// 标记回传结果消息回传失败
	}

	private void handlePush(Intent intent) {
		String msg = intent.getStringExtra("msg");

		if (msg == null) {
			return;
		}

		NsLog.d("PushExecuteService", "处理push：" + msg);
		// Each matchesPushCmd call parses msg again; for example, a header with cmd ["20"] and
		// version "1" fails the "-1" check and then dispatches NextActionInfo 3002.
		if (matchesPushCmd(msg, "-1")) {//解析cmd=-1 的push
      PolicySync.startSync(getApplicationContext());
		}else if (matchesPushCmd(msg, "20")) {//解析cmd=20 push
			ActionDispatcher.dispatch(getApplicationContext(), new NextActionInfo(3002));
		}else {
			PushCommandManager pusher = PushCommandManager.getInstance(getApplicationContext());
			pusher.analyzeJson(msg);
		}
	}

	/**
	 * Returns true only when msg parses as JSON with a header whose cmd array contains pushCmd and
	 * whose version is non-empty; parse errors and missing fields give false.
	 */
	private boolean matchesPushCmd(String msg, String pushCmd) {
		JSONObject jsonObject;
		NsLog.d("PushExecuteService", "处理 cmd=PUSH_TYPE_NUM_WAKEUP 或者 cmd=PUSH_TYPE_NUM_GET_USERINFO的唤醒 的push：" + msg);
		cmdArray = null;
		version = "";
		try {
			jsonObject = new JSONObject(msg);
			JSONObject headObj;
			if (!jsonObject.isNull("header")) {
				headObj = jsonObject.getJSONObject("header");
				if (!headObj.isNull("cmd")) {
					cmdArray = headObj.getJSONArray("cmd");
				}
				
				if (!headObj.isNull("version")) {
					version = headObj.getString("version");
				}
				if (!TextUtils.isEmpty(version) && containsCmd(cmdArray, pushCmd)) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean containsCmd(JSONArray array, String cmd) {
		if (array == null) {
			return false;
		}
		boolean result = false;
		// Scans every element without stopping early; elements that cannot be read as strings are
		// skipped.
		for (int i = 0; i < array.length(); i++) {
			try {
				if (array.getString(i).equals(cmd)) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
