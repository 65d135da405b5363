// Stand-in for the older security guard SDK's entry (the SDK is not served by a registry): its
// static data store holds no app keys, so its security body has no data and its static data
// encryption decrypts nothing; its dynamic data
// encryption uses an AES key made once and kept in private preferences.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Its initializer starts the security components once per process.
 */
public final class SecurityGuardManager {

    private static final Initializer INITIALIZER = new Initializer();
    private static volatile SecurityGuardManager instance;

    private final IStaticDataStoreComponent staticDataStore;
    private final ISecurityBodyComponent securityBody;
    private final IDynamicDataEncryptComponent dynamicDataEncrypt;
    private final IStaticDataEncryptComponent staticDataEncrypt;

    private SecurityGuardManager() {
        this(null);
    }

    private SecurityGuardManager(Context context) {
        staticDataStore = new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return null;
            }

            @Override
            public String getExtraData(String key) {
                return null;
            }
        };
        securityBody = new ISecurityBodyComponent() {
            @Override
            public boolean initSecurityBody(String appKey) {
                return staticDataStore.getAppKeyByIndex(0) != null;
            }

            @Override
            public String getSecurityBodyData(String timestamp, String appKey) {
                return null;
            }
        };
        dynamicDataEncrypt = context == null ? null : new PreferencesKeyEncrypt(context.getApplicationContext());
        // The static store holds no keys, so nothing it names can be decrypted.
        staticDataEncrypt = new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeDecrypt(int mode, String key, String data) {
                return null;
            }
        };
    }

    /** The manager of the process; null without a context. */
    public static SecurityGuardManager getInstance(Context context) {
        if (context == null) {
            return null;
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

    public ISecurityBodyComponent getSecurityBodyComp() {
        return securityBody;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return dynamicDataEncrypt;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return staticDataEncrypt;
    }

    /** AES/CBC with a random key made once per install; the output is Base64 of IV then cipher text. */
    private static final class PreferencesKeyEncrypt implements IDynamicDataEncryptComponent {

        private static final Charset UTF8 = Charset.forName("UTF-8");
        private final SharedPreferences prefs;

        PreferencesKeyEncrypt(Context context) {
            prefs = context.getSharedPreferences("security_guard_dynamic_encrypt", Context.MODE_PRIVATE);
        }

        private synchronized SecretKeySpec key() {
            String stored = prefs.getString("key", null);
            byte[] raw;
            if (stored == null) {
                raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                prefs.edit().putString("key", Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
            } else {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            }
            return new SecretKeySpec(raw, "AES");
        }

        @Override
        public String dynamicEncryptDDp(String data) {
            if (data == null) {
                return null;
            }
            try {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(data.getBytes(UTF8));
                byte[] out = new byte[iv.length + body.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(body, 0, out, iv.length, body.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String dynamicDecryptDDp(String data) {
            if (data == null) {
                return null;
            }
            try {
                byte[] in = Base64.decode(data, Base64.NO_WRAP);
                if (in.length <= 16) {
                    return null;
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
                return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static Initializer getInitializer() {
        return INITIALIZER;
    }

    public static final class Initializer {

        private volatile Context context;

        public int initialize(Context context) {
            if (context == null) {
                return -1;
            }
            this.context = context.getApplicationContext();
            return 0;
        }

        public boolean isInitialized() {
            return context != null;
        }
    }
}
