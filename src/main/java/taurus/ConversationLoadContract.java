package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Pairs a page that shows one conversation with the presenter that loads it: the conversation
 * itself and the domain configuration (CryptoKeyHolder) that limits it.
 */
public class ConversationLoadContract {

    public interface LoaderView {

        void setPresenter(BasePresenter2 presenter);

        /** conversation is null when the conversation can't be found. */
        void onConversationLoaded(Conversation conversation, boolean isRetailSOP);

        void onLoadFailed(String errorCode, String errorMsg);

        void onCryptoKeyLoaded(CryptoKeyHolder cryptoKey);

        void showLoading();

        void dismissLoading();

        void showError(String errorCode, String errorMsg);

        boolean isActive();
    }

    public interface LoaderPresenter extends BasePresenter2 {

        void load(String conversationId);
    }
}
