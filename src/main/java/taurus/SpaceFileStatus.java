package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.wukong.im.Message;

/**
 * Reads a space file's security scan result (SpaceDo.securityStatus): a file found to carry a virus
 * or to be malicious is unsafe and may not be opened.
 */
public class SpaceFileStatus {

    public static final int STATUS_SAFE = 0;
    public static final int STATUS_VIRUS = 1;
    public static final int STATUS_MALICIOUS = 2;

    private SpaceFileStatus() {
    }

    public static boolean isVirus(SpaceDo spaceDo) {
        return spaceDo != null && spaceDo.securityStatus == STATUS_VIRUS;
    }

    public static boolean isMalicious(SpaceDo spaceDo) {
        return spaceDo != null && spaceDo.securityStatus == STATUS_MALICIOUS;
    }

    /** Unsafe files are checked only while the unsafe-file check is switched on. */
    public static boolean isUnsafe(SpaceDo spaceDo) {
        return ImGrayConfig.isUnsafeSpaceFileCheckEnabled() && (isVirus(spaceDo) || isMalicious(spaceDo));
    }

    /** The user's own switch for previewing space files in chat (the preview on/off menu items). */
    public static void setEnabled(boolean enabled) {
        PreferenceStore.putBoolean(KEY_PREVIEW_ENABLED, enabled);
    }

    /** The remote switch that limits inline pictures of space files to users who switched preview on. */
    public static boolean isPreviewLimitEnabled() {
        return ImGrayConfig.getCachedImBoolean("cspace_preview_limit_enabled", false, true);
    }

    /** Whether the user has switched space file preview on, which lifts the preview limit. */
    public static boolean isPreviewWhitelisted() {
        return PreferenceStore.getBoolean(KEY_PREVIEW_ENABLED, false);
    }


    /**
     * Takes the latest scan result that the message carries (its "securityStatus" extension) into
     * the SpaceDo parsed from it, and returns that SpaceDo.
     */
    public static SpaceDo update(SpaceDo spaceDo, Message message) {
        if (spaceDo == null || message == null) {
            return spaceDo;
        }
        String status = message.extension("securityStatus");
        if (status != null) {
            try {
                spaceDo.securityStatus = Integer.parseInt(status.trim());
            } catch (NumberFormatException ignored) {
                // keep the status parsed with the file
            }
        }
        return spaceDo;
    }

    private static final String KEY_PREVIEW_ENABLED = "cspace_preview_enabled";
}
