package taurus;

import android.content.Context;

/**
 * The app's ttid: the channel id that the build was packed for.
 */
public class TtidUtil {

    private TtidUtil() {
    }

    /**
     * The channel id of this build; "" when none is stored.
     */
    public static String getTtid(Context context) {
        return TaurusManager.getChannel();
    }

    /**
     * The ttid that requests carry as app key when no other is given: the build's own.
     */
    public static String getDefaultTtid(Context context) {
        return getTtid(context);
    }
}
