package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The account this device's identity (its CA certificate) belongs to: the first signed-in user
 * asked about is bound to the device and kept in preferences.
 */
public final class DeviceIdentity {

    private static final String PREFS = "device_identity";
    private static final String KEY_ID = "user_id";

    private DeviceIdentity() {
    }

    public static String getId() {
        SharedPreferences sp = TaurusManager.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = SessionManager.getInstance().getUserId();
            if (!TextUtils.isEmpty(id)) {
                sp.edit().putString(KEY_ID, id).apply();
            }
        }
        return id;
    }
}
