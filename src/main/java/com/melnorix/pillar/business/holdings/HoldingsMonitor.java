/*
 * Listens for connectivity broadcasts between start and stop, reads the active network's connected
 * state on each one, and passes it to PillarNative.statusReport only when it differs from the last
 * value sent. The started flag makes repeated start and stop calls do nothing. start, stop and
 * onStateChanged share the instance lock.
 */
package com.melnorix.pillar.business.holdings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnorix.pillar.business.PillarNative;

import taurus.HoldingsListener;

/**
 * Watches the device's connectivity between start and stop and reports each change of the
 * connected state to the native side, so pending key work resumes when the network is back.
 */
public class HoldingsMonitor implements HoldingsListener {
    private final Context context;
    /**
     * Null until the first report, so the first state, connected or not, is always sent.
     */
    private Boolean lastState;
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            onStateChanged(isConnected());
        }
    };

    public HoldingsMonitor(Context context) {
        // The application context is used when there is one, so the registration does not hold on
        // to a shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        // An IllegalArgumentException, as for a receiver that is not registered, is ignored; the
        // flag is already reset.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public synchronized void onStateChanged(boolean state) {
        if (lastState != null && lastState == state) {
            return;
        }
        lastState = state;
        PillarNative.statusReport(state);
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as disconnected.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
