package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

/**
 * Chat row of a conference (voice/video/phone) call: the bubble layout of getLayoutId with the call
 * result layout of getConfResultLayoutId inflated into its content stub, an icon-font view and a
 * title view. Subclasses look up their own views in initViews and bind the call in bindConfMessage;
 * a recalled message is then passed to onRecalled.
 */
public abstract class BaseConfChatItem extends AbsUserMsgViewHolder {

    protected TextView iconView;
    protected TextView titleView;
    protected View bottomView;

    public BaseConfChatItem(boolean isSelfSend) {
        super(isSelfSend);
    }

    /** The layout of the call result, inflated into the row's content stub. */
    protected abstract int getConfResultLayoutId();

    /** Looks up the subclass's views, once, after the base's. */
    protected abstract void initViews(View view);

    /** Binds a call message that is not recalled. */
    protected abstract void bindConfMessage(Activity activity, Message message, int position);

    @Override
    protected void bindViews(Activity activity, View view) {
        super.bindViews(activity, view);
        View stub = view.findViewById(R.id.chatting_content_view_stub);
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setLayoutResource(getConfResultLayoutId());
            ((ViewStub) stub).inflate();
        }
        iconView = (TextView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.chatting_title);
        bottomView = view.findViewById(R.id.bottom_view);
        initViews(view);
    }

    @Override
    protected void bindExtra(Activity activity, Message message, int position) {
        if (message == null) {
            return;
        }
        bindConfMessage(activity, message, position);
        if (message.recallStatus() == 1) {
            onRecalled();
        }
    }

    /** Called after binding a message that has been recalled; the base row has nothing to undo. */
    protected void onRecalled() {
    }

    /** The title of the call as the message carries it: the message's text. */
    protected String getNameScheme(Message message) {
        return MessageUtils2.getTextContent(message);
    }
}
