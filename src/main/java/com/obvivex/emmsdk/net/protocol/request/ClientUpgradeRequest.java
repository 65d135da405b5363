/*
 * Builds an XML request that reports the installed version code of the running app's own package
 * inside a ClientUpgrade element. buildXml writes the header, the operator id, this element and
 * the footer in that order, and returns null after logging if any step throws.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;

public class ClientUpgradeRequest extends XmlRequestBuilder {

    private static final String TAG = "dgex";

    public ClientUpgradeRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    /**
     * Only appends tags to the open serializer, so it must run between startRequest and
     * endRequest.
     */
    public void writeClientUpgrade() throws Exception {
        serializer.startTag(null, "ClientUpgrade");

        serializer.startTag(null, "VersionCode");
        // The version code is looked up for context.getPackageName() and turned into text by
        // string concatenation, e.g. 42 becomes "42".
        String versionCode = "" + AppUtil.getInstalledAppVersionCode(context, context.getPackageName());
        serializer.text(versionCode);

        serializer.endTag(null, "VersionCode");
        serializer.endTag(null, "ClientUpgrade");
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            writeClientUpgrade();

            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("GetClientUpgradRequest", stringWriter.toString());
        return stringWriter.toString();
    }
}
