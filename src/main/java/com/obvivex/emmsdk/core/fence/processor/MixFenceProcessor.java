/*
 * Handles mixed fences, which join a time rule and a geo rule, in the same two flows as the geo
 * processor. The push flow (processFenceIn and processFenceOut) reads the mix part of the push,
 * applies or cancels the restriction and reports event type "3". The polling flow (checkFences,
 * then processFenceConfig for each stored mix fence) asks isInFence, which requires both
 * configured parts to hold. The constructor sets isMixFence so that the base class handles browser
 * rules for mixed fences. The enter and exit notices run on their own threads.
 */
package com.obvivex.emmsdk.core.fence.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.fence.DeviceResModel;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.fence.FenceUtils;
import com.obvivex.emmsdk.dgec.dgeb.FenceRestrictionHelper;
import android.os.Looper;
import android.text.TextUtils;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.util.ToastUtil;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import java.util.List;

/**
 * 混合围栏处理器
 * Handles mixed fence pushes, reported with event type "3". It follows the geo flow but reads
 * getMixFence().
 */
public class MixFenceProcessor extends BaseFenceProcessor {

    private static final String TAG = "dgec";

    public MixFenceProcessor(Context context, PushModel pushModel) {
        super(context,pushModel);
    }

    /**
     * 混合地理围栏，定时到期,如果上报，应用规则
     */
    public int processFenceIn() {
        // Same contract as the geo version: 1 only when applyRestriction succeeds, history written
        // only then, and 0 on any exception.
        int result = 0;

        try{
            String mixFenceConfig = pushModel.getMixFence();
            NsLog.d(TAG, "processFenceIn mixFenceConfig = " + mixFenceConfig);
            FenceInfoModel fenceInfo = GsonUtil.fromJson2(mixFenceConfig, FenceInfoModel.class);
            result = FenceRestrictionHelper.getInstance(context).applyRestriction(fenceInfo,pushModel.getFlownum())?1:0;

            //更新有效的规则表
            if(result==1){
                NsLog.d(TAG,"更新数据库");
                updateGeoFenceHistory(pushModel.getFlownum(), pushModel.getMixFence());
            }

            //处理配置
            applyWifiConfig(fenceInfo.wifiConfig, pushModel.getFlownum());

            if(reportEnabled){
                FenceUtils.uploadFenceEvent(context, "3",
                        "IN", fenceInfo);
            }else{
                reportEnabled = true;
            }

            FenceUtils.startPrompt(context, fenceInfo);

            if(null!= fenceInfo.huaWeiEMUIFence){
                //处理华为EMUI规则
                NsLog.d(TAG, "PolicyUtil processMixFenceIn    huaWeiEMUIFence==>" + fenceInfo.huaWeiEMUIFence.toString());
                PolicyUtil.processMixFenceIn(context,pushModel.getFlownum(),fenceInfo);
            }

        }catch (Exception ex){
            NsLog.e(TAG, "execute processMixFenceIn error,exception:" + ex.toString());
        }
        return result;
    }

    /**
     * 退出混合地理围栏，恢复规则
     */
    public int processFenceOut() {
        int result = 0;
        try {
            String mixFenceConfig = pushModel.getMixFence();
            NsLog.d(TAG, "processFenceOut mixFenceConfig = " + mixFenceConfig);
            FenceInfoModel fenceInfo  =  GsonUtil.fromJson2(mixFenceConfig, FenceInfoModel.class);

            // The stored fence is found by the config's policyId, while the EMUI rollback below
            // uses the push flow number.
            result = applyFenceOut(fenceInfo.policyId);

            if(reportEnabled){
                FenceUtils.uploadFenceEvent(context, "3",
                        "OUT", fenceInfo);
            }else{
                reportEnabled = true;
            }
            boolean cameraResolved = false;
            boolean locationResolved = false;

            DeviceResModel deviceRestriction = fenceInfo.deviceRestriction;
            if (deviceRestriction != null){
                // Each flag tells stopPrompt whether the config carried that prompt.
                cameraResolved = (deviceRestriction.cameraPrompt != null);
                locationResolved = (deviceRestriction.locationPrompt != null);
            }
            FenceUtils.stopPrompt(context, cameraResolved, locationResolved);

            if(null!= fenceInfo.huaWeiEMUIFence){
                PolicyUtil.processMixFenceOut(context,pushModel.getFlownum());
                PolicyUtil.refreshEmuiFenceState(context);
            }

        }catch (Exception ex){
            NsLog.d(TAG,"execute processMixFenceOut error,exception:" + ex.toString());
            NsLog.e(TAG, "exception:" + ex);
        }
        return result;
    }

	
	private static final String CHECK_TAG = "dged";

