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
        // Set to 1 when applyRestriction succeeds. Later steps still run when it is 0, and an
        // exception after the apply keeps the 1.
        int result = 0;

        try{
            String mixFenceConfig = pushModel.getMixFence();
            NsLog.d(TAG, "processFenceIn mixFenceConfig = " + mixFenceConfig);
            FenceInfoModel fenceInfo = GsonUtil.fromJson2(mixFenceConfig, FenceInfoModel.class);
            result = FenceRestrictionHelper.getInstance(context).applyRestriction(fenceInfo,pushModel.getFlownum())?1:0;

            //更新有效的规则表
            if(result==1){
                NsLog.d(TAG,"更新数据库");
                // Stored under the same fence history type as geo fences, and only after a
                // successful apply.
                updateGeoFenceHistory(pushModel.getFlownum(), pushModel.getMixFence());
            }

            //处理配置
            applyWifiConfig(fenceInfo.wifiConfig, pushModel.getFlownum());

            // A false flag skips this one report and re-arms it for the next event.
            if(reportEnabled){
                FenceEventReporter.reportFenceEvent(context, "3",
                        "IN", fenceInfo);
            }else{
                reportEnabled = true;
            }

            // Sent even when the event report above was suppressed.
            FenceEventReporter.reportFenceModel(context, fenceInfo);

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

            // The stored fence is looked up by the config's policyId. The EMUI calls below use the
            // push flow number.
            result = applyFenceOut(fenceInfo.policyId);

            if(reportEnabled){
                FenceEventReporter.reportFenceEvent(context, "3",
                        "OUT", fenceInfo);
            }else{
                reportEnabled = true;
            }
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
                PolicyUtil.processMixFenceOut(context,pushModel.getFlownum());
                // Runs after the EMUI out-processing, so it reads the state that step leaves.
                PolicyUtil.refreshPolicies(context);
            }

        }catch (Exception ex){
            NsLog.d(TAG,"execute processMixFenceOut error,exception:" + ex.toString());
            NsLog.e(TAG, "exception:" + ex);
        }
        return result;
    }


}
