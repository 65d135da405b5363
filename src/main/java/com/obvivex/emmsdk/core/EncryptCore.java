package com.obvivex.emmsdk.core;

import android.content.Context;

import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * Core of the encryption SDK: the one instance that EncryptSDK hands its calls to. init sets up the
 * SDK environment (the application context and the storage paths) that the SDK code reads through
 * Env.
 */
public class EncryptCore {

    private static final String TAG = "EncryptCore";

    private static final EncryptCore INSTANCE = new EncryptCore();

    private EncryptCore() {
    }

    public static EncryptCore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false when no context is given; otherwise sets up Env with the application context
     * and returns true.
     */
    public synchronized boolean init(Context context) {
        if (context == null) {
            NsLog.e(TAG, "init: context is null");
            return false;
        }
        Context appContext = context.getApplicationContext();
        Env.init(appContext != null ? appContext : context);
        NsLog.d(TAG, "init done");
        return true;
    }
}
