package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * What every chat media request carries besides its auth parameters: common parameters and
 * headers.
 */
public class ImageParams {
    public static final String KEY_UID = "uid";
    public static final String HEADER_USER_AGENT = "User-Agent";

    /** Adds the logged-in user's uid to the request's parameters, in place, unless present. */
    public static void appendCommonParams(Map<String, String> params) {
        if (params == null || params.containsKey(KEY_UID)) {
            return;
        }
        params.put(KEY_UID, String.valueOf(AppContext2.getInstance().getAppDelegate().getCurrentUserId()));
    }

    /** The headers of a media request: the app's user agent. A new, modifiable map each call. */
    public static Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String userAgent = AppContext2.getInstance().getAppDelegate().getUserAgent();
        if (userAgent != null) {
            headers.put(HEADER_USER_AGENT, userAgent);
        }
        return headers;
    }

    /** A new, modifiable map of the common parameters, for a request that has no others. */
    public static Map<String, String> create() {
        Map<String, String> params = new HashMap<String, String>();
        appendCommonParams(params);
        return params;
    }

    /** As create. */
    public static Map<String, String> getDefault() {
        return create();
    }
}
