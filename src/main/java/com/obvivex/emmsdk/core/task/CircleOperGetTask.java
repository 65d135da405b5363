/*
 * Fetches the "onnet" periodic-operation strategy with request 3110 and stores it when the
 * server's version differs from the stored one and every field is usable. After storing, it
 * restarts the matching alarm timer. Any next action in the reply is then passed to
 * ActionDispatcher, so the strategy is always saved before that action runs. A new
 * AccountProcessor and a new Handler are created on each run.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.base.spInfo.StrategySettings;
import com.obvivex.emmsdk.component.net.response.info.CircleOperStraItem;
import com.obvivex.emmsdk.component.net.response.info.FreNet;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.logic.net.response.strategy.CircleOperStrategy;
import com.obvivex.emmsdk.service.EmmAlarmManager;

public class CircleOperGetTask implements Runnable {

	private Context context;

	private RequestParams requestInfo;


	public CircleOperGetTask(Context context, RequestParams requestInfo) {
		this.context = context;
		this.requestInfo = requestInfo;
	}

	@Override
	public void run() {
		NsLog.d("TaskCircleOperGet", "run");
		AccountProcessor uploadForm = new AccountProcessor(context);
		ReplyInfo replyInfo = uploadForm.sendRequest(3110, requestInfo, new Handler());
		// A null reply ends the task at once: no strategy is saved and no next action is
		// dispatched.
		if (replyInfo == null) {
			return;
		}
		if(replyInfo.nextActionInfo != null){ 
			NsLog.d("TaskCircleOperGet","nextAction ="+replyInfo.nextActionInfo.excuteFlag);
		}

		// Set only after all strategy fields have been written, so the timer restarts only after a
		// real update.
		boolean isDownload = false; 

		CircleOperStrategy circleOper = replyInfo.circleOperStra;
		if(circleOper != null){
			if (circleOper.onNetItem != null) {
				CircleOperStraItem onNetBagItem = circleOper.onNetItem;
				String newVersion = onNetBagItem.downVersion;
				String oldVersion = StrategySettings.getStrategyVersion("onnet");
				NsLog.d("TaskCircleOperGet", newVersion + "," + oldVersion);
				// compareTo != 0 acts as plain inequality, so any change counts, whether higher or
				// lower. A first run with no stored version always qualifies, and a null
				// downVersion skips the update.
				if (newVersion != null
						&& (oldVersion == null || newVersion.compareTo(oldVersion) != 0)) {
					FreNet freNet = onNetBagItem.freNet;
					int period = freNet.period;
					String validDay = freNet.validDay;
					String onNetBag = freNet.onNetBag;
					int intevalFre = freNet.intevalFre;
					int status = freNet.status;
					int fenceInterval = freNet.fenceInterval;
					// Widened to long only for the > 0L check below; the int value is what gets
					// stored.
					long timesInteval = intevalFre;
					NsLog.d("StraUtil", "period :" + period + " validDay: " + validDay
							+ " beg: " + onNetBag + " intevalFre: " + timesInteval);
					// 版本号与上次不同,且周期、有效期、下载地址和间隔都有效时才更新策略
					if (period > 0 && !TextUtils.isEmpty(validDay)
							&& !TextUtils.isEmpty(onNetBag) && timesInteval > 0L) {
						// The version is written only together with the other settings, so a
						// rejected strategy leaves the old version in place and the same version
						// is checked again next time.
						StrategySettings.setStrategyVersion("onnet",
								newVersion);
						StrategySettings.setStrategyPeriod("onnet",
								period);
						StrategySettings.setStrategyValidDay("onnet",
								validDay);
						StrategySettings.setStrategyBeginTime("onnet",
								onNetBag);
						StrategySettings.setStrategyIntervalFrequency("onnet", intevalFre);
						StrategySettings.setStrategyStatus("onnet", status);
						// The fence interval is a single global setting, not one kept under the
						// "onnet" key.
						LocationFenceInfo.setFenceInterval(fenceInterval);
						isDownload = true;
					}
				}
			}

			if (isDownload) {
				NsLog.d("TaskCircleOperGet", "update timer " + "onnet");
				// Restarting the timer lets it pick up the newly stored period and interval; the
				// last argument is passed to EmmAlarmManager as is.
				EmmAlarmManager.getInstance().startTimer(context,
						"onnet", 2);
			}
		}
		
		if(replyInfo.nextActionInfo != null){
			NsLog.d("TaskCircleOperGet","nextAction ="+replyInfo.nextActionInfo.excuteFlag);
			 // This runs whether or not a strategy was present or updated.
			 ActionDispatcher.dispatch(context, replyInfo.nextActionInfo);
		}
	}

}
