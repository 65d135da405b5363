package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the card views of one card type on one screen; factories are kept per config key (see
 * ConversationUtils2.buildCardConfig) until the screen clears them.
 */
public class CardViewFactory {

    private static final Map<String, CardViewFactory> FACTORIES = new HashMap<>();

    private final String config;
    private final List<RichCardView> views = new ArrayList<>();
    private RichTextCardManager dataCenter;
    private boolean async = true;

    private CardViewFactory(String config) {
        this.config = config;
    }

    /** The factory kept for the config key, made on first use. */
    public static synchronized CardViewFactory create(String config) {
        CardViewFactory factory = FACTORIES.get(config);
        if (factory == null) {
            factory = new CardViewFactory(config);
            FACTORIES.put(config, factory);
        }
        return factory;
    }

    /** Drops the factory kept for the config key and detaches its card views. */
    public static synchronized void clearCache(String config) {
        CardViewFactory factory = FACTORIES.remove(config);
        if (factory != null) {
            for (RichCardView view : factory.views) {
                view.release();
            }
            factory.views.clear();
        }
    }

    public void setDataCenter(RichTextCardManager dataCenter) {
        this.dataCenter = dataCenter;
    }

    /** When true the card renders on the next main-loop turn; when false it renders at once. */
    public void setAsync(boolean async) {
        this.async = async;
    }

    public RichCardView createCardView(Activity activity, CardRequestObject request, JSONObject params,
                                       CardViewCallback callback) {
        if (activity == null || request == null) {
            return null;
        }
        RichCardView view = new RichCardView(activity, request.cardId, dataCenter, callback, async);
        view.updateData(request.cardId, params);
        views.add(view);
        return view;
    }
}
