/*
 * Publishes the current network type and signal level as an observable NetworkStatusSnapshot
 * through ObservableValue2.setValue. On Android N and later it prepares a
 * ConnectivityManager.NetworkCallback, and on earlier releases a connectivity broadcast receiver.
 * Each of them reacts to a change by re-reading the state with queryNetworkState and publishing a
 * fresh snapshot. getNetworkState reads the same snapshot on demand without publishing it.
 */
package com.alibaba.taurus.networkdiagnostic.states;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import com.alibaba.taurus.networkdiagnostic.common.NetStatusUtil;

import taurus.NetworkSignalUtil;
import taurus.NetworkStatusSnapshot;
import taurus.ObservableValue2;

public class NetworkStateTracker extends ObservableValue2<NetworkStatusSnapshot> {

    private final ConnectivityManager connectivityManager;
    private NetworkChangeCallback networkCallback;
    private ConnectivityReceiver broadcastReceiver;

    public NetworkStateTracker(Context context) {
        super(context);
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only one listener exists per instance, and the field for the other stays null.
        if (supportsNetworkCallback()) {
            this.networkCallback = new NetworkChangeCallback();
        } else {
            this.broadcastReceiver = new ConnectivityReceiver();
        }
    }

    public NetworkStatusSnapshot getNetworkState() {
        return queryNetworkState();
    }

    private static boolean supportsNetworkCallback() {
        // Build.VERSION_CODES.N is API 24. Older releases take the CONNECTIVITY_ACTION broadcast
        // path instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Reads the current network type and its signal level
     */
    NetworkStatusSnapshot queryNetworkState() {
        final NetStatusUtil.NetworkType networkType = NetStatusUtil.getCurrentNetworkType(context);
        final int signal;
        // Wi-Fi uses the Wi-Fi signal reader, any other connected type uses the general reader,
        // and no network gives signal 0. For example, NETWORK_NO yields a snapshot of (NETWORK_NO,
        // 0).
        if (networkType == NetStatusUtil.NetworkType.NETWORK_WIFI) {
            signal = NetworkSignalUtil.getWifiSignalLevel();
        } else if (networkType != NetStatusUtil.NetworkType.NETWORK_NO) {
            signal = NetworkSignalUtil.getSignalLevel();
        } else {
            signal = 0;
        }
        return new NetworkStatusSnapshot(networkType, signal);
    }

    class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            Log.i("NetworkStateTracker", String.format("Network capabilities changed: %s", networkCapabilities));
            // The capabilities argument is only logged. The value is re-queried, so every path
            // publishes a snapshot built by queryNetworkState.
            setValue(queryNetworkState());
        }

        @Override
        public void onLost(Network network) {
            Log.i("NetworkStateTracker", "Network connection lost");
            setValue(queryNetworkState());
        }
    }

    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent or action that is null, or any other action, is ignored. Only
            // CONNECTIVITY_ACTION publishes a new value.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.i("NetworkStateTracker", "Network broadcast received");
                setValue(queryNetworkState());
            }
        }
    }

}
