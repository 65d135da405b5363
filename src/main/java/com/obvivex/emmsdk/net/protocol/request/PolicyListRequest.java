/*
 * Builds an XML Profilelist of the policies stored in the policy content provider. Each row
 * becomes one Profile with a sequential ID and the row's FLOW_NUM value as its uuid. Header,
 * operator id, list and footer are written in order, and buildXml logs any exception and returns
 * null.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.Context;
import android.database.Cursor;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

import java.io.IOException;

public class PolicyListRequest extends XmlRequestBuilder {

    private static final String TAG = "dgey";

    public PolicyListRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        this.setFunctionCode(requesType);
    }

    public void writePolicyList() throws IOException {
        serializer.startTag(null, "Profilelist");
        // The list carries a fixed Version attribute of "1.0".
        serializer.attribute(null, "Version", "1.0");

        Cursor cursor = null;
        // Errors from the query or the cursor are logged here rather than passed up, and the
        // finally block closes the cursor in both cases.
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyInfoUri, null, null, null, null);
            // A null cursor leaves Profilelist with no Profile children.
            if (null != cursor) {
                // IDs count from 1 in cursor order, so three rows get ID 1, 2 and 3.
                int count = 0;
                while (cursor.moveToNext()) {
                    count++;
                    serializer.startTag(null, "Profile");
                    serializer.attribute(null, "ID", "" + count);
                    serializer.startTag(null, "uuid");
                    serializer.text(cursor.getString(cursor.getColumnIndex("FLOW_NUM")));
                    serializer.endTag(null, "uuid");
                    serializer.endTag(null, "Profile");
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        serializer.endTag(null, "Profilelist");
    }

    @Override
    public String buildXml() {
        try {
            startRequest();
            writeOperId();

            writePolicyList();

            endRequest();

        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return null;
        }

        NsLog.i("GetPolicyListRequest", stringWriter.toString());
        return stringWriter.toString();
    }
}
