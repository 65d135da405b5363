/*
 * Drives the fence processors: it holds the shared steps that the time, geo and mix processors
 * call when a fence push arrives, and the polling flow that re-evaluates stored fences. In the
 * push flow, a subclass's processFenceIn applies a restriction and records it with
 * updateGeoFenceHistory and applyWifiConfig, while processFenceOut undoes it through
 * applyFenceOut. In the polling flow, checkFences or handleFenceFlow calls processFenceConfig,
 * which asks the subclass for parseFenceInfo and isInFence, picks the enter or exit callback,
 * reapplies browser, container and app restrictions, and stores the new status through
 * dispatchFenceEvent.
 */
package com.obvivex.emmsdk.core.fence.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.model.fence.WifiConfig;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgeb.FenceRestrictionHelper;
import com.obvivex.emmsdk.business.push.PushExeUtil;
import android.os.Vibrator;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.core.policy.AppRestrictionHelper;
import com.obvivex.emmsdk.core.push.processor.UserVacationProcessor;

/**
 * 规则处理基类
 * 规则处理共性方法(包含时间/地理位置/混合围栏)
 * 基础围栏处理处理类
 */
public abstract class BaseFenceProcessor {

    private String TAG = BaseFenceProcessor.class.getName();

    protected Context context;
    protected PushModel pushModel;
    /**
     * Static, so every processor of every type shares it. The geo and mix processors skip one IN
     * or OUT upload while it is false and then set it back to true, so clearing it suppresses
     * exactly one report.
     */
    public static boolean reportEnabled = true;

    /**
     * Push-flow constructor; the one-argument constructor leaves pushModel unset, so the subclass
     * processFenceIn and processFenceOut need this one.
     */
    public BaseFenceProcessor(Context context, PushModel pushModel){
        this.context = context;
        this.pushModel = pushModel;
    }

    /**
     * 更新围栏配置历史
     */
    protected void updateGeoFenceHistory(String pushMsgFlowNum, String fenceConfig) {
        //根据流水号更新规则
        PolicyUtil.deleteHistoryByFlowAndType(context,pushMsgFlowNum, PolicyTypeEnums.POLICY_RESTRICTION_FENCE.getCode());
        // Deleting by flow number and fence type before adding keeps a single history entry per
        // flow number; time, geo and mix configs are all stored under the same fence type.
        NsLog.d("PolicyUtil", "增加地理围栏历史策略："+fenceConfig);
        PolicyUtil.addCommonHistory(context, new  PolicyContentBuilder()
                                    .setFlowNum(pushMsgFlowNum)
                                    .setContent(fenceConfig)
                                    .setType(PolicyTypeEnums.POLICY_RESTRICTION_FENCE.getCode())
                                    .build());
    }

    /**
     * 配置Wifi
     */
    protected void applyWifiConfig(WifiConfig wifiConfig,String pushMsgFlowNum){
        // 根据配置信息设置wifi
        if(null != wifiConfig && !TextUtils.isEmpty(wifiConfig.SSID)){
            // Skipped when the config is null or has no SSID; Wifi is an inner class of
            // DeviceConfig, so a DeviceConfig instance exists only to construct it.
            DeviceConfig deviceConfig = new DeviceConfig();
            DeviceConfig.Wifi wifi = deviceConfig.new Wifi();
            wifi.SSID = wifiConfig.SSID;
            wifi.auto = wifiConfig.autoJoin;
            wifi.hide = wifiConfig.hiddenNetwork;
            wifi.type = wifiConfig.encryptionType;
            wifi.pass = wifiConfig.password;
            PushExeUtil.addPersonalWifi(context,wifi,pushMsgFlowNum);
        }
    }


    /**
     * 退出围栏，恢复规则
     */
    protected final int applyFenceOut(String pushMsgFlowNum) {
        // Returns 0 when no fence is stored for the key, its fenceInfo is empty, or any step
        // throws, and 1 once the restriction is cancelled; the history entry is removed before
        // cancelling.
        int result=0;
        try{
            FenceModel model = new FencePolicyDao().getFencePolicyByFlowNum(context, pushMsgFlowNum);
            if (null == model || TextUtils.isEmpty(model.fenceInfo)){
                return result;
            }

            //清除围栏历史策略
            PolicyUtil.deleteHistoryByFlowAndType(context,pushMsgFlowNum,PolicyTypeEnums.POLICY_RESTRICTION_FENCE.getCode());
            NsLog.d(TAG, "--fenceInfo--" + model.fenceInfo);
            FenceInfoModel fenceInfo  =  GsonUtil.fromJson2(model.fenceInfo, FenceInfoModel.class);
            // 应用对应的规则,即生效该规则对应的命令
            FenceRestrictionHelper.getInstance(context).cancelRestriction(fenceInfo, pushMsgFlowNum);
            result = 1;
        }catch (Exception ex){
            NsLog.d(TAG, "execute fenceOut exception:" + ex);
        }
        return result;
    }


	/**
	 * The time and mix constructors set these flags, and processFenceConfig passes them to
	 * processSafeBrowserConfig; both stay false for geo.
	 */
	protected boolean isTimeFence;// 是否是时间围栏
	protected boolean isMixFence;// 是否是混合围栏

	public BaseFenceProcessor(Context context) {
		this.context = context;
	}

