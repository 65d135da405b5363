/*
 * Writes a line of text sent by the page to the app log through TaurusLogger, and answers OK every
 * time.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import taurus.TaurusLogger;

/**
 * The internal.log plugin: add writes the page's "text" to the app log.
 */
public class LogApi extends Plugin {

    @PluginAction(async = false)
    public ActionResponse add(ActionRequest request) {
        // A null request or null args give null, and optString gives "" for a missing key, so each
        // of these cases skips the log write below.
        String text = request == null || request.args == null ? null : request.args.optString("text");
        if (!TextUtils.isEmpty(text)) {
            TaurusLogger.info("LightApp", "LogApi", text);
        }
        // OK comes back even when nothing was logged, so the page can't tell an empty text from a
        // written one.
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
