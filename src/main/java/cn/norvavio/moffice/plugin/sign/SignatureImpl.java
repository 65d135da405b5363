/*
 * Checks that the host app is licensed for a caller's app key before reporting success. sign
 * starts a SignTask (an AsyncTask). In the background it loads a JSON list of package/key entries
 * from a four-hour preference cache, a bundled asset, or an HTTP GET. It then takes the first
 * entry whose package pattern matches this app, RSA-decrypts that entry's key and checks the
 * times, package and encoded key. The background result, Boolean.TRUE or an Exception, becomes
 * onSuccess or onFailed on the main thread, and every failure clears the cached data. destroy
 * cancels the running task and drops its callback.
 */
package cn.norvavio.moffice.plugin.sign;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.norvavio.moffice.open.sdk.interf.Callback;
import cn.norvavio.moffice.open.sdk.interf.IPublicSignature;
import cn.norvavio.moffice.open.sdk.interf.IResponse;
import cn.norvavio.moffice.open.sdk.interf.Request;
import cn.norvavio.moffice.open.sdk.interf.RequestType;
import cn.norvavio.moffice.plugin.app.codec.KeyCodec;
import cn.norvavio.moffice.plugin.app.util.PreferenceStore;
import cn.norvavio.moffice.plugin.app.AppInfo2;
import cn.norvavio.moffice.plugin.app.HttpConnector;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;
import cn.norvavio.moffice.util.NetUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SignatureImpl implements IPublicSignature {

    private SignTask signTask;

    @Override
    public final void destroy() {
        if (signTask != null) {
            // 取消任务并置空
            signTask.cancelTask();
            signTask = null;
        }
    }


    @Override
    public final void sign(Activity activity, final String appKey, Callback callback) {
        // Builds that are not release SDK builds skip verification entirely and report success at
        // once.
        if (!CustomAppConfig.isBuildReleaseSDK()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        // An empty key fails immediately, without starting a task.
        if (TextUtils.isEmpty(appKey)) {
            if (callback != null) {
                callback.onFailed(null, new SignatureException("app_key is null, please check!"));
            }
            return;
        }

        String url;
        if (CustomAppConfig.isDebugLogWork()) {
            url = "https://test.sdk.example/web/devuser/plugin/sdk/wps_lite_sdk_service.json".replace(".com", ".cn");
        } else {
            // The "flavor" segment is replaced by the flavor name with "_inter" removed, so a
            // flavor of "abc_inter" gives the path ".../litesdk/abc/...".
            url = "https://res.sdk.example/litesdk/flavor/wps_lite_sdk_service.json".replace("flavor", CustomAppConfig.getFlavor().replace("_inter", ""));
        }
        if (CustomAppConfig.isDebugLogWork()) {
            Log.d("WPS_LITE_TAG", "sign test url = " + url);
        }
        // Only the latest task is held, so destroy cancels just that one.
        signTask = new SignTask(activity, appKey, url, callback);
        signTask.execute();
    }

    public static class SignInfo {
        public String appKey;
        public String packageName;
    }

    static final class SignTask extends AsyncTask<Void, Void, Object> {

        SignTask(Context context, String appKey, String url, Callback callback) {
            // The application context is kept instead of the Activity, so the background task does
            // not hold the Activity.
            this.context = context.getApplicationContext();
            this.callback = callback;
            this.appKey = appKey;
            this.url = url;
        }

        private Context context;
        private String appKey;
        private Callback callback;
        private String url;

        public final void cancelTask() {
            cancel(true);
            // With callback cleared, onPostExecute reports nothing even if it still runs.
            callback = null;
        }

        /**
         * Returns -1 for empty text. Otherwise it parses in the device's default time zone. Text
         * that does not match the pattern makes parse return null, so getTime throws
         * NullPointerException; verifySign's catch turns that into a failure.
         */
        private static long parseTime(String time) {
            if (TextUtils.isEmpty(time)) {
                return -1;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return simpleDateFormat.parse(time, new ParsePosition(0)).getTime();
        }

        // Matches exact names, ".*" (the package or its direct children) and ".**" (any prefix)
        private static boolean packageMatches(String pattern, String packageName) {
            // For example, "com.a.*" matches "com.a" and "com.a.b" but not "com.a.b.c", while
            // "com.a.**" matches any name starting with "com.a", including "com.ab".
            if (TextUtils.isEmpty(pattern)) {
                return false;
            }

            if (TextUtils.equals(pattern, packageName)) {
                return true;
            }

            if (pattern.endsWith(".**")) {
                String patternHead = pattern.substring(0, pattern.length() - 3);
                return packageName.startsWith(patternHead);
            }

            if (pattern.endsWith(".*")) {
                String patternHead = pattern.substring(0, pattern.length() - 2);
                if (TextUtils.equals(patternHead, packageName)) {
                    return true;
                }

                // A name without a dot, or with only a leading dot, has no parent and does not
                // match.
                int lastDotIndex = packageName.lastIndexOf(".");
                if (lastDotIndex > 0) {
                    String packageParentName = packageName.substring(0, lastDotIndex);
                    return TextUtils.equals(patternHead, packageParentName);
                }
            }

            return false;
        }

        @Override
        protected final Object doInBackground(Void... params) {
            return verifySign();
        }

        /**
         * Never throws: every failure, including ones thrown inside the try, is returned as an
         * Exception object, and only full success returns Boolean.TRUE.
         */
        private Object verifySign() {
            try {
                String data = PreferenceStore.getString(context,
                        "wps_config_preference_demo",
                        "wps_lite_sdk_sign_key_name",
                        (String) null);

                // Cached sign data is reused for up to 4 hours
                boolean needLoadRemote = TextUtils.isEmpty(data) ||
                        Math.abs(System.currentTimeMillis() - PreferenceStore.getLong(context,
                                "wps_config_preference_demo",
                                "wps_lite_sdk_sign_data", 0L)) >= 4 * 60 * 60 * 1000;
                // Math.abs makes a clock moved back by four hours or more also force a reload. For
                // example, data saved at 10:00 is reused at 13:00 and reloaded at 14:30.
                if (needLoadRemote) {
                    // A local build reads the bundled asset, which yields null on any read error;
                    // the network path instead throws on each failure.
                    if (CustomAppConfig.isSignLocal()) {
                        data = readLocalSignData(context);
                    } else {
                        boolean netValid = NetUtil.isUsingNetwork(context);
                        if (!netValid) {
                            // Returned unwrapped through the catch, so onPostExecute can pass it
                            // on as a NetworkErrorException.
                            throw new NetworkErrorException("no network");
                        }

                        Request request = new Request();
                        request.setRequestType(RequestType.GET);
                        request.setUrl(url);
                        HttpConnector connector = new HttpConnector();
                        IResponse response = connector.connect(request);
                        if (!response.isSuccess()) {
                            throw new Exception("sign error : http request error");
                        }
                        data = response.getResult();
                        if (TextUtils.isEmpty(data)) {
                            throw new Exception("sign error : service data error");
                        }
                    }

                    // Only non-empty data is cached, together with the time it was saved, which
                    // the four-hour check above reads.
                    if (!TextUtils.isEmpty(data)) {
                        PreferenceStore.putString(context, "wps_config_preference_demo",
                                "wps_lite_sdk_sign_key_name", data);
                        PreferenceStore.putLong(context, "wps_config_preference_demo",
                                "wps_lite_sdk_sign_data", System.currentTimeMillis());
                    }
                }

                // Throws when data is empty or its status is not 0; the catch turns that into the
                // task's result.
                ArrayList<SignInfo> signInfos = parseSignInfos(data);

                for (int i = 0; i < signInfos.size(); i++) {
                    SignInfo signInfo = signInfos.get(i);
                    // The first entry whose pattern matches decides the outcome; every branch
                    // below returns, so later entries are never tried.
                    if (signInfo != null && packageMatches(signInfo.packageName, context.getPackageName())) {
                        String signKey = signInfo.appKey;
                        String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIA/QtSMeDukQXZQ+OngELarlI4LdZL0pphYrrhoDCIrsJgGfYGoCC7WJ7NpNV0vG3GSliVOqfdr7Y8X72hNniECAwEAAQ==";
                        // The Base64 text is decoded into an X.509-encoded RSA public key, which
                        // is rebuilt on each matching entry.
                        byte[] keyBytes = Base64Util.decode(publicKey);
                        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                        PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
                        String result = RsaUtil.decrypt(signKey, key);
                        if (TextUtils.isEmpty(result)) {
                            return new Exception("sign error: RSA error");
                        }

                        JSONObject signData = new JSONObject(result);
                        String removePackageName = signData.optString("package_name");
                        String removeAppKey = signData.optString("app_key");
                        String effectTime = signData.optString("effect_time");
                        String expiryTime = signData.optString("expiry_time");

                        // effect_time is required and must be strictly in the past; an unparsable
                        // value gives -1 and is rejected.
                        if (TextUtils.isEmpty(effectTime)) {
                            return new Exception("sign error: effect_time is not valid");
                        } else {
                            long effectTimeLong = parseTime(effectTime);

                            if (effectTimeLong < 0) {
                                return new Exception("sign error: effect_time is not valid");
                            }

                            if (effectTimeLong >= System.currentTimeMillis()) {
                                return new Exception("sign error: effect_time is not valid, effect_time is :" + effectTime);
                            }
                        }

                        // expiry_time is optional, but when present it must be strictly in the
                        // future.
                        if (!TextUtils.isEmpty(expiryTime)) {
                            long expiryTimeLong = parseTime(expiryTime);
                            if (expiryTimeLong <= System.currentTimeMillis()) {
                                return new Exception("sign error: expiry_time is not valid, expiry_time is : " + expiryTime);
                            }
                        }

                        // The package_name inside the decrypted data is checked again, using the
                        // same pattern rules, against this app's package.
                        if (!packageMatches(removePackageName, context.getPackageName())) {
                            return new Exception("sign error: service check packageName is not valid");
                        }

                        // The decrypted key, once encoded by KeyCodec, must equal the caller's
                        // appKey exactly; on a match, the decrypted key itself is saved through
                        // AppInfo2.
                        String appKeyClient = KeyCodec.encode(removeAppKey);

                        if (TextUtils.equals(appKeyClient, appKey)) {
                            AppInfo2.saveAppKey(removeAppKey);
                            return Boolean.TRUE;
                        }

                        return new Exception("sign error: appkey is not valid, please check!");
                    }
                }
                // Reached when no entry matches this package, including when the list is empty.
                return new Exception("sign error: appkey is not valid");
            } catch (Exception e) {
                return e;
            }
        }

        private static String readLocalSignData(Context context) {
            String data = null;
            try {
                // Lines are joined without separators, and data is set only after the whole file
                // is read, so any error leaves it null.
                InputStream inputStream = context.getAssets().open("wps_local/lite_local_s");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                inputStream.close();
                inputStreamReader.close();
                reader.close();
                data = sb.toString();
            } catch (Exception e) {
                // no -op
            }
            return data;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // verifySign never returns null, so a null callback (cleared by cancelTask) is what
            // suppresses reporting.
            if (result != null && callback != null) {
                if (result instanceof NetworkErrorException) {
                    // Network errors go to the callback as they are, while other exceptions below
                    // are wrapped in SignatureException.
                    callback.onFailed(null, (NetworkErrorException) result);
                    // Clearing the cached string forces a reload on the next sign call, even
                    // though the saved timestamp stays.
                    PreferenceStore.putString(context,
                            "wps_config_preference_demo",
                            "wps_lite_sdk_sign_key_name",
                            null);
                } else if (result instanceof Exception) {
                    callback.onFailed(null, new SignatureException((Exception) result));
                    PreferenceStore.putString(context,
                            "wps_config_preference_demo",
                            "wps_lite_sdk_sign_key_name",
                            null);
                } else {
                    callback.onSuccess(null);
                }
            }
        }

        private ArrayList<SignInfo> parseSignInfos(String json) throws Exception {
            ArrayList<SignInfo> signInfos = new ArrayList<SignInfo>();
            if (TextUtils.isEmpty(json)) {
                throw new Exception("sign error, sign data is null");
            }

            JSONObject signMainData = new JSONObject(json);
            JSONArray data = signMainData.optJSONArray("data");
            // getInt throws when "status" is missing, whereas a missing "data" array just gives an
            // empty list.
            int status = signMainData.getInt("status");
            if (status != 0) {
                throw new Exception("sign error, data status is not ok");
            }
            int i = 0;
            while (data != null && i < data.length()) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    final String itemPackageName = item.optString("package_name");
                    final String itemAppKey = item.optString("app_key");
                    // Entries lacking either package_name or app_key are skipped rather than
                    // failing the parse.
                    if (!TextUtils.isEmpty(itemPackageName) && !TextUtils.isEmpty(itemAppKey)) {
                        signInfos.add(new SignInfo() {
                            {
                                this.packageName = itemPackageName;
                                this.appKey = itemAppKey;
                            }
                        });
                    }
                }
                i++;
            }
            return signInfos;
        }
    }
}
