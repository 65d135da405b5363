package taurus;

import java.util.ArrayList;

/**
 * The online status of a user's devices: one item a device (platform and status); null when no
 * status is known.
 */
public interface DeviceStatusInfo {

    ArrayList<DeviceStatusItem> getStatuses();
}
