package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.wukong.im.Message;

/**
 * Chat row of a markdown message: the row layout (getLayoutRes) with the markdown part
 * (getExLayoutRes) put into its content area, where the message's markdown is rendered.
 * Subclasses give the layouts and background and bind what they add.
 */
public abstract class BaseChatItemHolder extends AbsUserMsgViewHolder {

    protected final boolean isSelf;
    protected Activity context;
    /** The markdown part, inflated from getExLayoutRes. */
    protected View contentView;
    private MarkdownRenderer markdownRenderer;

    BaseChatItemHolder(boolean isSelf) {
        super(false);
        this.isSelf = isSelf;
    }

    protected abstract int getLayoutRes();

    protected abstract int getExLayoutRes();

    protected abstract void setupBackground();

    protected abstract void initViews(View view);

    protected abstract void bindContent(Activity activity, Message message, int position);

    @Override
    protected int getLayoutId() {
        return getLayoutRes();
    }

    @Override
    protected void initViews(Activity activity, View cell) {
        context = activity;
        ViewGroup host = bubbleContainer != null ? bubbleContainer
                : (cell instanceof ViewGroup ? (ViewGroup) cell : null);
        contentView = LayoutInflater.from(activity).inflate(getExLayoutRes(), host, false);
        // A long press on the markdown is handed to the row, which owns the message menu.
        contentView.setOnLongClickListener(chatAnalytics);
        if (host != null) {
            host.addView(contentView);
        }
        setupBackground();
        initViews(cell);
    }

    @Override
    protected void bindExtra(Activity activity, Message message, int position) {
        context = activity;
        renderMarkdown(activity, message);
        bindContent(activity, message, position);
    }

    /** Renders only inside a chat screen that keeps a markdown cache, into a LinearLayout part. */
    private void renderMarkdown(Activity activity, Message message) {
        if (!(activity instanceof ChatMsgBaseActivity) || !(contentView instanceof LinearLayout)) {
            return;
        }
        ChatMsgBaseActivity chatActivity = (ChatMsgBaseActivity) activity;
        if (chatActivity.getMarkdownCache() == null) {
            return;
        }
        if (markdownRenderer == null) {
            markdownRenderer = new MarkdownRenderer((LinearLayout) contentView,
                    chatActivity.getTaskExecutor(),
                    chatActivity.getMarkdownCache(),
                    chatActivity.getMarkdownRendererBuilder(),
                    chatActivity.getMarkdownParser());
        }
        markdownRenderer.render(message.messageId(), message, MessageFlagHelper.getMediaId(message), isReadOnlyMode(),
                message.atOpenIds(), MessageUtils2.getAuthMediaParams(message, 1203), DefaultDrawables.resolveDrawables(message));
    }

    @Override
    public String getSummary() {
        return markdownRenderer == null ? super.getSummary() : markdownRenderer.getPlainText();
    }
}
