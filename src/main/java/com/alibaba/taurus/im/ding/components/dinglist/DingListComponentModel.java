/*
 * Fetches the four ding list tabs (all, unread, new comments, sent) from DingService and keeps one
 * cached DingListModel per tab so that later pages merge into it. Each loadX method resets its
 * tab's cache when nextKey is empty, which marks a first page, and wraps the async fetch in a lazy
 * Observable. Each fetchX merges the page into the cache, sorts it newest first and emits the
 * cached model. Every error is turned by onErrorReturn into the cached model, or an empty list if
 * nothing is cached, so failures reach subscribers as a normal item.
 */
package com.alibaba.taurus.im.ding.components.dinglist;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.model.ding.DingListInfo;
import com.alibaba.taurus.im.base.model.ding.DingListModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import taurus.ApiError;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import taurus.SignCallback;
import taurus.TaurusLogger;
import taurus.TaurusSdk;

public class DingListComponentModel {

    /**
     * Per-tab caches; null means no first page has been received since the last reset.
     */
    private DingListModel allModel;
    private DingListModel unreadModel;
    private DingListModel sentModel;
    private DingListModel newCommentModel;
    /**
     * Shared by all four tabs so each cached list is ordered by createTime, newest first.
     */
    private Comparator<DingListInfo> createTimeComparator = new CreateTimeComparator();

    // Sorts by createTime, newest first
    static class CreateTimeComparator implements Comparator<DingListInfo> {
        private CreateTimeComparator() {}

        @Override
        public int compare(DingListInfo o1, DingListInfo o2) {
            return compareCreateTime(o1, o2);
        }

        /**
         * Example: o1.createTime=100 and o2.createTime=200 give gap 100, which returns 1, so o1
         * sorts after the newer o2. Only the sign is returned because casting a long difference to
         * int could flip it.
         */
        public int compareCreateTime(DingListInfo o1, DingListInfo o2) {
            long gap = o2.createTime - o1.createTime;
            return gap > 0 ? 1 : gap == 0 ? 0 : -1;
        }
    }


    /**
     * DingList类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DingListTab {
        String ALL = "all";             // 收件(全部拉取)
        String UNREAD = "unread";       // 未读钉
        String COMMENT = "new_comment"; // 新评论
        String SENT = "sent";           // 发件
    }

    /**
     * Nothing is fetched until subscription, but the cache reset happens immediately when this is
     * called. backKey is passed to the service unchanged.
     */
    public Observable<DingListModel> loadAll(final String nextKey, final String backKey) {
        if (TextUtils.isEmpty(nextKey)) {
            allModel = null;
        }
        return Observable.create((ObservableOnSubscribe<DingListModel>) e -> fetchAll(nextKey, backKey, e))
                .onErrorReturn(e -> onAllError(e));
    }

