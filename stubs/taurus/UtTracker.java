// Stand-in for the UT analytics SDK's tracker: keeps the settings and account it is given and logs
// each event sent through it (with the global properties) instead of uploading it.
package taurus;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * All settings are static fields; init ignores the application and the secret, and send logs the
 * global properties beside the event, adding appKey only in debug mode.
 */
public class UtTracker {
    private static final String TAG = "UtTracker";
    private static final UtTracker sInstance = new UtTracker();

    private static String atmHost;
    private static String appKey;
    private static String deviceId;
    private static String channel;
    private static boolean debug;
    private static String userAccount;
    private static String userId;

    public static UtTracker getInstance() {
        return sInstance;
    }

    public static void setAtmHost(Application application, String host) {
        atmHost = host;
        Log.i(TAG, "setAtmHost " + host);
    }

    public static void init(Application application, String key, String secret, String device, String channelList) {
        appKey = key;
        deviceId = device;
        channel = channelList;
        Log.i(TAG, "init appKey=" + key + " deviceId=" + device + " channel=" + channelList + " host=" + atmHost);
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
        Log.i(TAG, "setDebug " + enabled);
    }

    public static void updateUserAccount(String account, String id) {
        userAccount = account;
        userId = id;
        Log.i(TAG, "updateUserAccount " + account + " " + id);
    }

    public void send(UtEvent event) {
        if (event == null) {
            return;
        }
        Map<String, String> global = UtPropertySetter.getInstance().getGlobalProperties();
        Log.i(TAG, "send " + event + " user=" + userId + " global=" + global + (debug ? " appKey=" + appKey : ""));
    }
}
