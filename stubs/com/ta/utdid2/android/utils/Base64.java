/*
 * Stand-in for the UTDID SDK's Base64 helper (com.ta.utdid2.android.utils): the same encoding and
 * flags as android.util.Base64, which does the work.
 */
package com.ta.utdid2.android.utils;

public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
