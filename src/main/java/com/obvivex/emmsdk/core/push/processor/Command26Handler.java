package com.obvivex.emmsdk.core.push.processor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.MDMDBConsts.TABLE_CERT_HISTORY;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.mam.common.DownloadPaths;
import com.obvivex.emmsdk.component.mam.download.FileDownloader;
import com.obvivex.emmsdk.component.ui.CertInstallActivity;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * Certificate policy (cmd=26): the pushed certificates (one object or an array of objects with
 * id, name, type and the url of the certificate's file) are recorded in the certificate history,
 * which the policy cleanup empties; a certificate's file is downloaded as a pushed app's package is
 * and handed to CertInstallActivity, which installs it under its name. Returns 1 once at least one
 * certificate is recorded.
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
                String url = cert.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    File file = new File(DownloadPaths.DOWNLOAD_DIR, url.substring(url.lastIndexOf('/') + 1));
                    file.getParentFile().mkdirs();
                    file.delete(); // the download writes over a kept file without cutting it short
                    if (new FileDownloader(context, url).download(file)) {
                        context.startActivity(new Intent(context, CertInstallActivity.class)
                                .putExtra("cerPath", file.getPath()).putExtra("cerName", cert.optString("name"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        NsLog.e(tag, "cert download failed:" + url);
                    }
                }
            }
        } catch (Exception e) {
            NsLog.e(tag, "parse cert exception:" + e);
        }
        resultCode = count > 0 ? 1 : 0;
        return resultCode;
    }
}
