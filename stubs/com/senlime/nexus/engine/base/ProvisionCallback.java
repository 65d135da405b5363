// Stand-in for the Nexus VPN engine's provisioning callback: what the engine tells its client
// while it provisions, resumes and runs the VPN endpoint.
package com.senlime.nexus.engine.base;

import com.senlime.nexus.engine.event.EventBase;

public interface ProvisionCallback {
    void onCredentialInvalid(int retry);

    void onCredentialNeeded();

    void onEventReceived(EventBase event);

    void onProvisionRequestReceived();

    void onResumeRequestReceived();

    void replay();

    void onStatusChanged(DeviceEndpointStatus status);
}
