package taurus;

import android.view.View;

/**
 * Shared handling of the rows of a chat record (the chat detail list).
 */
public final class MessageRenderer {

    private MessageRenderer() {
    }

    /**
     * A long press on a card in the record leaves it unhandled, so it goes on to the row, as the
     * record's other rows do with theirs.
     */
    public static final View.OnLongClickListener LONG_CLICK_LISTENER = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };
}
