package com.alibaba.android.dingtalk.doccore.hybride;

import android.content.Context;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import taurus.PropertyUpdateListener;

/**
 * The document editor's toolbar plugin ("internal.alidoc" and "biz.alidoc"): the page reports the
 * style at the cursor, and the editor page (a PropertyUpdateListener) passes it on to its toolbar.
 */
public class ToolViewPlugin extends Plugin {

    @PluginAction(async = false)
    public ActionResponse updateToolbar(ActionRequest request) {
        Context context = getContext();
        if (!(context instanceof PropertyUpdateListener)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not an editor"));
        }
        HashMap<String, Object> properties = new HashMap<String, Object>();
        JSONObject args = request == null ? null : request.args;
        if (args != null) {
            Iterator<String> keys = args.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                properties.put(key, args.opt(key));
            }
        }
        ((PropertyUpdateListener) context).onPropertiesChanged(properties);
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
