/*
 * Handles geo fences in two flows that share only the base helpers. For pushes, the two-argument
 * constructor is used: processFenceIn parses the geo part of the push, applies and records the
 * restriction, and reports event type "2"; processFenceOut cancels the stored restriction and
 * stops the prompts. For polling, the one-argument constructor is used: checkFences loads every
 * stored geo fence and runs each through processFenceConfig, and isInFence compares the current
 * location with each fence's geoRule. Static fields carry the first-run flag and the last matched
 * fence id across instances.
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
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.util.ToastUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import java.util.List;

/**
 * 地理围栏规则处理器
 * Handles geo fence pushes, reported with event type "2". Fence-in applies the pushed restriction;
 * fence-out restores from the stored fence.
 */
public class GeoFenceProcessor extends BaseFenceProcessor {

    private static final String TAG = "dgeb";

    public GeoFenceProcessor(Context context, PushModel pushModel) {
        super(context, pushModel);
    }


    /**
     * 进入地理围栏,如果上报，应用规则
     */
    public int processFenceIn() {
        // Returns 1 only when applyRestriction succeeds, and only then writes the history entry;
        // Wifi, the report, the prompts and the EMUI rule still run when it fails. Any exception,
        // including a missing config, leaves 0.
        int result = 0;
        try{
            String geoFenceConfig = pushModel.getGeoFence();
            NsLog.d(TAG, "processFenceIn geoFenceConfig = " + geoFenceConfig);
            FenceInfoModel fenceInfo = GsonUtil.fromJson2(geoFenceConfig, FenceInfoModel.class);
            result = FenceRestrictionHelper.getInstance(context).applyRestriction(fenceInfo,pushModel.getFlownum())?1:0;

            //更新有效的规则表
            if(result==1){
                NsLog.d(TAG,"更新数据库");
                updateGeoFenceHistory(pushModel.getFlownum(), pushModel.getGeoFence());
            }

            //处理配置
            applyWifiConfig(fenceInfo.wifiConfig, pushModel.getFlownum());

            if(reportEnabled){
                FenceUtils.uploadFenceEvent(context, "2",
                        "IN", fenceInfo);
            }else{
                reportEnabled = true;
            }


            FenceUtils.startPrompt(context, fenceInfo);

            if(null!= fenceInfo.huaWeiEMUIFence){//处理华为EMUI规则
                PolicyUtil.processGeoFenceIn(context,pushModel.getFlownum(),fenceInfo);
            }
        }catch (Exception ex){
            NsLog.d(TAG, "execute processGeoFenceIn error,exception:" + ex.toString());
            NsLog.e(TAG, "exception:" + ex);
        }
        return result;
    }

    /**
     * 退出地理围栏，恢复规则
     */
    public int processFenceOut() {
        int result = 0;
        try {
            String geoFenceConfig = pushModel.getGeoFence();
            NsLog.d(TAG, "processFenceOut geoFenceConfig = " + geoFenceConfig);
            FenceInfoModel fenceInfo  =  GsonUtil.fromJson2(geoFenceConfig, FenceInfoModel.class);
            // 退出地理围栏，恢复规则
            result = applyFenceOut(pushModel.getFlownum());

            if(reportEnabled){
                FenceUtils.uploadFenceEvent(context, "2",
                        "OUT", fenceInfo);
            }else{
                reportEnabled = true;
            }
            boolean cameraResolved = false;
            boolean locationResolved = false;

            // stopPrompt is told which prompts this config carried; each flag is true only when
            // its prompt object is present.
            DeviceResModel deviceRestriction = fenceInfo.deviceRestriction;
            if (deviceRestriction != null){
                cameraResolved = (deviceRestriction.cameraPrompt != null);
                locationResolved = (deviceRestriction.locationPrompt != null);
            }

            FenceUtils.stopPrompt(context, cameraResolved, locationResolved);

            if(null!= fenceInfo.huaWeiEMUIFence){
                PolicyUtil.processGeoFenceOut(context,pushModel.getFlownum());
                PolicyUtil.refreshEmuiFenceState(context);
            }

        }catch (Exception ex){
            NsLog.d(TAG,"execute processGeoFenceOut error,exception:" + ex.toString());
            NsLog.e(TAG, "exception:" + ex);
        }
        return result;
    }

	private static final String CHECK_TAG = "dgec";

	/**
	 * Static, so all geo processor instances share it: only the first completed checkFences pass
	 * in the process counts as a first run.
	 */
	private static boolean isFirstRun = true;
	/**
	 * isInFence writes this whenever a fence contains the location, so with several matching
	 * fences the last one checked wins; onEnterFence uses it as the notification id.
	 */
	private static int lastEnteredFenceId; // 最近一次进入的围栏ID

	public GeoFenceProcessor(Context context) {
		super(context);
	}

	@Override
	public FenceInfoModel parseFenceInfo(FenceModel fenceInfo) {
		FenceInfoModel fenceInfoModel = null;
		try {
			 fenceInfoModel = GsonUtil.fromJson2(PushJsonUtil.dealMessageJSON(fenceInfo.fenceInfo).getGeoFence(),
					 FenceInfoModel.class);
		} catch (Exception e) {
			NsLog.d(CHECK_TAG, "checkFence exception,flowNum:,exception info:"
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
		// Index 0 and index 1 are passed to isInAnyGeoFence in reverse order; a zero in either is
		// treated as no usable fix and yields false.
		double[] polygonPoints = FenceUtils.getCurrentLocation();
		double jingdu = polygonPoints[0];
		double weidu = polygonPoints[1];
		if (weidu == 0 || jingdu == 0) {
			NsLog.d(CHECK_TAG, "当前经纬度数据不正确，忽略");
		} else {
			isInFence = FenceUtils.isInAnyGeoFence(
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
			FencePolicyDao localFencePersist = new FencePolicyDao();
			FenceModel[] fences = null;
			// First run: every stored geo fence is first marked out, then all are evaluated with
			// isFirstRun true, which bypasses the unchanged-status shortcut.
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
			// Set only after a pass finishes without an exception; a pass that throws leaves the
			// next call on the first-run path.
			isFirstRun = false;
		} catch (Exception e) {
			NsLog.d(CHECK_TAG, "checkFence exception,"+e);
		}
	}

	@Override
	public void onEnterFence() {
		// Skipped when isOutRegionAndDiff holds, which onExitFence does not check; both callbacks
		// run on the caller's thread.
		if(AppUtil.isOutRegionAndDiff(context)){
			return;
		}
		int id=lastEnteredFenceId;
		android.content.Context appContext = this.context;
		String text = appContext.getString(R.string.obvivex_geoFence_in_tips);
		ToastUtil.showToast(appContext, text);
		com.obvivex.emmsdk.component.mam.util.NotifyUtil.showNotification(appContext, UiManager.getMsgNotifyIntent(), id, text,
				appContext.getString(R.string.obvivex_tip_new_msg), text);
	}

	@Override
	public void onExitFence() {
		String text = this.context.getString(R.string.obvivex_geoFence_out_tips);
		ToastUtil.showToast(this.context, text);
		com.obvivex.emmsdk.component.mam.util.NotifyUtil.showMsgNotification(this.context, text);
	}

}
