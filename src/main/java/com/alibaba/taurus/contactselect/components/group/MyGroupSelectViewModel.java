/*
 * Loads the user's local conversations, filters them, and sorts them into groups owned by the
 * current user and groups owned by others, each split into recent and old. loadAllGroups fetches
 * once per view model instance. Filtering and building run on an IO thread, and the result comes
 * back on the main thread, where it is cached, posted to the live data and passed to the callback.
 * loadPage then reads and advances the paging state stored inside that cached object, and clear
 * disposes pending background work.
 */
package com.alibaba.taurus.contactselect.components.group;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMConvGetConvListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.AccountManager;
import taurus.AimServiceManager;
import taurus.ApiError;
import io.reactivex.disposables.CompositeDisposable;
import taurus.ConversationUtils5;
import taurus.EntranceConversationUtil;
import io.reactivex.disposables.Disposable;
import taurus.GroupSelectData;
import taurus.MainScheduler;
import taurus.ModelConverter2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import taurus.SchedulerProvider;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.TaurusLogger;

public class MyGroupSelectViewModel extends ViewModel {
    /**
     * Holds the background subscription from processConversations. Once clear disposes it, any
     * subscription added later is disposed at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts empty, so loadPage before a successful build, or a null conversation list, sees no
     * groups. It also carries the page counters and more-data flags that loadPage updates.
     */
    private GroupSelectData cachedGroups = new GroupSelectData();
    /**
     * Cleared before the fetch starts, so any later loadAllGroups call returns without fetching or
     * calling its callback, even after a failed first load.
     */
    private boolean firstLoad = true;
    private MutableLiveData<GroupSelectData> liveGroups = new MutableLiveData<>();

    public LiveData<GroupSelectData> getGroupsLiveData() {
        return liveGroups;
    }

