// Stand-in for the Nexus VPN engine's endpoint status: one state of the VPN endpoint and, for a
// failed launch, the sub-status code that says why.
package com.senlime.nexus.engine.base;

public class DeviceEndpointStatus {
    public static final int STOPPED = 0;
    public static final int ACTIVATING = 1;
    public static final int RESUMING = 2;
    public static final int RUNNING = 3;
    public static final int FAILED = 4;

    public final int state;
    public int launchSubStatus;

    public DeviceEndpointStatus(int state, int launchSubStatus) {
        this.state = state;
        this.launchSubStatus = launchSubStatus;
    }

    public boolean isRunning() {
        return state == RUNNING;
    }

    public boolean isStopped() {
        return state == STOPPED;
    }

    public boolean isFailed() {
        return state == FAILED;
    }

    public boolean isActivating() {
        return state == ACTIVATING;
    }

    public boolean isResuming() {
        return state == RESUMING;
    }

    @Override
    public String toString() {
        return "DeviceEndpointStatus{state=" + state + ", launchSubStatus=" + launchSubStatus + "}";
    }
}
