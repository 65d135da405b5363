/*
 * Encodes a reply of type REPLY. The reply carries headers that HeaderBuilder builds from the
 * request and info, a data object that is always empty, and optionally the request's forward bytes
 * as UTF-8 text. The serialized JSON then passes through ProtocolEncoder.encode.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserDefineReplyBuilder {
    
    private String typeName = "TLOG.Protocol.UserDefineUploadReply";
    
    private String replyType  = "REPLY";
    
    public String encode(UploadRequest request, RequestInfo2 info) throws Exception {
        // A null info returns null before any headers are built.
        if (info ==null) {
            return null;
        }
        Map<String,String> headers = HeaderBuilder.buildHeaders(request, info);

		JSONObject reply = new JSONObject();
		JSONObject root = new JSONObject();
		if (request.forward != null) {
            // The forward bytes are decoded as UTF-8 and nested as {"content": text}; when forward
            // is null the key is left out.
            Map contentObj = new LinkedHashMap();
            contentObj.put("content", new String(request.forward,"utf-8"));
            root.put("forward", contentObj);
        }

		root.put("version", ProtocolInfo.version);
		root.put("type", this.replyType);
		root.put("headers", headers);
		root.put("data", reply);

        String result = root.toString();
        return ProtocolEncoder.encode(result);
    }
}
