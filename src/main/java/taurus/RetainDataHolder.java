/*
 * Carries a device model's raw retainData bytes and writes them to JSON as Base64 without line
 * breaks.
 */
package taurus;

import android.util.Base64;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import org.json.JSONObject;

public class RetainDataHolder {
    public byte[] retainData;

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // Null or empty bytes give "" rather than a missing key; for example, the bytes 1, 2,
            // 3 encode to "AQID".
            String data = (retainData == null || retainData.length == 0) ? "" : Base64.encodeToString(retainData, Base64.NO_WRAP);
            result.put("retainData", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static RetainDataHolder fromModel(DeviceModelBean bean) {
        RetainDataHolder retainDataHolder = new RetainDataHolder();
        if (bean != null) {
            // The array reference is shared with the bean, not copied, so later changes to either
            // array show in both.
            retainDataHolder.retainData = bean.retainData;
        }
        return retainDataHolder;
    }
}
