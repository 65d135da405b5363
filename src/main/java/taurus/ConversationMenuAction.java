package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM Conversation menu entry abstract class.
 */
public abstract class ConversationMenuAction implements View.OnClickListener {

    /**
     * Menu unique context, must be required.
     */
    protected final Activity activity;

    /**
     * The context conversation.
     */
    protected final Conversation conversation;

    /**
     * Menu item seed.
     */
    protected final long menuSeed;

    /**
     * Constructs instance.
     * @param activity menu unique context
     * @param conversation context conversation
     * @param menuSeed Menu item seed.
     */
    public ConversationMenuAction(final Activity activity, final Conversation conversation, final long menuSeed) {
        this.activity = activity;
        this.conversation = conversation;
        this.menuSeed = menuSeed;
    }

    /**
     * Menu entry bind click event
     * @param view menu entry click view
     */
    @Override
    public void onClick(View view) {

        // verify the unique context
        if (!ActivityUtils.isActivityValid(this.activity)) {
            return;
        }

        // verify IM conversation
        if (this.conversation == null) {
            return;
        }

        execute(this.activity, this.conversation, this.menuSeed);
    }

    protected Map<String, String> buildTrackingProps() {
        // Starts from the conversation props, or an empty map when they are null, and always adds
        // is_group_manager as "1" or "0".
        Map<String, String> params = ReplyTracker.buildConversationProps(conversation);
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("is_group_manager", ConversationPermissions.isManagedConversation(conversation) ? "1" : "0");
        return params;
    }

    /**
     * Entry click execution action.
     * <p>Note: This method is executed on the UI thread.</p>
     * @param context Menu unique context
     * @param conversation IM Conversation
     * @param menuSeed menu item seed
     */
    public abstract void execute(final Activity context, final Conversation conversation, final long menuSeed);
}
