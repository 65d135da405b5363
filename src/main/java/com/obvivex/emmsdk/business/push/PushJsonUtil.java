/*
 * Parses push message JSON into SDK model objects and answers a few lookups against the stored
 * policy history. dealMessageJSON handles both message formats and fills a PushModel: text
 * containing both "header" and "version" goes to dealMessageJson2, which reads commands from
 * header and fields from body and calls setters by reflection, and everything else goes through a
 * flat key-by-key reader. Both paths pass any huaweiConf node to the analysisEMUI helpers.
 * parseApsModel builds a PushApsModel and hands its app and URL arrays to dealAppList and
 * dealUrlList. getEnableApps combines a content-provider query for one flow's stored restriction
 * with isOtherPolicyDisableApp to decide which apps to re-enable. Failures are mostly logged and
 * turned into null, -1 or empty results, and some parses persist settings (a traffic cap, a
 * per-package delete flag) while they run.
 */
package com.obvivex.emmsdk.business.push;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.spInfo.PushSettings;
import com.obvivex.emmsdk.base.spInfo.TrafficSettings;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.HuaWeiApn;
import com.obvivex.emmsdk.component.net.response.info.HuaWeiMailConfig;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkConfig;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc : push消息json解析工具类
 */
public class PushJsonUtil {

    /**
     * 推送消息中的restriction字段是否是要禁止使用sdcard
     *
     * @param jsonReq
     * @return
     */
    public static final boolean isSdCardAllowed(String jsonReq) {
        // Any stored value other than -1 counts as allowed, so {"sam-s-allowSDCard":0} gives true.
        // Only a missing key, a null value, empty input or a parse failure gives false, because
        // getIntByTag returns -1 in each of those cases.
        int res = getIntByTag(jsonReq, "sam-s-allowSDCard");
        return res == -1 ? false : true;
    }

    /**
     * 得到int类型的值，不存在时返回-1
     */
    public static final int getIntByTag(String jsonReq,
                                        String tag) {
        // -1 doubles as the "absent" marker, so a real value of -1 in the JSON can't be told apart
        // from a missing tag.
        int value = -1;
        if (TextUtils.isEmpty(jsonReq)) {
            return value;
        }

        try {
            JSONObject jObject = new JSONObject(jsonReq);
            // isNull is true both for a missing key and for an explicit JSON null, so either one
            // keeps the -1 default. A value that getInt can't read as a number throws
            // JSONException, which is logged below and also yields -1.
            if (!jObject.isNull(tag)) {
                value = jObject.getInt(tag);
            }

        } catch (JSONException e) {
            NsLog.e("PushJsonUtil", "exception:" + e);
        }
        return value;
    }

    /**
     * 判断指定应用是否被其他策略列为禁止使用的应用
     *
     * @param key
     * @param pkgName
     * @return
     */
    public static boolean isOtherPolicyDisableApp(String key,
                                                  String pkgName) {
        boolean isDisable = false;
        Cursor cursor = null;
        try {
            int policyModeFlag = SdkConfig.DEFAULT_MODE;

            // Looks for restriction-type history rows from any flow other than key whose DATA text
            // contains "forbitApp" followed somewhere later by pkgName. Because LIKE matches
            // substrings, a package name that occurs inside a longer stored name also matches.
            // Only the row count matters, so only DATA is selected.
            cursor = EmmSdk.appContext.getContentResolver().query(ProviderUris.policyHistoryUri,
                    new String[]{"DATA"},
                    "TYPE = ? and FLOW_NUM != ? and DATA like ?",
                    new String[]{PolicyTypeEnums.POLICY_RESTRICTION + "", String.valueOf(key), "%forbitApp%" + pkgName + "%"}, null);

            // When the provider gives no cursor, the app is reported as not disabled by other
            // policies.
            if (cursor == null) {
                NsLog.e("PushJsonUtil", "[getEnableApps] cursor is null...");
                return isDisable;
            }

            // One matching row from another flow is enough to keep the app disabled.
            if (cursor.getCount() > 0) {
                isDisable = true;
            }

        } catch (Exception e) {
            NsLog.e("PushJsonUtil", "[isOtherPolicyDisableApp] exception:" + e);
        } finally {
            // The cursor is closed here on every path, including the early return above and a
            // thrown query.
            if (cursor != null) {
                cursor.close();
            }
        }
        // An exception leaves isDisable false, so a failed lookup treats the app as not forbidden
        // elsewhere.
        return isDisable;
    }

