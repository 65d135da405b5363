package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wukong.im.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat detail row that shows its message as a card: the row view is the card container, which the
 * card view factory builds the card into, sized from the message.
 */
public abstract class ChatDetailCardBaseViewHolder extends ChatDetailBaseViewHolder implements CardViewCallback {

    protected ViewGroup cardContainer;
    protected CardViewFactory cardFactory;
    protected RichCardView cardHolder;
    protected long cardRequest;
    private boolean cardViewInitialized;

    protected ChatDetailCardBaseViewHolder(Activity activity) {
        super(activity);
    }

    /** The card height in dp when the message gives none. */
    protected abstract float getMaxHeight();

    protected abstract void setupView(View uiContent);

    protected abstract void bindLongClick();

    protected abstract void bindExtra(Activity activity, Message message, int position);

    /** A card package changed (told by the card engine). */
    public abstract void onDataChanged(String cardFileName, int viewLocator, String cardAppId, boolean zipCard);

    protected abstract void initCardView(Activity activity);

    /** The card height in dp the message asks for, or 0 when it gives none. */
    protected abstract float measureHeight(Activity activity, Message message);

    protected abstract void bindMessage(Activity activity, Message message, int position);

    protected abstract long getCardRequest(Message message);

    /** Adds the row's own keys to the card parameters. */
    protected abstract void fillExtras(JSONObject extra);

    protected abstract void configureBubble(BubbleConfig config, Message message);

    /** The card's content was scrolled to these fractions. */
    public abstract void onOffsetChanged(float top, float left);

    /** The card container, the factory and the long press are set up at the first bind. */
    @Override
    protected void bindView(View view, boolean needHighlight) {
        if (model == null || model.message == null || itemView == null) {
            return;
        }
        if (!cardViewInitialized) {
            cardContainer = itemView instanceof ViewGroup ? (ViewGroup) itemView : null;
            if (cardContainer == null) {
                return;
            }
            setupView(itemView);
            initCardView(activity);
            bindLongClick();
            cardViewInitialized = true;
        }
        bindMessage(activity, model.message, getPosition());
    }

    /** The card height in dp: what the message asks for, else the row's default. */
    protected float getMessageHeight(Activity activity, Message message) {
        float height = measureHeight(activity, message);
        return height > 0 ? height : getMaxHeight();
    }

    /** The parameters a card is built or refreshed with. */
    protected JSONObject buildCardParams(Message message, float contentHeight) {
        JSONObject data = new JSONObject();
        BubbleConfig config = new BubbleConfig();
        configureBubble(config, message);
        try {
            data.put("templateId", config.templateId);
            data.put("bubbleType", config.bubbleType);
            data.put("height", contentHeight);
            data.put("isSelf", false);
            data.put("title", getCardTitle());
            data.put("subtitle", getCardSubtitle());
        } catch (JSONException ignored) {
        }
        fillExtras(data);
        return data;
    }

    @Override
    public String getCardTitle() {
        return "";
    }

    @Override
    public String getCardSubtitle() {
        return "";
    }

    @Override
    public void onScroll(float scrollPercentage, float percentageInTotal) {
        onOffsetChanged(scrollPercentage, percentageInTotal);
    }
}
