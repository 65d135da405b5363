/*
 * Handles the PROHIBIT_VPN broadcast: it saves the prohibit flag in PolicyConfigStore and, when
 * prohibiting, logs out through DDRouterManager, then broadcasts PROHIBIT_VPN_RESULT with the flag
 * and an outcome to this app's own package.
 */
package com.obvivex.ddroutersdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class EMMPolicyReceiver extends BroadcastReceiver {
    private static final String TAG = EMMPolicyReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.obvivex.ddrouter.PROHIBIT_VPN")) {
            Log.i(TAG, "Received PROHIBIT_VPN");
            // A missing extra counts as false, which lifts the prohibition.
            boolean prohibit = intent.getBooleanExtra("prohibit", false);
            // Saved before logout so that any activate call from now on is rejected with
            // ERROR_DISABLED.
            PolicyConfigStore.getInstance(context).setProhibit(prohibit);
            if (prohibit) {
                DDRouterManager.getInstance().logout(context, new DDRouterManager.LogoutResultListener() {
                    @Override
                    public void onLogoutSuccess() {
                        Log.i(TAG, "PROHIBIT_VPN disabled");
                        sendResult(context, true, true);
                    }

                    @Override
                    public void onError() {
                        Log.i(TAG, "PROHIBIT_VPN disable failed");
                        sendResult(context, true, false);
                    }
                });
            } else {
                Log.i(TAG, "PROHIBIT_VPN enabled");
                // Lifting the prohibition does not reconnect; it only sends the result pair
                // (false, true).
                sendResult(context, false, true);
            }
        }
    }

    private void sendResult(Context context, boolean prohibit, boolean result) {
        Log.i(TAG, "Send result: " + prohibit + " " + result);
        Intent intent = new Intent("com.obvivex.ddrouter.PROHIBIT_VPN_RESULT");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("prohibit", prohibit);
        intent.putExtra("result", result);
        context.sendBroadcast(intent);
    }
}
