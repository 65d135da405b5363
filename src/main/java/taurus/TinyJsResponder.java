/*
 * Sends a TinyJsCallback reply back through a lightapp Plugin under the callbackId of the original
 * ActionRequest. Success values are passed on as org.json objects, arrays or strings, with
 * fastjson and plain objects converted first. An error sends its data, else its message, else a
 * fixed text.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe：响应回调接口
 */
public class TinyJsResponder implements TinyJsCallback {
    
    private Plugin plugin;
    private ActionRequest request;
    
    public TinyJsResponder(Plugin plugin, ActionRequest request) {
        this.plugin = plugin;
        this.request = request;
    }
    
    @Override
    public void onSuccess(JsonWrapper result) {
        if (result.getType() == JsonWrapper.Type.ORG_OBJ) {
            plugin.success(result.getOrgObject(), request.callbackId);
        } else if (result.getType() == JsonWrapper.Type.FAST_OBJ) {
            try {
                // A fastjson object is rebuilt as org.json from its JSON text; a conversion
                // failure turns the success into a fail that carries the exception message.
                plugin.success(new JSONObject(result.getFastObject().toJSONString()), request.callbackId);
            } catch (Exception e) {
                e.printStackTrace();
                plugin.fail(e.getMessage(), request.callbackId);
            }
        } else if (result.getType() == JsonWrapper.Type.ORG_ARRAY) {
            plugin.success(result.getOrgArray(), request.callbackId);
        } else if (result.getType() == JsonWrapper.Type.FAST_ARRAY) {
            try {
                // A fastjson array is a List, so org.json's collection constructor copies its
                // elements.
                plugin.success(new JSONArray(result.getFastArray()), request.callbackId);
            } catch (Exception e) {
                e.printStackTrace();
                plugin.fail(e.getMessage(), request.callbackId);
            }
        } else if (result.getType() == JsonWrapper.Type.STR) {
            plugin.success(result.getString(), request.callbackId);
        } else if (result.getType() == JsonWrapper.Type.OBJECT) {
            try {
                // Any other object is serialised by fastjson and must come out as a JSON object; a
                // list, for example, becomes "[...]" text, the JSONObject constructor throws, and
                // the caller gets "json parse exception".
                String data = JSON.toJSONString(result.getObject());
                JSONObject jsonData = new JSONObject(data);
                plugin.success(jsonData, request.callbackId);
            } catch (Exception e) {
                e.printStackTrace();
                plugin.fail("json parse exception", request.callbackId);
            }
        }
    }
    
    @Override
    public void onError(JsApiError error) {
        // The error code is never sent; only data, message or the fallback text reaches the
        // plugin.
        if (error.getData() != null) {
            plugin.fail(error.getData(), request.callbackId);
        } else if (error.getMessage() != null) {
            plugin.fail(error.getMessage(), request.callbackId);
        } else {
            plugin.fail("tiny unknown error", request.callbackId);
        }
    }
    
}
