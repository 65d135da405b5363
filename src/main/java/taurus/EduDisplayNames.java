/*
 * Resolves how group members' display names are shown. Name requests take a different route only
 * when the gray-config switch is on and EduGroupUtils.isEduGroup accepts the in-memory
 * conversation. In that case, each user whose employee info carries the tag code "edu_nick_new" is
 * named with NAME_SCHEME.CHAT_GROUP_NORMAL, and every other user gets the caller's scheme.
 * Employee info is read from the contact cache first and fetched only when the cache cannot
 * answer. The batch path splits the uids into two name requests and merges the answers before
 * calling the caller's callback once.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.idl.TagInfoModel;
import com.alibaba.android.dingtalk.userbase.model.UserEmployeeInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts.NAME_SCHEME;
import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EduDisplayNames {

    /**
     * Appends to the given list without clearing it, so repeated calls keep adding; the streaming
     * callback relies on this to gather uids across chunks.
     */
    static void appendEduUids(List<UserEmployeeInfoObject> employeeInfos, List<Long> uidList) {
        collectEduUids(employeeInfos, uidList);
    }

    /**
     * Synchronous lookup that never fetches employee info before answering. When the employee info
     * is not cached, isEduEmployee(null) is false, so the caller's scheme is used even in an edu
     * group.
     */
    public static PatchEntry getDisplayNameFromCache(String cid,
                                                      long corpId,
                                                      long uid,
                                                      NAME_SCHEME scheme) {
        if (!ImGrayConfig.isEduGroupNickOptEnabled()) {
            return NameInterface.getInterfaceImpl().getNameToShowFromCache(cid, corpId, uid, scheme);
        }
        // Only the in-memory conversation is consulted; no conversation fetch is made here.
        Conversation conv = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(cid);
        if (!EduGroupUtils.isEduGroup(conv)) {
            return NameInterface.getInterfaceImpl().getNameToShowFromCache(cid, corpId, uid, scheme);
        }
        UserEmployeeInfoObject info =
                ContactInterface.getInterfaceImpl().getUserEmployeeInfoFromCache(uid, corpId);
        if (isEduEmployee(info)) {
            // Requests the employee info again with a null callback, so nothing here waits for or
            // reads that result before answering from the name cache.
            ContactInterface.getInterfaceImpl().getUserEmployeeInfo(uid, corpId, null);
            return NameInterface.getInterfaceImpl().getNameToShowFromCache(cid, corpId, uid,
                    NAME_SCHEME.CHAT_GROUP_NORMAL);
        }
        return NameInterface.getInterfaceImpl().getNameToShowFromCache(cid, corpId, uid,
                scheme);
    }

    /**
     * Asynchronous counterpart of getDisplayNameFromCache: the same two gates decide whether the
     * edu-specific resolution in fetchDisplayName runs at all.
     */
    public static void getDisplayName(String cid,
                                      long corpId,
                                      long uid,
                                      NAME_SCHEME scheme,
                                      Callback<PatchEntry> callback) {
        if (!ImGrayConfig.isEduGroupNickOptEnabled()) {
            NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uid, scheme, callback);
            return;
        }
        Conversation conv = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(cid);
        if (!EduGroupUtils.isEduGroup(conv)) {
            NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uid, scheme, callback);
            return;
        }
        fetchDisplayName(cid, corpId, uid, scheme, callback);
    }

    public static void getDisplayNames(String cid,
                                       long corpId,
                                       List<Long> uids,
                                       NAME_SCHEME scheme,
                                       Callback<List<PatchEntry>> callback) {
        if (!ImGrayConfig.isEduGroupNickOptEnabled()) {
            NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uids, scheme, callback);
            return;
        }
        Conversation conv = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(cid);
        if (!EduGroupUtils.isEduGroup(conv)) {
            NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uids, scheme, callback);
            return;
        }
        fetchDisplayNames(cid, corpId, uids, scheme, callback);
    }

    /**
     * Profile objects reach NameInterface only on the non-edu routes and only when
     * largeGroupReadOptEnabled is on; the edu route ignores them and resolves names from uids
     * alone.
     */
    public static void getDisplayNamesWithProfiles(String cid,
                                                   long corpId,
                                                   List<Long> uids,
                                                   List<UserProfileObject> profileObjects,
                                                   NAME_SCHEME scheme,
                                                   Callback<List<PatchEntry>> callback) {
        if (!ImGrayConfig.isEduGroupNickOptEnabled()) {
            if (ImSwitchUtils.largeGroupReadOptEnabled()) {
                NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uids, profileObjects, scheme, callback);
            } else {
                NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uids, scheme, callback);
            }
            return;
        }
        Conversation conv = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(cid);
        if (!EduGroupUtils.isEduGroup(conv)) {
            if (ImSwitchUtils.largeGroupReadOptEnabled()) {
                NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uids, profileObjects, scheme, callback);
            } else {
                NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uids, scheme, callback);
            }
            return;
        }
        fetchDisplayNames(cid, corpId, uids, scheme, callback);
    }

    /**
     * Decides the scheme from cached employee info when present, or else from an asynchronous
     * fetch. Each path, including a failed fetch, ends in exactly one getNameToShow call that
     * receives the caller's callback.
     */
    private static void fetchDisplayName(final String cid,
                                         final long corpId,
                                         final long uid,
                                         final NAME_SCHEME scheme,
                                         final Callback<PatchEntry> callback) {
        UserEmployeeInfoObject info =
                ContactInterface.getInterfaceImpl().getUserEmployeeInfoFromCache(uid, corpId);
        // A null here means "not cached", which triggers the fetch below; cached info without the
        // tag goes straight to the caller's scheme.
        if (info != null) {
            if (isEduEmployee(info)) {
                ContactInterface.getInterfaceImpl().getUserEmployeeInfo(uid, corpId, null);
                NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uid,
                        NAME_SCHEME.CHAT_GROUP_NORMAL, callback);
            } else {
                NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uid, scheme, callback);
            }
            return;
        }
        ContactInterface.getInterfaceImpl().getUserEmployeeInfoObject(uid, corpId,
                new DataCallback2<UserEmployeeInfoObject>() {
                    @Override
                    public void onDataReceived(UserEmployeeInfoObject data) {
                        if (isEduEmployee(data)) {
                            ContactInterface.getInterfaceImpl().getUserEmployeeInfo(uid, corpId, null);
                            NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uid,
                                    NAME_SCHEME.CHAT_GROUP_NORMAL, callback);
                        } else {
                            NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uid,
                                    scheme, callback);
                        }
                    }

                    // Partial results are ignored; the scheme is chosen only from the final
                    // object.
                    @Override
                    public void onProgress(UserEmployeeInfoObject data, int i) {

                    }

                    // On a fetch error the name is still resolved, using the caller's scheme, so
                    // the caller always receives an answer from NameInterface.
                    @Override
                    public void onException(String s, String s1) {
                        NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uid,
                                scheme, callback);
                    }
                });
    }

    /**
     * Batch version of fetchDisplayName. The cached infos are trusted only when their count
     * matches the uid count. Otherwise employee infos are streamed, and the tagged uids are
     * gathered across chunks before one split or plain name request is made.
     */
    private static void fetchDisplayNames(final String cid,
                                          final long corpId,
                                          final List<Long> uids,
                                          final NAME_SCHEME scheme,
                                          final Callback<List<PatchEntry>> consumerCb) {
        List<UserEmployeeInfoObject> infoList =
                ContactInterface.getInterfaceImpl().getUserEmployeeInfosFromCache(uids, corpId);
        // Only the counts are compared, not which uids came back. For example, 5 uids with 4
        // cached infos go to the streaming fetch, while 5 uids with 5 cached infos are decided at
        // once.
        if (infoList != null && infoList.size() == uids.size()) {
            List<Long> eduUids = new ArrayList<Long>();
            collectEduUids(infoList, eduUids);
            if (!CollectionUtils7.isNullOrEmpty(eduUids)) {
                fetchSplitDisplayNames(cid, corpId, uids, eduUids, scheme, consumerCb);
            } else {
                NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uids, scheme, consumerCb);
            }
            return;
        }
        ContactInterface.getInterfaceImpl().getUserEmployeeInfosStreaming(uids, corpId, 200, false,
                new DataCallback2<List<UserEmployeeInfoObject>>() {
                    // Accumulator shared by onProgress and onDataReceived for this one request.
                    List<Long> eduUids = new ArrayList<Long>();

                    @Override
                    public void onProgress(List<UserEmployeeInfoObject> data, int i) {
                        // The parameter is already typed as a List, so this check only rejects
                        // null.
                        if (!(data instanceof List)) {
                            return;
                        }
                        // Exceptions from a single chunk are swallowed so that a bad chunk does
                        // not stop the stream; that chunk's tagged uids are then simply missing.
                        try {
                            appendEduUids(data, eduUids);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onDataReceived(List<UserEmployeeInfoObject> list) {
                        // The final list is appended on top of whatever the progress chunks
                        // already added before the split decision is made.
                        appendEduUids(list, eduUids);
                        if (!CollectionUtils7.isNullOrEmpty(eduUids)) {
                            fetchSplitDisplayNames(cid, corpId, uids, eduUids, scheme, consumerCb);
                        } else {
                            NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uids, scheme, consumerCb);
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        // A streaming failure falls back to naming every uid with the caller's
                        // scheme.
                        NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, uids, scheme, consumerCb);
                    }
                });
    }

    /**
     * Adds the uid of each tagged entry in list order. A null or empty list adds nothing, and the
     * uid is read only after isEduEmployee has confirmed employeeBaseObject is non-null.
     */
    private static void collectEduUids(List<UserEmployeeInfoObject> infoList, List<Long> uidList) {
        if (CollectionUtils7.isNullOrEmpty(infoList)) {
            return;
        }
        for (UserEmployeeInfoObject info : infoList) {
            if (isEduEmployee(info)) {
                uidList.add(info.employeeBaseObject.uid);
            }
        }
    }

    /**
     * Issues two name requests that share one callback, and a counter starting at 2 counts them
     * down. Both success and failure decrement it, so the caller's onSuccess fires once, after the
     * second completion. The merged list is in completion order, not in the order of uids. If one
     * half fails, only the other half's names are delivered; if both fail, the list is empty, and
     * the caller's onException is never called from here.
     */
    private static void fetchSplitDisplayNames(final String cid,
                                               final long corpId,
                                               final List<Long> uids,
                                               List<Long> eduUids,
                                               final NAME_SCHEME scheme,
                                               final Callback<List<PatchEntry>> consumerCb) {
        final List<PatchEntry> results = new ArrayList<PatchEntry>(uids.size());
        final AtomicInteger remain = new AtomicInteger(2);
        ResultCallback2<List<PatchEntry>> cb = new ResultCallback2<List<PatchEntry>>() {
            @Override
            public void onSuccess(List<PatchEntry> displayNames) {
                results.addAll(displayNames);
                finishOne();
            }

            @Override
            public void onException(String s, String s1) {
                finishOne();
            }

            private void finishOne() {
                int pendingCount = remain.decrementAndGet();
                if (pendingCount == 0) {
                    consumerCb.onSuccess(results);
                }
            }
        };
        NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, eduUids, NAME_SCHEME.CHAT_GROUP_NORMAL, cb);
        List<Long> otherUids = new ArrayList<Long>(uids);
        // removeAll drops every occurrence of a tagged uid. For example, uids [1, 2, 3] with
        // eduUids [2] give otherUids [1, 3]. If every uid is tagged, the second request is made
        // with an empty list but still counts toward the two completions.
        otherUids.removeAll(eduUids);
        NameInterface.getInterfaceImpl().getNameToShow(cid, corpId, otherUids, scheme, cb);
    }

    /**
     * True only for non-null info with a non-null employeeBaseObject that holds at least one
     * non-null tag whose tagCode is exactly "edu_nick_new"; TextUtils.equals also tolerates a null
     * tagCode.
     */
    private static boolean isEduEmployee(UserEmployeeInfoObject info) {
        if (info != null && info.employeeBaseObject != null) {
            List<TagInfoModel> tagModels = info.employeeBaseObject.tagModels;
            if (CollectionUtils7.isNullOrEmpty(tagModels)) {
                return false;
            }
            for (TagInfoModel tag : tagModels) {
                if (tag != null && TextUtils.equals(tag.tagCode, "edu_nick_new")) {
                    return true;
                }
            }
        }
        return false;
    }
}
