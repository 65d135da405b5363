package com.obvivex.emmsdk.core.policy;

import android.content.Context;

import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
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

    /** fenceJson is the stored fence policy; false when it cannot be read. */
    public boolean applyAppRestriction(String fenceJson, boolean inFence) {
        FenceInfoModel fenceModel = GsonUtil.fromJson2(fenceJson, FenceInfoModel.class);
        if (fenceModel == null) {
            NsLog.d("AppRestrictionHelper", "no fence policy to apply");
            return false;
        }
        FenceRestrictionHelper restrictionHelper = FenceRestrictionHelper.getInstance(context);
        return inFence ? restrictionHelper.applyRestriction(fenceModel, fenceModel.policyId)
                : restrictionHelper.cancelRestriction(fenceModel, fenceModel.policyId);
    }
}
