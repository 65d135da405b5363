/*
 * Builds an XML request using the second operator-id variant. It is followed by the on-network
 * strategy version and the network section from the base builder. Any exception is logged and
 * returns null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.base.spInfo.StrategySettings;
import com.obvivex.emmsdk.consts.NsLog;

public class NetInfoRequest extends XmlRequestBuilder {

    private static final String TAG = "g";

    public NetInfoRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperIdV2();

            // The version is stored before writeOnNetStraCircle is called, and it replaces any
            // OnNetStraCircle value the caller already put into params.values.
            params.values.put("OnNetStraCircle", StrategySettings.getStrategyVersion("onnet")); // 设置在网策略版本号
            writeOnNetStraCircle();
            writeNetRequest();

            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("NetInfoRequest", "#" + stringWriter.toString());
        return stringWriter.toString();
    }

}
