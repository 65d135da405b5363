package taurus;

import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.user.interfaze.model.UserPermissionType;

import java.util.List;

/**
 * Keeps the message tab's burn-after-reading (secret chat) permission current: it asks UserSettings
 * to sync the secret permission, stores the server's answer as the burn permission and then
 * refreshes the session list, whose burn chats follow that permission.
 */
public class BurnHeaderManager {

    private SessionFragment sessionFragment;

    /** The header's own menus refresh themselves through headerMenuManager; only the list is kept here. */
    public BurnHeaderManager(SessionFragment sessionFragment, HeaderMenuManager headerMenuManager) {
        this.sessionFragment = sessionFragment;
        refreshBurnPermission();
    }

    public void refreshBurnPermission() {
        final UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        if (userSettings == null) {
            return;
        }
        userSettings.checkPermission(UserPermissionType.PERMISSION_SECRET);
        userSettings.refreshPermissions(new SignCallback<List<UserPermissionResult>>() {
            @Override
            public void onSuccess(List<UserPermissionResult> results) {
                UserPermissionResult secret = userSettings.getPermission(UserPermissionType.PERMISSION_SECRET);
                userSettings.setBurnPermission(secret != null && secret.getResult());
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Released in the meantime: the page is gone and nothing is refreshed.
                        SessionFragment fragment = sessionFragment;
                        if (fragment != null && fragment.isAdded()) {
                            fragment.refresh();
                        }
                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                // The stored permission stays as it was; the next refresh tries again.
            }
        });
    }

    public void release() {
        this.sessionFragment = null;
    }
}
