/*
 * Builds a JSON request whose data is a model holding the client layout string from params.values
 * under "client_layout", wrapped in the envelope from buildRequestInfo. Only the Gson
 * serialisation is inside the try: if it throws, the error is logged and an empty string is
 * returned. Exceptions from buildRequestInfo or from reading the values reach the caller.
 */
package com.obvivex.emmsdk.net.protocol.request;

import android.content.ContentValues;
import android.content.Context;

import com.obvivex.emmsdk.base.model.PersonalSettingsClientLayoutModel;
import com.obvivex.emmsdk.base.model.RequestInfoModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * android客户端个人设置请求类
 */
public class PersonalSettingsRequest extends XmlRequestBuilder{

    private static final String TAG = "i";
    public PersonalSettingsRequest(int requesType, RequestParams requestParams, Context context) {
        super(requestParams, context);
        setFunctionCode(requesType);
    }

    @Override
    protected String buildXml() {

        RequestInfoModel requestModel = buildRequestInfo();
        PersonalSettingsClientLayoutModel contentModel = new PersonalSettingsClientLayoutModel();

        ContentValues values = new ContentValues();

        values = params.values;
        // A missing key leaves clientLayout null, and a non-String value under that key throws
        // ClassCastException outside the try.
        contentModel.clientLayout = (String) values.get("client_layout");

        requestModel.data = contentModel;

        String requestInfo = "";
        try {
            requestInfo = GsonUtil.toJson(requestModel);
            NsLog.i(TAG, "request info:" + requestInfo);
        } catch (Exception e) {
            NsLog.d(TAG, "---parse json error----" + e.getMessage());
        }

        return requestInfo;
    }


}
