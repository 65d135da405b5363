package taurus;

import com.alibaba.taurus.android.tlog.protocol.model.reply.base.UploadTokenInfo;

import java.util.Map;

/**
 * the context of a request.
 */
public class RequestContext {

    /**
     * the unique key of the app.
     */
    public String appKey;

    /**
     * the unique id of the app.
     */
    public String appId;

    /**
     * the device id.
     */
    public String deviceId;

    /**
     * the id of the session.
     */
    public String sessionId;

    /**
     * the operation code.
     */
    public String opCode;

    /**
     * the id of request.
     */
    public String requestId;

    /**
     * the info of the upload token.
     */
    public UploadTokenInfo tokenInfo;

    /**
     * the body of the request.
     */
    public String  body;

    /**
     * Extra values beyond the fixed fields; values may be of any type, so readers must check
     * types.
     */
    public Map<String,Object> extras;
}
