package taurus;

import java.util.List;

/**
 * Plugin that supplies the entries of a conversation's setting list; the plugin registry creates
 * it by name.
 */
public abstract class ConversationSettingListPlugin {

    /** The entries the setting list shows, in order. */
    public abstract List<ChatPanelEntry> getValues();
}
