/*
 * Base type for push command handlers. It holds the context, a log tag and a result code, and
 * leaves handle(PushModel) for subclasses to implement.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.ReportRequestUtil;

public abstract class PushCommandHandler2 {
    /**
     * Starts at 0; subclasses may set it and return it from handle.
     */
    protected int resultCode = 0;
    protected String tag;
    protected Context context;

    public PushCommandHandler2(Context context) {
        this.context = context;
        // getClassName runs inside this constructor, so an override runs before subclass field
        // initialisers.
        this.tag = getClassName();
    }

    protected String getClassName() {
        return getClass().getSimpleName();
    }

    protected RequestParams buildReportParams(String flowNum) {
        RequestParams params = new RequestParams();
        // flowNum + "" turns a null flow number into the text null.
        params.values.put("flow_num_key", flowNum + "");
        NsLog.d(getClass().getSimpleName(), "Flownum=" + flowNum);
        NextActionInfo nextActionInfo = new NextActionInfo();
        params = ReportRequestUtil.buildRequestParams(nextActionInfo, params);
        // Written on whatever object buildRequestParams returned, because the call may replace
        // params.
        params.values.put("FlowNum", flowNum);
        return params;
    }

    public abstract int handle(PushModel model);
}
