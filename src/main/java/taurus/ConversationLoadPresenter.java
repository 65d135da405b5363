package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

/**
 * Loads a conversation for its page: the conversation (from memory, else from the IM service) and
 * its domain configuration, read from the conversation's configuration property. Answers that
 * come after the page has gone are dropped.
 */
public class ConversationLoadPresenter implements ConversationLoadContract.LoaderPresenter {

    /** The extension that marks a retail SOP group. */
    private static final String EXT_RETAIL_SOP = "retail_sop";

    private final Activity activity;
    private final ConversationLoadContract.LoaderView view;
    private boolean destroyed;

    public ConversationLoadPresenter(Activity activity, ConversationLoadContract.LoaderView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void load(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            view.onConversationLoaded(null, false);
            return;
        }
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        Conversation cached = service.getConversationFromMemory(conversationId);
        if (cached != null) {
            onLoaded(cached);
            return;
        }
        view.showLoading();
        service.getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (!isViewActive()) {
                    return;
                }
                view.dismissLoading();
                onLoaded(conversation);
            }

            @Override
            public void onException(String code, String reason) {
                if (!isViewActive()) {
                    return;
                }
                view.dismissLoading();
                view.onLoadFailed(code, reason);
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, conversationId);
    }

    /** The configuration goes first, so the page builds its views once, with it, on the conversation. */
    private void onLoaded(Conversation conversation) {
        if (conversation != null) {
            view.onCryptoKeyLoaded(CryptoKeyHolder.parse(conversation.getConfigurationProperty()));
        }
        boolean isRetailSOP = conversation != null && "1".equals(conversation.extension(EXT_RETAIL_SOP));
        view.onConversationLoaded(conversation, isRetailSOP);
    }

    private boolean isViewActive() {
        return !destroyed && view.isActive() && activity != null && !activity.isFinishing();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}