    /**
     * 得到可以使用的应用列表：不再被本策略禁止、且未被其他策略禁止的应用
     *
     * @param flowNum
     * @param disableApps
     */
    public static ArrayList<String> getEnableApps(String flowNum, ArrayList<String> disableApps) {
        // Works out which apps this flow's new restriction releases. Candidates are the package
        // names listed under forbitApp in the stored restriction row for flowNum, minus the newly
        // forbidden disableApps. Any candidate still forbidden by another flow's stored
        // restriction is then dropped. Example: stored keys {A,B,C} and disableApps [B] leave
        // candidates {A,C}; if another flow forbids C, the result is [A].
        ArrayList<String> enableApps = new ArrayList<>();
        ArrayList<String> candidateApps = new ArrayList<>();
        try {
            // With no flow number there is no stored row to compare against, so every entry of
            // disableApps becomes a candidate. The later check then passes "" as the flow, which
            // excludes only rows whose FLOW_NUM is empty.
            if (TextUtils.isEmpty(flowNum)) {
                candidateApps.addAll(disableApps);
            } else {
                int policyModeFlag = SdkConfig.DEFAULT_MODE;
                // Reads the stored restriction row for this same flow; its forbitApp keys are the
                // apps that row forbids.
                Cursor cursor = EmmSdk.appContext.getContentResolver()
                        .query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                                "TYPE = ? and FLOW_NUM = ?", new String[]{"" + PolicyTypeEnums.POLICY_RESTRICTION, flowNum},
                                null);
                // Without a cursor nothing can be compared, so the result is empty rather than
                // falling back to disableApps.
                if (cursor == null) {
                    NsLog.e("PushJsonUtil", "[getEnableApps] cursor is null..");
                    return enableApps;
                }
                try {
                    // Only the first matching row is read, and its forbitApp must be an object
                    // whose keys are package names. If forbitApp is missing or is not an object,
                    // optJSONObject yields null. The resulting exception reaches the outer handler
                    // after finally has closed the cursor, and the result is empty.
                    if (cursor.moveToNext()) {
                        String data = cursor.getString(0);
                        Iterator<String> keys = new JSONObject(data).optJSONObject("forbitApp").keys();
                        while (keys.hasNext()) {
                            candidateApps.add(keys.next());
                        }
                    }
                } finally {
                    cursor.close();
                }
                // Apps that the new restriction still forbids stay disabled, so they are removed
                // from the candidates.
                candidateApps.removeAll(disableApps);
            }
            for (String pkg : candidateApps) {
                // Each candidate costs one provider query. Empty package names are dropped as
                // well, but only after their query has run.
                if (!isOtherPolicyDisableApp(flowNum, pkg) && !TextUtils.isEmpty(pkg)) {
                    enableApps.add(pkg);
                }
            }
        } catch (Exception e) {
            // Failures are logged, and the list built so far is returned; it is empty for any
            // failure before the filtering loop.
            NsLog.e("PushJsonUtil", "[getEnableApps] exception:" + e);
        }
        return enableApps;
    }

    /**
     * 得到不能使用的应用列表--部署策略中关于禁止使用应用的json数据
     *
     * @param disableApps
     */
    public static ArrayList<String> dealDisableApps(String disableApps) {

        // Always returns a non-null list. It is empty for empty input, for a missing or non-array
        // forbitApp, and for a parse error.
        ArrayList<String> disableAppsArrlist = new ArrayList<String>();
        if (TextUtils.isEmpty(disableApps)) {
            NsLog.i("PushJsonUtil", "[dealDisableApps] json is empty..");
            return disableAppsArrlist;
        }

        try {
            JSONObject policyObj = new JSONObject(disableApps);
            //获取禁止使用的应用列表
            JSONArray disableArr = policyObj.optJSONArray("forbitApp");
            // Here forbitApp is read as a JSON array of package names in order. Empty strings are
            // skipped and duplicates kept, so ["a","","b","a"] gives [a, b, a].
            if (disableArr != null && disableArr.length() > 0) {
                for (int i = 0; i < disableArr.length(); i++) {
                    String pkg = disableArr.getString(i);
                    if (!TextUtils.isEmpty(pkg)) {
                        disableAppsArrlist.add(pkg);
                    }
                }
            }
        } catch (Exception e) {
            // If an exception occurs partway through the array, the entries collected before it
            // are returned.
            NsLog.e("PushJsonUtil", "[dealDisableApps] exception:" + e);
        }

        return disableAppsArrlist;
    }

    /**
     * 得到单应用配置中的应用包名
     *
     * @param json
     * @return
     */
    public static String parseSingleApp(String json) {
        // Returns null for empty input, for a missing singleAppConf, or on any failure.
        if (TextUtils.isEmpty(json)) {
            NsLog.i("PushJsonUtil", "[parseSingleApp] json is empty..");
            return null;
        }
        try {
            // opt returns the raw value, so a singleAppConf that is not an object fails the cast.
            // The ClassCastException is caught below and null is returned.
            JSONObject singleAppObj = (JSONObject) new JSONObject(json).opt("singleAppConf");
            if (singleAppObj != null) {
                // optString gives an empty string rather than null when packageName is absent, so
                // callers can receive "" from here.
                String pkg = singleAppObj.optString("packageName");
                NsLog.d("PushJsonUtil", "parseSingleApp pkg = " + pkg);
                return pkg;
            }
        } catch (Exception e) {
            NsLog.e("PushJsonUtil", "[parseSingleApp] exception:" + e);
        }
        return null;
    }

    /**
     * 得到指定标签下的字符串列表
     *
     * @param messageJson
     * @param tag
     * @return
     */
    public static final List<String> parseStringList(String messageJson,
                                                     String tag) {
        // null, not an empty list, signals empty input, an absent or null tag, or a parse error.
        // An empty list comes back only when the tag holds an empty array.
        List<String> list = null;
        if (TextUtils.isEmpty(messageJson)) {
            return list;
        }
        try {
            JSONObject jObject = new JSONObject(messageJson);

            if (!jObject.isNull(tag)) {
                list = new ArrayList<String>();
                JSONArray array = jObject.optJSONArray(tag);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            }

        } catch (JSONException e) {
            NsLog.e("PushJsonUtil", "exception:" + e);
        }
        return list;

    }

    /**
     * 得到应用包名与证书哈希组成的json字符串列表
     *
     * @param messageJson
     * @param tag
     * @return
     */
    public static final List<String> parseAppCertList(String messageJson,
                                                      String tag) {
        // Uses the same null conventions as parseStringList: null for empty input, an absent tag,
        // or a failure before the list is created.
        List<String> list = null;
        if (TextUtils.isEmpty(messageJson)) {
            return list;
        }
        try {
            JSONObject jObject = new JSONObject(messageJson);

            if (!jObject.isNull(tag)) {
                list = new ArrayList<String>();
                JSONArray array = jObject.optJSONArray(tag);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    // Each element is rewritten as a JSON object string with renamed keys, e.g.
                    // {"packageName":"p","certificateHash":"h"} becomes
                    // {"AppPackageName":"p","CertificateHash":"h"}. The values are concatenated in
                    // as they are. A missing packageName or certificateHash throws JSONException,
                    // and the list built up to that element is returned.
                    String data = "{\"AppPackageName\":\"" + object.getString("packageName") + "\",\"CertificateHash\":\"" + object.getString("certificateHash") + "\"}";
                    list.add(data);
                }
            }

        } catch (JSONException e) {
            NsLog.e("PushJsonUtil", "exception:" + e);
        }
        return list;

    }


    /**
     * 得到String 类型的字符串值
     *
     * @param jsonReq
     * @param tag
     * @return
     */
    public static final String getStringByTag(String jsonReq,
                                              String tag) {
        // Unlike getIntByTag, absence is signalled by an empty string, never by null.
        if (TextUtils.isEmpty(jsonReq)) {
            return "";
        }
        String resValue = "";
        try {
            JSONObject jObject = new JSONObject(jsonReq);
            // For the header/body format the tag is looked up inside body; for other messages, or
            // when body is missing, the top-level object is searched. E.g.
            // {"header":{"version":"1"},"body":{"id":"7"}} with tag id gives "7".
            if (hasHeaderAndVersion(jsonReq) && !jObject.isNull("body")) {
                jObject = jObject.getJSONObject("body");
            }
            if (!jObject.isNull(tag)) {
                // On Android, getString also returns non-string values as text, so a number or an
                // object comes back in its JSON form.
                resValue = jObject.getString(tag);
            }
        } catch (JSONException e) {
            NsLog.d("PushJsonUtil", String.format("%sexception: %s", "getStringByTag -- ", e.toString()));
        }
        return resValue;
    }

    /**
     * 处理应用列表
     *
     * @param json
     */
    public static final AppInfo[] dealAppList(String json) {
        // Returns null for an empty array or on any JSONException, never a partial array. Each
        // element is mapped into an AppInfo at the same index. A field is set only when its key is
        // present and non-null, so absent keys keep AppInfo's defaults.
        AppInfo[] apps = null;
        try {
            JSONArray array = new JSONArray(json);
            int size = array.length();
            if (size <= 0) {
                return null;
            }
            apps = new AppInfo[size];

            JSONObject appObj;
            for (int i = 0; i < size; i++) {
                appObj = array.getJSONObject(i);
                if (appObj == null)
                    continue;

                apps[i] = new AppInfo();
                if (!appObj.isNull("appId")) {
                    // A non-numeric appId is only logged. appId keeps its default, and the rest of
                    // the element is still parsed.
                    try {
                        apps[i].appId = Integer.parseInt(appObj
                                .getString("appId"));
                    } catch (NumberFormatException e) {
                        NsLog.e("PushJsonUtil", "exception:" + e);
                    }
                }
                if (!appObj.isNull("appName")) {
                    apps[i].appName = appObj.getString("appName");
                }
                if (!appObj.isNull("url")) {
                    apps[i].url = appObj.getString("url");
                }
                if (!appObj.isNull("pkgName")) {
                    apps[i].packageName = appObj.getString("pkgName");
                }
                if (!appObj.isNull("ver")) {
                    apps[i].version = appObj.getString("ver");
                }
                if (!appObj.isNull("title")) {
                    apps[i].title = appObj.getString("title");
                }
                if (!appObj.isNull("wifiDownload")) {
                    // optInt falls back to 0 when the value can't be read as an int; versionCode
                    // below falls back to -1 instead.
                    apps[i].wifiDownload = appObj.optInt("wifiDownload");
                }
                if (!appObj.isNull("enable")) {
                    apps[i].enable = appObj.optInt("enable");
                }
                if (!appObj.isNull("must")) {
                    apps[i].must = appObj.optInt("must");
                }
                if (!appObj.isNull("appConf")) {
                    apps[i].appConfig = appObj.getString("appConf");
                }
                if (!appObj.isNull("versionCode")) {
                    apps[i].versionCode = appObj.optInt("versionCode", -1);
                }
                if(!appObj.isNull("isInputKnox")){
                    apps[i].inKnox = appObj.optInt("isInputKnox",0);
                }
                if(!appObj.isNull("isUemContainer")){
                    DeviceOwnerManagerImpl adminHelper = DeviceOwnerManagerImpl.getInstance();
                    int policyModeFlag = SdkConfig.DEFAULT_MODE;
                    NsLog.d("PushJsonUtil", "====is profile owner===="+adminHelper.isProfileOwnerApp(EmmSdk.appContext));
                    // isUemContainer is applied only when this app is not the profile owner. As
                    // profile owner, the field keeps its default whatever the message says.
                    if(!DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(EmmSdk.appContext)){
                        apps[i].inUemContainer = appObj.optInt("isUemContainer",0);
                    }
                }
                if(!appObj.isNull("showIconOnSysDesktop")){
                    apps[i].showIconOnSysDesktop = appObj.optInt("showIconOnSysDesktop",0);
                }
                if(!appObj.isNull("allowDemotion")){
                    apps[i].allowDemotion = appObj.optInt("allowDemotion",0);
                }
                if (!appObj.isNull("class")) {
                    // class feeds both appClass and type. This parseInt has no local catch, and
                    // neither do domainType and delapp below. A NumberFormatException is not a
                    // JSONException, so it leaves dealAppList entirely; parseApsModel catches it
                    // and returns null.
                    apps[i].appClass = Integer.parseInt(appObj.getString("class"));
                    apps[i].type = Integer.parseInt(appObj.getString("class"));
                }
                if (!appObj.isNull("domainType")) {
                    apps[i].domainType = Integer.parseInt(appObj.getString("domainType"));
                }
                if (!appObj.isNull("filehash")) {
                    apps[i].fileHash =
                            appObj.getString("filehash");
                }
                if (!appObj.isNull("appsize")) {
                    try {
                        // Failures in appsize and preventUninstall are caught per field and only
                        // logged.
                        apps[i].size = Integer.parseInt(appObj.getString("appsize"));
                    } catch (Exception e) {
                        NsLog.d("PushJsonUtil", "get app size exception:" + e);
                    }
                }
                if (!appObj.isNull("preventUninstall")) {
                    try {
                        // Only the exact string "1" prevents uninstalling. 0, "true" or any other
                        // value leaves enableUninstall true.
                        apps[i].enableUninstall = !(appObj.getString("preventUninstall").equals("1"));
                    } catch (Exception e) {
                        NsLog.d("PushJsonUtil", "get app enableUninstall exception:" + e);
                    }
                }
                if (!appObj.isNull("delapp")) {
                    // The delete flag is persisted per package during parsing, which relies on
                    // pkgName having been read above. With no package name nothing is saved, and
                    // any delapp value other than 1 is saved as false. E.g. delapp "1" with
                    // pkgName "p" stores true for p.
                    apps[i].delApp = Integer.parseInt(appObj.getString("delapp"));
                    String pckName = apps[i].packageName;
                    if (!TextUtils.isEmpty(pckName)) {
                        boolean isDelApp = apps[i].delApp == 1;
                        PushSettings.setDelApp(pckName, isDelApp);
                    }
                }


            }
        } catch (JSONException e) {
            NsLog.e("PushJsonUtil", "exception:" + e);
            // Delete flags already saved for earlier elements stay saved, even though the whole
            // array is discarded here.
            return null;
        }
        return apps;
    }

    /**
     * 处理url地址列表
     *
     * @param json
     */
    public static final List<String> dealUrlList(String json) {

        // Each element must be an object with a url. The first one that isn't stops the loop, and
        // the URLs read before it are returned. Unparseable input gives an empty list, never null.
        ArrayList<String> urls = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject urlObj = array.getJSONObject(i);
                urls.add(urlObj.getString("url"));
            }

        } catch (JSONException e) {
            NsLog.e("PushJsonUtil", "exception:" + e);
            NsLog.e("PushJsonUtil", e.getMessage());
        }
        return urls;
    }

    /**
     * 处理aps消息
     *
     * @param json
     * @return
     */
    public static final PushApsModel parseApsModel(String json) {
        // Every failure is caught below and turns into null rather than a partly filled model,
        // including runtime exceptions that escape dealAppList.
        try {
            JSONObject jObject = new JSONObject(json);
            PushApsModel apsModel = new PushApsModel();

            if (!jObject.isNull("alert")) {
                apsModel.setAlert(jObject.getString("alert"));
            }
            if (!jObject.isNull("pwd")) {
                apsModel.setPwd(jObject.getString("pwd"));
            }
            if (!jObject.isNull("sound")) {
                apsModel.setSound(jObject.getString("sound"));
            }
            if (!jObject.isNull("badge")) {
                // badge must be readable as an int, or the whole model is dropped.
                apsModel.setBadge(jObject.getInt("badge"));
            }

            if (!jObject.isNull("applistid")) {
                apsModel.setAppListId(jObject.getString("applistid"));
            }
            if (!jObject.isNull("applisttype")) {
                apsModel.setAppListType(jObject.getString("applisttype"));
            }
            if (!jObject.isNull("applist")) {
                // The sub-arrays are converted back to text because dealAppList and dealUrlList
                // parse from strings. An empty applist makes dealAppList return null, and that
                // null is passed on to setAppList.
                apsModel.setAppList(dealAppList(jObject.getJSONArray("applist").toString()));
            }
            if (!jObject.isNull("urllistid")) {
                apsModel.setUrlListId(jObject.getString("urllistid"));
            }
            if (!jObject.isNull("urllisttype")) {
                apsModel.setUrlListType(jObject.getString("urllisttype"));
            }
            if (!jObject.isNull("urllist")) {
                apsModel.setUrlList(dealUrlList(jObject.getJSONArray("urllist").toString()));
            }
            if (!jObject.isNull("infoType")) {
                apsModel.setInfoType(jObject.optInt("infoType"));
            }
            if (!jObject.isNull("pkg")) {
                apsModel.setWipeDataPkg(jObject.getString("pkg"));
            }

            return apsModel;
        } catch (Exception e) {
            NsLog.e("PushJsonUtil", "exception:" + e);
            return null;
        }
    }

    /**
     * 处理streamline、alert消息的信息为一个对象
     *
     * @param messageJson
     * @return
     */
    public static final PushModel dealMessageJSON(String messageJson) {
        NsLog.d("PushJsonUtil", String.format("%spara message = %s", "dealMessageJSON -- ", messageJson != null ? messageJson : ""));

        // Empty input returns null before the format is detected.
        if (TextUtils.isEmpty(messageJson)) {
            return null;
        }

        // Text that mentions both "header" and "version" goes to the header/body parser.
        // Everything else is read as the flat format below, where every field sits at the top
        // level.
        if (hasHeaderAndVersion(messageJson)) {
            return dealMessageJson2(messageJson);
        } else {
            PushModel pushModel = null;
            try {
                if (TextUtils.isEmpty(messageJson)) {
                    return pushModel;
                }

                JSONObject jObject = new JSONObject(messageJson);
                PushModel model = new PushModel();

                // In the flat format, cmd elements may be numbers or numeric strings, since each
                // one is read as a string and then parsed. A non-numeric entry throws, and the
                // whole message becomes null.
                if (!jObject.isNull("cmd")) {
                    JSONArray array = jObject.getJSONArray("cmd");
                    int[] cmdArry = new int[array.length()];

                    for (int i = 0; i < array.length(); i++) {
                        cmdArry[i] = Integer.parseInt(array.getString(i));
                    }

                    model.setCmdArray(cmdArry);
                }

                // cmdnum and flownum write the same field. When both are present, flownum is read
                // second and is the value kept.
                if (!jObject.isNull("cmdnum")) {
                    model.setFlownum(jObject.getString("cmdnum"));
                }
                if (!jObject.isNull("flownum")) {
                    model.setFlownum(jObject.getString("flownum"));
                }
                if (!jObject.isNull("certName")) {
                    model.setFlownum(jObject.getString("certName"));
                }

                if (!jObject.isNull("aps")) {
                    // get().toString() accepts aps as either an object or a string and stores its
                    // text. The other fields use getString, which also renders objects and arrays
                    // as text.
                    model.setApsCnt(jObject.get("aps").toString());
                }
                if (!jObject.isNull("password")) {
                    model.setPasswordCnt(jObject.getString("password"));
                }
                if (!jObject.isNull("restriction")) {
                    model.setRestrictionCnt(jObject.getString("restriction"));
                }

                if (!jObject.isNull("encryption")) {
                    model.setEncryptionCnt(jObject.getString("encryption"));
                }
                if (!jObject.isNull("wifi")) {
                    model.setWifiCnt(jObject.getString("wifi"));
                }

                if (!jObject.isNull("vpn")) {
                    model.setVpnCnt(jObject.getString("vpn"));
                }
                if (!jObject.isNull("apn")) {
                    model.setApnCnt(jObject.getString("apn"));
                }
                if (!jObject.isNull("id")) {
                    model.setId(jObject.getString("id"));
                }
                if (!jObject.isNull("types")) {
                    model.setType(jObject.getString("types"));
                }
                if (!jObject.isNull("del")) {
                    model.setDel(jObject.getString("del"));
                }
                if (!jObject.isNull("policySubCategory")) {
                    model.setPolicyType(jObject.getString("policySubCategory"));
                }
                if (!jObject.isNull("formatSDcard")) {
                    model.setFormatSDcard(jObject.getString("formatSDcard"));
                }
                if (!jObject.isNull("name")) {
                    model.setName(jObject.getString("name"));
                }
                if (!jObject.isNull("description")) {
                    model.setDesc(jObject.getString("description"));
                }
                if (!jObject.isNull("isRemovable")) {
                    model.setIsRemovable(jObject.getString("isRemovable"));
                }
                if (!jObject.isNull("RemovalPassword")) {
                    model.setRemovaPwd(jObject.getString("RemovalPassword"));
                }
                if (!jObject.isNull("cert")) {
                    model.setCertCnt(jObject.getString("cert"));
                }
                if (!jObject.isNull("violation")) {
                    model.setViolation(jObject.getString("violation"));
                }
                if (!jObject.isNull("delfolder")) {
                    model.setDelFolder(jObject.getString("delfolder"));
                }
                if (!jObject.isNull("launcher")) {
                    model.setLauncher(jObject.getString("launcher"));
                }
                if (!jObject.isNull("appConfList")) {
                    model.setAppConfigList(jObject.getString("appConfList"));
                }
                if (!jObject.isNull("policy")) {
                    model.setPolicyCnt(jObject.getString("policy"));
                }
                if (!jObject.isNull("knox")) {
                    model.setKnoxCnt(jObject.getString("knox"));
                }
                if (!jObject.isNull("manager")) {
                    model.setManager(jObject.getString("manager"));
                }

                if (!jObject.isNull("timeFencePolicy")) {
                    model.setTimeFence(jObject.getString("timeFencePolicy"));
                }
                if (!jObject.isNull("geoFencePolicy")) {
                    model.setGeoFence(jObject.getString("geoFencePolicy"));
                }
                if (!jObject.isNull("mixFencePolicy")) {
                    model.setMixFence(jObject.getString("mixFencePolicy"));
                }
                if (!jObject.isNull("updateConfig")) {
                    model.setUpdateConfig(jObject.getString("updateConfig"));
                }
                if (!jObject.isNull("diagnoseLog")) {
                    model.setUploadLogConfig(jObject.getString("diagnoseLog"));
                }
                if (!jObject.isNull("picture")) {
                    model.setUploadLogConfig(jObject.getString("picture"));
                }
                if (!jObject.isNull("screenshot")) {
                    model.setUploadLogConfig(jObject.getString("screenshot"));
                }
                if (!jObject.isNull("webclips")) {
                    // webclips must be an array here, or getJSONArray throws and the whole message
                    // is dropped.
                    model.setWebClipsContent(jObject.getJSONArray("webclips").toString());
                }
                if (!jObject.isNull("tdDualSwitch")) {
                    model.setSwitchTdDualContainer(jObject.getString("tdDualSwitch"));
                }
                if (!jObject.isNull("policyUuRestriction")) {
                    model.setKeywords(jObject.getString("policyUuRestriction"));
                }
                if (!jObject.isNull("config")) {
                    // Once config is present, config.flow is required. The traffic cap is
                    // persisted immediately, so it stays saved even if a later key makes this
                    // method return null.
                    int max = jObject.getJSONObject("config").getInt("flow");
                    NsLog.e("PushJsonUtil", " save traffic max:" + max);
                    TrafficSettings.setTrafficMax(max);
                    //log to debug save  traffic limited

                    NsLog.e("PushJsonUtil", "pushJsonUtil.java limit:" + TrafficSettings.getTrafficMax());
                }
                if (!jObject.isNull("lockUser")) {
                    model.setLockUser(jObject.getString("lockUser"));
                }

                // policy was already stored as text above; here it is also opened as an object, so
                // a policy value that is not an object makes the whole message null. Only its
                // huawei.huaweiConf node is passed to the four helpers, and each helper fills
                // model fields only when its own key is present.
                if (!jObject.isNull("policy")) {
                    NsLog.d("PushJsonUtil", "PUSH_POLICY");
                    JSONObject object = jObject.getJSONObject("policy");
                    if (!object.isNull("huawei")) {
                        JSONObject emuiObj = object.getJSONObject("huawei");
                        if (!emuiObj.isNull("huaweiConf")) {
                            //旧版的华为EMUI策略
                            JSONObject huaweiConfObj = emuiObj.getJSONObject("huaweiConf");
                            NsLog.d("PushJsonUtil", "旧版华为配置策略解析");
                            //解析华为EMUI 网络白名单
                            analysisEMUINetWhiteList(model,huaweiConfObj);
                            //解析华为EMUI 安装应用白名单
                            analysisEMUIAppWhiteList(model,huaweiConfObj);
                            //解析华为EMUI Apn列表
                            analysisEMUIApn(model,huaweiConfObj);
                            //解析蓝牙白名单
                            analysisEMUIBluetoothWhiteList(model,huaweiConfObj);
                        }
                    }

                }
                if (!jObject.isNull("webAccess")) {
                    model.setNetAccessControlPolicy(jObject.getString("webAccess"));
                }

                /**sp办公策略*/
                if (!jObject.isNull("googleAndroidAppPrivilege")) {
                    model.setGoogleAndroidAppPrivilege(jObject.getString("googleAndroidAppPrivilege"));
                }
                if (!jObject.isNull("googleAndroidUpdate")) {
                    model.setGoogleAndroidUpdate(jObject.getString("googleAndroidUpdate"));
                }
                //用户休假策略存根
                if (!jObject.isNull("userVacation")) {
                    model.setUserVacation(jObject.getString("userVacation"));
                }
                // The model is returned only when every step above has succeeded.
                return model;
            } catch (Exception e) {
                NsLog.e("PushJsonUtil", "exception:" + e);
                return null;
            }

        }
    }

    /**
     * The test runs on raw text, so the two words count wherever they appear, in keys or in
     * values. dealMessageJson2 still requires a real header object and returns null without one.
     */
    private static final boolean hasHeaderAndVersion(String messageJson) {

        if (TextUtils.isEmpty(messageJson)) {
            return false;
        }
        //简单判定
        if (messageJson.contains("header") && messageJson.contains("version")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the header/body format. header must carry cmd, flownum, version and cmdnum, and body
     * holds the fields. Body keys listed in tagAry are copied into PushModel by reflection. Each
     * command in cmd then adds its own fields, often the whole body as text. Any JSON or
     * reflection failure makes the result null rather than a partial model.
     */
    private static final PushModel dealMessageJson2(String messageJson) {

        PushModel pushModel = null;
        try {
            JSONObject jsonObject = new JSONObject(messageJson);

            JSONObject headObj = jsonObject.getJSONObject("header");

            // A missing or null body is replaced by an empty object. The tag loop then finds
            // nothing, and the cases that take the whole body store "{}".
            JSONObject bodyObj = !jsonObject.isNull("body") ?
                    jsonObject.getJSONObject("body") : new JSONObject();

            JSONArray cmdAry = headObj.getJSONArray("cmd");
            int[] cmds = new int[cmdAry.length()];
            for (int i = 0; i < cmdAry.length(); i++) {
                // Unlike the flat format, getInt is used here: numeric strings are coerced and any
                // other value throws.
                cmds[i] = cmdAry.getInt(i);
            }

            int len = cmds.length;
            // An empty cmd array yields null, even if the body has content.
            if (len == 0) {
                NsLog.d("PushJsonUtil", String.format("%scmds.length == 0!", "dealMessageJson2 -- "));
                return pushModel;
            }

            // getString throws if any of these three keys is missing, so a header without flownum,
            // version or cmdnum gives null.
            String flownum = headObj.getString("flownum");
            String version = headObj.getString("version");
            String cmdnum = headObj.getString("cmdnum");
            pushModel = new PushModel();
            pushModel.setCmdArray(cmds);
            pushModel.setFlownum(flownum);
            pushModel.setCmdnum(cmdnum);
            //把set方法名和对应的推送标签名放在此列表中，用反射调用pushModel中的set方法给字段赋值
            ArrayList<String[]> tagAry = new ArrayList<String[]>();
            // Each pair is a setter name followed by a body key. Every setter must be a public
            // PushModel method taking one String, or getMethod throws NoSuchMethodException and
            // the whole message is dropped. A key may appear in several pairs, as contacts does,
            // and each of those setters then receives the same text.
            tagAry.add(new String[]{"setAppConfigList", "appConfList"});
            tagAry.add(new String[]{"setDel", "del"});
            tagAry.add(new String[]{"setDelFolder", "delfolder"});
            tagAry.add(new String[]{"setDesc", "description"});
            tagAry.add(new String[]{"setEncryptionCnt", "encryption"});
            tagAry.add(new String[]{"setFormatSDcard", "formatSDcard"});
            tagAry.add(new String[]{"setGeoFence", "geoFencePolicy"});
            tagAry.add(new String[]{"setId", "id"});
            tagAry.add(new String[]{"setIsRemovable", "isRemovable"});
            tagAry.add(new String[]{"setKeywords", "policyUuRestriction"});
            tagAry.add(new String[]{"setKnoxCnt", "knox"});
            tagAry.add(new String[]{"setLauncher", "launcher"});
            tagAry.add(new String[]{"setManager", "manager"});
            tagAry.add(new String[]{"setName", "name"});
            tagAry.add(new String[]{"setPasswordCnt", "password"});
            tagAry.add(new String[]{"setPolicyCnt", "policy"});
            tagAry.add(new String[]{"setRemovaPwd", "RemovalPassword"});
            tagAry.add(new String[]{"setRestrictionCnt", "restriction"});
            tagAry.add(new String[]{"setSwitchTdDualContainer", "tdDualSwitch"});
            tagAry.add(new String[]{"setTimeFence", "timeFencePolicy"});
            tagAry.add(new String[]{"setMixFence", "mixFencePolicy"});
            tagAry.add(new String[]{"setType", "types"});
            tagAry.add(new String[]{"setUpdateConfig", "updateConfig"});
            tagAry.add(new String[]{"setViolation", "violation"});
            tagAry.add(new String[]{"setWifiCnt", "wifi"});
            tagAry.add(new String[]{"setVpnCnt", "vpn"});
            tagAry.add(new String[]{"setApnCnt", "apn"});
            tagAry.add(new String[]{"setCertCnt", "cert"});
            tagAry.add(new String[]{"setBluetoothConfig", "bluetoothWhiteList"});
            tagAry.add(new String[]{"setNetWorkAccessWhiteList", "netWhiteList"});
            tagAry.add(new String[]{"setNetAccessControlPolicy", "webAccess"});
            tagAry.add(new String[]{"setMessage", "message"});
            tagAry.add(new String[]{"setContacts", "contacts"});
            tagAry.add(new String[]{"setGoogleAndroidAppPrivilege", "googleAndroidAppPrivilege"});
            tagAry.add(new String[]{"setGoogleAndroidUpdate", "googleAndroidUpdate"});
            tagAry.add(new String[]{"setEntranceGuardList", "entranceGuardList"});
            tagAry.add(new String[]{"setJailCustomDesktopConfig", "dutyModeConfig"});
            tagAry.add(new String[]{"setContactWhiteList", "contacts"});
            tagAry.add(new String[]{"setDeviceLost", "deviceLost"});
            tagAry.add(new String[]{"setBackgroundImages", "backgroundImages"});
            tagAry.add(new String[]{"setStartUpPackage", "startUpPackage"});
            tagAry.add(new String[]{"setLockUser", "lockUser"});
            tagAry.add(new String[]{"setOperType", "operType"});
            tagAry.add(new String[]{"setPath", "path"});
            tagAry.add(new String[]{"setUserVacation", "userVacation"});//休假策略

            for (String[] item : tagAry) {
                String value = "";
                // Absent or null keys are skipped, so their fields keep PushModel's defaults.
                // Present values are passed as text, including objects and arrays.
                if (!bodyObj.isNull(item[1])) {
                    value = bodyObj.getString(item[1]);
                } else {
                    continue;
                }

                // The lookup repeats for every pair on every message. Adding a field takes only a
                // new pair above plus the matching setter.
                Method setMethod = pushModel.getClass().getMethod(item[0], String.class);
                NsLog.d("PushJsonUtil", String.format("%scall method %s(), para = %s", "dealMessageJson2 -- ", item[0], value));
                setMethod.invoke(pushModel, value);
            }

            // This loop runs after the table copy, so cases such as webAccess, updateConfig or
            // netWhiteList write the same body value a second time. Commands are handled in array
            // order. E.g. cmd [19, 48] first stores the whole body as restriction content, then
            // reads body.config.flow as the traffic cap.
            for (int i = 0; i < len; i++) {
                switch (cmds[i]) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 11:
                    case 16:
                    case 17:
                    case 28:
                    case 29:
                    case 31:
                        // Each of these command codes stores the whole body text as aps content.
                        pushModel.setApsCnt(bodyObj.toString());
                        break;
                    case 19:
                        pushModel.setRestrictionCnt(bodyObj.toString());
                        break;
                    case 24:
                        // The sub-category is read from header, not from body.
                        if (!headObj.isNull("policySubCategory")) {
                            pushModel.setPolicyType(headObj.getString("policySubCategory"));
                        }
                        break;
                    case 40:
                        if (!bodyObj.isNull("updateConfig")) {
                            pushModel.setUpdateConfig(bodyObj.getString("updateConfig"));
                        }
                        break;
                    case 42:
                    case 53:
                    case 54:
                        pushModel.setUploadLogConfig(bodyObj.toString());
                        break;
                    case 46:
                        // webclips is required when command 46 is present; without it the whole
                        // message is dropped.
                        pushModel.setWebClipsContent(bodyObj.getString("webclips"));
                        break;

                    case 48:
                        // Command 48 requires config.flow, and the cap is saved at once, so it
                        // persists even if a later command fails.
                        JSONObject object = bodyObj.getJSONObject("config");
                        int max = object.getInt("flow");
                        TrafficSettings.setTrafficMax(max);
                        NsLog.d("PushJsonUtil", String.format("%sstored traffic total = %d", "dealMessageJson2 -- ", max));
                        break;

                    case 55://解析EMUI安装应用白名单
                        // getHuaweiConf throws when body lacks policy.huawei.huaweiConf, so these
                        // commands drop the whole message in that case. When the node is present,
                        // each helper fills only its own sub-key.
                        analysisEMUIAppWhiteList(pushModel, getHuaweiConf(bodyObj));
                        break;

                    case 57://解析EMUI联网白名单
                        analysisEMUINetWhiteList(pushModel, getHuaweiConf(bodyObj));
                        break;

                    case 58://解析ApnList
                        analysisEMUIApn(pushModel, getHuaweiConf(bodyObj));
                        break;

                    case 61:
                        String bluetoothConf = "bluetoothWhiteList";
                        if (!bodyObj.isNull(bluetoothConf)) {
                            pushModel.setBluetoothConfig(bodyObj.getString(bluetoothConf));
                        }
                        break;
                    case 63:
                        if (!bodyObj.isNull("appLimit")) {
                            pushModel.setApplicationConfig(bodyObj.getString("appLimit"));
                        }
                        break;
                    case 64:
                        if (!bodyObj.isNull("netWhiteList")) {
                            pushModel.setNetWorkAccessWhiteList(bodyObj.getString("netWhiteList"));
                        }
                        break;
                    case 65://SSL证书配置策略
                        // Commands 65, 71 and 120 to 124 keep the whole body as text for their own
                        // fields.
                        pushModel.setSslCertConfig(bodyObj.toString());
                        break;
                    case 66:
                        if (!bodyObj.isNull("webAccess")) {
                            pushModel.setNetAccessControlPolicy(bodyObj.getString("webAccess"));
                        }
                        break;
                    case 68://解析EMUI蓝牙白名单
                        analysisEMUIBluetoothWhiteList(pushModel, getHuaweiConf(bodyObj));
                        break;
                    case 71://应用升级违规策略
                        pushModel.setUpdateViolation(bodyObj.toString());
                        break;
                    case 72:
                        if (!bodyObj.isNull("contacts")) {
                            JSONObject contactsObj = bodyObj.getJSONObject("contacts");
                            if (contactsObj != null) {
                                // When contacts is present, it must hold both enableContacts and
                                // enableCallRecord, or the message is dropped. contacts was also
                                // copied as text to two setters by the table loop.
                                pushModel.setEnableContacts(contactsObj.getString("enableContacts"));
                                pushModel.setEnableCallRecord(contactsObj.getString("enableCallRecord"));
                            }
                        }
                        break;
                    case 73://解析EMUI禁止关闭应用
                        analysisEMUIAppForbidKillWhiteList(pushModel, getHuaweiConf(bodyObj));
                        break;

                    case 74://解析EMUI禁止卸载应用
                        analysisEMUIAppForbidUninstallWhiteList(pushModel, getHuaweiConf(bodyObj));
                        break;

                    case 75://解析EMUI配置邮箱
                        analysisEMUIConfigEmail(pushModel, getHuaweiConf(bodyObj));
                        break;

                    case 98://wifi热点白名单配置
                        if (!bodyObj.isNull("wifiWhitelist")) {
                            pushModel.setWifiApWhitelistConfig(bodyObj.getString("wifiWhitelist"));
                        }
                        break;
                    case 120://设备违规
                        pushModel.setDeviceViolationCnt(bodyObj.toString());
                        // For 120 to 123, the header text is kept alongside the body text.
                        pushModel.setDeviceViolationHeader(headObj.toString());
                        break;
                    case 121://应用违规
                        pushModel.setAppViolationCnt(bodyObj.toString());
                        pushModel.setAppViolationHeader(headObj.toString());
                        break;
                    case 122://内容过滤（浏览策略）
                        pushModel.setSensitiveWordsCnt(bodyObj.toString());
                        pushModel.setSensitiveWordsHeader(headObj.toString());
                        break;
                    case 123://禁止访问的域名（浏览策略）
                        pushModel.setShareForbidUrlsHeader(headObj.toString());
                        pushModel.setShareForbidUrlsCnt(bodyObj.toString());
                        break;
                    case 124:
                        pushModel.setMdmPolicyCnt(bodyObj.toString());
                        break;

                    default:
                        // Unknown commands are only logged, and the fields set by the table loop
                        // still stand.
                        NsLog.d("PushJsonUtil", String.format("%shere no more on cmd %d!", "dealMessageJson2 -- ", cmds[i]));
                        break;
                }
            }
        } catch (JSONException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // An exception thrown inside a reflected setter arrives wrapped in
            // InvocationTargetException and is handled here as well. The partly built model is
            // discarded.
            NsLog.d("PushJsonUtil", String.format("%sexception: %s", "dealMessageJson2 -- ", e.toString()));
            pushModel = null;
        }

        return pushModel;
    }

    /**
     * 取出 policy.huawei.huaweiConf 节点
     */
    private static JSONObject getHuaweiConf(JSONObject bodyObj) throws JSONException {
        // Returns null only for a null body. getJSONObject throws JSONException when policy,
        // huawei or huaweiConf is missing or not an object, so for a non-null body callers get an
        // exception rather than null.
        if (bodyObj == null)
            return null;

        JSONObject policyObj = bodyObj.getJSONObject("policy");
        if (policyObj != null) {
            JSONObject emuiObj = policyObj.getJSONObject("huawei");
            if (emuiObj != null) {
                return emuiObj.getJSONObject("huaweiConf");
            }
        }
        return null;
    }

    /**
     * EMUI 安装应用白名单
     *
     * @param pushModel
     * @param emuiConfObj
     */
    private static void analysisEMUIAppWhiteList(PushModel pushModel, JSONObject emuiConfObj) throws JSONException {
        // Sets allowApp and replaces the install whitelist. An empty appWhiteList array leaves the
        // model's existing list unchanged instead of clearing it. A non-integer allowApp throws to
        // the caller.
        if (emuiConfObj == null || emuiConfObj.isNull("hwConfApp"))
            return;

        NsLog.d("PushJsonUtil", "analysisEMUIAppWhiteList");

        JSONObject appObj = emuiConfObj.getJSONObject("hwConfApp");
        if (!appObj.isNull("allowApp")) {
            pushModel.setAllowApp(appObj.getInt("allowApp"));
        }

        if (!appObj.isNull("appWhiteList")) {
            JSONArray array = appObj.getJSONArray("appWhiteList");
            if (array != null && array.length() > 0) {
                ArrayList<String> whiteList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    NsLog.d("PushJsonUtil", "analysisEMUIAppWhiteList=====app=====" + array.getString(i));
                    whiteList.add(array.getString(i));
                }

                pushModel.setInstallWhiteList(whiteList);
            }
        }

    }

    /**
     * EMUI 联网白名单
     *
     * @param pushModel
     * @param emuiConfObj
     */
    private static void analysisEMUINetWhiteList(PushModel pushModel, JSONObject emuiConfObj) throws JSONException {
        // Keeps the policyHuaweiNetWhitelist entries as strings in order. An empty array sets
        // nothing.
        if (emuiConfObj == null || emuiConfObj.isNull("policyHuaweiNetWhitelist"))
            return;

        NsLog.d("PushJsonUtil", "analysisEMUINetWhiteList");

        JSONArray netAry = emuiConfObj.getJSONArray("policyHuaweiNetWhitelist");
        if (netAry != null && netAry.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < netAry.length(); i++) {
                NsLog.d("PushJsonUtil", "analysisEMUINetWhiteList====net ip====" + netAry.getString(i));

                list.add(netAry.getString(i));
            }

            pushModel.setNetWhiteList(list);
        }

    }

    /**
     * EMUI 蓝牙白名单
     *
     * @param pushModel
     * @param emuiConfObj
     */
    private static void analysisEMUIBluetoothWhiteList(PushModel pushModel, JSONObject emuiConfObj) throws JSONException {
        // Stores bluetooth.bluetoothWhiteList as raw text, not as a parsed list. The field is
        // separate from the one setBluetoothConfig fills from a top-level body key in
        // dealMessageJson2.
        if (emuiConfObj == null || emuiConfObj.isNull("bluetooth"))
            return;

        NsLog.d("PushJsonUtil", "analysisEMUIBluetoothWhiteList");

        JSONObject bluetoothConfObj = emuiConfObj.getJSONObject("bluetooth");
        if (bluetoothConfObj != null && !bluetoothConfObj.isNull("bluetoothWhiteList")) {
            String config = bluetoothConfObj.getString("bluetoothWhiteList");
            NsLog.d("PushJsonUtil", "analysisEMUIBluetoothWhiteList=====config=====" + config);

            pushModel.setHuaweiBluetoothWhiteListConfig(config);
        }

    }

    /**
     * EMUI 配置邮箱
     *
     * @param pushModel
     * @param emuiConfObj
     */
    private static void analysisEMUIConfigEmail(PushModel pushModel, JSONObject emuiConfObj) throws JSONException {
        // Unlike the other helpers, this one has no null check on emuiConfObj, so it must be
        // non-null. Its one caller passes getHuaweiConf's result, which throws rather than
        // returning null for a non-null body.
        if (emuiConfObj.isNull("hwConfMail")) {
            return;
        }
        NsLog.d("PushJsonUtil", "analysisEMUIConfigEmail");
        JSONObject configEmailObj = emuiConfObj.getJSONObject("hwConfMail");
        NsLog.d("PushJsonUtil", "analysisEMUIConfigEmail=====config keys=====" + configEmailObj.names());
        // A config is stored whenever hwConfMail exists. If none of its known keys are present,
        // all fields keep their defaults.
        HuaWeiMailConfig huaWeiMailConfig = new HuaWeiMailConfig();
        if (!configEmailObj.isNull("id")) {
            huaWeiMailConfig.id = configEmailObj.getString("id");
        }
        if (!configEmailObj.isNull("easDomain")) {
            huaWeiMailConfig.easDomain = configEmailObj.getString("easDomain");
        }
        if (!configEmailObj.isNull("easUser")) {
            huaWeiMailConfig.easUser = configEmailObj.getString("easUser");
        }
        if (!configEmailObj.isNull("emailAddress")) {
            huaWeiMailConfig.emailAddress = configEmailObj.getString("emailAddress");
        }
        if (!configEmailObj.isNull("serverAddress")) {
            huaWeiMailConfig.serverAddress = configEmailObj.getString("serverAddress");
        }
        if (!configEmailObj.isNull("serverPassword")) {
            huaWeiMailConfig.serverPassword = configEmailObj.getString("serverPassword");
        }
        NsLog.d("PushJsonUtil", "analysisEMUIConfigEmail=====HuaWeiMailConfig id=====" + huaWeiMailConfig.id);
        pushModel.setHuaWeiMailConfig(huaWeiMailConfig);

    }

    /**
     * EMUI Apn 列表
     *
     * @param pushModel
     * @param emuiConfObj
     */
    private static void analysisEMUIApn(PushModel pushModel, JSONObject emuiConfObj) throws JSONException {
        // Builds one entry per element of policyHuaweiApns, in order. proxyPort and defaultApn
        // must be readable as ints; a bad number or a non-object element throws to the caller, and
        // the whole list is discarded.
        if (null == emuiConfObj || emuiConfObj.isNull("policyHuaweiApns")) {
            return;
        }
        NsLog.d("PushJsonUtil", "analysisEMUIApn");
        JSONArray apnArray = emuiConfObj.getJSONArray("policyHuaweiApns");
        if (apnArray == null || apnArray.length() <= 0) {
            return;
        }
        ArrayList<HuaWeiApn> huaWeiApns = new ArrayList<>();
        for (int i = 0; i < apnArray.length(); i++) {
            JSONObject apnObject = apnArray.getJSONObject(i);
            HuaWeiApn huaWeiApn = new HuaWeiApn();
            if (!apnObject.isNull("id")) {
                huaWeiApn.id = apnObject.getString("id");
            }
            if (!apnObject.isNull("apn")) {
                huaWeiApn.apn = apnObject.getString("apn");
            }
            if (!apnObject.isNull("userName")) {
                huaWeiApn.userName = apnObject.getString("userName");
            }
            if (!apnObject.isNull("password")) {
                huaWeiApn.password = apnObject.getString("password");
            }
            if (!apnObject.isNull("proxy")) {
                huaWeiApn.proxy = apnObject.getString("proxy");
            }
            if (!apnObject.isNull("proxyPort")) {
                huaWeiApn.proxyPort = apnObject.getInt("proxyPort");
            }
            if (!apnObject.isNull("defaultApn")) {
                huaWeiApn.defaultApn = apnObject.getInt("defaultApn");
            }

            huaWeiApns.add(huaWeiApn);
        }
        if (huaWeiApns.size() > 0) {
            pushModel.setHuaWeiApnList(huaWeiApns);
        }

    }

    /**
     * EMUI 禁止卸载的应用列表
     *
     * @param pushModel
     * @param emuiConfObj
     */
    private static void analysisEMUIAppForbidUninstallWhiteList(PushModel pushModel, JSONObject emuiConfObj) throws JSONException {
        // Reads the hwForbidUninstallApp wrapper object and its array. The model list is set only
        // when the array is non-empty, so an empty array keeps any earlier value.
        if (emuiConfObj != null && !emuiConfObj.isNull("hwForbidUninstallApp")) {
            NsLog.d("PushJsonUtil", "analysisEMUIAppForbidUninstallWhiteList");
            JSONObject appObj = emuiConfObj.getJSONObject("hwForbidUninstallApp");
            if (!appObj.isNull("forbidUninstallAppList")) {
                JSONArray array = appObj.getJSONArray("forbidUninstallAppList");
                if (array != null && array.length() > 0) {
                    ArrayList<String> whiteList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        NsLog.d("PushJsonUtil", "analysisEMUIAppForbidUninstallWhiteList=====app=====" + array.getString(i));
                        whiteList.add(array.getString(i));
                    }

                    pushModel.setForbidUninstallWhiteList(whiteList);
                }
            }
        }

    }

    /**
     * EMUI 禁止关闭的应用列表
     *
     * @param pushModel
     * @param emuiConfObj
     */
    private static void analysisEMUIAppForbidKillWhiteList(PushModel pushModel, JSONObject emuiConfObj) throws JSONException {
        // Same shape as the uninstall list, read from hwForbidKillApp and its forbidKilllAppList
        // key. The model list is replaced only for a non-empty array.
        if (emuiConfObj != null && !emuiConfObj.isNull("hwForbidKillApp")) {
            NsLog.d("PushJsonUtil", "analysisEMUIAppForbidKillWhiteList");
            JSONObject appObj = emuiConfObj.getJSONObject("hwForbidKillApp");
            if (!appObj.isNull("forbidKilllAppList")) {
                JSONArray array = appObj.getJSONArray("forbidKilllAppList");
                if (array != null && array.length() > 0) {
                    ArrayList<String> whiteList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        NsLog.d("PushJsonUtil", "analysisEMUIAppForbidKillWhiteList=====app=====" + array.getString(i));
                        whiteList.add(array.getString(i));
                    }

                    pushModel.setForbidKillWhiteList(whiteList);
                }
            }
        }

    }

}
