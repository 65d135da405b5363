// Stand-in for the Honor push SDK's client (obfuscated name, not served by any registry): after
// init it hands out one push token, kept in this app's preferences until deleteToken.
package taurus;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HonorPushApi {
    private static final HonorPushApi INSTANCE = new HonorPushApi();
    private static final String KEY_TOKEN = "token";
    private SharedPreferences mPrefs;

    public static HonorPushApi getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean autoInitToken) {
        mPrefs = context.getApplicationContext().getSharedPreferences("honor_push_standin", Context.MODE_PRIVATE);
        if (autoInitToken) {
            token();
        }
    }

    public synchronized void getToken(HonorCallback<String> callback) {
        if (mPrefs == null) {
            callback.onFailure(-1, "not init");
            return;
        }
        callback.onSuccess(token());
    }

    public synchronized void deleteToken(HonorCallback<Void> callback) {
        if (mPrefs == null) {
            callback.onFailure(-1, "not init");
            return;
        }
        mPrefs.edit().remove(KEY_TOKEN).apply();
        callback.onSuccess(null);
    }

    private String token() {
        String token = mPrefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
