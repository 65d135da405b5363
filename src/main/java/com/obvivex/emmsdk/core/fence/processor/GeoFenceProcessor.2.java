package com.obvivex.emmsdk.core.fence.processor;

import android.content.Context;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.UiManager;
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
 * 地理围栏规则处理器
 * 
 */

public class GeoFenceProcessor extends BaseFenceProcessor {
	private static final String TAG = "dgec";

	/**
	 * Shared by all instances. It is cleared only after a whole checkFences pass succeeds, so a
	 * thrown exception makes the next call repeat the first-run pass.
	 */
	private static boolean isFirstRun = true;
	/**
	 * Set by isInFence, which processFenceConfig calls before onEnterFence for the same fence. It
	 * therefore holds the id of the fence being entered and is used as the notification id.
	 */
	private static int lastEnteredFenceId; // 最近一次进入的围栏ID

	public GeoFenceProcessor(Context context) {
		super(context);
	}

	@Override
	public FenceInfoModel parseFenceInfo(FenceModel fenceInfo) {
		FenceInfoModel fenceInfoModel = null;
		try {
			 fenceInfoModel = GsonUtil.fromJson(PolicyJsonUtil.parseFencePolicy(fenceInfo.fenceInfo).getGeoFence(),
					 FenceInfoModel.class);
		} catch (Exception e) {
			NsLog.d(TAG, "checkFence exception,flowNum:,exception info:"
					+ e);
		}

		return fenceInfoModel;
	}

	/**
	 * 当前位置信息是否满足围栏规则
	 */
	@Override
	public boolean isInFence(FenceModel fenceInfoModel) {
		boolean isInFence = false;
		double[] polygonPoints = FenceRuleUtil.getLocation();
		double jingdu = polygonPoints[0];
		double weidu = polygonPoints[1];
		// A zero in either coordinate is taken as no fix, and the fence counts as not entered.
		if (weidu == 0 || jingdu == 0) {
			NsLog.d(TAG, "当前经纬度数据不正确，忽略");
		} else {
			// The arguments are passed as (weidu, jingdu), the reverse of their order in the
			// array.
			isInFence = FenceRuleUtil.isInGeoFence(
					fenceInfoModel.geoRule, weidu, jingdu);
		}
		if (isInFence) {
			lastEnteredFenceId = fenceInfoModel.id;
		}
		return isInFence;
	}

	/**
	 * 检测地理围栏
	 */
	public void checkFences() {
		try {
			FenceManager localFencePersist = new FenceManager();
			FenceModel[] fences = null;
			// The first run sends an exit event for every fence so listeners start from outside.
			// The list is then read again and evaluated.
			if (isFirstRun) {
				List<FenceModel> fencelist = localFencePersist.getGeoFencePolicies(context);
				if(fencelist !=null) {
					fences = new FenceModel[fencelist.size()];
					fences = fencelist.toArray(fences);

					// 首次运行发送所有围栏离开通知
					for (FenceModel fenceInfo : fences) {
						dispatchFenceEvent(fenceInfo.id, false);
					}
				}
			}

			List<FenceModel> fencelist = localFencePersist.getGeoFencePolicies(context);
			if(fencelist !=null) {
				fences = new FenceModel[fencelist.size()];
				fences = fencelist.toArray(fences);
				for (FenceModel fenceInfo : fences) {
					processFenceConfig(fenceInfo,isFirstRun);
				}
			}
			isFirstRun = false;
		} catch (Exception e) {
			NsLog.d(TAG, "checkFence exception,"+e);
		}
	}

	@Override
	public void onEnterFence() {
		// The enter notice is suppressed in this case; the exit notice has no such check.
		if(AppUtil.isOutRegionAndDiff(context)){
			return;
		}
		int id=lastEnteredFenceId;
		android.content.Context appContext = this.context;
		String text = appContext.getString(R.string.obvivex_geoFence_in_tips);
		ToastUtil.showToast(appContext, text);
		com.obvivex.emmsdk.component.mam.util.NotificationUtil.showMessageNotification(appContext, UiManager.getMsgNotifyIntent(), id, text,
				appContext.getString(R.string.obvivex_tip_new_msg), text);
	}

	@Override
	public void onExitFence() {
		String text = this.context.getString(R.string.obvivex_geoFence_out_tips);
		ToastUtil.showToast(this.context, text);
		com.obvivex.emmsdk.component.mam.util.NotificationUtil.showNotification(this.context, text);
	}

}
