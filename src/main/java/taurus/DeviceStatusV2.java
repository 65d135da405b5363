/*
 * Copies a V2 device model's status fields into a plain holder and writes them out as a JSON
 * object whose keys match the field names.
 */
package taurus;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBeanV2;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatusV2 {
    public int timer;
    public int rebootFlag;  // 重启标志
    public int powerCode;   // 电量编码
    public int battery;     // 电量
    public int version;     // 版本号
    public String macAddress;   // mac地址

    /**
     * Each JSON key is the field name; a null macAddress leaves that key out, because org.json's
     * put with a null value removes the mapping.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("timer", timer);
            result.put("rebootFlag", rebootFlag);
            result.put("powerCode", powerCode);
            result.put("battery", battery);
            result.put("version", version);
            result.put("macAddress", macAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Never returns null: a null bean gives a status whose ints are all 0 and whose macAddress is
     * null.
     */
    public static DeviceStatusV2 fromModel(DeviceModelBeanV2 bean) {
        DeviceStatusV2 status = new DeviceStatusV2();
        if (bean != null) {
            status.timer = bean.timer;
            status.rebootFlag = bean.rebootFlag;
            status.powerCode = bean.powerCode;
            status.battery = bean.battery;
            status.version = bean.version;
            status.macAddress = bean.macAddress;
        }
        return status;
    }
}
