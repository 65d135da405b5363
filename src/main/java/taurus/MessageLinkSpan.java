/*
 * A link span for a message reference. A tap records the shared tracking event and passes the
 * message, the chat id and the tag to the MessageTapListener. start and end record the span's text
 * range.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class MessageLinkSpan extends LinkSpan implements AtomicSpan {
    private int start;
    private int end;

    private final Message message;
    private final long chatId;
    private final String tag;

    private MessageTapListener listener;

    public MessageLinkSpan(Message message, int linkColor, long chatId, String tag, int start, int end, MessageTapListener listener) {
        super(linkColor);
        this.message = message;
        this.chatId = chatId;
        this.tag = tag;
        this.listener = listener;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onSpanClick(View view) {
        UserTracker.getInstance().uploadClickPropsWithSpmD("dt_im_message_tap_at_in_text");
        // With no listener, the tap is only tracked.
        if (listener != null) {
            // A null view passes a null context to the listener, so listeners must cope with a
            // null context.
            Context context = view != null ? view.getContext() : null;
            listener.onMessageTap(context, message, chatId, tag);
        }
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public interface MessageTapListener {
        /**
         * Called when a message link is clicked.
         */
        void onMessageTap(Context context, Message message, long chatId, String tag);
    }
}
