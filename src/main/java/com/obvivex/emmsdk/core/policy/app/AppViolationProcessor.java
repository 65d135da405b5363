/*
 * Persists an app sandbox policy in a content provider and announces it through a local broadcast.
 * saveViolation writes the model's fields into one provider row, then reads the row back and sends
 * its stored wrapping config along with the current user's identity. getBodyMd5 reads the same row
 * to supply the APP_CONFIG checksum that PolicySync sends to the server.
 */
package com.obvivex.emmsdk.core.policy.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.base.model.AppDeviceViolationModel;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

public class AppViolationProcessor {
    private Context context;

    public AppViolationProcessor(Context context) {
        this.context = context;
    }

    public boolean saveViolation(AppDeviceViolationModel model) {
        NsLog.d("AppViolationProcessor", "[NPLY] DeviceViolationModel push info:"+model);

        // A null model means there is nothing to store. It still counts as success, so the push
        // handler returns 1.
        if (model == null) {
            return true;
        }

        //1.查询已有配置
        AppDeviceViolationModel dbModel = CommonUtils.queryViolationModel(context);

        //2.插入或更新条目
        ContentValues values = new ContentValues();
        values.put("TYPE", model.type);
        values.put("FLOWNUM", model.flowNum);
        values.put("ISGLOBALPOLICY", model.isGlobalPolicy);
        values.put("BODY_MD5", model.bodyMD5);
        values.put("NAME", model.name);
        values.put("DESCRIPTION", model.description);
        values.put("CONTENT", model.stringWrappingConf);
        // Whether any row exists decides insert or update. The update matches the existing row's
        // TYPE, so that row is replaced even when model.type differs.
        if (dbModel == null){
            context.getContentResolver().insert(ProviderUris.appViolationConfigUri, values);
        }else {
            String where = "TYPE=?";
            String[] args = new String[1];
            args[0] = dbModel.type;
            context.getContentResolver().update(ProviderUris.appViolationConfigUri, values, where, args);
        }

        //3.发广播
        AppDeviceViolationModel violationConfigModel = CommonUtils.queryViolationModel(context);
        if (violationConfigModel != null) {
            Intent intent = new Intent("com.nq.sandbox.config");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            String user_profile_phone_num = UserSettings.getUserProfilePhone();
            String loginId = UserSettings.getUserName();
            String commonName = UserSettings.getCommonName();
            intent.putExtra("user_profile_phone_num", user_profile_phone_num);
            intent.putExtra("loginId", loginId);
            intent.putExtra("commonName", commonName);
            // Receivers get the stored JSON wrapping config together with the profile phone, login
            // name and common name taken from UserSettings.
            intent.putExtra("KEY_SANDBOX_CONFIG", violationConfigModel.stringWrappingConf);
            NsLog.d("AppViolationProcessor", "notifySandBox push info:"+ violationConfigModel.stringWrappingConf + " user_profile_phone_num = " + user_profile_phone_num + " loginId = " + loginId + " commonName = " + commonName);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
        }
        return true;
    }

    /**
     * Returns an empty string, never null, when no row exists or its body MD5 is empty. Callers
     * can therefore put the result straight into the checksum JSON.
     */
    public String getBodyMd5() {
        AppDeviceViolationModel pushAppViolationModel = CommonUtils.queryViolationModel(context);
        String appViolationBodyMD5 = "";
        if (pushAppViolationModel != null && !TextUtils.isEmpty(pushAppViolationModel.bodyMD5)){
            appViolationBodyMD5 = pushAppViolationModel.bodyMD5;
        }
        return appViolationBodyMD5;
    }
}
