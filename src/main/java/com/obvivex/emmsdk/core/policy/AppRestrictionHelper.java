package com.obvivex.emmsdk.core.policy;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgeb.FenceRestrictionHelper;

/**
 * Applies a fence policy's restrictions when the device is inside the fence and lifts them when
 * it is outside.
 */
public class AppRestrictionHelper {

    private static volatile AppRestrictionHelper helper;

    private final Context context;

    private AppRestrictionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppRestrictionHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (AppRestrictionHelper.class) {
                if (helper == null) {
                    helper = new AppRestrictionHelper(context);
                }
            }
        }
        return helper;
    }

    /**
     * fenceJson is the stored fence rule's data: the push message that carried the fence (read as
     * the fence processors' parseFenceInfo read it); its restrictions are applied or lifted under
     * the message's flow number, the key the fence rules are stored and compared under. False when
     * it cannot be read.
     */
    public boolean applyAppRestriction(String fenceJson, boolean inFence) {
        PushModel pushModel = PushJsonUtil.dealMessageJSON(fenceJson);
        String fenceConfig = null;
        if (pushModel != null) {
            fenceConfig = !TextUtils.isEmpty(pushModel.getTimeFence()) ? pushModel.getTimeFence()
                    : !TextUtils.isEmpty(pushModel.getGeoFence()) ? pushModel.getGeoFence() : pushModel.getMixFence();
        }
        FenceInfoModel fenceModel = TextUtils.isEmpty(fenceConfig) ? null : GsonUtil.fromJson2(fenceConfig, FenceInfoModel.class);
        if (fenceModel == null) {
            NsLog.d("AppRestrictionHelper", "no fence policy to apply");
            return false;
        }
        FenceRestrictionHelper restrictionHelper = FenceRestrictionHelper.getInstance(context);
        return inFence ? restrictionHelper.applyRestriction(fenceModel, pushModel.getFlownum())
                : restrictionHelper.cancelRestriction(fenceModel, pushModel.getFlownum());
    }
}
