// Stand-in for the security guard SDK's entry (the SDK is not served by a registry): its static
// data store holds no entries here (the real one reads them from the SDK's security image, which is
// not here; only a test's own call puts any), its dynamic data store keeps values in private
// preferences.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One per process, giving the data store components.
 */
public final class SecurityGuardManager {

    private static volatile SecurityGuardManager instance;

    /** The static store's extra data: empty; no start or setting fills it, only a test's call. */
    private static final Map<String, String> STATIC_EXTRA_DATA = new ConcurrentHashMap<>();

    private final IStaticDataStoreComponent staticDataStore;
    private final IDynamicDataStoreComponent dynamicDataStore;
    private final IUnifiedSecurityComponent unifiedSecurity;
    private final IFCComponent fcComponent;
    private final TokenComponent tokenComponent;

    private SecurityGuardManager(Context context) {
        staticDataStore = new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index, String authCode) {
                return null;
            }

            @Override
            public String getExtraData(String key, String authCode) {
                return key == null ? null : STATIC_EXTRA_DATA.get(key);
            }
        };
        dynamicDataStore = new PreferencesDataStore(context.getApplicationContext());
        unifiedSecurity = new DigestSecurityComponent(dynamicDataStore);
        fcComponent = new LocalFCComponent();
        tokenComponent = new TokenComponent(dynamicDataStore);
    }

    /**
     * Puts a value into the static store, as the security image would hold it: for a test's own
     * call only (the gateway's api key and secret a test signs with); a null value removes it.
     */
    public static void putStaticExtraData(String key, String value) {
        if (value == null) {
            STATIC_EXTRA_DATA.remove(key);
        } else {
            STATIC_EXTRA_DATA.put(key, value);
        }
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("no context", 101);
        }
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    instance = new SecurityGuardManager(context);
                }
            }
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dynamicDataStore;
    }

    /**
     * The component of the given interface; a SecException for one this stand-in has not.
     */
    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> type) throws SecException {
        if (type == IUnifiedSecurityComponent.class) {
            return (T) unifiedSecurity;
        }
        if (type == IFCComponent.class) {
            return (T) fcComponent;
        }
        if (type == IStaticDataStoreComponent.class) {
            return (T) staticDataStore;
        }
        if (type == IDynamicDataStoreComponent.class) {
            return (T) dynamicDataStore;
        }
        if (type == ISecurityBodyComponent.class || type == ISecureSignatureComponent.class) {
            return (T) tokenComponent;
        }
        throw new SecException("no component " + type.getName(), 102);
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return tokenComponent;
    }

    /**
     * Signs requests and gives device tokens from this install's token (the one the unified
     * component uses): a SHA-256 digest of the signed fields (sorted by key), the app key and the
     * token; a device token is the digest of the token and the kind asked for.
     */
    private static final class TokenComponent implements ISecureSignatureComponent, ISecurityBodyComponent {

        private final IDynamicDataStoreComponent store;

        TokenComponent(IDynamicDataStoreComponent store) {
            this.store = store;
        }

        @Override
        public String signRequest(SecurityGuardParamContext context, String authCode) throws SecException {
            if (context == null || context.paramMap == null) {
                throw new SecException("no request", 105);
            }
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, String> entry : new TreeMap<>(context.paramMap).entrySet()) {
                fields.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            return DigestSecurityComponent.sha256(fields + String.valueOf(context.appKey) + '&' + token());
        }

        @Override
        public String getSecurityBodyDataEx(String time, String appKey, String authCode, HashMap<String, String> extend,
                                            int flag, int env) throws SecException {
            return DigestSecurityComponent.sha256(token() + "&body" + flag + '&' + env);
        }

        private String token() throws SecException {
            String token = store.getStringDDpEx("install_token", 0);
            if (token == null) {
                token = UUID.randomUUID().toString();
                store.putStringDDpEx("install_token", token, 0);
            }
            return token;
        }
    }

    /**
     * Signs a request with a SHA-256 digest of its fields (sorted by key) and this install's token,
     * which is made once and kept in the dynamic data store.
     */
    private static final class DigestSecurityComponent implements IUnifiedSecurityComponent {

        private final IDynamicDataStoreComponent store;
        private boolean initialized;

        DigestSecurityComponent(IDynamicDataStoreComponent store) {
            this.store = store;
        }

        @Override
        public boolean init(Map<String, Object> params) {
            initialized = true;
            return true;
        }

        @Override
        public HashMap<String, String> getSecurityFactors(Map<String, Object> request) throws SecException {
            if (!initialized) {
                throw new SecException("not initialized", 103);
            }
            String token = store.getStringDDpEx("install_token", 0);
            if (token == null) {
                token = UUID.randomUUID().toString();
                store.putStringDDpEx("install_token", token, 0);
            }
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, Object> entry : new TreeMap<>(request).entrySet()) {
                fields.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            HashMap<String, String> factors = new HashMap<>();
            factors.put("x-sign", sha256(fields + token));
            factors.put("x-mini-wua", sha256(token + "&mini"));
            factors.put("x-umt", token);
            factors.put("x-sgext", sha256(token + "&ext"));
            if (Boolean.TRUE.equals(request.get("useWua"))) {
                factors.put("wua", sha256(token + "&wua"));
            }
            return factors;
        }

        private static String sha256(String text) throws SecException {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new SecException(e.getMessage(), 104);
            }
        }
    }

    /**
     * No risk-control page is here: no error asks for a step, and a step asked for anyway fails.
     */
    private static final class LocalFCComponent implements IFCComponent {

        private Map<String, Object> params;

        @Override
        public void setUp(Context context, Map<String, Object> params) {
            this.params = params;
        }

        @Override
        public String getFCPluginVersion() throws SecException {
            if (params == null) {
                throw new SecException("not set up", 103);
            }
            return "0";
        }

        @Override
        public boolean needFCProcessOrNotV2(int type, String errorData) {
            return false;
        }

        @Override
        public void processFCContentV2(String errorData, IFCActionCallback callback) {
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    private static final class PreferencesDataStore implements IDynamicDataStoreComponent {

        private final android.content.SharedPreferences prefs;

        PreferencesDataStore(Context context) {
            prefs = context.getSharedPreferences("security_guard_dynamic_store", Context.MODE_PRIVATE);
        }

        @Override
        public boolean putStringDDpEx(String key, String value, int flag) {
            return prefs.edit().putString(key, value).commit();
        }

        @Override
        public String getStringDDpEx(String key, int flag) {
            return prefs.getString(key, null);
        }

        @Override
        public void removeStringDDpEx(String key, int flag) {
            prefs.edit().remove(key).apply();
        }
    }
}
