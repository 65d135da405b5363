/*
 * Callbacks that WukongAuthService fans out on connection state changes, kickouts, auth-code
 * failures and device status events.
 */
package taurus;

public interface AuthStateListener {

    void onGetAuthCodeFailed(int errorCode, String errorMsg);

    void onAuthing();

    void onConnecting();

    void onConnected();

    void onKickout(String message);

    void onDisconnected();

    void onAuthed();

    void onDeviceStatus(int status, int deviceId, int osType, long timestamp);

}
