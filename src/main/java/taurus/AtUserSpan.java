/*
 * A clickable span for an @-user reference inside a message. A tap records the same tracking event
 * as the mention span and shows the profile for userId together with the message. Nothing opens
 * unless the view's context is a DingtalkBaseActivity. setUserId and setMessage should be called
 * before the span can be tapped.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.LaiwangSpanFixTextView;
import com.alibaba.wukong.im.Message;

public class AtUserSpan extends TouchableSpan implements ClickCallback {
    private long userId;
    private Message message;

    private int start;
    private int end;

    public AtUserSpan(int color, int backgroundColor, int start, int end, int size, int type) {
        super(color, backgroundColor, size, type);
        this.start = start;
        this.end = end;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof LaiwangSpanFixTextView) {
            LaiwangSpanFixTextView tv = (LaiwangSpanFixTextView) view;
            if (tv.isIgnoreSpannableClick()) {
                return;
            }
            tv.disableTextViewClick();
        }
        // Tracking runs before the context check, so a tap in any other context is still counted.
        UserTracker.getInstance().uploadClickPropsWithSpmD("dt_im_message_tap_at_in_text");
        Context context = view.getContext();
        if (context instanceof DingtalkBaseActivity) {
            ActivityUtils.showProfile((DingtalkBaseActivity) context, message, userId);
        }
    }
}
