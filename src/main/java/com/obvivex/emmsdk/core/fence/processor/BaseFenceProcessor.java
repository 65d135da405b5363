package com.obvivex.emmsdk.core.fence.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.model.fence.WifiConfig;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.policy.PolicyHistoryBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.fence.FencePolicyStore;
import com.obvivex.emmsdk.dgec.dgeb.FenceRestrictionHelper;
import com.obvivex.emmsdk.core.wifi.WifiConfigHelper;

/**
 * 基础围栏处理处理类
 */
public abstract class BaseFenceProcessor {

    /**
     * An instance field holding the full class name, so applyFenceOut logs under this tag even in
     * subclasses that declare their own TAG.
     */
    private String TAG = BaseFenceProcessor.class.getName();

    protected Context context;
    protected PushModel pushModel;
    /**
     * Shared by every processor. When false, the next geo or mix in/out event skips its report and
     * sets this back to true, so a single false suppresses exactly one report.
     */
    public static boolean reportEnabled = true;

    public BaseFenceProcessor(Context context, PushModel pushModel){
        this.context = context;
        this.pushModel = pushModel;
    }

    /**
     * 更新围栏配置历史
     */
    protected void updateGeoFenceHistory(String pushMsgFlowNum, String fenceConfig) {
        //根据流水号更新规则
        PolicyUtil.deleteHistoryByFlowNum(context,pushMsgFlowNum, PolicyTypeEnums.POLICY_RESTRICTION_FENCE.getCode());
        // The delete above runs first, so applying the same flow number again replaces its fence
        // history instead of adding a second entry.
        NsLog.d("PolicyUtil", "增加地理围栏历史策略："+fenceConfig);
        PolicyUtil.addHistory(context, new  PolicyHistoryBuilder()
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
            // Reached only with a non-null config and a non-empty SSID; otherwise Wi-Fi settings
            // are left unchanged.
            DeviceConfig deviceConfig = new DeviceConfig();
            // Wifi is an inner class of DeviceConfig, so it needs an enclosing instance.
            DeviceConfig.Wifi wifi = deviceConfig.new Wifi();
            wifi.SSID = wifiConfig.SSID;
            wifi.auto = wifiConfig.autoJoin;
            wifi.hide = wifiConfig.hiddenNetwork;
            wifi.type = wifiConfig.encryptionType;
            wifi.pass = wifiConfig.password;
            WifiConfigHelper.setWifiConfig(context,wifi,pushMsgFlowNum);
        }
    }


    /**
     * 退出围栏，恢复规则
     */
    protected final int applyFenceOut(String pushMsgFlowNum) {
        // Returns 1 only after restoreRestriction returns. Returns 0 when nothing is stored for
        // this key, the stored fenceInfo is empty, or any step throws.
        int result=0;
        try{
            FenceModel model = new FencePolicyStore().getFencePolicyByFlowNum(context, pushMsgFlowNum);
            if (null == model || TextUtils.isEmpty(model.fenceInfo)){
                return result;
            }

            //清除围栏历史策略
            PolicyUtil.clearFenceHistory(context,pushMsgFlowNum);
            // History is already cleared here, so if parsing or restoring throws, the history
            // stays cleared and the result is 0.
            NsLog.d(TAG, "--fenceInfo--" + model.fenceInfo);
            // Restores from the stored fenceInfo, not from the config in the current push.
            FenceInfoModel fenceInfo  =  GsonUtil.fromJson2(model.fenceInfo, FenceInfoModel.class);
            // 应用对应的规则,即生效该规则对应的命令
            FenceRestrictionHelper.getInstance(context).restoreRestriction(fenceInfo, pushMsgFlowNum);
            result = 1;
        }catch (Exception ex){
            NsLog.d(TAG, "execute fenceOut exception:" + ex);
        }
        return result;
    }

}
