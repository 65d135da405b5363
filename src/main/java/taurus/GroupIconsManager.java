package taurus;

import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;

/**
 * Keeps the default group icons the server offers for the current user. getDefaultGroupIcons
 * answers from memory and, while nothing is held yet, asks the group service for them, so a later
 * call finds them.
 */
public final class GroupIconsManager {
    private static final String TAG = "GroupIconsManager";

    private static volatile DefaultGroupIconsModel defaultGroupIcons;
    private static volatile boolean loading;

    private GroupIconsManager() {
    }

    /** The icons held in memory, or null while they are not loaded yet (a load is then started). */
    public static DefaultGroupIconsModel getDefaultGroupIcons() {
        DefaultGroupIconsModel icons = defaultGroupIcons;
        if (icons == null) {
            loadDefaultGroupIcons();
        }
        return icons;
    }

    private static synchronized void loadDefaultGroupIcons() {
        if (loading) {
            return;
        }
        loading = true;
        ServiceHub.getInstance().getSceneService().queryDefaultIcons(AccountManager.getCurrentUid(), new DataCallback2<DefaultGroupIconsModel>() {
            @Override
            public void onDataReceived(DefaultGroupIconsModel data) {
                if (data != null) {
                    defaultGroupIcons = data;
                }
                loading = false;
            }

            @Override
            public void onException(String code, String reason) {
                loading = false;
                ImLog.logError(TAG, "queryDefaultIcons failed: " + code + ", " + reason);
            }

            @Override
            public void onProgress(DefaultGroupIconsModel data, int progress) {
            }
        });
    }
}
