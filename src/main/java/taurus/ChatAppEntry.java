package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.wukong.im.Conversation;

/**
 * One entry of the chat "+" panel: its type, the button it shows and what a tap on it does. The
 * list builders keep an entry when {@link #isEnabled()} holds and its button is set.
 */
public abstract class ChatAppEntry implements View.OnClickListener {

    /** The current user's permissions in the chat, by permission id; null means no restriction. */
    public interface RoleChecker {
        boolean allows(int permission);
    }

    protected final Activity activity;
    protected final ChatContext chatContext;
    /** The same chat context; the entries' tracking and screen calls go through this name. */
    protected final ChatContext chatAnalytics;
    protected final ConversationPlusConfig.EntryType entryType;
    protected final RoleChecker roleChecker;
    protected AddAppButton addAppButton;

    public ChatAppEntry(Activity activity, ChatContext chatContext, ConversationPlusConfig.EntryType entryType) {
        this.activity = activity;
        this.chatContext = chatContext;
        this.chatAnalytics = chatContext;
        this.entryType = entryType;
        this.roleChecker = chatContext != null ? chatContext.getRoleChecker() : null;
    }

    /** An entry with an icon-font icon and a title, both string resource ids. */
    public ChatAppEntry(Activity activity, ChatContext chatContext, ConversationPlusConfig.EntryType entryType,
                        int iconTextResId, int titleResId, boolean showRedDot) {
        this(activity, chatContext, entryType);
        setup(iconTextResId, titleResId, showRedDot);
    }

    /** Builds the button from an icon-font icon and a title resource; a tap comes to this entry. */
    protected void setup(int iconTextResId, int titleResId, boolean showRedDot) {
        addAppButton = new AddAppButton(activity, iconTextResId, titleResId, showRedDot, this, null);
    }

    /**
     * Builds the button from any of: a drawable, an icon-font icon, an icon URL (loaded over the
     * others), a title resource or a title string (the resource wins).
     */
    protected void setup(int iconResId, int iconTextResId, String iconUrl, int titleResId, String title, boolean showRedDot,
                         View.OnClickListener clickListener, AddAppButton.ClickInterceptor clickInterceptor) {
        addAppButton = new AddAppButton(activity, iconResId, iconTextResId, iconUrl, titleResId, title, showRedDot,
                clickListener, clickInterceptor);
    }

    protected void setIconAndTitle(int iconTextResId, int titleResId, boolean showRedDot) {
        setup(iconTextResId, titleResId, showRedDot);
    }

    protected void initIconFontEntry(int iconTextResId, int titleResId, boolean showRedDot) {
        setup(iconTextResId, titleResId, showRedDot);
    }

    protected void initEntry(int iconResId, int iconTextResId, String iconUrl, int titleResId, String title, boolean showRedDot,
                             View.OnClickListener clickListener, AddAppButton.ClickInterceptor clickInterceptor) {
        setup(iconResId, iconTextResId, iconUrl, titleResId, title, showRedDot, clickListener, clickInterceptor);
    }

    /**
     * An entry described by a drawable (its focused form unused by the panel button), an icon-font
     * icon, an icon colour and a subtitle the panel does not show, and a title. A drawable wins
     * over the icon font.
     */
    protected void setEntryInfo(int drawable, int drawableFocused, int iconFont, int iconColor, String title, String subtitle,
                                View.OnClickListener clickListener, AddAppButton.ClickInterceptor clickInterceptor) {
        setup(drawable, drawable != 0 ? 0 : iconFont, null, 0, title, false, clickListener, clickInterceptor);
    }

    public void setButton(AddAppButton button) {
        this.addAppButton = button;
    }

    public AddAppButton getButton() {
        return addAppButton;
    }

    public ConversationPlusConfig.EntryType getType() {
        return entryType;
    }

    public Conversation getConversation() {
        return chatContext != null ? chatContext.getConversation() : null;
    }

    /** Whether the chat offers the feature; without a chat context every feature counts as offered. */
    protected boolean isFeatureEnabled(long featureId) {
        return chatContext == null || chatContext.isFeatureEnabled(featureId);
    }

    /** Whether the user's role allows the permission; without a checker everything is allowed. */
    protected boolean checkRole(int permission) {
        return roleChecker == null || roleChecker.allows(permission);
    }

    /** Whether the entry shows in this chat; by default an entry that has its button. */
    public boolean isAvailable() {
        return addAppButton != null;
    }

    public boolean isEnabled() {
        return isAvailable();
    }

}
