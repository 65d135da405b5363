package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.setting.settingfunc.ConversationSettingFunc;
import com.alibaba.wukong.im.Conversation;

/**
 * Creates the menu action for a conversation setting function.
 */
public class ConversationFunctionFactory {

    /**
     * Menu unique context, must be required.
     */
    private final Activity activity;

    /**
     * The context conversation.
     */
    private final Conversation conversation;

    /**
     * Menu item seed.
     */
    private final long menuSeed;

    /**
     * Constructs instance.
     * @param activity menu unique context
     * @param conversation context conversation
     * @param menuSeed Menu item seed
     */
    public ConversationFunctionFactory(final Activity activity, final Conversation conversation, final long menuSeed) {
        // Every action this factory creates receives these same three values.
        this.activity = activity;
        this.conversation = conversation;
        this.menuSeed = menuSeed;
    }

    /**
     * Create corresponding MenuAction entity class according to key value.
     *
     * @param func menu bind item action
     * @return Corresponding MenuAction entity, null for unsupported type.
     */
    public ConversationMenuAction create(final ConversationSettingFunc func) {
        // func must be non-null; a switch on a null enum value throws NullPointerException. Each
        // call creates a new action, and nothing is cached.
        switch (func) {
            case func_live:
                return new LiveReplayMenuAction(this.activity, this.conversation, this.menuSeed);
            case func_file:
                return new SpaceMenuAction(this.activity, this.conversation, this.menuSeed);
            case func_pic:
                return new PictureMenuAction(this.activity, this.conversation, this.menuSeed);
            case func_link:
                return new LinkMenuAction(this.activity, this.conversation, this.menuSeed);
            case func_announce:
                return new AnnounceMenuAction(this.activity, this.conversation, this.menuSeed);
            // Example: func_search yields a SearchMenuAction bound to this activity, conversation
            // and seed.
            case func_search:
                return new SearchMenuAction(this.activity, this.conversation, this.menuSeed);
            case func_group_sport:
                return new SportMenuAction(this.activity, this.conversation, this.menuSeed);
            case func_mini_app:
                return new MiniAppMenuAction(this.activity, this.conversation, this.menuSeed);
            case func_group_to_do:
                return new GroupTodoMenuAction(this.activity, this.conversation, this.menuSeed);
            // Callers must handle null for every function not listed above.
            default:
                // unsupported type.
                return null;
        }
    }
}
