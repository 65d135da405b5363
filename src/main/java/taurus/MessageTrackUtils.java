/*
 * Reports a click to the user tracker from a message's "ut_kvs" entry: a JSON string whose
 * "ut_key" field names the event and whose full object is sent as the event's parameters.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class MessageTrackUtils {
    public static void trackMessageClick(Map<String, String> data) {
        JSONObject jsonData;
        if (data != null) {
            try {
                String utKvs = data.get("ut_kvs");
                if (!TextUtils.isEmpty(utKvs) && (jsonData = JsonUtils.parseJsonObject(utKvs)) != null) {
                    String utKey = jsonData.getString("ut_key");
                    JSONObject utKvsInfo = JSONObject.parseObject(utKvs);
                    if (!TextUtils.isEmpty(utKey)) {
                        UserTracker.getInstance().ctrlClicked(utKey, (Map) utKvsInfo);
                    }
                }
            } catch (Exception e) {
                TraceUtil.recordTrace("im", "MessageTrackUtils",
                        StringUtils3.concat(new String[]{"[MessageTrackUtils] trackMessageClick exception:", e.getMessage()}));
                // Errors are recorded and swallowed normally, but rethrown when Doraemon runs in
                // debug mode.
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    throw e;
                }
            }
        }
    }
}