	/**
	 * Static and kept apart from the geo and time flags, so each fence type gets its own first
	 * run.
	 */
	private static boolean isFirstRun = true;

	public MixFenceProcessor(Context context) {
		super(context);
		// Makes processFenceConfig pass isMixFence as true to processSafeBrowserConfig.
		isMixFence = true;
	}

	@Override
	public FenceInfoModel parseFenceInfo(FenceModel fenceInfo) {
		FenceInfoModel fenceInfoModel = null;
		try {
			// The stored string is parsed as a whole push message and only its mix part is kept;
			// any failure gives null, which ends processFenceConfig early.
			fenceInfoModel =  GsonUtil.fromJson2(PushJsonUtil.dealMessageJSON(fenceInfo.fenceInfo).getMixFence(),
					FenceInfoModel.class);
		} catch (Exception e) {
			NsLog.d(CHECK_TAG, "checkFence exception,flowNum:,exception info:"
					+ e);
		}

		return fenceInfoModel;
	}

	/**
	 * 当前位置信息是否满足混和围栏规则
	 */
	@Override
	public boolean isInFence(FenceModel fenceInfoModel) {
		// mixRule holds a timeFence and a geoFence part. An empty part counts as satisfied, and
		// both empty means not in the fence; for example, a set time rule that contains the
		// current time plus an empty geo rule gives true.
		String timeRule = PushJsonUtil.getStringByTag(fenceInfoModel.mixRule, "timeFence");
		String geoRule = PushJsonUtil.getStringByTag(fenceInfoModel.mixRule, "geoFence");
		boolean timeFenceInfo = TextUtils.isEmpty(timeRule);
		boolean geoFenceInfo  = TextUtils.isEmpty(geoRule);
		// 配置信息为空，直接跳过
		if (geoFenceInfo && timeFenceInfo) {
			return false;
		}

		// 时间围栏
		boolean isInTimeFence = FenceUtils.isInTimeFence(context, timeRule);

		// 地理围栏
		boolean isInGeoFence;
		double[] polygonPoints = FenceUtils.getCurrentLocation();
		double jingdu = polygonPoints[0];
		double weidu = polygonPoints[1];
		if (weidu == 0 || jingdu == 0) {
			NsLog.d(CHECK_TAG, "当前经纬度数据不正确，忽略");
		}
		// Computed even when geoRule is empty; the override below then replaces the result with
		// true.
		isInGeoFence = FenceUtils.isInAnyGeoFence(geoRule, weidu, jingdu);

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
			FencePolicyDao localFencePersist = new FencePolicyDao();
			FenceModel[] fences = null;
			// First run marks every stored mix fence out, then evaluates all of them with
			// isFirstRun true.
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

			// Set only after the whole pass finishes without an exception.
			isFirstRun = false;
		} catch (Exception e) {
			NsLog.d(CHECK_TAG, "checkFence exception,"+e);
		}
	}

	@Override
	public void onEnterFence() {
		// Looper.prepare gives this new thread the message queue that a toast needs off the main
		// thread, and Looper.loop then runs that queue.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				android.content.Context appContext = MixFenceProcessor.this.context;
				String text = appContext.getString(R.string.obvivex_mixFence_in_tips);
				ToastUtil.showToast(appContext, text);
				com.obvivex.emmsdk.component.mam.util.NotifyUtil.showMsgNotification(appContext, text);
				Looper.loop();
			}
		}.start();
	}

	@Override
	public void onExitFence() {
		// Same thread pattern with the exit text; neither mix callback checks isOutRegionAndDiff.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				android.content.Context appContext = MixFenceProcessor.this.context;
				String text = appContext.getString(R.string.obvivex_mixFence_out_tips);
				ToastUtil.showToast(appContext, text);
				com.obvivex.emmsdk.component.mam.util.NotifyUtil.showMsgNotification(appContext, text);
				Looper.loop();
			}
		}.start();
	}

}
