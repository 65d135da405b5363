/*
 * Turns a string into uppercase hex text of a 32-byte StreamDigest result, returning null if the
 * digest step throws.
 */
package com.obvivex.dingguard;

import android.util.Log;

import com.obvivex.dingguard.digest.StreamDigest;

public class HashUtil {

    public static String hashToHex(String originResult) {
        String TAG = "HashUtil";
        String result = null;
        // Uses the default charset and sits outside the try, so a null input throws to the caller.
        byte[] bytes = originResult.getBytes();
        try {
            StreamDigest sd = new StreamDigest();
            sd.update(bytes, 0, bytes.length);
            byte[] digestBytes = new byte[32];
            sd.digest(digestBytes);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // byte 0x0A gives 10a and then 0a; the 32 bytes yield 64 characters.
                sb.append(Integer.toString((digestBytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            result = sb.toString().toUpperCase();
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + Log.getStackTraceString(e));
        }
        Log.d(TAG, "******* RESULT *******:" + result);
        return result;
    }
}
