package com.obvivex.emmsdk.core.fence.processor;

import android.content.Context;
import android.os.Looper;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.base.util.ToastUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.fence.FenceManager;
import com.obvivex.emmsdk.core.fence.FenceRuleUtil;
import com.obvivex.emmsdk.core.policy.PolicyJsonUtil;

import java.util.List;

/**
 * 时间围栏处理器
 * 
 */

public class TimeFenceProcessor extends BaseFenceProcessor {
	private static final String TAG = "dgee";

	private static boolean isFirstRun = true;

	public TimeFenceProcessor(Context context) {
		super(context);
		// Passed to the secure browser restriction so it is applied as a time fence.
		isTimeFence = true;
	}

	@Override
	public FenceInfoModel parseFenceInfo(FenceModel fenceInfo) {
		FenceInfoModel fenceInfoModel = null;
		try {
			fenceInfoModel = GsonUtil.fromJson(PolicyJsonUtil.parseFencePolicy(fenceInfo.fenceInfo).getTimeFence(),
					FenceInfoModel.class);
		} catch (Exception e) {
			NsLog.d(TAG, "checkFence exception,flowNum:,exception info:"
					+ e);
		}

		return fenceInfoModel;
	}

	/**
	 * 当前时间信息是否满足时间围栏规则
	 */
	@Override
	public boolean isInFence(FenceModel fenceInfoModel) {
		// Only the time rule decides the result; location is not read.
		String timeRule = fenceInfoModel.timeRule;
		return FenceRuleUtil.isInTimeFence(context, timeRule);
	}


	@Override
	public void onEnterFence() {
		// The enter notice is suppressed in this case; the exit notice has no such check.
		if(AppUtil.isOutRegionAndDiff(context)){
			return;
		}
		// A toast needs a Looper on its thread, so a new thread prepares one and keeps looping to
		// handle it.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				android.content.Context appContext = TimeFenceProcessor.this.context;
				String text = appContext.getString(R.string.obvivex_timeFence_in_tips);
				ToastUtil.showToast(appContext, text);
				com.obvivex.emmsdk.component.mam.util.NotificationUtil.showNotification(appContext, text);
				Looper.loop();
			}

		}.start();
	}

	@Override
	public void onExitFence() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				android.content.Context appContext = TimeFenceProcessor.this.context;
				String text = appContext.getString(R.string.obvivex_timeFence_out_tips);
				ToastUtil.showToast(appContext, text);
				com.obvivex.emmsdk.component.mam.util.NotificationUtil.showNotification(appContext, text);
				Looper.loop();
			}

		}.start();
	}

	/**
	 * 检测时间围栏
	 */
	public void checkFences() {
		try {
			FenceManager localFencePersist = new FenceManager();
			FenceModel[] fences = null;
			// The first run sends an exit event for every fence so listeners start from outside.
			// The list is then read again and evaluated.
			if (isFirstRun) {
				List<FenceModel> fencelist = localFencePersist.getTimeFencePolicies(context);
				if(fencelist !=null) {
					fences = new FenceModel[fencelist.size()];
					fences = fencelist.toArray(fences);

					// 首次运行发送所有围栏离开通知
					for (FenceModel fenceInfo : fences) {
						dispatchFenceEvent(fenceInfo.id, false);
					}
				}
			}

			List<FenceModel> fencelist = localFencePersist.getTimeFencePolicies(context);
			if(fencelist !=null) {
				fences = new FenceModel[fencelist.size()];
				fences = fencelist.toArray(fences);

				for (FenceModel fenceInfo : fences) {
					processFenceConfig(fenceInfo,isFirstRun);
				}
			}

			// Reached only when the pass did not throw; otherwise the first-run pass repeats on
			// the next call.
			isFirstRun = false;
		} catch (Exception e) {
			NsLog.d(TAG, "checkFence exception,"+e);
		}
	}
}
