package com.obvivex.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

/**
 * Receives the clearCipher broadcast (sent when the server orders a remote destroy) and drops the
 * secrets the SDK keeps: the saved passwords and the user's encryption keys.
 */
public class ClearCipherReceiver extends BroadcastReceiver {

    public static final String ACTION_CLEAR_CIPHER = "com.obvivex.dguard.clearCipher";

    private static ClearCipherReceiver registered;

    /** Registers one receiver on the SDK's application context; later calls do nothing. */
    public static synchronized void register() {
        if (registered != null || EmmSdk.appContext == null) {
            return;
        }
        registered = new ClearCipherReceiver();
        EmmSdk.appContext.registerReceiver(registered, new IntentFilter(ACTION_CLEAR_CIPHER));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_CLEAR_CIPHER.equals(intent.getAction())) {
            return;
        }
        NsLog.d("ClearCipherReceiver", "clear cipher");
        UserSettings.setUserPassword("");
        UserSettings.setUserEmmPassword("");
        UserSettings.setUserEncryptPrivateKey("");
        UserSettings.setUserEncryptPublicKey("");
    }
}
