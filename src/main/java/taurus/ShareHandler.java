package taurus;

import android.app.Activity;

/**
 * Base of the multi-select handlers that share the picked messages out of the chat. Like delete
 * and screenshot, sharing takes messages without the same-conversation check.
 */
public abstract class ShareHandler extends MessageSelectHandler {

    ShareHandler(Activity activity, ChatContext2 host) {
        super(activity, host);
    }
}
