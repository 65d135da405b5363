package taurus;

/**
 * One device of a user as the device status service reports it: the platform name ("mac", "win",
 * ...), its platform type (see DeviceStatusUtils.getPlatformType) and its status, 1 meaning online.
 */
public class DeviceStatusItemImpl implements DeviceStatusItem {
    private final int platformType;
    private final String platform;
    private final int status;

    public DeviceStatusItemImpl(int platformType, String platform, int status) {
        this.platformType = platformType;
        this.platform = platform;
        this.status = status;
    }

    @Override
    public int getPlatformType() {
        return platformType;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
