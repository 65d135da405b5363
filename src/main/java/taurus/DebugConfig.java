package taurus;

/**
 * Debug-only switches of the IM code. All of them follow the running mode set in TaurusManager:
 * on in debug builds, off in release builds.
 */
public class DebugConfig {

    public static boolean isDebug() {
        return TaurusManager.isDebug();
    }

    /** Extra lookup logging (config reads and the like). */
    public static boolean isDebugLogEnabled() {
        return isDebug();
    }

    /** Per-item logging of sync payloads. */
    public static boolean isVerbose() {
        return isDebug();
    }

    /** Short cloud-setting refresh intervals and the cloud listeners used to test them. */
    public static boolean isCloudRefreshEnabled() {
        return isDebug();
    }

    /** The screen the latest emotion reply was made on, for its failure notice; cleared with the screen. */
    private static java.lang.ref.WeakReference<android.app.Activity> emotionReplyActivity;

    /** Notes the screen an emotion reply is being made on, so a failed reply can be shown there. */
    public static void onEmotionReply(android.app.Activity activity) {
        emotionReplyActivity = new java.lang.ref.WeakReference<android.app.Activity>(activity);
        Logger3.log("DebugConfig", "emotion reply from ", activity == null ? null : activity.getClass().getSimpleName());
    }

    /** The screen of the latest emotion reply, or null when it is gone. */
    public static android.app.Activity getEmotionReplyActivity() {
        return emotionReplyActivity == null ? null : emotionReplyActivity.get();
    }

    /** A double (a marker anchor) as the float the map SDK takes. */
    public static float toFloat(double value) {
        return (float) value;
    }
}
