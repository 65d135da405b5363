package taurus;

/**
 * The app's one DeviceStatusManager, set up on first use: answers the desktop device status of a
 * user (subscribing to it when it is not known yet) and keeps the listeners told of changes.
 */
public final class DeviceStatusRegistry {

    private static volatile DeviceStatusRegistry instance;

    private final DeviceStatusManager manager = new DeviceStatusManager();

    private DeviceStatusRegistry() {
        manager.init();
    }

    public static DeviceStatusRegistry getInstance() {
        if (instance == null) {
            synchronized (DeviceStatusRegistry.class) {
                if (instance == null) {
                    instance = new DeviceStatusRegistry();
                }
            }
        }
        return instance;
    }

    /** The user's device status as last known; its list is null until the status arrives. */
    public DeviceStatusInfo getDeviceStatus(long uid) {
        return manager.getUserDeviceStatus(uid);
    }

    public void addListener(StatusListener listener) {
        manager.addStatusListener(listener);
    }

    public void removeListener(StatusListener listener) {
        manager.removeStatusListener(listener);
    }

    /** Tells the listener of changes to the device status of the user it names. */
    public void register(UserDeviceStatusChangeListener listener) {
        manager.addUserObserver(listener.getUid(), listener);
    }

    public void unregister(UserDeviceStatusChangeListener listener) {
        manager.removeUserObserver(listener.getUid(), listener);
    }
}
