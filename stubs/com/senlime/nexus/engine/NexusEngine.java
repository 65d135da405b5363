// Stand-in for the Nexus VPN engine: keeps the user credential it is given and hands resume
// requests to the client stand-in, which fails them on a device without the engine's service.
package com.senlime.nexus.engine;

import com.senlime.nexus.engine.client.NocVpnClientImpl;

public class NexusEngine {
    private static final NexusEngine INSTANCE = new NexusEngine();
    private volatile String userCredential;

    public static NexusEngine getInstance() {
        return INSTANCE;
    }

    public void setUserCredential(String credential) {
        this.userCredential = credential;
    }

    public void requestResumeDevice(String credential) {
        setUserCredential(credential);
        NocVpnClientImpl.getInstance().requestResume();
    }
}
