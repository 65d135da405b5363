package com.obvivex.emmsdk.module.request.builder;

import android.content.Context;

import com.obvivex.emmsdk.base.model.RequestInfoModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.net.protocol.request.XmlRequestBuilder;

import java.util.Map;
import java.util.TreeMap;

/**
 * JSON request of the commands that send their values as they are: the common request info with the
 * values the caller put into the request parameters as its data (the flow number travels in the head,
 * not in data).
 */
public class ParamsJsonRequest extends XmlRequestBuilder {

    private final String tag = getClass().getSimpleName();

    public ParamsJsonRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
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
            NsLog.e(tag, "exception:" + e);
        }
        NsLog.d(tag, requestInfo);
        return requestInfo;
    }
}
