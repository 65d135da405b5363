package taurus;

/**
 * One device's online state for a user: its platform type (0 mac, 1 win, 2 other; see
 * DeviceStatusUtils.getPlatformType) and its status, 1 meaning online.
 */
public interface DeviceStatusItem {
    int getPlatformType();

    int getStatus();
}
