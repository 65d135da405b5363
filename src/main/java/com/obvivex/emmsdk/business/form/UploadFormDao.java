package com.obvivex.emmsdk.business.form;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvivex.emmsdk.dgeb.EmmSdk;

/**
 * The forms waiting to be uploaded to the server (one preference file of the SDK's context,
 * keyed by form id); a device reset deletes them all.
 */
public class UploadFormDao {

    private static final String PREF_NAME = "upload_forms";

    private static volatile UploadFormDao instance;

    private UploadFormDao() {
    }

    public static UploadFormDao getInstance() {
        if (instance == null) {
            synchronized (UploadFormDao.class) {
                if (instance == null) {
                    instance = new UploadFormDao();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return EmmSdk.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Deletes every stored form. */
    public void deleteAll() {
        getPreferences().edit().clear().commit();
    }
}
