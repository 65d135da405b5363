package taurus;

/**
 * Told when the device status of the one user it names (getUid) has changed; registered with
 * DeviceStatusRegistry.register.
 */
public interface UserDeviceStatusChangeListener extends UserStatusObserver {

    void onDeviceStatusChange(long uid, DeviceStatusInfo status);

    /** The user whose device status is watched. */
    long getUid();

    @Override
    default void onUserStatusChanged(long uid, DeviceStatusInfo deviceStatusInfo) {
        onDeviceStatusChange(uid, deviceStatusInfo);
    }
}
