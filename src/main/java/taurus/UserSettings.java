package taurus;

import android.app.NotificationChannel;
import android.util.Pair;

import com.alibaba.taurus.user.interfaze.bean.FontSettings;
import com.alibaba.taurus.user.interfaze.model.UserPermissionType;

import java.util.List;

/**
 * Chat, notification, font and permission settings, where most methods are default aliases that
 * forward to an abstract getter or setter. Several aliases share one target, so they always return
 * the same answer.
 */
public interface UserSettings {
    /**
     * The int key is passed to getMsgSound as the message channel type, and isSettingOn passes its
     * key to isMsgVibrate in the same way.
     */
    default int getIntSetting(int key) {
        return getMsgSound(key);
    }

    default FontSettings getFontSettings() {
        return getFontSize();
    }

    UserPermissionResult getPermission(UserPermissionType permissionType);

    /**
     * The Boolean is unboxed for setBurnPermission, so passing null throws NullPointerException.
     */
    default void setFlag(Boolean flag) {
        setBurnPermission(flag);
    }

    /**
     * loadPermissions and refreshPermissions behave the same; both call syncPermissions.
     */
    default void loadPermissions(SignCallback<List<UserPermissionResult>> callback) {
        syncPermissions(callback);
    }

    /**
     * setRange and getRange write and read the suggestions position.
     */
    default void setRange(Range range) {
        setSuggestionsPosition(range);
    }

    /**
     * Behaves the same as checkPermission; both call addPermission.
     */
    default void resetPermission(UserPermissionType type) {
        addPermission(type);
    }

    /** Adds the permission to those that the next refresh syncs. */
    default void checkPermission(UserPermissionType type) {
        addPermission(type);
    }

    default void refreshPermissions(SignCallback<List<UserPermissionResult>> callback) {
        syncPermissions(callback);
    }

    default boolean isFeatureOn() {
        return isBurnChatSupported();
    }

    default boolean isSettingOn(int key) {
        return isMsgVibrate(key);
    }

    default boolean isSyncEnabled() {
        return isSuggestionsOpen();
    }

    default boolean isNotifyEnabled() {
        return isWorkMsgVibrate();
    }

    default Range getRange() {
        return getSuggestionsPosition();
    }

    default String getLabel() {
        return getBurnIcon();
    }

    /**
     * isHidden reads isEfficientModeOpen, and isFocusHidden returns the same value.
     */
    default boolean isHidden() {
        return isEfficientModeOpen();
    }

    /**
     * isEditable reads isBurnChatEnabled, while isFeatureOn reads isBurnChatSupported; these are
     * separate abstract methods.
     */
    default boolean isEditable() {
        return isBurnChatEnabled();
    }

    /**
     * isShared returns isBurnVisible and isBossChatHidden returns its negation, so for the same
     * state they are opposites.
     */
    default boolean isShared() {
        return isBurnVisible();
    }

    NotificationChannel getNotificationChannel();

    default boolean isPushEnabled() {
        return isMeetingNotificationEnabled();
    }

    default int getLevel() {
        return getWorkMsgSound();
    }

    /**
     * isReadOnly, isPrivateChatEnabled and isSwitchEnabled all return isSecretChatEnabled.
     */
    default boolean isReadOnly() {
        return isSecretChatEnabled();
    }

    /**
     * Returns the pair from getGreyHeader as is.
     */
    default Pair<String,String> getDisplayPair() {
        return getGreyHeader();
    }

    boolean isSuggestionsOpen();

    Range getSuggestionsPosition();

    void setSuggestionsPosition(Range range);

    /** The sound mode of the message channel type (1 to 4). */
    int getMsgSound(int type);

    boolean isMsgVibrate(int type);

    default boolean isPrivateChatEnabled() {
        return isSecretChatEnabled();
    }

    /** Whether the burn-after-reading (boss) chat is hidden: its entry is not set visible. */
    default boolean isBossChatHidden() {
        return !isBurnVisible();
    }

    /** The burn-after-reading chat's master switch (im.config.secretChat.enable). */
    default boolean isSwitchEnabled() {
        return isSecretChatEnabled();
    }

    /** Whether the focus conversations are hidden. */
    default boolean isFocusHidden() {
        return isHidden();
    }

    void setBurnPermission(boolean b);

    FontSettings getFontSize();

    boolean isMeetingNotificationEnabled();

    boolean isEfficientModeOpen();

    String getBurnIcon();

    void addPermission(UserPermissionType permissionType);

    void syncPermissions(SignCallback<List<UserPermissionResult>> callback);

    boolean isBurnChatEnabled();

    boolean isBurnVisible();

    boolean isSecretChatEnabled();

    int getWorkMsgSound();

    boolean isWorkMsgVibrate();

    boolean isBurnChatSupported();

    Pair<String, String> getGreyHeader();
}
