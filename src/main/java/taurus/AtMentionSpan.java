/*
 * A clickable span for an @-mention in text. A tap records a tracking event and, when the view
 * sits in an Activity, opens the editor with the conversation and the user id set through the
 * setters. start and end hold the span's text range for callers to read back.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.LaiwangSpanFixTextView;
import com.alibaba.wukong.im.Conversation;

public class AtMentionSpan extends TouchableSpan implements ClickCallback {
    private long userId;
    private Conversation conversation;

    private int start;
    private int end;

    public AtMentionSpan(int color, int backgroundColor, int start, int end, int size, int type) {
        super(color, backgroundColor, size, type);
        this.start = start;
        this.end = end;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onClick(View view) {
        // A LaiwangSpanFixTextView can veto span clicks. When it doesn't, its own click handling
        // is disabled before the span acts.
        if (view instanceof LaiwangSpanFixTextView) {
            LaiwangSpanFixTextView tv = (LaiwangSpanFixTextView) view;
            if (tv.isIgnoreSpannableClick()) {
                return;
            }
            tv.disableTextViewClick();
        }
        // A user id of 10 returns before tracking, so that tap records nothing and opens nothing.
        if (userId == 10) {
            return;
        }
        UserTracker.getInstance().uploadClickPropsWithSpmD("dt_im_message_tap_at_in_text");
        Context context = view.getContext();
        // Any other context gets the tracking event but no navigation.
        if (context instanceof Activity) {
            openProfile((Activity) context);
        }
    }

    private void openProfile(Activity context) {
        AnnouncementEditor.open(context, conversation, userId, null);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
