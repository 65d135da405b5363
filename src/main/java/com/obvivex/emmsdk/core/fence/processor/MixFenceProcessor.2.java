package com.obvivex.emmsdk.core.fence.processor;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.base.util.ToastUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.fence.FenceManager;
import com.obvivex.emmsdk.core.fence.FenceRuleUtil;
import com.obvivex.emmsdk.core.policy.PolicyJsonUtil;

import java.util.List;

/**
 * 混合围栏处理器
 * 
 */

public class MixFenceProcessor extends BaseFenceProcessor {
	
	private static final String TAG = "dged";

	private static boolean isFirstRun = true;

	public MixFenceProcessor(Context context) {
		super(context);
		// Passed to the secure browser restriction so it is applied as a mix fence.
		isMixFence = true;
	}

	@Override
	public FenceInfoModel parseFenceInfo(FenceModel fenceInfo) {
		FenceInfoModel fenceInfoModel = null;
		try {
			fenceInfoModel =  GsonUtil.fromJson(PolicyJsonUtil.parseFencePolicy(fenceInfo.fenceInfo).getMixFence(),
					FenceInfoModel.class);
		} catch (Exception e) {
			NsLog.d(TAG, "checkFence exception,flowNum:,exception info:"
					+ e);
		}

		return fenceInfoModel;
	}

	/**
	 * 当前位置信息是否满足混和围栏规则
	 */
	@Override
	public boolean isInFence(FenceModel fenceInfoModel) {
		String timeRule = PolicyJsonUtil.getString(fenceInfoModel.mixRule, "timeFence");
		String geoRule = PolicyJsonUtil.getString(fenceInfoModel.mixRule, "geoFence");
		// An empty part counts as satisfied, so a fence can use time only, geo only, or both. With
		// neither configured, the fence is never entered.
		boolean timeFenceInfo = TextUtils.isEmpty(timeRule);
		boolean geoFenceInfo  = TextUtils.isEmpty(geoRule);
		// 配置信息为空，直接跳过
		if (geoFenceInfo && timeFenceInfo) {
			return false;
		}

		// 时间围栏
		boolean isInTimeFence = FenceRuleUtil.isInTimeFence(context, timeRule);

		// 地理围栏
		boolean isInGeoFence;
		double[] polygonPoints = FenceRuleUtil.getLocation();
		double jingdu = polygonPoints[0];
		double weidu = polygonPoints[1];
		// Unlike the geo processor, zero coordinates are only logged here, and isInGeoFence still
		// runs with them.
		if (weidu == 0 || jingdu == 0) {
			NsLog.d(TAG, "当前经纬度数据不正确，忽略");
		}
		isInGeoFence = FenceRuleUtil.isInGeoFence(geoRule, weidu, jingdu);

		if(TextUtils.isEmpty(geoRule)) { //未配置地理围栏规则时视为满足
			isInGeoFence=true;
		}

		if(TextUtils.isEmpty(timeRule)){ //未配置时间围栏规则时视为满足
			isInTimeFence=true;
		}

		return isInGeoFence && isInTimeFence;
	}

	/**
	 * 检测混合围栏
	 */
	public void checkFences() {
		try {
			FenceManager localFencePersist = new FenceManager();
			FenceModel[] fences = null;
			// The first run sends an exit event for every fence so listeners start from outside.
			// The list is then read again and evaluated.
			if (isFirstRun) {
				List<FenceModel> fencelist = localFencePersist.getMixFencePolicies(context);
				if(fencelist !=null) {
					fences = new FenceModel[fencelist.size()];
					fences = fencelist.toArray(fences);

					// 首次运行发送所有围栏离开通知
					for (FenceModel fenceInfo : fences) {
						dispatchFenceEvent(fenceInfo.id, false);
					}
				}

			}

			List<FenceModel> fencelist = localFencePersist.getMixFencePolicies(context);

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

	/**
	 * Unlike the geo and time processors, there is no region check here.
	 */
	@Override
	public void onEnterFence() {
		// A toast needs a Looper on its thread, so a new thread prepares one; loop() then keeps
		// that thread running to handle the toast's messages.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				android.content.Context appContext = MixFenceProcessor.this.context;
				String text = appContext.getString(R.string.obvivex_mixFence_in_tips);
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
				android.content.Context appContext = MixFenceProcessor.this.context;
				String text = appContext.getString(R.string.obvivex_mixFence_out_tips);
				ToastUtil.showToast(appContext, text);
				com.obvivex.emmsdk.component.mam.util.NotificationUtil.showNotification(appContext, text);
				Looper.loop();
			}
		}.start();
	}

}
