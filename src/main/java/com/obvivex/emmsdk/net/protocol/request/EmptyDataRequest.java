/*
 * Builds a JSON request that is the common envelope from buildRequestInfo with its data field set
 * to an empty string. If building or serialising throws, the error is logged and an empty string
 * is returned rather than null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.base.model.RequestInfoModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.consts.NsLog;

public class EmptyDataRequest extends XmlRequestBuilder {

    private static final String TAG = "dgew";

    public EmptyDataRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        String requestInfo = "";
        try {
            RequestInfoModel model = this.buildRequestInfo();
            // data is an empty string, not null, so the field is still present in the JSON.
            model.data = "";
            requestInfo = GsonUtil.toJson(model);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        NsLog.d(TAG, requestInfo);
        return requestInfo;
    }

}
