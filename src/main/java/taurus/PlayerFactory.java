/*
 * Picks a VideoPlayer2 implementation at run time. It returns the cached instance when caching is
 * on and one is set, and the exo implementation when that is forced. Otherwise it loads the
 * primary player class by name and falls back to the exo one if that cannot be created. Classes
 * are loaded by reflection, so either may be absent from the build, and createPlayer returns null
 * when neither can be instantiated.
 */
package taurus;

import java.lang.reflect.Constructor;

public class PlayerFactory {

    public static boolean forceExoPlayer = false;
    public static boolean useCachedPlayer = false;
    /**
     * createPlayer only reads this and never assigns it; it is returned only while useCachedPlayer
     * is also true.
     */
    public static VideoPlayer2 cachedPlayer = null;

    static public VideoPlayer2 createPlayer() {
        if (useCachedPlayer && cachedPlayer != null) {
            return cachedPlayer;
        }
        if (forceExoPlayer) {
            return createExoPlayer();
        }
        VideoPlayer2 player = instantiatePlayer("com.alibaba.taurus.videoplayer.aliyun.AliyunPlayer");
        if (player == null) {
            PlayerLog.logDebug("PlayerFactory", "not found aliyun player");
            player = createExoPlayer();
            if (player != null) {
                PlayerLog.logDebug("PlayerFactory", "user exo player");
            }
        }
        return player;
    }

    private static VideoPlayer2 instantiatePlayer(String className) {
        VideoPlayer2 player = null;
        try {
            Class<?> clazz = Class.forName(className); //including package
            if (clazz == null)
                return null;
            // Requires a no-argument constructor; any failure, including a class that does not
            // implement VideoPlayer2, is caught and logged, and null is returned.
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            if (constructor != null)
                player = (VideoPlayer2) constructor.newInstance();
        } catch (Exception e) {
            PlayerLog.logError("PlayerFactory", "getPlayerInstance error", e);
        }
        return player;
    }

    public static VideoPlayer2 createExoPlayer() {
        PlayerLog.logDebug("PlayerFactory", "try to use exo player");
        return instantiatePlayer("com.alibaba.taurus.videoplayer.exo.ExoPlayer");
    }
}
