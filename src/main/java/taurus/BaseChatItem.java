package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wukong.im.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat row that shows its message as a card: the row's content layout is the card container, a
 * card view factory builds the card view into it, and the card is sized from the message.
 */
public abstract class BaseChatItem extends AbsUserMsgViewHolder implements CardViewCallback {

    protected final boolean isSelf;
    protected Activity context;
    protected Message boundMessage;
    protected long messageId;
    protected ViewGroup cardContainer;
    protected CardViewFactory cardViewFactory;
    protected RichCardView cardView;
    private View contentView;

    /** A long press on the card is handed to the row, which owns the message menu (the row's chatAnalytics). */
    protected final View.OnLongClickListener longClickListener = chatAnalytics;

    BaseChatItem(boolean isSelf) {
        super(false);
        this.isSelf = isSelf;
    }

    /** The layout of the card part, put into the row's content area. */
    protected abstract int getContentLayoutId();

    protected abstract void initListeners();

    protected abstract void initCardView(Activity activity);

    protected abstract void applyBackground(View containerView);

    /** The card height in dp the message asks for, or 0 when it gives none. */
    protected abstract float measureHeight(Activity activity, Message message);

    protected abstract long getMessageIdOf(Message message);

    /** Adds the row's own keys to the card parameters. */
    protected abstract void fillExtraParams(JSONObject data);

    protected abstract void applyBubbleConfig(BubbleConfig bubbleConfig, Message message);

    protected abstract void bindContent(Activity context, Message message, int position);

    protected abstract float getDefaultHeightDp();

    protected abstract String getTemplateId(Message message);

    @Override
    protected void initViews(Activity activity, View cell) {
        super.initViews(activity, cell);
        context = activity;
        ViewGroup host = bubbleContainer != null ? bubbleContainer
                : (cell instanceof ViewGroup ? (ViewGroup) cell : null);
        contentView = LayoutInflater.from(activity).inflate(getContentLayoutId(), host, false);
        if (host != null) {
            host.addView(contentView);
        }
        cardContainer = contentView instanceof ViewGroup ? (ViewGroup) contentView : host;
        applyBackground(cell);
        initCardView(activity);
        initListeners();
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    protected void bindExtra(Activity activity, Message message, int position) {
        context = activity;
        boundMessage = message;
        bindMessage(activity, message, position);
    }

    protected void bindMessage(Activity activity, Message message, int position) {
        bindContent(activity, message, position);
    }

    /** The card height in dp: what the message asks for, else the row's default. */
    protected float getContentHeight(Activity activity, Message message) {
        float height = measureHeight(activity, message);
        return height > 0 ? height : getDefaultHeightDp();
    }

    /** The parameters a card view is built or refreshed with. */
    protected JSONObject buildCardParams(Message message, float contentHeight) {
        JSONObject data = new JSONObject();
        BubbleConfig bubbleConfig = new BubbleConfig();
        applyBubbleConfig(bubbleConfig, message);
        try {
            data.put("templateId", getTemplateId(message));
            data.put("bubbleType", bubbleConfig.bubbleType);
            data.put("height", contentHeight);
            data.put("isSelf", isSelf);
            data.put("title", getCardTitle());
            data.put("subtitle", getCardSubtitle());
        } catch (JSONException ignored) {
        }
        fillExtraParams(data);
        return data;
    }
}
