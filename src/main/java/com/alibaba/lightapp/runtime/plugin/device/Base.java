/*
 * A single synchronous action puts the device id into a JSON object and returns it with an OK
 * status, or returns an error response with code 3 when the put throws.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device.base plugin: facts about this device. getUUID answers with the device id under
 * "uuid".
 */
public class Base extends Plugin {

    @PluginAction(async = false)
    public ActionResponse getUUID(ActionRequest request) {
        JSONObject result = new JSONObject();
        try {
            // A null id leaves "uuid" out of the result, because JSONObject.put with a null value
            // removes the key.
            result.put("uuid", DeviceInfo.getInstance().getUtdid());
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        return new ActionResponse(ActionResponse.Status.OK, result);
    }
}
