package com.obvivex.emmsdk.core.fence.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.fence.DeviceResModel;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.fence.FenceEventReporter;
import com.obvivex.emmsdk.dgec.dgeb.FenceRestrictionHelper;

/**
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
        // Set to 1 when applyRestriction succeeds. Wi-Fi, reports and EMUI handling still run when
        // it is 0, and a later exception keeps the value already set.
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
                // Written only after a successful apply, under the shared fence history type.
                updateGeoFenceHistory(pushModel.getFlownum(), pushModel.getTimeFence());
            }

            //处理配置
            applyWifiConfig(fenceInfo.wifiConfig, pushModel.getFlownum());

            // Always reported. This processor neither reads nor resets reportEnabled, so a pending
            // suppression carries over to the next geo or mix event.
            FenceEventReporter.reportFenceEvent(context, "1",
                    "IN", fenceInfo);

            FenceEventReporter.reportFenceModel(context, fenceInfo);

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
            // The stored fence is looked up by the config's policyId, not by the push flow number
            // used below.
            result = applyFenceOut(fenceInfo.policyId);

            FenceEventReporter.reportFenceEvent(context, "1",
                    "OUT", fenceInfo);

            boolean cameraResolved = false;
            boolean locationResolved = false;

            DeviceResModel deviceRestriction = fenceInfo.deviceRestriction;
            if (deviceRestriction != null){
                // A prompt counts as resolved when the fence defined one. Without
                // deviceRestriction, both flags stay false.
                cameraResolved = (deviceRestriction.cameraPrompt != null);
                locationResolved = (deviceRestriction.locationPrompt != null);
            }

            FenceEventReporter.reportPrompts(context, cameraResolved, locationResolved);

            if(null!= fenceInfo.huaWeiEMUIFence){
                PolicyUtil.processTimeFenceOut(context,pushModel.getFlownum());
                // Runs after the EMUI out-processing, so it reads the state that step leaves.
                PolicyUtil.refreshPolicies(context);
            }
        }catch (Exception ex){
            NsLog.d(TAG,"execute processTimeFenceOut error,exception:" + ex.toString());
            NsLog.e(TAG, "exception:" + ex);
        }
        return result;
    }


}
