package taurus;

/**
 * Told when the device status of one watched user has changed.
 */
public interface UserStatusObserver {
    void onUserStatusChanged(long uid, DeviceStatusInfo deviceStatusInfo);
}
