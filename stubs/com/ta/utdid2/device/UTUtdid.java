/*
 * Stand-in for the UTDID SDK's device id (com.ta.utdid2.device.UTUtdid): one random id per
 * installation, made on first use and kept in the app's private preferences, so every later call
 * gives the same value.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UTUtdid {

    private static final String PREFS = "ut_utdid";
    private static final String KEY = "utdid";
    private static UTUtdid instance;

    private final Context context;
    private String value;

    private UTUtdid(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UTUtdid instance(Context context) {
        if (instance == null) {
            instance = new UTUtdid(context);
        }
        return instance;
    }

    /**
     * The id: 24 characters of URL-safe Base64 over a random UUID and the time it was made.
     */
    public synchronized String getValue() {
        if (value != null) {
            return value;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        value = prefs.getString(KEY, null);
        if (value == null) {
            UUID uuid = UUID.randomUUID();
            ByteBuffer bytes = ByteBuffer.allocate(18);
            bytes.putLong(uuid.getMostSignificantBits());
            bytes.putLong(uuid.getLeastSignificantBits());
            bytes.putShort((short) (System.currentTimeMillis() & 0xffff));
            value = Base64.encodeToString(bytes.array(), Base64.NO_WRAP | Base64.URL_SAFE);
            prefs.edit().putString(KEY, value).apply();
        }
        return value;
    }
}