    private void fetchAll(String nextKey, String backKey, final ObservableEmitter<DingListModel> emitter) throws Exception{
        final DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService == null) {
            // tryOnError sends the failure to onErrorReturn, which maps it to a fallback model.
            emitter.tryOnError(new Throwable("DingService unavailable"));
            return;
        }
        dingService.fetchDingList(DingListTab.ALL, nextKey, backKey, new SignCallback<DingListModel>() {
            @Override
            public void onSuccess(DingListModel model) {
                // On a first page, a null model or null list is an error, so the subscriber gets
                // the empty fallback list instead.
                if (allModel == null) {
                    if (model == null || model.dingList == null) {
                        emitter.tryOnError(new Throwable("empty ding list"));
                        return;
                    }
                    allModel = model;
                } else {
                    // Merge example: cache [A,B,C] and page [C,D] gives removeAll [A,B], then
                    // addAll [A,B,C,D]. The size grows from 3 to 4, so hasMore is true; a page
                    // [B,C] leaves size 3 and hasMore false. This relies on DingListInfo equality,
                    // and the page's own hasMore is ignored. A null page leaves the cache
                    // unchanged and re-emits it.
                    if (model != null && model.dingList != null) {
                        int originSize = allModel.dingList.size();
                        allModel.dingList.removeAll(model.dingList);
                        allModel.dingList.addAll(model.dingList);
                        allModel.hasMore = originSize < allModel.dingList.size();
                    }
                }

                // Sorting under the list's own monitor uses the same lock a
                // Collections.synchronizedList wrapper holds, so the sort does not interleave with
                // code synchronizing on that list.
                synchronized (allModel.dingList) {
                    Collections.sort(allModel.dingList, createTimeComparator);
                }
                // The cached object itself is emitted, so subscribers hold the same list that
                // later pages mutate.
                emitter.onNext(allModel);
                emitter.onComplete();
            }

            @Override
            public void onError(ApiError apiError) {
                // The error code and message are joined into the Throwable message, which is used
                // only in the log written by onAllError.
                emitter.tryOnError(new Throwable(apiError.errorCode + ", " + apiError.getErrorMsg()));
            }
        });
    }


    /**
     * After logging, a failed later page falls back to the list already loaded. With no cache, an
     * empty synchronized list is returned so callers never receive a null dingList.
     */
    private DingListModel onAllError(Throwable throwable) throws Exception {
        TaurusLogger.error("_IM_GD_", "DingListComponentModel", "request all ding error:" + Log.getStackTraceString(throwable));
        if (allModel != null) {
            return allModel;
        }
        DingListModel dingListModel = new DingListModel();
        dingListModel.dingList = Collections.synchronizedList(new ArrayList<>(0));
        return dingListModel;
    }


    /**
     * Same flow as loadAll for the unread tab; a first page clears unreadModel.
     */
    public Observable<DingListModel> loadUnread(final String nextKey, final String backKey) {
        if (TextUtils.isEmpty(nextKey)) {
            unreadModel = null;
        }
        return Observable.create((ObservableOnSubscribe<DingListModel>) e -> fetchUnread(nextKey, backKey, e))
                .onErrorReturn(e -> onUnreadError(e));
    }

    private void fetchUnread(String nextKey, String backKey, final ObservableEmitter<DingListModel> emitter) throws Exception {
        final DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService == null) {
            emitter.tryOnError(new Throwable("DingService unavailable"));
            return;
        }
        dingService.fetchDingList(DingListTab.UNREAD, nextKey, backKey, new SignCallback<DingListModel>() {
            @Override
            public void onSuccess(DingListModel model) {
                if (unreadModel == null) {
                    if (model == null || model.dingList == null) {
                        emitter.tryOnError(new Throwable("empty ding list"));
                        return;
                    }
                    unreadModel = model;
                } else {
                    if (model != null && model.dingList != null) {
                        int originSize = unreadModel.dingList.size();
                        unreadModel.dingList.removeAll(model.dingList);
                        unreadModel.dingList.addAll(model.dingList);
                        unreadModel.hasMore = originSize < unreadModel.dingList.size();
                        // The unread count is replaced by the latest page's value. On a first page
                        // it arrives with the model itself.
                        unreadModel.unread = model.unread;
                    }
                }

                synchronized (unreadModel.dingList) {
                    Collections.sort(unreadModel.dingList, createTimeComparator);
                }

                emitter.onNext(unreadModel);
                emitter.onComplete();
            }

            @Override
            public void onError(ApiError apiError) {
                emitter.tryOnError(new Throwable(apiError.errorCode + ", " + apiError.getErrorMsg()));
            }
        });
    }

    /**
     * Returns the loaded unread list on failure, or an empty synchronized list when nothing has
     * been loaded yet.
     */
    private DingListModel onUnreadError(Throwable throwable) throws Exception {
        TaurusLogger.error("_IM_GD_", "DingListComponentModel", "request unread ding error:" + Log.getStackTraceString(throwable));
        if (unreadModel != null) {
            return unreadModel;
        }
        DingListModel dingListModel = new DingListModel();
        dingListModel.dingList = Collections.synchronizedList(new ArrayList<>(0));
        return dingListModel;
    }

    /**
     * Same flow as loadAll for the new-comment tab; a first page clears newCommentModel.
     */
    public Observable<DingListModel> loadNewComments(final String nextKey, final String backKey) {
        if (TextUtils.isEmpty(nextKey)) {
            newCommentModel = null;
        }
        return Observable.create((ObservableOnSubscribe<DingListModel>) e -> fetchNewComments(nextKey, backKey, e))
                .onErrorReturn(e -> onNewCommentsError(e));
    }

    private void fetchNewComments(String nextKey, String backKey, final ObservableEmitter<DingListModel> emitter) throws Exception {
        final DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService == null) {
            emitter.tryOnError(new Throwable("DingService unavailable"));
            return;
        }
        dingService.fetchDingList(DingListTab.COMMENT, nextKey, backKey, new SignCallback<DingListModel>() {
            @Override
            public void onSuccess(DingListModel model) {
                if (newCommentModel == null) {
                    if (model == null || model.dingList == null) {
                        emitter.tryOnError(new Throwable("empty ding list"));
                        return;
                    }
                    newCommentModel = model;
                } else {
                    if (model != null && model.dingList != null) {
                        int originSize = newCommentModel.dingList.size();
                        newCommentModel.dingList.removeAll(model.dingList);
                        newCommentModel.dingList.addAll(model.dingList);
                        // As with the other tabs, hasMore becomes true only when the merged page
                        // added at least one entry not already cached.
                        newCommentModel.hasMore = originSize < newCommentModel.dingList.size();
                        newCommentModel.unread = model.unread;
                    }
                }

                synchronized (newCommentModel.dingList) {
                    Collections.sort(newCommentModel.dingList, createTimeComparator);
                }

                emitter.onNext(newCommentModel);
                emitter.onComplete();
            }

            @Override
            public void onError(ApiError apiError) {
                emitter.tryOnError(new Throwable(apiError.errorCode + ", " + apiError.getErrorMsg()));
            }
        });
    }

    /**
     * Falls back to the cached comment list or an empty synchronized list, just like the other
     * tabs.
     */
    private DingListModel onNewCommentsError(Throwable throwable) throws Exception {
        TaurusLogger.error("_IM_GD_", "DingListComponentModel", "request unread ding error:" + Log.getStackTraceString(throwable));
        if (newCommentModel != null) {
            return newCommentModel;
        }
        DingListModel dingListModel = new DingListModel();
        dingListModel.dingList = Collections.synchronizedList(new ArrayList<>(0));
        return dingListModel;
    }


    /**
     * Same flow as loadAll for the sent tab; a first page clears sentModel.
     */
    public Observable<DingListModel> loadSent(final String nextKey, final String backKey) {
        if (TextUtils.isEmpty(nextKey)) {
            sentModel = null;
        }
        return Observable.create((ObservableOnSubscribe<DingListModel>) e -> fetchSent(nextKey, backKey, e))
                .onErrorReturn(e -> onSentError(e));
    }

    private void fetchSent(String nextKey, String backKey, final ObservableEmitter<DingListModel> emitter) throws Exception {
        final DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService == null) {
            emitter.tryOnError(new Throwable("DingService unavailable"));
            return;
        }
        dingService.fetchDingList(DingListTab.SENT, nextKey, backKey, new SignCallback<DingListModel>() {
            @Override
            public void onSuccess(DingListModel model) {
                if (sentModel == null) {
                    if (model == null || model.dingList == null) {
                        emitter.tryOnError(new Throwable("empty ding list"));
                        return;
                    }
                    sentModel = model;
                } else {
                    if (model != null && model.dingList != null) {
                        int originSize = sentModel.dingList.size();
                        sentModel.dingList.removeAll(model.dingList);
                        sentModel.dingList.addAll(model.dingList);
                        // Unlike the unread and comment tabs, the sent tab does not copy an unread
                        // count from later pages.
                        sentModel.hasMore = originSize < sentModel.dingList.size();
                    }
                }

                synchronized (sentModel.dingList) {
                    Collections.sort(sentModel.dingList, createTimeComparator);
                }

                emitter.onNext(sentModel);
                emitter.onComplete();
            }

            @Override
            public void onError(ApiError apiError) {
                emitter.tryOnError(new Throwable(apiError.errorCode + ", " + apiError.getErrorMsg()));
            }
        });
    }

    /**
     * Returns the cached sent list on failure, or an empty synchronized list when no first page
     * has succeeded.
     */
    private DingListModel onSentError(Throwable throwable) throws Exception {
        TaurusLogger.error("_IM_GD_", "DingListComponentModel", "request sent ding error:" + Log.getStackTraceString(throwable));
        if (sentModel != null) {
            return sentModel;
        }
        DingListModel dingListModel = new DingListModel();
        dingListModel.dingList = Collections.synchronizedList(new ArrayList<>(0));
        return dingListModel;
    }
}
