/*
 * A link span for a timestamp inside a message. A tap records the shared tracking event and passes
 * the message and its time value to the TimedMessageListener.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class TimedMessageSpan extends LinkSpan {

    private final Message message;
    private final long time;

    private TimedMessageListener listener;

    public TimedMessageSpan(Message message, long time, int linkColor, TimedMessageListener listener) {
        super(linkColor);
        this.time = time;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onSpanClick(View view) {
        UserTracker.getInstance().uploadClickPropsWithSpmD("dt_im_message_tap_at_in_text");
        // With no listener, the tap is only tracked. A null view gives the listener a null
        // context.
        if (listener != null) {
            Context context = view != null ? view.getContext() : null;
            listener.onTimedMessageTap(context, message, time);
        }
    }

    public interface TimedMessageListener {
        /**
         * Called when a message link is clicked.
         */
        void onTimedMessageTap(Context context, Message message, long time);
    }
}
