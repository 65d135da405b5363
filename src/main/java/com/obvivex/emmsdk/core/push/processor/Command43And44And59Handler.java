package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.fence.processor.GeoFenceProcessor;
import com.obvivex.emmsdk.core.fence.processor.MixFenceProcessor;
import com.obvivex.emmsdk.core.fence.processor.TimeFenceProcessor;

/**
 * Fence policies (cmd=43, 44, 59): the push carries a time, geo or mixed fence policy
 * (timeFencePolicy, geoFencePolicy, mixFencePolicy) and the matching fence processor puts it in
 * force, records it in the fence history and reports the fence entry. Leaving the fence is
 * handled later by the fence checks.
 */
public class Command43And44And59Handler extends PushCommandHandler2 {

    public Command43And44And59Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        if (!TextUtils.isEmpty(pushModel.getTimeFence())) {
            NsLog.d(tag, "下发时间围栏策略");
            resultCode = new TimeFenceProcessor(context, pushModel).processFenceIn();
        } else if (!TextUtils.isEmpty(pushModel.getGeoFence())) {
            NsLog.d(tag, "下发地理围栏策略");
            resultCode = new GeoFenceProcessor(context, pushModel).processFenceIn();
        } else if (!TextUtils.isEmpty(pushModel.getMixFence())) {
            NsLog.d(tag, "下发混合围栏策略");
            resultCode = new MixFenceProcessor(context, pushModel).processFenceIn();
        } else {
            NsLog.d(tag, "围栏策略为空");
        }
        return resultCode;
    }
}