	/**
	 * 处理规则流程
	 * 检测围栏信息，并作出相应处理
	 * 
	 * @param flowNum
	 */
	public void handleFenceFlow(String flowNum) {
		// A null fence is passed on when flowNum is empty or the lookup throws; each
		// parseFenceInfo shown catches the resulting exception and returns null, so
		// processFenceConfig stops early. This path always runs as a first run.
		FenceModel fence = null;
		if (!TextUtils.isEmpty(flowNum)) {
			try {
				FencePolicyDao localFencePersist = new FencePolicyDao();
				fence = localFencePersist.getFencePolicyByFlowNum(context,
						flowNum);
			} catch (Exception e) {
				NsLog.e("FenceService", "exception:" + e);
			}
		}
		processFenceConfig(fence, true);
	}

	public abstract FenceInfoModel parseFenceInfo(FenceModel fenceModel);

	public abstract boolean isInFence(FenceModel fenceInfoModel);

	public abstract void onEnterFence();

	public abstract void onExitFence();

	/**
	 * 处理围栏配置信息
	 * 
	 * @param fence
	 * @param isFirstRun
	 */
	protected void processFenceConfig(FenceModel fence, boolean isFirstRun) {
		NsLog.d("FenceService", "==============processFenceConfig===============");
		FenceInfoModel fenceInfo = parseFenceInfo(fence);
		if (fenceInfo == null) {
			NsLog.d("FenceService", "==============processFenceConfig=======fenceInfo is null======return==");
			return;
		}
		// actived is the status stored by the last evaluation; isInFence supplies the new one and
		// may also update static state in a subclass.
		boolean isPreviousInFence = fence.actived;
		boolean isCurrentInFence = isInFence(fence);

		NsLog.d("FenceService", "curStatus: " + isCurrentInFence+ " preStatus: " + isPreviousInFence+
				"  sIsFirstRun : " + isFirstRun);
		boolean enterFence;
		enterFence = isCurrentInFence && !isPreviousInFence; // 进入围栏
		
		// enterFence starts as the out-to-in transition but becomes the plain current status when
		// isOutRegionAndDiff holds, or when a user manager exists and the user is not on vacation,
		// so a fence that is still entered runs the enter path again.
		if(AppUtil.isOutRegionAndDiff(context)){
			enterFence=isCurrentInFence;
		}
		
		if(EmmSDK.getUserManager()!=null&&!EmmSDK.getUserManager().isUserVacation()){
			enterFence=isCurrentInFence;
		}
		
		boolean readyToExistFence;
		readyToExistFence = !isCurrentInFence && isPreviousInFence;    // 退出围栏

		// 状态没有改变且不是首次运行
		if ((!isCurrentInFence && !isPreviousInFence||  // 一直不在围栏内
				(isCurrentInFence && isPreviousInFence))  // 一直在围栏内
				&& !isFirstRun) {  // 并且不是首次运行
			// An unchanged status after the first run ends here unless a user vacation is active;
			// for example, previous true, current true and no vacation returns without touching
			// any restriction.
			if(!UserVacationProcessor.vacationActive){
				NsLog.d("FenceService","==noChange==do nothing==");
			   return;  //状态没有改变，则不做处理，直接return
			}
			
		} 
		
		// After the first run, the status used for restrictions and stored below is enterFence,
		// not the raw isInFence result.
		if(!isFirstRun){
			isCurrentInFence=enterFence;
		}
		NsLog.d("FenceService", "readyToEnterFence: "+enterFence+"  readyToExistFence: "+readyToExistFence+"  enterFence : "+isCurrentInFence);
		// Example: previous false, current true, not the first run, no vacation: enterFence is
		// true, so onEnterFence runs and true is applied and stored. The callbacks need a user
		// manager and a user who is not on vacation; the restrictions below run regardless.
		if (enterFence) {
			if(EmmSDK.getUserManager()!=null&&!EmmSDK.getUserManager().isUserVacation()) {
				onEnterFence();
			}
		} else if (readyToExistFence) {
			if(EmmSDK.getUserManager()!=null&&!EmmSDK.getUserManager().isUserVacation()) {
				onExitFence();
			}
		}

		// 触发相关限制
		FenceRestrictionHelper fenceHelper = FenceRestrictionHelper
				.getInstance(context);
		fenceHelper.processSafeBrowserConfig(fenceInfo.secureBrowser, isTimeFence, isMixFence, isCurrentInFence);
		// 触发相关mam限制
		fenceHelper.processSafeContainerConfig(fenceInfo.mamRestriction, isCurrentInFence);

		// 触发app限制
		String appRestrictions = fence.fenceInfo;
		// The raw stored fenceInfo string goes to AppRestrictionHelper, not the parsed model.
		AppRestrictionHelper
				.getHelper(context)
				.applyAppRestriction(appRestrictions,
						isCurrentInFence);

		dispatchFenceEvent(fence.id, isCurrentInFence);
	}

	/**
	 * 触发围栏消息
	 * @param fenceId 围栏的id
	 * @param isEnterFence 当前是否进入围栏
	 */
	protected void dispatchFenceEvent(int fenceId, boolean isEnterFence) {
		// Without a user manager, or while the user is on vacation, there is no vibration and the
		// stored status stays unchanged.
		if(EmmSDK.getUserManager()!=null&&!EmmSDK.getUserManager().isUserVacation()) {
			//震动提示
			boolean hasVibrate = AppUtil.hasPermission(context,
					"android.permission.VIBRATE");
			if (hasVibrate) {
				Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// The pattern starts at once, vibrates 100 ms, pauses 100 ms and vibrates 100 ms;
				// -1 means it does not repeat.
				v.vibrate(new long[]{0, 100, 100, 100}, -1);
			}

			FencePolicyDao fenceEventDispatcher = new FencePolicyDao();
			fenceEventDispatcher.updatePolicyStatus(context, fenceId, isEnterFence);
		}
	}
}
