package com.alibaba.lightapp.runtime.device.beacon.kaoqin;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.smartwork.idl.model.DingAtmInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attendance (kaoqin) devices the client knows: the devices of each organisation, and those of
 * them currently in range with the attendance machine they belong to.
 */
public class KaoQinManager {
    private static final KaoQinManager INSTANCE = new KaoQinManager();

    private final Map<String, List<DeviceModelBean>> mDevicesByCorp = new HashMap<>();
    private final Map<DeviceModelBean, DingAtmInfoModel> mInRange = new IdentityHashMap<>();

    public static KaoQinManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the known devices of an organisation. */
    public synchronized void setDevices(String corpId, List<DeviceModelBean> devices) {
        List<DeviceModelBean> old = mDevicesByCorp.remove(corpId);
        if (old != null) {
            for (DeviceModelBean device : old) {
                mInRange.remove(device);
            }
        }
        if (devices != null && !devices.isEmpty()) {
            mDevicesByCorp.put(corpId, new ArrayList<>(devices));
        }
    }

    /** Marks a device as in range (info non-null) or out of range (info null). */
    public synchronized void setInRange(DeviceModelBean device, DingAtmInfoModel info) {
        if (info == null) {
            mInRange.remove(device);
        } else {
            mInRange.put(device, info);
        }
    }

    public synchronized List<DeviceModelBean> findAllDevicesByCorpId(String corpId) {
        List<DeviceModelBean> devices = mDevicesByCorp.get(corpId);
        return devices == null ? Collections.<DeviceModelBean>emptyList() : new ArrayList<>(devices);
    }

    /** The attendance machines of those of the given devices that are in range. */
    public synchronized List<DingAtmInfoModel> findRangeDevicesByModelBean(List<DeviceModelBean> devices) {
        List<DingAtmInfoModel> result = new ArrayList<>();
        if (devices != null) {
            for (DeviceModelBean device : devices) {
                DingAtmInfoModel info = mInRange.get(device);
                if (info != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public synchronized int getDeviceCount() {
        int count = 0;
        for (List<DeviceModelBean> devices : mDevicesByCorp.values()) {
            count += devices.size();
        }
        return count;
    }

    public synchronized int getDeviceCountByCorpId(String corpId) {
        List<DeviceModelBean> devices = mDevicesByCorp.get(corpId);
        return devices == null ? 0 : devices.size();
    }
}
