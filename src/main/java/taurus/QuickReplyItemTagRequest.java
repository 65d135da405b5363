/*
 * Holds the fields of a quick-reply item tag request and serializes them in toString. The output
 * is a JSON envelope with api, type, v (taken from version), sid, and a param object with
 * dingEmployeeId, corpId and itemType.
 */
package taurus;

import org.json.JSONObject;

public class QuickReplyItemTagRequest {
    public String api;
    public String type;
    public String version;
    public String sid;
    public String dingEmployeeId;
    public String corpId;
    public int itemType;

    public QuickReplyItemTagRequest() {

    }

    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("api", this.api);
            jsonObject.put("type", this.type);
            jsonObject.put("v", this.version);
            jsonObject.put("sid", this.sid);
            JSONObject paramJson = new JSONObject();
            paramJson.put("dingEmployeeId", this.dingEmployeeId);
            paramJson.put("corpId", this.corpId);
            paramJson.put("itemType", this.itemType);
            jsonObject.put("param", paramJson);
            return jsonObject.toString();
        } catch (Throwable e) {
            TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{
                    "QuickReplyItemTagRead", "parseError"}));
            return null;
        }
    }
}
