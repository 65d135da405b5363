// Stand-in for the Nexus VPN engine's client on a device without the engine's service: it keeps
// the configuration and callbacks it is given and walks the same states (provision or resume,
// then running or failed, stopped on disconnect), but with no engine to reach the OTAP server
// every provision or resume ends in the failed state.
package com.senlime.nexus.engine.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.senlime.nexus.engine.NexusSdk;
import com.senlime.nexus.engine.base.DeviceEndpointStatus;
import com.senlime.nexus.engine.base.ProvisionCallback;
import com.senlime.nexus.engine.model.ConfigItem;

import java.util.ArrayList;
import java.util.List;

public class NocVpnClientImpl {
    private static final String TAG = "NocVpnClient";
    private static final NocVpnClientImpl INSTANCE = new NocVpnClientImpl();

    private final List<ProvisionCallback> callbacks = new ArrayList<>();
    private ConfigItem configuration;
    private int hostId;
    private DeviceEndpointStatus runningStatus = new DeviceEndpointStatus(DeviceEndpointStatus.STOPPED, 0);

    public static NocVpnClientImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void addProvisionCallback(ProvisionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeProvisionCallback(ProvisionCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized void setConfiguration(ConfigItem configItem) {
        this.configuration = configItem;
    }

    public synchronized ConfigItem getConfiguration() {
        return configuration;
    }

    /** Host id of the provisioned endpoint; 0 while none is provisioned. */
    public synchronized int getHostId() {
        return hostId;
    }

    public synchronized DeviceEndpointStatus getRunningStatus() {
        return runningStatus;
    }

    /** Whether the user has granted this app the VPN permission. */
    public boolean isPrepared(Context context) {
        try {
            return VpnService.prepare(context) == null;
        } catch (RuntimeException e) {
            NexusSdk.log(1, TAG, "VPN permission check failed: " + e);
            return false;
        }
    }

    /**
     * Asks for the VPN permission when it is missing (from an activity), else starts the endpoint
     * with the current configuration: provisioning when no host is provisioned yet, resuming
     * otherwise.
     */
    public void prepare(Context context, int requestCode) {
        Intent intent = null;
        try {
            intent = VpnService.prepare(context);
        } catch (RuntimeException e) {
            NexusSdk.log(1, TAG, "VPN permission check failed: " + e);
        }
        if (intent != null) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
            return;
        }
        boolean provisioned;
        synchronized (this) {
            provisioned = hostId != 0 || (configuration != null && configuration.hostId != 0);
        }
        if (provisioned) {
            setStatus(DeviceEndpointStatus.RESUMING, 0);
            for (ProvisionCallback callback : snapshot()) {
                callback.onResumeRequestReceived();
            }
        } else {
            setStatus(DeviceEndpointStatus.ACTIVATING, 0);
            for (ProvisionCallback callback : snapshot()) {
                callback.onProvisionRequestReceived();
            }
        }
    }

    /** Provisions the device for umid; without the engine's service this fails. */
    public void requestProvision(String umid, String secret) {
        NexusSdk.log(1, TAG, "provision for " + umid + ": no VPN engine service on this device");
        setStatus(DeviceEndpointStatus.FAILED, 0);
    }

    /** Resumes the provisioned endpoint; without the engine's service this fails. */
    public void requestResume() {
        NexusSdk.log(1, TAG, "resume: no VPN engine service on this device");
        setStatus(DeviceEndpointStatus.FAILED, 0);
    }

    public void disconnect() {
        setStatus(DeviceEndpointStatus.STOPPED, 0);
    }

    /** Forgets the provisioned host and the configuration. */
    public synchronized void requestWipeData() {
        hostId = 0;
        configuration = null;
    }

    private void setStatus(int state, int subStatus) {
        DeviceEndpointStatus status = new DeviceEndpointStatus(state, subStatus);
        synchronized (this) {
            runningStatus = status;
        }
        for (ProvisionCallback callback : snapshot()) {
            callback.onStatusChanged(status);
        }
    }

    private synchronized List<ProvisionCallback> snapshot() {
        return new ArrayList<>(callbacks);
    }
}
