package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.wukong.im.Message;

/**
 * The quick praise of a chat screen: a received picture the user has not liked yet shows a "like"
 * button beside it, and a tap adds the like emotion to the message.
 */
public class ChatQuickPraiseBoard {

    private final Activity activity;

    public ChatQuickPraiseBoard(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows or hides the row's praise button for the message. praiseView is the row's stub, or the
     * button it was inflated into on an earlier bind; the button is kept as the stub's tag holder.
     */
    public void bindQuickPraise(final Message message, View praiseView) {
        if (praiseView == null) {
            return;
        }
        View button = praiseView;
        if (praiseView instanceof ViewStub) {
            ViewStub stub = (ViewStub) praiseView;
            if (!canPraise(message)) {
                return;
            }
            stub.setLayoutResource(R.layout.chatitems_quick_praise);
            button = stub.inflate();
        }
        if (!canPraise(message)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        final View shown = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessageUtils.praise(activity, message, null);
                shown.setVisibility(View.GONE);
            }
        });
    }

    /** A sent picture of someone else that the user has not liked yet. */
    private boolean canPraise(Message message) {
        return message != null && message.status() == Message.MessageStatus.SENT
                && !ConversationUtils2.isSelf(message.senderId()) && !TopicEmotionUtils.isLiked(message);
    }
}
