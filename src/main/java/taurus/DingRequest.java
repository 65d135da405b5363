/*
 * Carries the source and receiver ids of a request, with optional per-user permission results
 * looked up by uid.
 */
package taurus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DingRequest {
    public String source = "app";
    public List<String> receiverIds;
    public String remark;
    private Map<String, UserPermissionResult> infoMap = new HashMap<>();
    public static final List<String> retryDingTypes = Arrays.asList("SMS_DING", "PHONE_DING", "SMS_DING_AGAIN", "PHONE_DING_AGAIN");

    public DingRequest(String source, List<String> receiverIds) {
        this.source = source;
        this.receiverIds = receiverIds;
    }

    public DingRequest(String source, List<String> receiverIds, Map<String, UserPermissionResult> infoMap) {
        this.source = source;
        this.receiverIds = receiverIds;
        this.infoMap = infoMap;
    }

    /**
     * A uid missing from the map gets a new result built from the uid, true and an empty string;
     * it is not stored, so each miss builds a fresh object.
     */
    public UserPermissionResult getInfo(String uid) {
        UserPermissionResult result;
        if((result = infoMap.get(uid)) != null) {
            return result;
        }

        result = new UserPermissionResult(uid, true, "");
        return result;
    }
}
