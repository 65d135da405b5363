package taurus;

import android.app.NotificationChannel;
import android.util.Pair;

import com.alibaba.taurus.user.interfaze.bean.FontSettings;
import com.alibaba.taurus.user.interfaze.model.UserPermissionType;

import java.util.List;

public interface UserSettings {
    int getIntSetting(int key);

    FontSettings getFontSettings();

    UserPermissionResult getPermission(UserPermissionType permissionType);

    void setFlag(Boolean flag);

    void loadPermissions(SignCallback<List<UserPermissionResult>> callback);

    /**
     * Range reports itself invalid when a bound is negative; check isValid for that.
     */
    void setRange(Range range);

    void resetPermission(UserPermissionType type);

    boolean isFeatureOn();

    boolean isSettingOn(int key);

    boolean isSyncEnabled();

    boolean isNotifyEnabled();

    Range getRange();

    String getLabel();

    boolean isHidden();

    boolean isEditable();

    boolean isShared();

    /**
     * NotificationChannel exists only on API level 26 and later.
     */
    NotificationChannel getNotificationChannel();

    boolean isPushEnabled();

    int getLevel();

    boolean isReadOnly();

    Pair<String,String> getDisplayPair();

    boolean isSuggestionsOpen();

    Range getSuggestionsPosition();

    void setSuggestionsPosition(Range range);

    /** The sound mode of the message channel type (1 to 4). */
    int getMsgSound(int type);

    boolean isMsgVibrate(int type);

    boolean isPrivateChatEnabled();

    /** Whether the focus conversations are hidden. */
    boolean isFocusHidden();

    /** Whether the session list's efficient mode is switched on. */
    boolean isEfficientModeOpen();
}
