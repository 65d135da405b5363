package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.base.model.RequestInfoModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.Map;
import java.util.TreeMap;

/**
 * JSON body of a user request to the REST API (activation, 3001): the common request info with
 * the values the caller put into the request parameters as its data.
 */
public class UserRequestBuilder extends XmlRequestBuilder {

    private static final String TAG = "UserRequestBuilder";

    public UserRequestBuilder(int command, Context context, RequestParams requestParams) {
        super(requestParams, context);
        this.setFunctionCode(command);
    }

    /** The request text, or "" when it could not be built. */
    public String build() {
        return buildXml();
    }

    @Override
    public String buildXml() {
        String requestInfo = "";
        try {
            RequestInfoModel model = this.buildRequestInfo();
            Map<String, Object> data = new TreeMap<>();
            for (Map.Entry<String, Object> entry : params.values.valueSet()) {
                if (!"flow_num_key".equals(entry.getKey())) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            model.data = data;
            requestInfo = GsonUtil.toJson(model);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        return requestInfo;
    }
}
