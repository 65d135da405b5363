/*
 * No-op DeviceStatusService: fetch and update do nothing, and both JSON conversions return null,
 * so callers must handle null results.
 */
package taurus;

import com.alibaba.wukong.im.DeviceStatus;
import com.alibaba.wukong.im.DeviceStatusService;

import java.util.List;

public class EmptyDeviceStatusService implements DeviceStatusService {
    @Override
    public void fetch(boolean force) {

    }

    @Override
    public List<DeviceStatus> restoreFromJson(String json, boolean fromUpdater) {
        return null;
    }

    @Override
    public String storeToJson(List<DeviceStatus> statuses) {
        return null;
    }

    @Override
    public void update(List<DeviceStatus> statuses) {

    }
}
