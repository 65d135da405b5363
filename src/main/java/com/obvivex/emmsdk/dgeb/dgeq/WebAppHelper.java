/*
 * Keeps a local table of web apps behind a content provider and converts between that table,
 * pushed JSON lists and WebApp objects. Writes go through insertApps, the two status setters and
 * uninstallByFlowNum. Reads go through getAllApps and getInstalledApps, which share parseCursor to
 * build the objects. migrateHistoryData ties these together: it parses web-clip entries from the
 * policy history provider with parseAppList, inserts them as installed under their flow number,
 * and blanks the history DATA column. The only state held is the Context used to reach the content
 * resolver.
 */
package com.obvivex.emmsdk.dgeb.dgeq;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.api.model.WebApp;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppHelper {

    private Context context;

    public WebAppHelper(Context context) {
        this.context = context;
    }

    /**
     * 插入应用列表，某一条插入失败后不再继续插入。
     *
     * @param appInfo
     *            应用列表
     * @return 全部插入成功返回true
     */
    public boolean insertApps(List<WebApp> appInfo, String flowNum) {
        // A null or empty list counts as success, so callers treat "nothing to insert" the same as
        // "all inserted".
        if (appInfo == null || appInfo.size() <= 0) {
            return true;
        }

        boolean re = true;
        ContentValues values = null;
        for (WebApp app : appInfo) {
            // Once re turns false the loop keeps iterating but inserts nothing more. Rows inserted
            // before the failing one stay in the table, and the method returns false.
            if (re) {
                values = new ContentValues();
                values.put("appId", app.getAppId());
                values.put("appName", app.getLabel());
                values.put("appUrl", app.getUrl());
                values.put("appIcon", app.getIcon());
                // flownum groups rows by the push that delivered them. uninstallByFlowNum deletes
                // by this column, and migrateHistoryData passes the history row's FLOW_NUM here.
                values.put("flownum", flowNum);
                // enableSso is stored as 1 or 0, which matches parseCursor, where only 1 reads
                // back as true.
                values.put("enableSso", app.isEnableSso() ? 1 : 0);
                values.put("status", app.isInstalled());
                values.put("loginType", app.getLoginType());

                Uri uri = context.getContentResolver()
                        .insert(ProviderUris.webAppUri, values);
                // Success is judged by the row id at the end of the returned URI. For example, an
                // id of 5 lets the loop go on, while an id of 0 or less ends the inserts.
                long temp = ContentUris.parseId(uri);
                re = (temp > 0 ? true : false);
            }
        }
        return re;
    }

    /**
     * 获取所有应用。
     */

    public List<WebApp> getAllApps() {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(
                ProviderUris.webAppUri, null, null, null, null);
        // parseCursor closes the cursor itself and returns null when the provider gives no cursor,
        // so callers must handle a null list as well as an empty one.
        return parseCursor(cursor);
    }

    /**
     * 修改应用状态 未安装。
     */
    public boolean setAppNotInstalled(String appId) {
        ContentValues values = new ContentValues();
        // Only status changes, and the other columns keep their values. The result is true when at
        // least one row with this appId was updated, so an unknown id gives false.
        values.put("status", 0);
        int re = context.getContentResolver().update(
                ProviderUris.webAppUri,
                values,
                "appId= ?",
                new String[]{appId});
        return re > 0;
    }

    /**
     * Removes every row stored under this flow number, which covers all apps from one insertApps
     * batch, and reports whether any row was deleted.
     */
    public boolean uninstallByFlowNum(String flowNum) {
        int re = context.getContentResolver().delete(
                ProviderUris.webAppUri,
                "flownum= ?",
                new String[]{flowNum});
        Log.e("WebAppHelper", "uninstallAppByFlownum result " + re);
        return re > 0;
    }

    /**
     * 获取已安装应用列表。
     */
    public List<WebApp> getInstalledApps() {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(
                ProviderUris.webAppUri,
                null,
                "status= ?",
                new String[]{1 + ""},
                null);
        return parseCursor(cursor);
    }

    /**
     * 解析推送过来的列表
     *
     * @param dataList
     *            data
     * @return 解析失败返回null
     */
    public List<WebApp> parseAppList(String dataList) {
        // A JSONException anywhere, such as malformed text or a non-numeric enableSso, discards
        // the whole list and returns null rather than a partial one.
        try {
            JSONArray jsonArr = new JSONArray(dataList);
            ArrayList<WebApp> appObjList = new ArrayList<WebApp>();
            for (int i = 0; i < jsonArr.length(); i++) {
                WebApp app = new WebApp();
                JSONObject jsonObj = (JSONObject) jsonArr.get(i);

                // Missing or JSON-null text fields become empty strings, so id, label, url and
                // icon are never null after parsing.
                if (!jsonObj.isNull("id")) {
                    app.setAppId(jsonObj.getString("id"));
                } else {
                    app.setAppId("");
                }
                if (!jsonObj.isNull("label")) {
                    app.setLabel(jsonObj.getString("label"));
                } else {
                    app.setLabel("");
                }
                if (!jsonObj.isNull("url")) {
                    app.setUrl(jsonObj.getString("url"));
                } else {
                    app.setUrl("");
                }
                if (!jsonObj.isNull("icon")) {
                    app.setIcon(jsonObj.getString("icon"));
                } else {
                    app.setIcon("");
                }

                // Only the value 1 enables SSO; an absent or null field, or any other number,
                // gives false.
                if (!jsonObj.isNull("enableSso")) {
                    int enableSso = jsonObj.getInt("enableSso");
                    if (enableSso == 1) {
                        app.setEnableSso(true);
                    } else {
                        app.setEnableSso(false);
                    }
                } else {
                    app.setEnableSso(false);
                }

                // userPwd feeds two fields: the raw value becomes the login type, and a value of 1
                // also turns on user editing. For example, userPwd 2 gives loginType 2 with
                // editing off. When the field is absent, loginType becomes -1.
                if(!jsonObj.isNull("userPwd")) {
                    int userPwd = jsonObj.getInt("userPwd");
                    if(userPwd == 1) {
                        app.setEnableUserEditing(true);
                    } else {
                        app.setEnableUserEditing(false);
                    }
                    app.setLoginType(jsonObj.getInt("userPwd"));
                } else {
                    app.setEnableUserEditing(false);
                    app.setLoginType(-1);
                }
                appObjList.add(app);
            }
            return appObjList;

        } catch (JSONException e) {
            NsLog.e("WebAppHelper", "exception:" + e);
            return null;
        }
    }

    /**
     * Reads columns by name, so the provider must return appName, appId, appUrl, appIcon,
     * enableSso, status and loginType. It walks each row once and then closes the cursor.
     */
    private List<WebApp> parseCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<WebApp> apps = new ArrayList<WebApp>();
        while (cursor.moveToNext()) {
            WebApp app = new WebApp();
            app.setLabel(cursor.getString(cursor.getColumnIndex("appName")));
            app.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
            app.setUrl(cursor.getString(cursor.getColumnIndex("appUrl")));
            app.setIcon(cursor.getString(cursor.getColumnIndex("appIcon")));

            int enableSso = cursor
                    .getInt(cursor.getColumnIndex("enableSso"));
            if (enableSso == 1) {
                app.setEnableSso(true);
            } else {
                app.setEnableSso(false);
            }
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            if (status == 1) {
                app.setInstalled(true);
            } else {
                app.setInstalled(false);
            }

            // Editing is derived from loginType the same way parseAppList derives it from userPwd,
            // so both fields agree after a round trip through the table.
            int loginType = cursor.getInt(cursor.getColumnIndex("loginType"));
            app.setLoginType(loginType);
            if(loginType == 1) {
                app.setEnableUserEditing(true);
            } else {
                app.setEnableUserEditing(false);
            }

            apps.add(app);
        }
        cursor.close();
        return apps;
    }

    /**
     * 修改应用状态 已安装。
     */
    public boolean setAppInstalled(String appId) {
        ContentValues values = new ContentValues();
        // Mirror of setAppNotInstalled with status 1, the value getInstalledApps filters on.
        values.put("status", 1);
        int re = context.getContentResolver().update(
                ProviderUris.webAppUri,
                values,
                "appId= ?",
                new String[]{appId});
        return re > 0;
    }

    public void migrateHistoryData() {
        // The whole migration is skipped when SpInfo.isCopyData() is true.
        if (SpInfo.isCopyData()) return;

        Cursor cursor = context.getContentResolver()
                .query(ProviderUris.policyHistoryUri,
                        new String[]{"DATA", "FLOW_NUM"},
                        "TYPE='" + PolicyTypeEnums.POLICY_WEBCLIPS + "'",
                        null, null);
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            String data = cursor.getString(cursor.getColumnIndex("DATA"));
            String flowNum = cursor.getString(cursor.getColumnIndex("FLOW_NUM"));
            // Rows with empty data, which includes rows blanked by an earlier pass, are skipped
            // and left untouched. So are rows whose JSON fails to parse.
            if (null == data || TextUtils.isEmpty(data)) continue;

            List<WebApp> appList = parseAppList(data);
            if (null == appList) continue;

            // Every migrated app is marked installed before it is inserted.
            for (WebApp app : appList) {
                app.setInstalled(true);
            }

            boolean success = insertApps(appList, flowNum);
            // DATA is blanked only when every app of the row was inserted. A failed row keeps its
            // data for a later pass, although apps inserted before the failure are already in the
            // table.
            if (success) {
                ContentValues values = new ContentValues();
                values.put("DATA", "");
                int re = context.getContentResolver()
                        .update(ProviderUris.policyHistoryUri, values,
                                "FLOW_NUM= ?", new String[]{flowNum});
                Log.e("WebAppHelper", "delHistoryData result " + re);
            }
        }
        cursor.close();
        // Set after walking all history rows, whether or not each row migrated.
        SpInfo.setDataCleaned(true);
    }
}
