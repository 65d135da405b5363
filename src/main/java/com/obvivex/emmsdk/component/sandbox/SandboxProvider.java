/*
 * Content provider that serves an app's stored configuration and, on update, turns off
 * clearAppData in container configs. Queries are forwarded to the app-config provider. Both query
 * and update act only on URIs under the static authority with path appconfig or
 * appconfig/<number>. Any other URI gets null from query and no change from update. The authority
 * must be set before the first match, because the matcher is built once and then cached.
 */
package com.obvivex.emmsdk.component.sandbox;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkConfig;
import com.obvivex.emmsdk.util.AppConfigUtil;

/**
 * sdk 应用数据清除配置项
 */

public class SandboxProvider extends ContentProvider {
    private static final String TAG = "SandboxProvider";
    public static String authority = "";
    private static UriMatcher uriMatcher;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int id = this.matchUri(uri);
        // Codes 13 and 14 come from matchUri. selectionArgs is passed straight through as the
        // PKG_NAME value, so callers put the package name in its first element.
        if ((id == 13 || id == 14) && this.getContext() != null) {
            Cursor cursor = getContext().getContentResolver().query(ProviderUris.appConfigUri, new String[]{"APP_ID", "CONFIG"}, "PKG_NAME=?", selectionArgs, null);
            if (cursor != null) {
                NsLog.d(TAG, "com.nq.sandbox.config:" + cursor.toString());
            }
            // The cursor from the app-config provider is returned as is and is not closed here.
            return cursor;
        } else {
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int id = this.matchUri(uri);
        NsLog.d(TAG, "===update===pkgName: " + (selectionArgs != null ? selectionArgs[0] : null));
        if (id == 13 || id == 14) {
            // The first selection argument names the package whose stored config is edited.
            String pkgName = selectionArgs != null ? selectionArgs[0] : null;
            int defaultMode = SdkConfig.DEFAULT_MODE;
            AppConfigModel appConfigModel = AppConfigUtil.getAppConfigModel(EmmSdk.appContext, pkgName);
            String appConfig = AppConfigUtil.getAppConfigJson(EmmSdk.appContext, pkgName);
            // turn off clearing app data for container apps
            if (!TextUtils.isEmpty(appConfig) && appConfig.contains("uemContainerConfig")) {
                // A plain text replace, so it matches only the exact compact form
                // "clearAppData":1. For example, "clearAppData": 1 with a space stays unchanged.
                String newConfig = appConfig.replace("\"clearAppData\":1", "\"clearAppData\":0");
                NsLog.d(TAG, "update over:" + newConfig);
                AppConfigUtil.saveAppConfig(EmmSdk.appContext, appConfigModel.getAppId(), pkgName, newConfig);
            }
        }
        // Reports zero rows even when a config was rewritten.
        return 0;
    }

    private int matchUri(Uri uri) {
        if (uriMatcher == null) {
            // -1 is the code that match returns for URIs fitting neither pattern.
            uriMatcher = new UriMatcher(-1);
            uriMatcher.addURI(authority, "appconfig", 13);
            uriMatcher.addURI(authority, "appconfig/#", 14);
        }
        return uriMatcher.match(uri);
    }
}
