/*
 * Builds the same envelope as the item tag request but without itemType: toString emits api, type,
 * v, sid, and a param object with dingEmployeeId and corpId.
 */
package taurus;

import org.json.JSONObject;

public class QuickReplyMessageRequest {
    public String api;
    public String type;
    public String version;
    public String sid;
    public String dingEmployeeId;
    public String corpId;

    public QuickReplyMessageRequest() {

    }

    public String toString() {
        try {
            JSONObject rootJson = new JSONObject();
            rootJson.put("api", this.api);
            rootJson.put("type", this.type);
            rootJson.put("v", this.version);
            rootJson.put("sid", this.sid);
            JSONObject paramJson = new JSONObject();
            paramJson.put("dingEmployeeId", this.dingEmployeeId);
            paramJson.put("corpId", this.corpId);
            rootJson.put("param", paramJson);
            return rootJson.toString();
        } catch (Throwable e) {
            TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{
                    "QuickReplyMessageRequest", "parseError"}));
            return null;
        }
    }
}
