/*
 * Listens for the sandbox config broadcast and pulls the watermark object out of the
 * androidWrappConf section of its JSON extra. It fills in the user name and phone number from
 * other extras and passes the result to the WatermarkManager singleton. A parse failure, a missing
 * watermark object, or an enabled watermark lacking name or account ends with null being passed
 * instead.
 */
package com.alibaba.taurus.dingguard.core.watermark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import taurus.DingguardLog;
import taurus.WatermarkManager;

public class WaterMakerConfigChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DingguardLog.debug("WaterMakerConfigChangeReceiver", "===onReceive===action:" + action);
        if ("com.nq.sandbox.config".equals(action)) {
            String sandboxConfig = intent.getStringExtra("KEY_SANDBOX_CONFIG");
            intent.getStringExtra("loginId");
            String name = intent.getStringExtra("commonName");
            String account = intent.getStringExtra("user_profile_phone_num");
            WatermarkConfig conf = null;
            try {
                JSONObject sandboxJson = JSON.parseObject(sandboxConfig);
                // If androidWrappConf is absent this returns null and the next lookup throws a
                // NullPointerException, which the catch below logs while conf stays null.
                JSONObject wrapperJson = sandboxJson.getJSONObject("androidWrappConf");
                JSONObject waterMarkJson = wrapperJson.getJSONObject("watermark");
                if (waterMarkJson != null) {
                    conf = JSON.parseObject(waterMarkJson.toString(), WatermarkConfig.class);

                    if (conf != null) {
                        // The intent extras override any name or account that the JSON carried.
                        conf.userName = name;
                        conf.account = account;

                        // an enabled watermark without user name or account is not applied
                        if (conf.watermarkStatus > 0) {
                            if (TextUtils.isEmpty(conf.userName) || TextUtils.isEmpty(conf.account)) {
                                conf = null;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                DingguardLog.logException("WaterMakerConfigChangeReceiver", " parse error", e);
            }

            WatermarkManager.getInstance().setWatermarkConfig(conf);
        }

    }
}
