package com.alibaba.lightapp.runtime.idl.object;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.idl.model.OAHostPushModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The check-in result that an attendance host push carries in its value (a JSON object): which
 * organisation, plan and work day, the result code, where the check-in came from, and whether the
 * client must report its location.
 */
public class OAHostPushObject {

    public enum SourceType {
        AUTO_CHECK("AUTO_CHECK"),
        DING_ATM("DING_ATM"),
        UNKNOWN("");

        public final String value;

        SourceType(String value) {
            this.value = value;
        }

        static SourceType of(String value) {
            for (SourceType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public String corpId;
    public long planId;
    public int code;
    public SourceType source = SourceType.UNKNOWN;
    public long workDate;
    public boolean reportGps;
    public String locationParams;
    public String extData;

    /** The check-in of the push's value, or null when the value is no JSON object. */
    public static OAHostPushObject fromIDLModel(OAHostPushModel model) {
        if (model == null || TextUtils.isEmpty(model.value)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(model.value);
            OAHostPushObject object = new OAHostPushObject();
            object.corpId = json.optString("corpId", null);
            object.planId = json.optLong("planId");
            object.code = json.optInt("code");
            object.source = SourceType.of(json.optString("source"));
            object.workDate = json.optLong("workDate");
            object.reportGps = json.optBoolean("reportGps");
            object.locationParams = json.optString("locationParams", null);
            object.extData = json.optString("extData", null);
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
