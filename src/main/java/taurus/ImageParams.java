package taurus;

import java.util.Map;

/**
 * Parameters every chat media request carries besides its auth parameters.
 */
public class ImageParams {
    public static final String KEY_UID = "uid";

    /** Adds the logged-in user's uid to the request's parameters, in place, unless present. */
    public static void appendCommonParams(Map<String, String> params) {
        if (params == null || params.containsKey(KEY_UID)) {
            return;
        }
        params.put(KEY_UID, String.valueOf(AppContext2.getInstance().getAppDelegate().getCurrentUserId()));
    }
}
