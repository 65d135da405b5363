/*
 * Turns a cmd=120 push into a PushDeviceViolationModel and passes it to DeviceViolationProcessor,
 * returning 1 when the processor accepts it and 0 otherwise. Header and body arrive as separate
 * JSON strings on the PushModel. String fields are copied only when present and non-null, so
 * absent ones keep the model's defaults. Integer flags use optInt and become 0 when missing or not
 * numeric.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushDeviceViolationModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.policy.device.DeviceViolationProcessor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device compliance policy (cmd=120): the header gives flownum, isGlobalPolicy and bodyMD5, the
 * body the rule (type, name, description, the root actions and the system version limits), read
 * as AppViolationHandler reads the app compliance command 121, and stored through
 * DeviceViolationProcessor.
 */
public class Command120Handler extends PushCommandHandler2 {

    public Command120Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag, "[NPLY] 下发设备合规策略cmd=120");
        PushDeviceViolationModel model = null;
        try {
            // A null body or header string fails here with NullPointerException, caught below
            // together with the JSON errors.
            JSONObject body = new JSONObject(pushModel.getDeviceViolationCnt());
            JSONObject header = new JSONObject(pushModel.getDeviceViolationHeader());
            model = new PushDeviceViolationModel();
            if (!header.isNull("flownum")) {
                model.flowNum = header.getString("flownum");
            }
            if (!header.isNull("isGlobalPolicy")) {
                model.isGlobalPolicy = header.getString("isGlobalPolicy");
            }
            if (!header.isNull("bodyMD5")) {
                model.bodyMD5 = header.getString("bodyMD5");
            }
            if (!body.isNull("type")) {
                model.type = body.getString("type");
            }
            if (!body.isNull("name")) {
                model.name = body.getString("name");
            }
            if (!body.isNull("description")) {
                model.description = body.getString("description");
            }
            model.rootSendAlarm = body.optInt("rootSendAlarm");
            model.rootClearData = body.optInt("rootClearData");
            model.rootRemoteDestroy = body.optInt("rootRemoteDestroy");
            model.sysVerLowViolation = body.optInt("sysVerLowViolation");
            model.androidSysVerLowViolation = body.optInt("androidSysVerLowViolation");
            // The minimum that SystemVersionViolationHandler compares the release against; when
            // absent, no version violation is found.
            if (!body.isNull("androidSysVer")) {
                model.androidSysVer = body.getString("androidSysVer");
            }
            model.windowsSysVerLowViolation = body.optInt("windowsSysVerLowViolation");
            if (!body.isNull("windowsSysVer")) {
                model.windowsSysVer = body.getString("windowsSysVer");
            }
        } catch (JSONException | NullPointerException e) {
            NsLog.e(tag, "parse device violation exception:" + e);
            model = null;
        }
        NsLog.d(tag, "[NPLY] get PushDeviceViolationModel push info:" + model);
        // A null model is still handed to the processor, so the reply is 1 or 0 from its handling
        // of null.
        return new DeviceViolationProcessor(this.context).handle(model) ? 1 : 0;
    }
}
