/*
 * Abstract JSONObject, registered as plugin "json", that merges the JSON text from its slot into
 * itself on each refresh. Top-level keys from the slot overwrite existing ones, keys absent from
 * the new text stay, and empty or unparsable text leaves the object unchanged.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

import java.util.Iterator;

import org.json.JSONObject;

@RegisterPlugin("json")
public abstract class JsonSlotConfig extends JSONObject implements Refreshable {

    @Slot
    public abstract String getSlotValue();

    @Override
    public void refresh() {
        String slotValue = getSlotValue();
        // The JSONObject constructor throws before any put on bad text, so a parse failure changes
        // nothing.
        if (!TextUtils.isEmpty(slotValue)) {
            try {
                JSONObject slotJson = new JSONObject(slotValue);
                Iterator<String> keys = slotJson.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String next = keys.next();
                        put(next, slotJson.get(next));
                    }
                }
            } catch (Throwable unused) {
            }
        }
    }
}
