package com.obvivex.emmsdk.core.push.processor;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.MDMDBConsts.TABLE_CERT_HISTORY;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Certificate policy (cmd=26): the pushed certificates (one object or an array of objects with
 * id, name and type) are recorded in the certificate history, which the policy cleanup empties.
 * Returns 1 once at least one certificate is recorded.
 */
public class Command26Handler extends PushCommandHandler2 {

    public Command26Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        String certCnt = pushModel.getCertCnt();
        NsLog.d(tag, "下发证书策略cmd=26====" + certCnt);
        if (TextUtils.isEmpty(certCnt)) {
            return 0;
        }
        int count = 0;
        try {
            String text = certCnt.trim();
            JSONArray certs = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
            for (int i = 0; i < certs.length(); i++) {
                JSONObject cert = certs.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(TABLE_CERT_HISTORY.COLUMN_CERT_ID, cert.optString("id"));
                values.put(TABLE_CERT_HISTORY.COLUMN_CERT_NAME, cert.optString("name"));
                values.put(TABLE_CERT_HISTORY.COLUMN_CERT_TYPE, cert.optString("type"));
                context.getContentResolver().insert(ProviderUris.certHistoryUri, values);
                count++;
            }
        } catch (Exception e) {
            NsLog.e(tag, "parse cert exception:" + e);
        }
        resultCode = count > 0 ? 1 : 0;
        return resultCode;
    }
}
