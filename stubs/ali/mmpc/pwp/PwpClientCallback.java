// Stand-in for the screen-projection (cast) SDK's client callback: what the receiver answers
// and how the connection goes.
package ali.mmpc.pwp;

public interface PwpClientCallback {

    void onReconnectInfo(boolean isReconnecting, int elapsedSeconds, int remainingSeconds);

    void onRejectProjection();

    void onPeerBusy();

    void onConnectFailed();

    void onHeartbeatTimeout();

    void onServerStopProjection();

    void onServerDisconnect(boolean isAbort);

    void onChangeToPublic();

    void onAcceptProjection();

    void onRecordInfo(String jsonString);
}
