/*
 * Runs one activation attempt: it answers the engine's provisioning callbacks for one umid and
 * secret, copies each reported status into DDRouterCore.endpointStatus, and reports the outcome to
 * the caller's ActiveResultListener. On a running status it saves the assigned ids through
 * ActivateRunnable, which is what makes DDRouterCore.isActivated true, and hands the client over
 * to core.provisionCallback. On a failed status it only unregisters itself. Statuses that are
 * neither running nor failed leave it registered.
 */
package com.obvivex.ddroutersdk;

import android.util.Log;

import com.senlime.nexus.engine.NexusEngine;
import com.senlime.nexus.engine.base.DeviceEndpointStatus;
import com.senlime.nexus.engine.base.ProvisionCallback;
import com.senlime.nexus.engine.client.NocVpnClientImpl;
import com.senlime.nexus.engine.event.EventBase;

class ActivateCallback implements ProvisionCallback {
    final SdkConfigStore store;
    final NocVpnClientImpl client;
    final DDRouterManager.ActiveResultListener listener;
    final DDRouterCore core;
    final String umid;
    final String secret;

    ActivateCallback(DDRouterCore core, NocVpnClientImpl client, String umid, String secret, SdkConfigStore store, DDRouterManager.ActiveResultListener listener) {
        this.core = core;
        this.client = client;
        this.umid = umid;
        this.secret = secret;
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void onCredentialInvalid(int retry) {
        Log.i(DDRouterCore.TAG, "onCredentialInvalid");
        NexusEngine.getInstance().setUserCredential("12345678901");
    }

    @Override
    public void onCredentialNeeded() {
        Log.i(DDRouterCore.TAG, "onCredentialNeeded");
        NexusEngine.getInstance().setUserCredential("1234567890");
    }

    @Override
    public void onEventReceived(EventBase event) {
        Log.e(DDRouterCore.TAG, "onEventReceived" + event.getEventName());
    }

    @Override
    public void onProvisionRequestReceived() {
        Log.d(DDRouterCore.TAG, "onProvisionRequestReceived");
        // Sends the umId and verification code that DDRouterCore.activate captured; they are kept
        // here until the engine asks for them.
        client.requestProvision(umid, secret);
    }

    @Override
    public void onResumeRequestReceived() {
        Log.i(DDRouterCore.TAG, "onResumeRequestReceived");
        NexusEngine.getInstance().requestResumeDevice("1234567890");
    }

    @Override
    public void replay() {
        Log.e(DDRouterCore.TAG, "replay");
    }

    @Override
    public void onStatusChanged(DeviceEndpointStatus status) {
        // Stored before the branch so that once core.provisionCallback takes over, its first
        // report already has a non-null previous status to compare against.
        core.endpointStatus.getAndSet(status);
        if (status.isRunning()) {
            // When this callback runs off the main thread the store write is posted, so
            // onActiveSuccess below can fire before the host id is saved, and isActivated may
            // still read false for a moment.
            MainThreadHelper.runOnMainThread(new ActivateRunnable(this));
            if (null != listener) {
                Log.i(DDRouterCore.TAG, "Activate success");
                listener.onActiveSuccess();
            }
            // Swapping callbacks ends this one-shot listener and lets core.provisionCallback drive
            // ConnectionStatusListener notifications from here on.
            client.removeProvisionCallback(this);
            client.addProvisionCallback(core.provisionCallback);
        } else if (status.isFailed()) {
            if (null != listener) {
                // For example launchSubStatus 16 reports ERROR_TIMEOUT, 9 reports
                // ERROR_AUTH_FAILED, and an unlisted value such as 3 falls through to ERROR_OTHER.
                int subStatus = status.launchSubStatus;
                // Launch sub-status codes reported by the engine
                switch (subStatus) {
                    case 1:
                    case 2:
                    case 8:
                    case 9:
                    case 14:
                    case 15:
                        Log.w(DDRouterCore.TAG, "Activate failed, auth failed");
                        listener.onError(DDRouterManager.ErrorCode.ERROR_AUTH_FAILED);
                        break;
                    case 16:
                    case 18:
                        Log.w(DDRouterCore.TAG, "Activate failed, timeout");
                        listener.onError(DDRouterManager.ErrorCode.ERROR_TIMEOUT);
                        break;
                    default:
                        Log.w(DDRouterCore.TAG, "Activate failed, other failure");
                        listener.onError(DDRouterManager.ErrorCode.ERROR_OTHER);
                        break;
                }
            }
            // Runs whether or not a listener was given; core.provisionCallback is not added on
            // this path.
            client.removeProvisionCallback(this);
        }
    }
}