    public void loadAllGroups(final SignCallback<GroupSelectData> callback) {
        if (!firstLoad) {
            return;
        }
        firstLoad = false;
        fetchLocalConversations(new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }

            @Override
            public void onSuccess(List<Conversation> data) {
                // A null list skips processing and returns the current cache without posting to
                // the live data, so no page request is triggered.
                if (data == null) {
                    callback.onSuccess(cachedGroups);
                    return;
                }
                processConversations(data, callback);
            }

            @Override
            public void onException(String code, String reason) {
                // Failures are logged and reported to the callback.
                TaurusLogger.error("ContactSelect", "MyGroupSelectModel", "onException: " + code + ", " + reason);
                callback.onError(new ApiError(code, reason));
            }
        }, Integer.MAX_VALUE);
    }

    private void fetchLocalConversations(final Callback<List<Conversation>> callback, final int maxQuantity) {
        AIMConvService service = AimServiceManager.Companion.getInstance().getConvService();
        if (service == null) {
            CallbackUtils.onException(callback, String.valueOf(400), "service is null");
            return;
        }
        service.ListAllStatusLocalConvs(0, Integer.MAX_VALUE, new AIMConvGetConvListener() {
            @Override
            public void OnSuccess(ArrayList<AIMConversation> aimConversations) {
                // The filter accepts every conversation, so the only limit in the conversion is
                // maxQuantity, which loadAllGroups sets to Integer.MAX_VALUE. Status filtering
                // happens later in emitFilteredConversations.
                ModelConverter2.ConversationFilter ret = new ModelConverter2.ConversationFilter() {
                    @Override
                    public boolean accept(AIMConversation aimConversation) {
                        return true;
                    }
                };
                CallbackUtils.onSuccess(callback, ModelConverter2.convertList(aimConversations, maxQuantity, ret));
            }

            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.dispatchError(callback, aimError);
            }
        });
    }

    public void processConversations(List<Conversation> conversations, final SignCallback<GroupSelectData> callback) {
        // The emit step and the map both run on the IO scheduler, which keeps the blocking wait in
        // loadSecondaryConversations off the main thread. Results and errors come back on the main
        // thread, where onGroupsReady sets the live data. An exception thrown by either step goes
        // to onGroupsError.
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<Conversation>>) sub ->
                emitFilteredConversations(conversations, sub))
                .map(list -> buildGroupData(list))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(data -> onGroupsReady(callback, data),
                        err -> onGroupsError(callback, err));
        disposables.add(disposable);
    }

    private void emitFilteredConversations(List<Conversation> conversations, ObservableEmitter<List<Conversation>> sub) throws Exception {
        // Edits the caller's list in place. The first pass drops null conversations, conversations
        // with no status, and those whose status is neither HIDE nor NORMAL.
        Iterator<Conversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            Conversation next = iterator.next();
            if (next != null && next.status() != null) {
                if (!(next.status().typeValue() == Conversation.ConversationStatus.HIDE.typeValue()
                        || next.status().typeValue() == Conversation.ConversationStatus.NORMAL.typeValue())) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
        // The second pass removes every type 1 conversation and keeps the peer id of each one
        // EntranceConversationUtil flags as secondary; their child conversations are then fetched
        // and appended. For example, [A type 2 NORMAL, B type 1 secondary HIDE, C type 2 KICKOUT]
        // ends as A followed by B's children, because C was dropped in the first pass.
        if (conversations.size() > 0) {
            List<Long> childConversationIds = new ArrayList<Long>();
            iterator = conversations.iterator();
            while (iterator.hasNext()) {
                Conversation conversation = iterator.next();
                if (conversation.type() == 1) {
                    if (EntranceConversationUtil.isSecondaryConversation(conversation)) {
                        childConversationIds.add(conversation.getPeerId());
                    }
                    iterator.remove();
                }
            }
            List<Conversation> secondaryConversations = loadSecondaryConversations(childConversationIds);
            conversations.addAll(secondaryConversations);
        }
        sub.onNext(conversations);
        sub.onComplete();
    }

    private static GroupSelectData buildGroupData(List<Conversation> conversations) throws Exception {
        GroupSelectData groupData = new GroupSelectData();
        if (conversations != null && conversations.size() > 0) {
            // Walks the list from the end, so each target list receives conversations in the
            // reverse of their fetched order.
            for (int i = conversations.size() - 1; i >= 0; i--) {
                Conversation conversation = conversations.get(i);
                long timestamp = System.currentTimeMillis() - conversation.getLastModify();
                // not modified for more than 30 days
                boolean isOld = timestamp - 2592000000L > 0L;
                // Owner ids are compared as strings against the session user id. The user's own
                // groups go to the common and old lists; everyone else's go to the secondary
                // lists.
                if (TextUtils.equals(String.valueOf(conversation.getOwnerId()), SessionManager.getInstance().getUserId())) {
                    if (isOld) {
                        groupData.addOldGroup(new GroupSelectData.GroupItem(new ContactSelectModel(conversation, null)));
                    } else {
                        groupData.addCommonGroup(new GroupSelectData.GroupItem(new ContactSelectModel(conversation, null)));
                    }
                } else {
                    if (isOld) {
                        groupData.addSecondaryOldGroup(new GroupSelectData.GroupItem(new ContactSelectModel(conversation, null)));
                    } else {
                        groupData.addSecondaryCommonGroup(new GroupSelectData.GroupItem(new ContactSelectModel(conversation, null)));
                    }
                }
            }
        }
        return groupData;
    }


    private void onGroupsReady(SignCallback<GroupSelectData> callback, GroupSelectData data) throws Exception {
        // The cache is replaced before setValue because setValue notifies active observers
        // synchronously. The presenter's observer then calls loadPage, which must read the new
        // data, so the callback runs after that first page request.
        cachedGroups = data;
        liveGroups.setValue(data);
        callback.onSuccess(data);
    }

    private static void onGroupsError(SignCallback<GroupSelectData> callback, Throwable e) throws Exception {
        TaurusLogger.errorWithThrowable("ContactSelect", "MyGroupSelectModel", "getRecentChatContactList#onError: ", e);
        // Every processing failure is reported with code "0" and the throwable's message, which
        // may be null.
        callback.onError(new ApiError("0", e.getMessage()));
    }

    private List<Conversation> loadSecondaryConversations(List<Long> ids) {
        final List<Conversation> result = new ArrayList<>();
        // The latch holds one count per entrance id. Each callback path counts down exactly once,
        // including null results and exceptions, and with no ids the latch starts at zero so the
        // wait returns at once.
        final CountDownLatch latch = new CountDownLatch(ids.size());
        for (Long id : ids) {
            IMEngine.getIMService(ConversationService.class).listSecondaryConversationsByEntranceId(id, new Callback<List<Conversation>>() {
                @Override
                public void onProgress(List<Conversation> conversations, int progress) {
                }

                @Override
                public void onSuccess(List<Conversation> conversations) {
                    if (conversations == null) {
                        latch.countDown();
                        return;
                    }
                    // Keeps only type 2 conversations whose status is neither KICKOUT nor DISBAND,
                    // filtering the service's list in place before merging it.
                    Iterator<Conversation> secondaryAllIterator = conversations.iterator();
                    while (secondaryAllIterator.hasNext()) {
                        Conversation secondaryConv = secondaryAllIterator.next();
                        if (secondaryConv.type() != 2) {
                            secondaryAllIterator.remove();
                        } else if (secondaryConv != null && (secondaryConv.status() == Conversation.ConversationStatus.KICKOUT || secondaryConv.status() == Conversation.ConversationStatus.DISBAND)) {
                            secondaryAllIterator.remove();
                        }
                    }
                    result.addAll(conversations);
                    latch.countDown();
                }

                @Override
                public void onException(String code, String reason) {
                    TaurusLogger.error("ContactSelect", "MyGroupSelectModel", "onException: " + code + ", " + reason);
                    latch.countDown();
                }
            });
        }
        try {
            // Waits at most 10 seconds. On timeout or interruption, the conversations gathered so
            // far are returned and the missing entrances are simply absent.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }


    public void loadPage(int mode, SignCallback<List<GroupSelectData.GroupItem>> callback) {

        // Pages are cumulative: each call returns the list from its start up to the end of the
        // current page, not only the new items. With pageSize 20 and 45 groups, page 1 returns
        // items 0 to 19, page 2 returns items 0 to 39, and page 3 returns all 45 and clears the
        // more flag; later calls return null.
        int pageSize = cachedGroups.pageSize;
        List<GroupSelectData.GroupItem> allGroups;
        int page;
        boolean hasMore;

        // Mode 0 pages the list from getCommonThenOldGroups using recentPage and showRecentGroups.
        // Any other mode pages the secondary list using commonPage and showCommonGroups.
        if (mode == 0) {

            allGroups = cachedGroups.getCommonThenOldGroups();
            page = cachedGroups.recentPage;
            hasMore = cachedGroups.showRecentGroups;

        } else {

            allGroups = cachedGroups.getSecondaryCommonThenOldGroups();
            page = cachedGroups.commonPage;
            hasMore = cachedGroups.showCommonGroups;

        }
        if (!hasMore) {
            callback.onSuccess(null);
            return;
        }
        // Page 1 gives a start of 0. If the list ends exactly on a page boundary, the flag stays
        // true and the next call stops here with null instead.
        int start = (page - 1) * pageSize;
        if (start >= allGroups.size()) {
            callback.onSuccess(null);
            return;
        }
        boolean hasMoreData = true;
        List<GroupSelectData.GroupItem> pageData;
        if (allGroups.size() - start < pageSize) {
            // A short last page returns the whole list and clears the more flag, so later calls
            // return null from the first check.
            pageData = allGroups.subList(0, allGroups.size());
            hasMoreData = false;
        } else {
            pageData = allGroups.subList(0, start + pageSize);
        }

        int nextPage = page + 1;
        if (mode == 0) {

            cachedGroups.showRecentGroups = hasMoreData;
            cachedGroups.recentPage = nextPage;

        } else {
            cachedGroups.showCommonGroups = hasMoreData;
            cachedGroups.commonPage = nextPage;
        }
        callback.onSuccess(pageData);
    }


    public void clear() {
        // Disposes in-flight processing, so onGroupsReady and onGroupsError are no longer called
        // for it. The composite stays disposed for the life of this object.
        disposables.dispose();
    }


}
