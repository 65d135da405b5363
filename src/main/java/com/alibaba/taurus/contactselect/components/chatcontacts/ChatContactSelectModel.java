/*
 * Builds the list of chat conversations a user can pick from in a contact selector. It turns IM
 * conversations into ContactSelectModel rows, fills in the users behind single chats, and pages
 * through them twenty at a time. The loaders fetch local conversations from one of two IM
 * services, drop hidden, specially tagged or non-owned entries, sort them, and run an RxJava
 * chain, mostly on an io thread, whose result reaches a SignCallback on the Android main thread.
 * The loaders append into one shared ChatContactData. processConversations and
 * loadSecondaryContacts also keep the full filtered list in singleList, groupList or currentList,
 * which loadMore then slices using the page counter, so a load must have filled that list before
 * loadMore is called. Most subscriptions go into one CompositeDisposable that dispose() ends.
 */
package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMConvGetConvListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.AccountManager;
import taurus.AimServiceManager;
import taurus.ApiError;
import taurus.ChatContactData;
import taurus.ContactHelper;
import taurus.ContactSelectUtils;
import taurus.ConversationComparator4;
import taurus.ConversationIdUtils;
import taurus.ConversationUtils5;
import taurus.ImConfigService;
import taurus.ModelConverter2;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.UserRepository;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChatContactSelectModel {

    /**
     * Index of the next page loadMore serves. It starts at 1 because page 0 (the first 20 rows)
     * comes from processConversations. One counter serves all three lists, and nothing here resets
     * it.
     */
    private int page = 1;
    /**
     * Holds the subscriptions started here so dispose() can cancel them together. Once it is
     * disposed, RxJava disposes any later addition at once, so the model cannot be reused after
     * dispose().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Shared result object: each load appends to its contacts list and overwrites hasMore or
     * groups. The same instance is handed to callbacks, so rows pile up across calls.
     */
    private final ChatContactData chatContactData = new ChatContactData();
    private ContactSelectExternalParams params;
    /**
     * Full filtered lists kept for paging. singleList holds type 1 conversations, groupList holds
     * type 2, and currentList holds whatever the last load produced. loadMore reads whichever one
     * matches the select type.
     */
    private List<Conversation> singleList;
    private List<Conversation> groupList;
    private List<Conversation> currentList;

    /**
     * Starts both lists empty so later addAll calls and the loops over groups never meet null.
     */
    public ChatContactSelectModel(ContactSelectExternalParams params) {
        chatContactData.contacts = new ArrayList<>();
        chatContactData.groups = new ArrayList<>();
        this.params = params;
    }

    /**
     * Loads every local conversation from the AIM service, keeps only usable ones and hands them
     * to processConversations with secondary conversations merged in and no recent-forward
     * section. isSecondaryConv widens what is kept to HIDE as well as NORMAL status.
     */
    public void loadConversations(
            @ChatSelectType final int chatSelectType,
            final SignCallback<ChatContactData> signCallback,
            final boolean isSecondaryConv) {
        listLocalConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null list skips processing and reports the shared data as it stands.
                if (conversations == null) {
                    signCallback.onSuccess(chatContactData);
                    return;
                }
                Iterator<Conversation> it = conversations.iterator();
                while (it.hasNext()) {
                    Conversation conversation = it.next();
                    // Entries without a status must go here, because filterByStatus later calls
                    // status() on every entry without a null check.
                    if (conversation == null || conversation.status() == null) {
                        it.remove();
                    } else if (conversation.status().typeValue() != Conversation.ConversationStatus.NORMAL.typeValue()) {
                        // A non-normal conversation survives only when secondary conversations are
                        // requested and its status is HIDE; the empty branch is what keeps it.
                        if (isSecondaryConv && conversation.status() == Conversation.ConversationStatus.HIDE) {
                        } else {
                            it.remove();
                        }
                    } else {
                        // conversation type 2: group chat
                        if (conversation.type() == 2
                            && params.onlySelectOwnedGroup && !isOwnedGroup(conversation)) {
                            // Dropped only when the options restrict selection to owned groups and
                            // the current user neither owns nor administers this one.
                            it.remove();
                        }
                    }
                }
                // hasRecentForward false means no recent-forward section. isMergePersArray true
                // means secondary conversations are appended before sorting.
                processConversations(chatSelectType, false, false, conversations, signCallback, true, isSecondaryConv);
            }

            // Compares the numeric owner id, as a string, with the session user id, so owner 1001
            // matches user id "1001". Failing that, it checks whether the user id is in the admin
            // list. A null or non-group conversation is never owned.
            private boolean isOwnedGroup(Conversation conversation) {
                if (conversation == null || conversation.type() != 2) {
                    return false;
                }
                long owner = conversation.getOwnerId();
                List<String> admins = conversation.getAdmins();
                return TextUtils.equals(String.valueOf(owner), SessionManager.getInstance().getUserId())
                    || admins.contains(SessionManager.getInstance().getUserId());
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                TaurusLogger.error("ContactSelect", "ChatContactSelectModel", "onException: " + code + ", " + reason);
            }
        }, Integer.MAX_VALUE);
    }

    /**
     * Reads conversations of every status from the AIM conversation service and converts them,
     * keeping at most maxCount. The filter accepts everything, so status filtering is left to the
     * caller.
     */
    private void listLocalConversations(final Callback<List<Conversation>> callback, final int maxCount) {
        AIMConvService convService = AimServiceManager.Companion.getMultiConvService().getConvService();
        // Without a conversation service, the callback gets error code "400" and no query runs.
        if (convService == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        convService.ListAllStatusLocalConvs(0, Integer.MAX_VALUE, new AIMConvGetConvListener() {
            @Override
            public void OnSuccess(ArrayList<AIMConversation> aimConversations) {
                CallbackUtils.onSuccess(callback, ModelConverter2.convertList(aimConversations, maxCount, new ModelConverter2.ConversationFilter() {
                    @Override
                    public boolean accept(AIMConversation conversation) {
                        return true;
                    }
                }));
            }

            @Override
            public void OnFailure(AIMError aimError) {
                // Failures go through AccountManager.dispatchError, which is given the callback.
                AccountManager.dispatchError(callback, aimError);
            }
        });
    }

    /**
     * Uses the wukong ConversationService's local list instead of the AIM service and does no
     * pre-filtering of its own. It runs processConversations with the recent-forward section
     * enabled and no secondary merge. isOnlyUser limits the list to conversations with a non-zero
     * getTop(), unless a SINGLE or GROUP filter replaces that list.
     */
    public void loadLocalContacts(@ChatSelectType int chatSelectType, boolean isOnlyUser, final SignCallback<ChatContactData> signCallback) {
        IMEngine.getIMService(ConversationService.class).getLocalConversations(Integer.MAX_VALUE, new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onSuccess(List<Conversation> data) {
                // A null result is treated as empty so the pipeline still runs and can still
                // produce the current-user entry and recent forwards.
                if (data == null) {
                    data = new ArrayList<>(0);
                }

                processConversations(chatSelectType, isOnlyUser, true, data, signCallback, false, false);
            }

            @Override
            public void onException(String code, String reason) {
                TaurusLogger.error("ContactSelect", "ChatContactSelectModel", "onException: " + code + ", " + reason);
            }
        });
    }

    /**
     * Collects the entrance id of every local sub-conversation, then loads the secondary contacts
     * behind each id into one combined list.
     */
    public void loadEntranceContacts(final SignCallback<ChatContactData> signCallback) {
        IMEngine.getIMService(ConversationService.class).getLocalConversations(Integer.MAX_VALUE, new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onSuccess(List<Conversation> data) {
                if (data == null) {
                    data = new ArrayList<>(0);
                }

                final List<Long> entranceIds = new ArrayList<>();
                for (Conversation conversation : data) {
                    if (conversation != null && ConversationUtils5.isSubConversation(conversation)) {
                        entranceIds.add(conversation.getEntranceId());
                    }
                }

                loadContactsByIds(entranceIds, signCallback);
            }

            @Override
            public void onException(String code, String reason) {
                TaurusLogger.error("ContactSelect", "ChatContactSelectModel", "onException: " + code + ", " + reason);
            }
        });
    }

    /**
     * Runs one loadSecondaryContacts call per id and blocks an io thread on a latch until every
     * call has reported or 15 seconds pass, then emits what was gathered. Those callbacks arrive
     * on the main thread, so waiting here does not stop them from running. An empty id list gives
     * a latch of zero, so an empty list is emitted at once.
     */
    private void loadContactsByIds(final List<Long> entranceIds, final SignCallback<ChatContactData> signCallback) {
        Observable.create((ObservableOnSubscribe<List>) emitter -> {
            final List<ContactSelectModel> models = new ArrayList<>();
            final CountDownLatch latch = new CountDownLatch(entranceIds.size());
            for (long id : entranceIds) {
                loadSecondaryContacts(id, new SignCallback<ChatContactData>() {
                    @Override
                    public void onError(ApiError apiError) {
                        // Errors still count down, so one failed id does not hold the wait until
                        // the timeout.
                        latch.countDown();
                    }

                    @Override
                    public void onSuccess(ChatContactData data) {
                        latch.countDown();
                        if (data != null && data.contacts != null) {
                            models.addAll(data.contacts);
                        }
                    }
                });
            }
            // The boolean result is ignored: after a timeout, the list goes out with whatever has
            // arrived by then.
            latch.await(15, TimeUnit.SECONDS);
            emitter.onNext(models);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactSelectModels -> {
                    // A fresh ChatContactData is returned here rather than the shared one, with an
                    // empty groups list.
                    ChatContactData data = new ChatContactData();
                    data.contacts = contactSelectModels;
                    data.groups = new ArrayList<>();
                    signCallback.onSuccess(data);
                }, throwable -> signCallback.onError(new ApiError("-1", throwable.getMessage())));
    }

    /**
     * Core pipeline behind the list loaders. In order: filter and sort; pick the list for the
     * select type and keep it for paging; put the current-uid conversation first for ALL; build
     * models for the first 20 rows; resolve users for single chats; append to the shared data;
     * optionally attach recent forwards and resolve their users; report on the main thread. Any
     * thrown error reaches signCallback as ApiError code "0".
     */
    private void processConversations(final int chatSelectType, final boolean isOnlyUser, final boolean hasRecentForward, List<Conversation> conversations, final SignCallback<ChatContactData> signCallback, final boolean isMergePersArray, final boolean isSecondaryConv) {
        Disposable disposable = Observable.create((ObservableOnSubscribe<List>) emitter -> {
            // Both removal passes change the caller's list in place.
            removeSpecialConversations(conversations);
            filterByStatus(conversations, isSecondaryConv);
            if (isMergePersArray) {
                // Appended secondary conversations have not been through the status filter, so it
                // runs again. Sorting comes last so the merged list is ordered as one.
                ContactSelectUtils.appendSecondaryConversations(conversations);
                filterByStatus(conversations, isSecondaryConv);
                Collections.sort(conversations, new ConversationComparator4());
            } else {
                Collections.sort(conversations, new ConversationComparator4());
            }


            // With isOnlyUser only the top conversations are kept; otherwise a copy is taken, so
            // currentList is not the caller's list.
            if (isOnlyUser) {
                currentList = topConversations(conversations);
            } else {
                currentList = new ArrayList<>(conversations);
            }

            // For SINGLE or GROUP, the type filter runs on the full sorted list and replaces the
            // choice just made, so isOnlyUser has no effect on these two types.
            if (chatSelectType == ChatSelectType.SINGLE) {
                singleList = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    if (conversation.type() == 1) {
                        singleList.add(conversation);
                    }
                }
                currentList = singleList;
            } else if (chatSelectType == ChatSelectType.GROUP) {
                groupList = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    if (conversation.type() == 2) {
                        groupList.add(conversation);
                    }
                }
                currentList = groupList;
            }
            // currentList itself is emitted, so the reordering below also changes the list
            // loadMore will page through.
            emitter.onNext(currentList);
            emitter.onComplete();
        }).flatMap(conversations1 -> {
            // For ALL without isOnlyUser, the conversation whose id is built from the current uid
            // paired with itself is fetched and moved to the front. remove() relies on
            // Conversation equality, and a failed lookup passes the list through unchanged.
            if (chatSelectType == ChatSelectType.ALL && !isOnlyUser) {
                return Observable.create((ObservableOnSubscribe<List>) emitter -> {
                    IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                        @Override
                        public void onProgress(Conversation data, int progress) {

                        }

                        @Override
                        public void onSuccess(Conversation data) {
                            if (data != null) {
                                conversations1.remove(data);
                                conversations1.add(0, data);
                            }
                            emitter.onNext(conversations1);
                            emitter.onComplete();
                        }

                        @Override
                        public void onException(String code, String reason) {
                            emitter.onNext(conversations1);
                            emitter.onComplete();
                        }
                    }, ConversationIdUtils.buildConversationId(AccountManager.getCurrentUid(), AccountManager.getCurrentUid()), true, Conversation.ConversationSourceType.LOCAL_NOT_EXIST_FROM_SERVER);
                });
            }

            return Observable.create((ObservableOnSubscribe<List>) emitter -> {
                emitter.onNext(conversations1);
                emitter.onComplete();
            });
        }).map(data -> {
            // Only the first 20 rows become models here; loadMore serves the rest, starting at
            // page 1, which is index 20.
            List<ContactSelectModel> contactSelectModels = new ArrayList<>(20);
            for (int i = 0; i < 20 && i < data.size(); i++) {
                contactSelectModels.add(new ContactSelectModel((Conversation) data.get(i), null));
            }

            // If the list is empty or its first row is not the current-uid conversation, a model
            // built from the current user goes first, so 20 rows without that conversation give 21
            // models. The size check short-circuits, so data.get(0) is never read on an empty
            // list.
            if (chatSelectType == ChatSelectType.ALL && !isOnlyUser && (contactSelectModels.size() == 0 ||
                    !TextUtils.equals(ConversationIdUtils.buildConversationId(AccountManager.getCurrentUid(), AccountManager.getCurrentUid()), ((Conversation) data.get(0)).conversationId()))) {
                contactSelectModels.add(0, new ContactSelectModel(TaurusSdk.getService(UserRepository.class).getUser()));
            }
            return contactSelectModels;
        }).flatMap(contactSelectModels -> {
            //根据contactSelectModels获取user
            List<Long> accountIds = new ArrayList<>();
            for (ContactSelectModel contactSelectModel : contactSelectModels) {
                // The current-user model has no conversation and is skipped.
                if (contactSelectModel.getConversation() == null) {
                    continue;
                }
                if (contactSelectModel.getConversation().type() == 1) {
                    // Only type 1 conversations have a uid taken from their conversation id; group
                    // rows need no user query.
                    accountIds.add(IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(contactSelectModel.getConversation().conversationId()));
                }
            }
            if (accountIds.size() > 0) {
                // Users are matched back by comparing accountId with the uid as a decimal string,
                // so uid 42 matches accountId "42". A model with no match never gets setUser
                // called.
                return ContactSelectUtils.fetchUsersByIds(accountIds).map(users -> {
                    for (ContactSelectModel conversation : contactSelectModels) {
                        if (conversation.getConversation() == null) {
                            continue;
                        }
                        if (conversation.getConversation().type() == 1) {
                            for (User user : users) {
                                if (TextUtils.equals(user.accountId, "" + IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(conversation.getConversation().conversationId()))) {
                                    conversation.setUser(user);
                                }
                            }
                        }
                    }

                    return contactSelectModels;
                });
            }

            // With no single chats, the models pass through without a user query.
            return Observable.create((ObservableOnSubscribe<List>) emitter -> {
                emitter.onNext(contactSelectModels);
                emitter.onComplete();
            });
        }).flatMap(models -> {
            // Rows are appended to the shared contacts, and hasMore is set when at least 20 models
            // came back. So 20 conversations give true even though loadMore will then find no more
            // rows, while 12 conversations plus the user entry give 13 and false.
            chatContactData.contacts.addAll(models);
            chatContactData.hasMore = models.size() >= 20;
            // Only loadLocalContacts passes hasRecentForward true, so only that loader can fetch
            // this section.
            if (params.showRecentForward && hasRecentForward) { //是否展示最近转发
                return Observable.create((ObservableOnSubscribe<ChatContactData>) emitter -> {
                    ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
                    if (imConfigService != null) {
                        imConfigService.listConversations(new SignCallback<List<Conversation>>() {
                            @Override
                            public void onError(ApiError apiError) {

                                // On a service error, groups keeps its previous value and the
                                // chain still completes.
                                emitter.onNext(chatContactData);
                                emitter.onComplete();
                            }

                            @Override
                            public void onSuccess(List<Conversation> data) {
                                List<ContactSelectModel> recentForwardGroupData = new ArrayList<>();
                                for (Conversation conversation : data) {
                                    // At most recentForwardMaxUsers entries are kept, in the order
                                    // the service returns them; a limit of 0 or less keeps none.
                                    if (recentForwardGroupData.size() >= params.recentForwardMaxUsers) {
                                        break;
                                    }

                                    recentForwardGroupData.add(new ContactSelectModel(conversation, null));
                                }

                                // groups is replaced, not appended to.
                                chatContactData.groups = recentForwardGroupData;
                                emitter.onNext(chatContactData);
                                emitter.onComplete();
                            }
                        });
                    } else {
                        emitter.onNext(chatContactData);
                        emitter.onComplete();
                    }
                });
            } else {
                return Observable.just(chatContactData);
            }
        }).flatMap(data -> { //最近转发
            //根据contactSelectModels获取user
            List<Long> accountIds = new ArrayList<>();
            // Same user resolution as for contacts, applied to the recent-forward entries in
            // groups.
            for (ContactSelectModel contactSelectModel : data.groups) {
                if (contactSelectModel.getConversation() == null) {
                    continue;
                }
                if (contactSelectModel.getConversation().type() == 1) {
                    accountIds.add(IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(contactSelectModel.getConversation().conversationId()));
                }
            }
            if (accountIds.size() > 0) {
                return ContactSelectUtils.fetchUsersByIds(accountIds).map(users -> {
                    for (ContactSelectModel conversation : data.groups) {
                        if (conversation.getConversation() == null) {
                            continue;
                        }
                        if (conversation.getConversation().type() == 1) {
                            for (User user : users) {
                                if (TextUtils.equals(user.accountId, "" + IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(conversation.getConversation().conversationId()))) {
                                    conversation.setUser(user);
                                }
                            }
                        }
                    }
                    return data;
                });
            }

            return Observable.create((ObservableOnSubscribe<ChatContactData>) emitter -> {
                emitter.onNext(data);
                emitter.onComplete();
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(contactSelectModels -> {
            // Delivers the shared ChatContactData on the main thread.
            signCallback.onSuccess(contactSelectModels);
        }, throwable -> {
            TaurusLogger.errorWithThrowable("ContactSelect", "ChatContactSelectModel", "getRecentChatContactList#onError: ", throwable);
            signCallback.onError(new ApiError("0", throwable.getMessage()));
        });
        // Kept so dispose() can cancel this pipeline.
        disposables.add(disposable);
    }

    /**
     * Removes, in place, conversations with tag 4 and those isSpecialConversation flags (tag 12);
     * a null list is ignored.
     */
    private void removeSpecialConversations(List<Conversation> conversations) {
        if (conversations != null) {
            Iterator<Conversation> it = conversations.iterator();
            while (it.hasNext()) {
                Conversation conversation = it.next();
                if (conversation.tag() == 4L || isSpecialConversation(conversation)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Null-safe tag check used by removeSpecialConversations; being static, it needs no instance.
     */
    public static boolean isSpecialConversation(Conversation conversation) {
        return conversation != null && conversation.tag() == 12L;
    }

    /**
     * Copies conversations whose getTop() is non-zero into a new list sorted with the same
     * comparator; a null input gives an empty list.
     */
    private List<Conversation> topConversations(List<Conversation> conversations) {
        List<Conversation> topConversations = new ArrayList<>();
        if (conversations != null) {
            for (Conversation conv : conversations) {
                if (conv.getTop() != 0) {
                    topConversations.add(conv);
                }
            }
        }
        Collections.sort(topConversations, new ConversationComparator4());
        return topConversations;
    }

    /**
     * Removes, in place, every conversation whose status is not NORMAL, or not NORMAL or HIDE when
     * isSecondaryConv is set. It expects a non-null list in which every entry has a status.
     */
    public void filterByStatus(List<Conversation> conversations, boolean isSecondaryConv) {
        Iterator<Conversation> it = conversations.iterator();
        while (it.hasNext()) {
            Conversation conv = it.next();
            if (isSecondaryConv) {
                if (conv.status().typeValue() != Conversation.ConversationStatus.HIDE.typeValue()
                        && conv.status().typeValue() != Conversation.ConversationStatus.NORMAL.typeValue()) {
                    it.remove();
                }
            } else {
                if (conv.status().typeValue() != Conversation.ConversationStatus.NORMAL.typeValue()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Serves the next 20 rows of the list a prior load kept for this select type, turns them into
     * models with users resolved, appends them to the shared data and reports it on the main
     * thread. page advances before the user query, so a failed query still moves on to the next
     * page.
     */
    public void loadMore(@ChatSelectType int chatSelectType, final SignCallback<ChatContactData> signCallback) {
        List<Conversation> showConversations;
        if (chatSelectType == ChatSelectType.SINGLE) {
            showConversations = singleList;
        } else if (chatSelectType == ChatSelectType.GROUP) {
            showConversations = groupList;
        } else {
            // ALL reads currentList, which loadSecondaryContacts may also have replaced.
            showConversations = currentList;
        }

        // Null means no load has filled this list yet.
        if (showConversations == null) {
            signCallback.onError(new ApiError("0", "call getRecentChatContactList first!"));
            return;
        }

        // Nothing is left past the rows already served. With 30 rows at page 3, (3-1)*20 = 40 >=
        // 30, so hasMore is cleared and the data goes back unchanged.
        if (((page - 1) * 20) >= showConversations.size()) {
            chatContactData.hasMore = false;
            signCallback.onSuccess(chatContactData);
            return;
        }

        List<Conversation> newConversations;
        // When exactly page*20 rows exist, this call yields an empty list. With 40 conversations,
        // page 2 returns nothing and sets hasMore to false. With fewer than page*20 rows, every
        // row was on an earlier page, so it yields an empty list too.
        if (showConversations.size() - (page * 20) == 0) {
            newConversations = new ArrayList<>(0);
        } else if (showConversations.size() - (page * 20) < 20) {
            // A remainder of 1 to 19 rows is a final partial page; 45 rows at page 2 give
            // subList(40, 45).
            if (showConversations.size() - (page * 20) > 0) {
                newConversations = showConversations.subList(page * 20, showConversations.size());
            } else {
                newConversations = new ArrayList<>(0);
            }
        } else {
            // A full page: page 1 gives indices 20 to 39. subList is a view of the kept list, read
            // at once by the loop below.
            newConversations = showConversations.subList(page * 20, (page + 1) * 20);
        }
        page++;
        final List<Long> accountIds = new ArrayList<>();
        final List<ContactSelectModel> contactSelectModels = new ArrayList<>(newConversations.size());
        for (int i = 0; i < newConversations.size(); i++) {
            contactSelectModels.add(new ContactSelectModel(newConversations.get(i), null));
        }
        for (ContactSelectModel contactSelectModel : contactSelectModels) {
            if (contactSelectModel.getConversation().type() == 1) {
                accountIds.add(IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(contactSelectModel.getConversation().conversationId()));
            }
        }
        // There is no subscribeOn here, so the mapping runs on whatever thread fetchUsersByIds
        // emits on; only the result is moved to the main thread.
        Disposable disposable = ContactSelectUtils.fetchUsersByIds(accountIds).map(users -> {
            for (ContactSelectModel conversation : contactSelectModels) {
                if (conversation.getConversation().type() == 1) {
                    for (User user : users) {
                        if (TextUtils.equals(user.accountId, "" + IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(conversation.getConversation().conversationId()))) {
                            conversation.setUser(user);
                        }
                    }
                }
            }
            return contactSelectModels;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(contactSelectModelList -> {
            chatContactData.contacts.addAll(contactSelectModelList);
            // hasMore looks at this page alone: 20 rows give true, a partial page gives false.
            chatContactData.hasMore = contactSelectModelList.size() >= 20;
            signCallback.onSuccess(chatContactData);
        }, throwable ->  {
            TaurusLogger.errorWithThrowable("ContactSelect", "ChatContactSelectModel", "loadMoreChatContactList#onError: ", throwable);
            signCallback.onError(new ApiError("0", throwable.getMessage()));
        });
        disposables.add(disposable);
    }

    /**
     * Lists the secondary conversations under one entrance id and converts all of them, with no
     * 20-row limit, into models with users resolved. It appends them to the shared data and
     * reports with hasMore false. It also replaces currentList, so a later loadMore for ALL pages
     * over these conversations.
     */
    public void loadSecondaryContacts(long entranceId, final SignCallback<ChatContactData> signCallback) {
        Disposable disposable = Observable.create((ObservableOnSubscribe<List>) emitter -> {
            IMEngine.getIMService(ConversationService.class).listSecondaryConversationsByEntranceId(entranceId, new Callback<List<Conversation>>() {
                @Override
                public void onException(String code, String reason) {
                    TaurusLogger.error("ContactSelect", "ChatContactSelectModel", "onException: " + code + ", " + reason);
                }

                @Override
                public void onProgress(List<Conversation> data, int progress) {

                }

                @Override
                public void onSuccess(List<Conversation> data) {
                    if (data != null) {
                        currentList = new ArrayList<>(data);
                        emitter.onNext(currentList);
                        emitter.onComplete();
                    }
                }
            });
        }).map(data -> {
            List<ContactSelectModel> contactSelectModels = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                contactSelectModels.add(new ContactSelectModel((Conversation) data.get(i), null));
            }

            return contactSelectModels;
        }).flatMap(contactSelectModels -> {
            //根据contactSelectModels获取user
            List<Long> accountIds = new ArrayList<>();
            for (ContactSelectModel contactSelectModel : contactSelectModels) {
                if (contactSelectModel.getConversation().type() == 1) {
                    accountIds.add(IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(contactSelectModel.getConversation().conversationId()));
                }
            }
            if (accountIds.size() > 0) {
                return ContactSelectUtils.fetchUsersByIds(accountIds).map(users -> {
                    for (ContactSelectModel conversation : contactSelectModels) {
                        if (conversation.getConversation().type() == 1) {
                            for (User user : users) {
                                if (TextUtils.equals(user.accountId, "" + IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(conversation.getConversation().conversationId()))) {
                                    conversation.setUser(user);
                                }
                            }
                        }
                    }
                    return contactSelectModels;
                });
            }

            return Observable.create((ObservableOnSubscribe<List>) emitter -> {
                emitter.onNext(contactSelectModels);
                emitter.onComplete();
            });
        }).subscribeOn(Schedulers.trampoline()).observeOn(AndroidSchedulers.mainThread()).subscribe(contactSelectModels -> {
            // Subscribed on the trampoline scheduler, so the request starts on the calling thread;
            // this append to the shared contacts runs on the main thread.
            chatContactData.contacts.addAll(contactSelectModels);
            // All rows go out in one batch, so hasMore is cleared.
            chatContactData.hasMore = false;
            signCallback.onSuccess(chatContactData);
        }, throwable -> {
            TaurusLogger.errorWithThrowable("ContactSelect", "ChatContactSelectModel", "getRecentChatContactList#onError: ", throwable);
            signCallback.onError(new ApiError("0", throwable.getMessage()));
        });
        disposables.add(disposable);
    }

    /**
     * Cancels the processConversations, loadMore and loadSecondaryContacts subscriptions still
     * running; a disposed chain delivers nothing more to its callback.
     */
    public void dispose() {
        disposables.dispose();
    }

    /**
     * Int constants for the select type. SINGLE (0x1) picks type 1 conversations and GROUP (0x2)
     * picks type 2. ALL is 0x3, the two bits together, and applies no type filter.
     */
    public @interface ChatSelectType {
        //选择类型，private 单聊，group 群聊，all 单聊+群聊
        int ALL = 0x3;
        int GROUP = 0x2;
        int SINGLE = 0x1;
    }
}
