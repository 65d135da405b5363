/*
 * Builds the parts of an outgoing protocol message as fastjson objects. buildHeaders copies the
 * appKey, appId, deviceId and opCode fields of a RequestContext, plus the session and request ids
 * passed in, into a header object. buildSignedRequest wraps a data object and a headers object
 * with a type and ProtocolInfo.version, serializes that root to a string and runs it through
 * ProtocolEncoder.encode. It then packs the encoded content with the app key, session id and
 * request id into a SignedRequest. toFileInfoArray turns FileInfo2 records into JSON objects for
 * use in a data payload.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ProtocolUtils {

    public static SignedRequest buildSignedRequest(JSONObject data, JSONObject headers,
                                                  String type,
                                                  String appKey,
                                                  String sessionId,
                                                  String requestId) throws Exception {

        JSONObject rootNode = new JSONObject();
        rootNode.put("type", type);
        rootNode.put("version", ProtocolInfo.version);
        rootNode.put("headers", headers);
        rootNode.put("data", data);

        String result = rootNode.toString();

        // The encoded string, not the raw JSON text, becomes the request content.
        String content = ProtocolEncoder.encode(result);

        SignedRequest signReq = new SignedRequest();
        signReq.content = content;
        signReq.appKey = appKey;
        signReq.sessionId = sessionId;
        signReq.requestId = requestId;
        return signReq;
    }

    /**
     * Null fields are left out instead of being written, so each object holds only the keys that
     * were set. An empty input gives an empty array; a null array or a null element throws
     * NullPointerException.
     */
    public static JSONArray toFileInfoArray(FileInfo2[] fileInfo) {
        JSONArray array = new JSONArray();
        for (FileInfo2 info:fileInfo) {
            JSONObject fileJson = new JSONObject();
            if (info.fileName != null) {
                fileJson.put("fileName",info.fileName);
            }
            if (info.absolutePath != null ) {
                fileJson.put("absolutePath",info.absolutePath);
            }
            if (info.lastModified != null) {
                fileJson.put("lastModified", info.lastModified);
            }
            if (info.contentLength != null) {
                fileJson.put("contentLength", info.contentLength);
            }
            if (info.contentType != null) {
                fileJson.put("contentType", info.contentType);
            }
            if (info.contentMD5 != null) {
                fileJson.put("contentMD5", info.contentMD5);
            }
            if (info.contentEncoding != null) {
                fileJson.put("contentEncoding", info.contentEncoding);
            }
            array.add(fileJson);
        }
        return array;
    }

    /**
     * The session and request ids come from the arguments, not from the matching fields of
     * context.
     */
    public static JSONObject buildHeaders(RequestContext context, String requestId, String sessionId) {

        JSONObject headers = new JSONObject();
        headers.put("X-Rdwp-App-Key", context.appKey);
        headers.put("X-Rdwp-App-Id", context.appId);
        headers.put("X-Rdwp-Device-Id", context.deviceId);
        headers.put("X-Rdwp-Session-Id", sessionId);
        headers.put("X-Rdwp-Request-Id", requestId);
        headers.put("X-Rdwp-Op-Code", context.opCode);
        return headers;
    }
}
