/*
 * Collects the user's conversations for search and attaches user data to single chats.
 * listConversations splits the results into ordinary conversations, kept in a shared list, and
 * secondary entrance ids. Each entrance id is expanded through
 * listSecondaryConversationsByEntranceId, and its conversations are appended to the same list. On
 * completion, resolveUsers wraps every conversation in a SearchComplexModel, looks up the peer of
 * each type-1 conversation, binds the matches and reports the list through the callback.
 */
package taurus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

public class ConversationSearcher {

    private CompositeDisposable disposables = new CompositeDisposable();

    public static ConversationSearcher create() {
        return new ConversationSearcher();
    }

    public void fetchConversations(final SignCallback<List<SearchComplexModel>> callback) {
        final ArrayList<Conversation> conversationList = new ArrayList<>();
        // conversationList is filled in two ways: directly with ordinary conversations inside
        // loadConversations, and by onNext with expanded secondary ones. It is therefore complete
        // only at onComplete.
        Disposable disposable = Observable.<ArrayList<Long>>create(emitter -> loadConversations(callback, conversationList, emitter))
                .flatMap(data -> handleConversations(data))
                .subscribe(conversationList::addAll,
                        e -> emitError2(callback, e),
                        () -> resolveUsers(conversationList, callback));
        disposables.add(disposable);
    }

    private void loadConversations(final SignCallback<List<SearchComplexModel>> callback, final ArrayList<Conversation> conversationList, final ObservableEmitter<ArrayList<Long>> emitter) throws Exception {
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                ArrayList<Long> secondaryConversations = new ArrayList<>();
                if (conversations == null) {
                    // A null list answers the callback with an empty result directly and neither
                    // emits nor completes, so none of the subscribe handlers run.
                    callback.onSuccess(new ArrayList<SearchComplexModel>(0));
                    return;
                }
                for (int i = 0; i < conversations.size(); i++) {
                    Conversation conversation = conversations.get(i);
                    // A secondary conversation stands for an entrance and is replaced by the id
                    // parsed from its conversation id; all other conversations are kept as they
                    // are.
                    if (EntranceConversationUtil.isSecondaryConversation(conversations.get(i))) {
                        long entranceId = EntranceConversationUtil.parseEntranceId(conversation.conversationId());
                        secondaryConversations.add(entranceId);
                    } else {
                        conversationList.add(conversation);
                    }
                }
                // Emits the entrance ids even when the list is empty, so handleConversations
                // decides whether any expansion is needed.
                emitter.onNext(secondaryConversations);
                emitter.onComplete();
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(reason));
                }
                TaurusLogger.error("TaurusSearch", "ConversationUtil", "onException: " + code + ", " + reason);
            }
        }, 999, 3);
    }

    private ObservableSource<List<Conversation>> handleConversations(ArrayList<Long> data) throws Exception {
        // No entrance ids yields one empty list, so the chain still completes and resolveUsers
        // runs.
        if (data == null || data.size() == 0) {
            return Observable.<List<Conversation>>create(emitter -> emitEmpty(emitter));
        }
        return loadSecondaryConversations(data);
    }

    private static void emitEmpty(ObservableEmitter<List<Conversation>> emitter) throws Exception {
        emitter.onNext(new ArrayList<Conversation>(0));
        emitter.onComplete();
    }

    private static void emitError2(SignCallback<List<SearchComplexModel>> callback, Throwable e) throws Exception {
        callback.onError(new ApiError("0", e.getMessage()));
    }

    private void resolveUsers(ArrayList<Conversation> conversations, final SignCallback<List<SearchComplexModel>> callback) throws Exception {
        final List<SearchComplexModel> chatMessageModelList = new ArrayList<>();
        final List<Long> uids = new ArrayList<>();
        for (Conversation conversation : conversations) {
            chatMessageModelList.add(new SearchComplexModel(conversation, null));
            // Type 1 conversations are treated as single chats whose peer uid is derived from the
            // conversation id; only these need a user lookup.
            if (conversation.type() == 1) {
                long uid = IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(conversation.conversationId());
                uids.add(uid);
            }
        }
        // Without single chats, the models go out at once with no user data.
        if (uids.size() == 0) {
            if (callback != null) {
                callback.onSuccess(chatMessageModelList);
            }
            return;
        }
        // callback.onSuccess runs once, on completion, with the list after every batch is bound.
        Disposable disposable = UserBeanFetcher.fetchUserBeans(uids)
                .map(data -> bindUsers(chatMessageModelList, data))
                .subscribe(data -> { },
                        e -> emitError(callback, e),
                        () -> emitResult(callback, chatMessageModelList));
        disposables.add(disposable);
    }

    private static void emitResult(SignCallback<List<SearchComplexModel>> callback, List<SearchComplexModel> chatMessageModelList) throws Exception {
        callback.onSuccess(chatMessageModelList);
    }

    private static void emitError(SignCallback<List<SearchComplexModel>> callback, Throwable e) throws Exception {
        callback.onError(new ApiError("0", e.getMessage()));
    }

    /**
     * For each single chat, compares the peer uid as a decimal string with each user's account id,
     * and the last match wins. This runs for each emitted batch, so users from later batches fill
     * in the remaining models.
     */
    private static List<SearchComplexModel> bindUsers(List<SearchComplexModel> chatMessageModelList, List<UserBean> userList) throws Exception {
        for (SearchComplexModel complexModel : chatMessageModelList) {
            if (complexModel.getConversation().type() == 1) {
                for (final UserBean user : userList) {
                    if (TextUtils.equals(user.vieweeAccountId, "" + IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(complexModel.getConversation().conversationId()))) {
                        complexModel.setUserBean(user);
                    }
                }
            }
        }
        return chatMessageModelList;
    }

    private Observable<List<Conversation>> loadSecondaryConversations(ArrayList<Long> secondaryEntranceIds) {
        // flatMap subscribes to all entrance lookups at once, so their lists arrive in completion
        // order rather than input order. The outer stream completes after every lookup has
        // completed.
        return Observable.fromIterable(secondaryEntranceIds).flatMap(entranceId -> loadSecondaryConversation(entranceId));
    }

    private ObservableSource<? extends List<Conversation>> loadSecondaryConversation(final Long entranceId) throws Exception {
        return Observable.<List<Conversation>>create(emitter -> listSecondaryConversations(entranceId, emitter));
    }

    private void listSecondaryConversations(final Long entranceId, final ObservableEmitter<List<Conversation>> emitter) throws Exception {
        IMEngine.getIMService(ConversationService.class).listSecondaryConversationsByEntranceId(entranceId, new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onSuccess(List<Conversation> data) {
                // A disposed emitter drops the late answer.
                if (emitter.isDisposed()) {
                    return;
                }
                // A null or empty answer becomes an empty list, so onNext never receives null,
                // which RxJava rejects.
                if (data == null || data.size() == 0) {
                    data = new ArrayList<>(0);
                }
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onException(String code, String reason) {
                if (!emitter.isDisposed()) {
                    // An error from any entrance lookup fails the whole flatMap, so
                    // fetchConversations reports it through the callback instead of a result.
                    emitter.tryOnError(new Throwable(reason));
                }
                TaurusLogger.error("TaurusSearch", "ConversationUtil", "onException: " + code + ", " + reason);
            }
        });
    }
}
