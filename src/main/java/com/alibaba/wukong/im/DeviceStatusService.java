package com.alibaba.wukong.im;

import java.util.List;

/**
 * Keeps the online statuses of the user's other devices: fetches them from the server, applies
 * updates, and stores/restores them as JSON.
 */
public interface DeviceStatusService {
    void fetch(boolean force);

    List<DeviceStatus> restoreFromJson(String json, boolean fromUpdater);

    String storeToJson(List<DeviceStatus> statuses);

    void update(List<DeviceStatus> statuses);
}
