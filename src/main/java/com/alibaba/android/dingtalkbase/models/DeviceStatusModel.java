/*
 * A process-wide singleton that answers whether devices of a given type are online, using a device
 * status list stored as JSON in preferences. Each query first calls loadStatuses, which parses the
 * stored JSON through the IM DeviceStatusService and caches the result; later queries reuse that
 * cached list. DeviceType maps numeric device codes to display string resources.
 */
package com.alibaba.android.dingtalkbase.models;

import android.text.TextUtils;

import com.alibaba.wukong.im.DeviceStatus;
import com.alibaba.wukong.im.DeviceStatusService;
import com.alibaba.wukong.im.context.IMModule;

import java.util.List;

import taurus.AppResources;
import taurus.PreferenceStore;

public class DeviceStatusModel {
    private static DeviceStatusModel instance;

    public enum DeviceType {
        DEVICE_TYPE_DEFAULT(0, AppResources.string.device_default),
        DEVICE_TYPE_WEB(1, AppResources.string.device_web),
        DEVICE_TYPE_ANDROID(2, AppResources.string.device_android),
        DEVICE_TYPE_IOS(3, AppResources.string.device_ios),
        DEVICE_TYPE_MAC(4, AppResources.string.device_mac),
        DEVICE_TYPE_WIN(5, AppResources.string.device_win),
        DEVICE_TYPE_IPAD(6, AppResources.string.dt_device_ipad),
        DEVICE_TYPE_APAD(7, AppResources.string.dt_device_apad);

        private int mCode;
        private int mStringRes;

        private DeviceType(int code, int stringRes) {
            mCode = code;
            mStringRes = stringRes;
        }

        public int getNameRes() {
            return mStringRes;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Looks up by position, which equals the code because the constants are declared with
         * codes 0 to 7 in order; values out of range such as -1 or 8 fall back to
         * DEVICE_TYPE_DEFAULT.
         */
        public static DeviceType valueOf(int value) {
            return value >= 0 && value < values().length ? values()[value] : values()[0];
        }
    }

    private List<DeviceStatus> deviceStatuses;
    private boolean statusLoaded;

    public static DeviceStatusModel getInstance() {

        // The instance is created on the first call, inside a class lock, with a second null
        // check.
        if (instance == null) {
            synchronized (DeviceStatusModel.class) {
                if (instance == null) {
                    instance = new DeviceStatusModel();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public boolean isOnline() {
        loadStatuses();
        List<DeviceStatus> list = deviceStatuses;
        // Looks only at the first entry in the list and treats status 1 as online.
        return (list != null && list.size() > 0 && list.get(0).status() == 1);
    }

    public boolean isDeviceOnline(int deviceType) {
        loadStatuses();
        List<DeviceStatus> statuses = deviceStatuses;
        if (statuses == null) {
            return false;
        }
        for (DeviceStatus status : statuses) {
            // The first entry matching the type decides the answer, and later entries of the same
            // type are ignored.
            if (status != null && status.deviceType() == deviceType) {
                return status.status() == 1;
            }
        }
        return false;
    }

    public void loadStatuses() {
        // Nothing is cached when the stored JSON is empty or the service is missing, so each later
        // query tries the load again.
        if (!statusLoaded && deviceStatuses == null) {
            String json = PreferenceStore.getString("device_status_list");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            DeviceStatusService service = IMModule.getInstance().getService(DeviceStatusService.class);
            if (service != null) {
                deviceStatuses = service.restoreFromJson(json, false);
                statusLoaded = true;
            }
        }
    }

}
