package taurus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers of a remote log protocol reply, taken from the ids of the request it answers.
 */
public class HeaderBuilder {

    private HeaderBuilder() {
    }

    public static Map<String, String> buildHeaders(UploadRequest request, RequestInfo2 info) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("X-Rdwp-App-Key", info.appKey);
        headers.put("X-Rdwp-App-Id", info.appId);
        headers.put("X-Rdwp-Device-Id", info.deviceId);
        headers.put("X-Rdwp-Session-Id", info.sessionId);
        headers.put("X-Rdwp-Request-Id", info.requestId);
        headers.put("X-Rdwp-Op-Code", info.opCode);
        return headers;
    }
}
