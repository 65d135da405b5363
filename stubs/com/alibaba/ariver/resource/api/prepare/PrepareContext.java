// Stand-in for the mini-app engine's (Ariver) prepare context: the context and the app start that
// a prepare run works for.
package com.alibaba.ariver.resource.api.prepare;

import android.content.Context;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;

public class PrepareContext {
    private final Context context;
    private final RVAppRecord appRecord;

    public PrepareContext(Context context, RVAppRecord appRecord) {
        this.context = context;
        this.appRecord = appRecord;
    }

    public Context getContext() {
        return context;
    }

    public RVAppRecord getAppRecord() {
        return appRecord;
    }

    public String getAppId() {
        return appRecord == null ? null : appRecord.getAppId();
    }
}
