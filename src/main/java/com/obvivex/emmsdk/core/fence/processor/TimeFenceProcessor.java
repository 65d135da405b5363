/*
 * Handles time fences, where membership depends only on the current time, in the same two flows as
 * the other processors. processFenceIn reads the time part of the push, applies and records the
 * restriction, and uploads event type "1" every time; processFenceOut cancels the stored
 * restriction by policyId and stops the prompts. checkFences re-evaluates every stored time fence
 * through processFenceConfig, using isInFence to test the fence's timeRule. The constructor sets
 * isTimeFence for browser-rule handling, and the enter and exit notices run on Looper-backed
 * threads.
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
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.util.ToastUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import java.util.List;

/**
 * 时间围栏处理器
 * Handles time fence pushes, reported with event type "1". Fence-in applies the pushed
 * restriction; fence-out restores from the stored fence.
 */
public class TimeFenceProcessor extends BaseFenceProcessor {

    private static final String TAG = "dged";

    public TimeFenceProcessor(Context context, PushModel pushModel) {
        super(context, pushModel);
    }


    /**
     * 定时到期进入地理围栏,如果上报，应用规则
     */
    public int processFenceIn() {
        // Returns 1 only when applyRestriction succeeds, and only then stores the history entry;
        // any exception, including a missing config, returns 0.
        int result = 0;
        try{
            String timeFenceConfig = pushModel.getTimeFence();
            NsLog.d(TAG, "processFenceIn timeFenceConfig = " + timeFenceConfig);
            FenceInfoModel fenceInfo = GsonUtil.fromJson2(timeFenceConfig, FenceInfoModel.class);
            // 应用对应的规则,即生效该规则对应的命令
            result = FenceRestrictionHelper.getInstance(context).applyRestriction(fenceInfo, pushModel.getFlownum())?1:0;

            //更新有效的规则表
            if(result==1){
                NsLog.d(TAG,"更新数据库");
                updateGeoFenceHistory(pushModel.getFlownum(), pushModel.getTimeFence());
            }

            //处理配置
            applyWifiConfig(fenceInfo.wifiConfig, pushModel.getFlownum());

            // Uploaded on every call, because this processor never reads reportEnabled.
            FenceUtils.uploadFenceEvent(context, "1",
                    "IN", fenceInfo);

            FenceUtils.startPrompt(context, fenceInfo);

            if(null!= fenceInfo.huaWeiEMUIFence){
               //处理华为EMUI规则
               NsLog.d(TAG, "PolicyUtil processTimeFenceIn    huaWeiEMUIFence==>" + fenceInfo.huaWeiEMUIFence.toString());
               PolicyUtil.processTimeFenceIn(context,pushModel.getFlownum(),fenceInfo);
            }


        }catch (Exception ex){
            NsLog.e(TAG, "execute processTimeFenceIn error,exception:" + ex.toString());
        }
        return result;
    }

    /**
     * 定时到期退出地理围栏，恢复规则
     */
    public int processFenceOut() {
        int result = 0;
        try {
            String timeFenceConfig = pushModel.getTimeFence();
            NsLog.d(TAG, "processFenceOut timeFenceConfig = " + timeFenceConfig);
            FenceInfoModel fenceInfo  =  GsonUtil.fromJson2(timeFenceConfig, FenceInfoModel.class);
            // The stored fence is looked up by the config's policyId, as in the mix processor,
            // while the EMUI rollback uses the push flow number.
            result = applyFenceOut(fenceInfo.policyId);

            FenceUtils.uploadFenceEvent(context, "1",
                    "OUT", fenceInfo);

            boolean cameraResolved = false;
            boolean locationResolved = false;

            DeviceResModel deviceRestriction = fenceInfo.deviceRestriction;
            if (deviceRestriction != null){
                cameraResolved = (deviceRestriction.cameraPrompt != null);
                locationResolved = (deviceRestriction.locationPrompt != null);
            }

            FenceUtils.stopPrompt(context, cameraResolved, locationResolved);

            if(null!= fenceInfo.huaWeiEMUIFence){
                PolicyUtil.processTimeFenceOut(context,pushModel.getFlownum());
                PolicyUtil.refreshEmuiFenceState(context);
            }
        }catch (Exception ex){
            NsLog.d(TAG,"execute processTimeFenceOut error,exception:" + ex.toString());
            NsLog.e(TAG, "exception:" + ex);
        }
        return result;
    }

	private static final String CHECK_TAG = "dgee";

	/**
	 * Static per class, so only the first completed time-fence pass counts as a first run.
	 */
	private static boolean isFirstRun = true;

	public TimeFenceProcessor(Context context) {
		super(context);
		// Makes processFenceConfig pass isTimeFence as true to processSafeBrowserConfig.
		isTimeFence = true;
	}

	@Override
	public FenceInfoModel parseFenceInfo(FenceModel fenceInfo) {
		FenceInfoModel fenceInfoModel = null;
		try {
			// Only the time part of the stored push message is deserialised; a null fence or bad
			// JSON gives null.
			fenceInfoModel = GsonUtil.fromJson2(PushJsonUtil.dealMessageJSON(fenceInfo.fenceInfo).getTimeFence(),
					FenceInfoModel.class);
		} catch (Exception e) {
			NsLog.d(CHECK_TAG, "checkFence exception,flowNum:,exception info:"
					+ e);
		}

		return fenceInfoModel;
	}

	/**
	 * 当前时间信息是否满足时间围栏规则
	 */
	@Override
	public boolean isInFence(FenceModel fenceInfoModel) {
		// Reads timeRule straight from the stored FenceModel, and FenceUtils.isInTimeFence alone
		// decides the result.
		String timeRule = fenceInfoModel.timeRule;
		return FenceUtils.isInTimeFence(context, timeRule);
	}


	@Override
	public void onEnterFence() {
		// The enter notice is skipped when isOutRegionAndDiff holds; the exit notice has no such
		// check.
		if(AppUtil.isOutRegionAndDiff(context)){
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// A prepared Looper lets the toast be shown from this worker thread.
				Looper.prepare();
				android.content.Context appContext = TimeFenceProcessor.this.context;
				String text = appContext.getString(R.string.obvivex_timeFence_in_tips);
				ToastUtil.showToast(appContext, text);
				com.obvivex.emmsdk.component.mam.util.NotifyUtil.showMsgNotification(appContext, text);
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
				com.obvivex.emmsdk.component.mam.util.NotifyUtil.showMsgNotification(appContext, text);
				Looper.loop();
			}

		}.start();
	}

	/**
	 * 检测时间围栏
	 */
	public void checkFences() {
		try {
			FencePolicyDao localFencePersist = new FencePolicyDao();
			FenceModel[] fences = null;
			// First run marks every stored time fence out, then evaluates all of them with
			// isFirstRun true, so each fence's current status is applied even when unchanged.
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

			// Set only after the pass completes; if a fence throws, the next call repeats the
			// first-run path.
			isFirstRun = false;
		} catch (Exception e) {
			NsLog.d(CHECK_TAG, "checkFence exception,"+e);
		}
	}
}
