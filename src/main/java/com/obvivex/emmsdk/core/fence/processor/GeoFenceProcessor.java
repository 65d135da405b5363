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
        // Set to 1 when applyRestriction succeeds. Wi-Fi, reports and EMUI handling still run when
        // it is 0, and a later exception keeps the value already set.
        int result = 0;
        try{
            String geoFenceConfig = pushModel.getGeoFence();
            NsLog.d(TAG, "processFenceIn geoFenceConfig = " + geoFenceConfig);
            FenceInfoModel fenceInfo = GsonUtil.fromJson2(geoFenceConfig, FenceInfoModel.class);
            result = FenceRestrictionHelper.getInstance(context).applyRestriction(fenceInfo,pushModel.getFlownum())?1:0;

            //更新有效的规则表
            if(result==1){
                NsLog.d(TAG,"更新数据库");
                // Written only after a successful apply, so a failed apply leaves any existing
                // history for this flow number untouched.
                updateGeoFenceHistory(pushModel.getFlownum(), pushModel.getGeoFence());
            }

            //处理配置
            applyWifiConfig(fenceInfo.wifiConfig, pushModel.getFlownum());

            // A false flag skips this one report and is reset to true for the next event.
            if(reportEnabled){
                FenceEventReporter.reportFenceEvent(context, "2",
                        "IN", fenceInfo);
            }else{
                reportEnabled = true;
            }


            // Sent even when the event report above was suppressed.
            FenceEventReporter.reportFenceModel(context, fenceInfo);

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
                FenceEventReporter.reportFenceEvent(context, "2",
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
                PolicyUtil.processGeoFenceOut(context,pushModel.getFlownum());
                // Runs after the EMUI out-processing, so it reads the state that step leaves.
                PolicyUtil.refreshPolicies(context);
            }

        }catch (Exception ex){
            NsLog.d(TAG,"execute processGeoFenceOut error,exception:" + ex.toString());
            NsLog.e(TAG, "exception:" + ex);
        }
        return result;
    }



}
