/*
 * Builds an XML request whose body is a ClientIDInfo element holding the stored user name, written
 * between the inherited request header and footer. The constructor's function code selects the
 * request type. buildXml writes everything through the shared serializer and returns the text
 * collected in stringWriter, or null if any step throws.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.consts.NsLog;

public class ClientIdInfoRequest extends XmlRequestBuilder {

    private static final String TAG = "dges";

    public ClientIdInfoRequest(int requesType,
                               RequestParams requestParams,
                               Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();

            writeOperId();

            serializer.startTag(null, "ClientIDInfo");
            {
                serializer.startTag(null, "UserName");
                {
                    // The user name is read from persisted UserSettings, not from the
                    // RequestParams passed to the constructor.
                    String userName = UserSettings.getUserName();
                    serializer.text(userName);
                }
                serializer.endTag(null, "UserName");
            }
            serializer.endTag(null, "ClientIDInfo");

            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("DeviceAdminRequest", stringWriter.toString());
        return stringWriter.toString();
    }

}
