/*
 * Parses a Wi-Fi hotspot whitelist from a JSON array string. When the list has at least one entry,
 * it replaces this flow number's history: the old Wi-Fi hotspot whitelist rows are deleted and the
 * raw config string is stored as one row. It returns 1 in every case, including empty or malformed
 * input.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.util.ConfigKeys;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 下发WIFI热点白名单策略
 */
public class WifiApWhitelistProcessor extends PushCommandHandler2 {
    private static final String TAG = "WifiApWhitelistProcessor";

    public WifiApWhitelistProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {

        String wifiConfig = pushModel.getWifiApWhitelistConfig();
        NsLog.d(TAG, "下发WIFI热点白名单策略====" + wifiConfig);

        // Stays empty when the config is empty or fails to parse. A read error partway through
        // keeps the entries read before it.
        List<String> wifiApWhitelist = new ArrayList<String>();

        if (!TextUtils.isEmpty(wifiConfig)) {
            try {
                JSONArray jsonArray = new JSONArray(wifiConfig);
                for (int i = 0; i < jsonArray.length(); i++) {
                    wifiApWhitelist.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                NsLog.e(TAG, "parse wifi ap config info error:" + e);
            }
        }

        if (wifiApWhitelist.size() > 0) {
            // History is changed only when entries exist, so an empty or unparsable push leaves
            // the previous rows in place.
            PolicyUtil.deleteWifiApWhitelistConfigHistory(context, pushModel.getFlownum());
            NsLog.d("PolicyUtil", "addWifiApWhitelistConfigHistory");
            // The stored data is the original JSON text, not the parsed list.
            PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum()).setData(wifiConfig)
                    .setType(PolicyTypeEnums.POLICY_WIFI_AP_WHITELIST_CONFIG.getCode()).setName(pushModel.getName()).build());

            int appPwdWord = ConfigKeys.KEY_VALUE;
        }

        return 1;
    }

}
