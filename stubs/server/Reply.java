// Part of the stand-in for the app's server (see AppServer): one answer, in the gateway's
// envelope as the app's AecpGatewayResultParser reads it, or a plain body.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP status, a content type, headers and a body.
 */
public final class Reply {

    private int status = 200;
    private final String contentType;
    private final byte[] body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    /**
     * The gateway's success envelope: {"success":true,"content":"&lt;json text of value&gt;"}.
     * A value that is a String is taken as JSON text already.
     */
    public static Reply ok(Object value) {
        String content = value instanceof String ? (String) value
                : JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
        JSONObject envelope = new JSONObject(new LinkedHashMap<String, Object>());
        envelope.put("success", true);
        envelope.put("content", content);
        return json(envelope);
    }

    /**
     * The gateway's success envelope holding the business envelope:
     * {"success":true,"content":"{\"success\":true,\"data\":&lt;value&gt;}"}. Callers that go
     * through CallbackAdapter (a NetworkRequester with a BaseBizServiceResponse) read only this
     * form; NetworkService callers (AecpGatewayResultParser) read it as well as {@link #ok}.
     */
    public static Reply data(Object value) {
        JSONObject business = new JSONObject(new LinkedHashMap<String, Object>());
        business.put("success", true);
        business.put("data", value);
        return ok(business);
    }

    /**
     * The business envelope of a failure, inside a gateway success:
     * {"success":false,"responseCode":code,"responseMessage":message}, as CallbackAdapter reads it.
     */
    public static Reply dataError(String code, String message) {
        JSONObject business = new JSONObject(new LinkedHashMap<String, Object>());
        business.put("success", false);
        business.put("responseCode", code);
        business.put("responseMessage", message);
        return ok(business);
    }

    /** The gateway's error envelope: {"success":false,"errorCode":code,"errorMsg":message}. */
    public static Reply error(String code, String message) {
        JSONObject envelope = new JSONObject(new LinkedHashMap<String, Object>());
        envelope.put("success", false);
        envelope.put("errorCode", code);
        envelope.put("errorMsg", message);
        return json(envelope);
    }

    /** A plain JSON body, no envelope (for callers that parse the body as their own type). */
    public static Reply json(Object value) {
        String text = value instanceof String ? (String) value
                : JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
        return new Reply("application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Any body. */
    public static Reply raw(String contentType, byte[] body) {
        return new Reply(contentType, body);
    }

    public Reply status(int status) {
        this.status = status;
        return this;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }

    public Map<String, String> headers() {
        return headers;
    }

    /** The body's start, for the server's log line. */
    String summary() {
        if (!contentType.contains("json")) {
            return contentType + " " + body.length + " bytes";
        }
        String text = new String(body, StandardCharsets.UTF_8);
        return text.length() > 300 ? text.substring(0, 300) + "..." : text;
    }
}
