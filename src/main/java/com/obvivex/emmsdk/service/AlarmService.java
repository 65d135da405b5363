/*
 * Runs compliance actions for "violation" intents one at a time on a single background thread,
 * then stops the service. Each valid intent becomes a WipeSession appended to actionQueue; a
 * worker thread is started only when none is alive. The lock guards actionQueue, worker and
 * lastStartId together. The worker finishes with stopSelf(lastStartId), and Android honours that
 * id only when it matches the most recent start.
 */
package com.obvivex.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgec.WipeSession;

import java.util.LinkedList;
import java.util.Queue;

public class AlarmService extends Service {

	private static final String TAG = AlarmService.class.getName();

	private Queue<Runnable> actionQueue = new LinkedList();

    private Object lock = new Object();

	private Thread worker;

	private int lastStartId;

	public IBinder onBind(Intent intent) {
		return null;
	}

	public AlarmService() {
	}

	public void onCreate() {
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		NsLog.d(TAG,"start command");
		if (intent != null) {
			if ("violation".equals(intent.getAction())) {
				NsLog.d(TAG,"合规执行");

				Bundle extra = intent.getBundleExtra("violation");

				ViolationModel violation = extra.getParcelable("violation");
				ProcessStrategyModel model = extra.getParcelable("model");
				String violationValue = extra.getString("violationValue");
				NsLog.d(TAG,"violation:"+violation+",model:"+model+",violationValue:"+violationValue);
				if (violation == null || model == null) {
					NsLog.d(TAG,"参数不正确，无法执行合规动作");
					// With bad parameters the service stops at once only if no worker is alive;
					// otherwise recording startId lets the running worker stop the service later.
					synchronized (lock) {
						lastStartId = startId;
						if (worker == null || !worker.isAlive()) {
							stopSelf(startId);
						}
					}
					return super.onStartCommand(intent, flags, startId);
				}
				WipeSession wipeSession = new WipeSession(getApplicationContext(),violation, model, violationValue);

				synchronized (lock) {
					actionQueue.offer(wipeSession);
					lastStartId = startId;

				if (worker!=null && worker.isAlive()){
					NsLog.d(TAG,"执行线程正在运行");
				} else {
					NsLog.d(TAG,"执行线程未启动，进行启动");
					worker = new ActionWorkerThread();
					worker.start();
				}
				}

			} else {
				// Any other action calls stopSelf() with no id, which stops the service even if
				// queued actions remain.
				stopSelf();
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	class ActionWorkerThread extends Thread {
		@Override
		public void run() {
			Runnable action = null;
			int stopId;
			synchronized (lock) {
				action = actionQueue.poll();
				// Worker is cleared under the same lock as the empty poll, so a later
				// onStartCommand sees it as null and starts a new thread instead of leaving its
				// action unrun.
				if (action == null) {
					worker = null;
				}
				stopId = lastStartId;
			}
			while (action != null) {
				NsLog.d(TAG,"处理动作："+action);
				action.run();
				synchronized (lock) {
					action = actionQueue.poll();
					if (action == null) {
						worker = null;
					}
					stopId = lastStartId;
				}
			}
			NsLog.d(TAG,"动作全部执行完成，停止服务");

			// stopId holds the last start id read under the lock, so a start that arrives after it
			// causes this call to be ignored.
			stopSelf(stopId);
		}
	}
}
