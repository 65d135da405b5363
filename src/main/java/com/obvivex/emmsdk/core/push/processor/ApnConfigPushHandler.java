/*
 * Applies an APN configuration push. The JSON array in the push is parsed into DeviceConfig.APN
 * objects, and the APN whitelist entries recorded for the push's flow number are cleared. Then,
 * when EmmInternal.isPoliceIndustry() is false, each APN is written to the telephony carriers
 * table through the remote service and its new row id is recorded under the flow number. Any JSON
 * error discards the whole list, so nothing is cleared or inserted. The first insert that yields
 * no row id stops the loop and sets the result to 0, while APNs already inserted stay.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.core.RemoteServiceManager;

import java.util.ArrayList;
import java.util.List;

import com.obvivex.emmsdk.component.knox.control.ISamsungAidlService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APN配置下发
 */
public class ApnConfigPushHandler extends PushCommandHandler2 {

    public ApnConfigPushHandler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag, "  下发APN配置cmd=23");
        // Stays null when the push has no APN content, which leaves resultCode untouched.
        List<DeviceConfig.APN> apns = null;
        String apnCnt = pushModel.getApnCnt();
        try {
            if (!TextUtils.isEmpty(apnCnt)) {
                JSONArray array = new JSONArray(apnCnt);
                int len = array.length();
                apns = new ArrayList<DeviceConfig.APN>();
                JSONObject json = null;
                for (int i = 0; i < len; i++) {
                    json = array.getJSONObject(i);
                    DeviceConfig config = new DeviceConfig();
                    // APN is an inner class, so each entry needs a DeviceConfig instance to bind
                    // to.
                    DeviceConfig.APN apn = config.new APN();
                    // Each key is copied only when present and not JSON null; otherwise the field
                    // keeps whatever value APN starts with.
                    if (!json.isNull("name")) {
                        apn.name = (json.getString("name"));
                    }
                    if (!json.isNull("apn")) {
                        apn.apn = (json.getString("apn"));
                    }
                    if (!json.isNull("username")) {
                        apn.user = (json.getString("username"));
                    }
                    if (!json.isNull("password")) {
                        apn.password = (json.getString("password"));
                    }
                    if (!json.isNull("proxyHost")) {
                        apn.proxy = (json.getString("proxyHost"));
                    }
                    if (!json.isNull("proxyPort")) {
                        apn.port = (json.getString("proxyPort"));
                    }
                    if (!json.isNull("mcc")) {
                        apn.mcc = (json.getString("mcc"));
                    }
                    if (!json.isNull("mnc")) {
                        apn.mnc = (json.getString("mnc"));
                    }
                    if (!json.isNull("mmsproxy")) {
                        apn.mmsproxy = (json.getString("mmsproxy"));
                    }
                    if (!json.isNull("mmsport")) {
                        apn.mmsport = (json.getString("mmsport"));
                    }
                    if (!json.isNull("mmsc")) {
                        apn.mmsc = (json.getString("mmsc"));
                    }
                    if (!json.isNull("server")) {
                        apn.server = (json.getString("server"));
                    }
                    if (!json.isNull("numeric")) {
                        apn.numeric = (json.getString("numeric"));
                    }
                    if (!json.isNull("type")) {
                        apn.type = (json.getString("type"));
                    }
                    apns.add(apn);
                }
            }
        } catch (JSONException e) {
            NsLog.e(tag, "exception:" + e);
            // One malformed entry drops every entry, including those already parsed.
            apns = null;
        }
        NsLog.d(tag, "apn=" + apns);
        if (apns != null && apns.size() > 0) {
            //清除APN白名单
            PolicyUtil.deleteApnByFlow(context, pushModel.getFlownum());
            String flownum = pushModel.getFlownum();
            boolean success = true;
            // When isPoliceIndustry() is true, nothing is inserted and success stays true, so the
            // result is 1.
            if (!EmmInternal.isPoliceIndustry()) {
                for (DeviceConfig.APN apn : apns) {
                    // Builds one carriers-table row; type is always set to default and supl, and
                    // current to 1.
                    ContentValues values = new ContentValues();
                    values.put("name", apn.apn);
                    values.put("apn", apn.apn);
                    values.put("type", "default,supl");
                    apn.numeric = "";
                    values.put("numeric", "");
                    if (apn.numeric.length() >= 3) {
                        values.put("mcc", apn.numeric.substring(0, 3));
                        NsLog.d("mcc", apn.numeric.substring(0, 3));
                        values.put("mnc", apn.numeric.substring(3, apn.numeric.length()));
                        NsLog.d("mnc", apn.numeric.substring(3, apn.numeric.length()));
                    }
                    values.put("proxy", apn.proxy);
                    values.put("port", apn.port);
                    values.put("mmsproxy", apn.mmsproxy);
                    values.put("mmsport", apn.mmsport);
                    values.put("user", apn.user);
                    values.put("server", apn.server);
                    values.put("password", apn.password);
                    values.put("mmsc", apn.mmsc);
                    values.put("current", 1);
                    //添加本地APN配置
                    long id = -1;
                    try {
                        DeviceAdminHelper.getInstance(context);
                        Uri uri = Uri.parse("content://telephony/carriers");
                        Uri insert = null;
                        // Inserts go only through the Samsung plugin service. Without it, insert
                        // stays null, id stays -1 and the loop stops with failure.
                        if (RemoteServiceManager.isServiceAvailable()) {
                            ISamsungAidlService apnPolicyManager = RemoteServiceManager.getService();
                            try {
                                insert = apnPolicyManager.insertApn(uri.toString(), values);
                            } catch (Exception e1) {
                                NsLog.e("DeviceAdminHelper", "exception:" + e1);
                            }
                        }
                        // ContentUris.parseId reads the last path segment of the returned URI as
                        // the row id, and gives -1 if there is none, which counts as failure
                        // below.
                        if (insert != null) {
                            id = ContentUris.parseId(insert);
                        }
                        NsLog.d(tag, "增加本地APN配置 :" + id);
                        // Stopping at the first failure leaves earlier APNs inserted and recorded,
                        // and later ones untried.
                        if (id < 0) {
                            success = false;
                            break;
                        } else {
                            // 添加APN白名单给policy
                            PolicyUtil.addApnHistory(context, flownum, id, apn.name);
                        }
                    } catch (Exception e) {
                        // Other errors in this block are only logged; the loop goes on and success
                        // is unchanged.
                        NsLog.e(tag, "exception:" + e);
                    }
                }
            }
            // resultCode keeps its inherited value when the list is null or empty.
            resultCode = success ? 1 : 0;
        }
        return resultCode;
    }

}
