package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * The body of the client update check sent to the update server: the installed version code of
 * this package inside ClientUpgrade/VersionCode.
 */
public class ClientUpdateRequest extends XmlRequestBuilder {

    private static final String TAG = "ClientUpdateRequest";

    public ClientUpdateRequest(Context context) {
        super(context);
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            serializer.startTag(null, "ClientUpgrade");
            serializer.startTag(null, "VersionCode");
            serializer.text("" + AppUtil.getInstalledAppVersionCode(context, context.getPackageName()));
            serializer.endTag(null, "VersionCode");
            serializer.endTag(null, "ClientUpgrade");
            endRequest();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }
        return stringWriter.toString();
    }
}
