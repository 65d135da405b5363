/*
 * Builds an XML list of per-app network usage read from the Knox service, with one NetTraffic
 * element per package holding wifi and mobile byte totals. The NetTrafficList element is opened
 * and closed even when the service cannot be bound or returns null, leaving it empty. Header,
 * operator id, list and footer are written in order. Exceptions are logged and make buildXml
 * return null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.component.knox.param.NNetworkStat;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.EmmCore;

import java.io.IOException;
import java.util.List;

public class NetTrafficListRequest extends XmlRequestBuilder {

    private static final String TAG = "h";

    public NetTrafficListRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    private void writeNetTrafficList() throws IOException {
        serializer.startTag(null, "NetTrafficList");

        // Stats are requested only after bindSamsungService reports success; otherwise the list
        // stays empty.
        if (EmmCore.bindSamsungService()) {
            List<NNetworkStat> networkStatList = EmmCore.getKnoxService().getNetworkStats();
            if (networkStatList != null) {
                for (NNetworkStat networkStat : networkStatList) {
                    serializer.startTag(null, "NetTraffic");
                    {
                        serializer.startTag(null, "PackageName");
                        {
                            String packageName = "";
                            // A null or empty package name is written as an empty PackageName
                            // element.
                            if (!TextUtils.isEmpty(networkStat.packageName)) {
                                packageName = networkStat.packageName;
                            }
                            serializer.text(packageName);

                        }
                        serializer.endTag(null, "PackageName");

                        serializer.startTag(null, "Wifi");
                        {
                            // Each total adds received and sent bytes, e.g. 1200 received plus 300
                            // sent is written as "1500".
                            long wifi = networkStat.wifiReceived + networkStat.wifiSent;
                            serializer.text("" + wifi);
                        }
                        serializer.endTag(null, "Wifi");

                        serializer.startTag(null, "Mobile");
                        {
                            // Mobile uses the same received-plus-sent sum as Wifi.
                            long Mobile = networkStat.mobileReceived + networkStat.mobileSent;
                            serializer.text("" + Mobile);
                        }
                        serializer.endTag(null, "Mobile");
                    }

                    serializer.endTag(null, "NetTraffic");
                }
            }
        }
        serializer.endTag(null, "NetTrafficList");
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            writeNetTrafficList();

            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("NetTrafficListRequest", stringWriter.toString());
        return stringWriter.toString();
    }
}
