/*
 * Loads the native dingguard library once, when the class initializes, and exposes the identifier
 * it returns as hashed hex text, or null when loading failed.
 */
package com.obvivex.dingguard;

import android.content.Context;

public class NativeHelper {
    private static final String TAG = "NativeHelper";
    private static boolean mSoLoadFailed = false;

    static {
        try {
            System.loadLibrary("dingguard");
        } catch (Throwable t) {
            mSoLoadFailed = true;
            DGLog.e(TAG, "load so err:" + t);
        }
    }

    public static String getUmidString(Context context) {
        if (mSoLoadFailed) {
            DGLog.e(TAG, "so load err !! ");
            return null;
        }
        String id = getUmid();
        DGLog.d(TAG, "n id = " + id);
        return HashUtil.hashToHex(id);
    }


    /**
     * prior is not used; every message is logged at INFO under module DGUN.
     */
    public static  void nativeLog(int prior, String tag, String log){
        DGLog.n(tag,log);
    }

    private static native String getUmid();

}
