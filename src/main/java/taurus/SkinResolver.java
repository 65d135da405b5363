package taurus;

import android.text.TextUtils;

/**
 * Tells whether a custom skin is in effect for SkinManager. No skin is applied until a skin id is
 * set, so the default skin stays active.
 */
class SkinResolver {
    private volatile String activeSkinId;

    boolean isCustomSkinActive() {
        return !TextUtils.isEmpty(activeSkinId);
    }
}
