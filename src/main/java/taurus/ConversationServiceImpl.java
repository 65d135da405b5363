/*
 * Implements the conversation service contract over an AIM SDK. Each call looks up the conv,
 * group, multi-conv or RPC service from AimServiceManager at call time and fails with code "400"
 * when that service is null. SDK listener results are turned into Conversation or Member models
 * through ModelConverter2, and SDK errors are routed through AccountManager.handleError. Local
 * reads come from the in-memory ConversationCache2; listConversations prefers that cache and, when
 * it falls back to the SDK's full local list, marks the cache as loaded or failed. Member changes
 * first resolve uids to group user infos and then call the group service, while group creation and
 * large member additions are reported through EventReporter.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMConvCreateSingleConvListener;
import com.alibaba.android.ark.AIMConvCreateSingleConvParam;
import com.alibaba.android.ark.AIMConvGetConvListener;
import com.alibaba.android.ark.AIMConvGetSingleConvListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConvServiceCompleteListener;
import com.alibaba.android.ark.AIMConvType;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMGetParentConvPropertyListener;
import com.alibaba.android.ark.AIMGroupAddMembersListener;
import com.alibaba.android.ark.AIMGroupCreateGroupConvListener;
import com.alibaba.android.ark.AIMGroupCreateGroupConvParam;
import com.alibaba.android.ark.AIMGroupJoin;
import com.alibaba.android.ark.AIMGroupKick;
import com.alibaba.android.ark.AIMGroupListAllMemberListener;
import com.alibaba.android.ark.AIMGroupMember;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMGroupUpdateListener;
import com.alibaba.android.ark.AIMGroupUserInfo;
import com.alibaba.android.ark.AIMMultiConvService;
import com.alibaba.android.ark.AIMRpcRequestListener;
import com.alibaba.android.ark.AIMRpcService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.idl.im.models.AuditJoinGroupStatusModel;
import com.alibaba.wukong.idl.im.models.CanApplyJoinGroupModel;
import com.alibaba.wukong.idl.im.models.CanApplyJoinGroupResultModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.JoinGroupValidationModel;
import com.alibaba.wukong.idl.im.models.ListMembersModel;
import com.alibaba.wukong.idl.im.models.PaginationApplyJoinGroupRecordModel;
import com.alibaba.wukong.idl.im.models.VerifyModel;
import com.alibaba.wukong.im.CategoryService;
import com.alibaba.wukong.im.CodeInfo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationCard;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Members;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.OnConversationReceiveFilter;
import com.alibaba.wukong.im.QueryConversationResObject;
import com.alibaba.wukong.im.adapter.conversation.ConversationImpl;
import com.alibaba.wukong.im.adapter.conversation.MockConversationImpl;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.context.IMModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import taurus.ResourceIds3.StringResIds;

/**
 * Keeps no per-instance state beyond the log tag, so all per-call bookkeeping lives in the
 * listener objects each method creates. Cache reads answer the callback synchronously on the
 * caller's thread. SDK-backed calls answer from inside the SDK listener callbacks.
 */
public class ConversationServiceImpl implements ConversationService {
    /**
     * Log tag for ErrorLogger, used in the RPC-backed listings and in the cache path of
     * listConversations; it is the simple class name.
     */
    private static final String TAG = ConversationServiceImpl.class.getSimpleName();

    @Override
    public void addConversationChangeListener(ConversationChangeListener listener) {
        // Change listeners and plain conversation listeners go to the same static registry, and
        // the remove methods below use the matching unregister.
        ConversationListenerRegistry.register(listener);
    }

    @Override
    public void addConversationListener(com.alibaba.wukong.im.ConversationListener listener) {
        ConversationListenerRegistry.register(listener);
    }

    @Override
    public void removeConversationChangeListener(ConversationChangeListener listener) {
        ConversationListenerRegistry.unregister(listener);
    }

    @Override
    public void removeConversationListener(com.alibaba.wukong.im.ConversationListener listener) {
        ConversationListenerRegistry.unregister(listener);
    }

    @Override
    public void getConversations(Callback<List<Conversation>> callback, List<String> cids) {
        // The conv service is looked up on every call rather than held in a field. A call made
        // while it is unavailable therefore fails at once with code "400" and never reaches the
        // SDK.
        AIMConvService convService = AimServiceManager.Companion.getInstance().getConvService();
        if(convService == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        // The cids are copied into an ArrayList because the SDK method takes that type. All
        // returned AIMConversations are converted by convertAll and handed to the callback in a
        // single onSuccess.
        convService.GetConversations(new ArrayList(cids), new AIMConvGetConvListener() {
            @Override
            public void OnSuccess(ArrayList<AIMConversation> convs) {
                List imConvList = ModelConverter2.convertAll(convs);
                CallbackUtils.onSuccess(callback, imConvList);
            }

            @Override
            public void OnFailure(AIMError error) {
                AccountManager.handleError(callback, error);
            }
        });
    }

    @Override
    public void getConversations(Callback<List<Conversation>> callback, List<String> cids, Conversation.ConversationSourceType type) {
        // FORCE_FROM_LOCAL reads only the cache, and LOCAL_NOT_EXIST_FROM_SERVER reads the cache
        // and then asks the server for the gap. Every other source type goes straight to the
        // server query above.
        if(type == Conversation.ConversationSourceType.FORCE_FROM_LOCAL) {
            this.getLocalConversations(callback, cids);
        } else if(type == Conversation.ConversationSourceType.LOCAL_NOT_EXIST_FROM_SERVER) {
            List localConversations = this.getLocalConversations(cids);
            // getLocalConversations never returns null, so the size comparison decides. When every
            // requested cid is cached, the server is not called at all. A cid listed twice yields
            // its cached conversation twice, which keeps the two counts comparable.
            if(localConversations != null && localConversations.size() == cids.size()) {
                CallbackUtils.onSuccess(callback, localConversations);
            } else {
                // Starts from all requested cids and strikes out the cached ones. Example: cids
                // [a, b, c] with a and c cached leaves [b] to fetch from the server.
                ArrayList withoutLocalCids = new ArrayList(cids);
                if(localConversations != null) {
                    Iterator iterator = localConversations.iterator();

                    while(iterator.hasNext()) {
                        Conversation conversation = (Conversation)iterator.next();
                        withoutLocalCids.remove(conversation.conversationId());
                    }
                }

                // Only the conversations missing locally are fetched from the server.
                this.getConversations(new Callback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> result) {
                        // Server results are appended after the cached hits, so for [a, b, c] with
                        // a and c cached the caller gets [a, c, b]. If the fetch fails, the cached
                        // hits are dropped and only the error reaches the callback.
                        localConversations.addAll(result);
                        CallbackUtils.onSuccess(callback, localConversations);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        CallbackUtils.onException(callback, code, reason);
                    }

                    @Override
                    public void onProgress(List<Conversation> data, int progress) {
                    }
                }, withoutLocalCids);
            }
        } else {
            this.getConversations(callback, cids);
        }
    }

    @Override
    public void compensateConversation(Callback<Void> callback, List<String> cids) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void getLocalConversations(Callback<List<Conversation>> callback, Collection<String> cids) {
        // The result follows the order of the requested cids, not the cache order. A cid with no
        // cached conversation is left out, so the result can be shorter than cids. Each cid scans
        // the whole cache, so the cost grows with cids times cache size.
        List<Conversation> datas = ConversationCache2.getInstance().getAll();
        List<Conversation> resultList = new ArrayList<>(cids.size());
        for (String cid : cids) {
            for (Conversation conversation : datas) {
                if(cid.equals(conversation.conversationId())) {
                    resultList.add(conversation);
                }
            }
        }
        // Answered synchronously on the caller's thread; the SDK is never consulted.
        callback.onSuccess(resultList);
    }

    @Override
    public List<Conversation> getLocalConversations(Collection<String> cids) {
        // Same matching as the callback variant, but returned directly. The
        // LOCAL_NOT_EXIST_FROM_SERVER path uses it to decide what still needs a server fetch.
        List<Conversation> datas = ConversationCache2.getInstance().getAll();
        List<Conversation> resultList = new ArrayList<>(cids.size());
        for (String cid : cids) {
            for (Conversation conversation : datas) {
                if(cid.equals(conversation.conversationId())) {
                    resultList.add(conversation);
                }
            }
        }
        return resultList;
    }

    @Override
    public void getLocalConversationsByTags(List<Long> list, Callback<List<Conversation>> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void getLocalConversations(int limit, Callback<List<Conversation>> callback) {
        // Type mask 0 means no type filter, both in listConversations and in
        // loadConversationsFromCache.
        this.listConversations(callback, limit, 0);
    }

    @Override
    public void getLocalSingleConversations(int limit, Callback<List<Conversation>> callback) {
        // Mask 1 keeps single chats only: type 1 on the cache path and CONV_TYPE_SINGLE on the SDK
        // path.
        this.listConversations(callback, limit, 1);
    }

    @Override
    public void listLocalGroupConversations(Callback<List<Conversation>> callback, int limit) {
        AIMConvService convService = AimServiceManager.Companion.getInstance().getConvService();
        if(convService == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        // Lists local conversations of every status from offset 0 with no practical count cap,
        // then keeps only group conversations. The limit is applied by convertList while
        // filtering, not by the SDK query.
        convService.ListAllStatusLocalConvs(0, Integer.MAX_VALUE, new AIMConvGetConvListener() {
            @Override
            public void OnSuccess(ArrayList<AIMConversation> convs) {
                List resultList = ModelConverter2.convertList(convs, limit, new ModelConverter2.ConversationFilter() {
                    @Override
                    public boolean accept(AIMConversation input) {
                        return input.getType() == AIMConvType.CONV_TYPE_GROUP;
                    }
                });
                CallbackUtils.onSuccess(callback, resultList);
            }

            @Override
            public void OnFailure(AIMError error) {
                AccountManager.handleError(callback, error);
            }
        });
    }

    @Override
    public List<Conversation> getLocalConversationsSnapshot(int limit) {
        // A zero limit returns an empty list without touching the cache. Otherwise the first limit
        // cached entries are copied in cache order; for example, limit 10 with 4 cached returns
        // those 4.
        if(limit == 0) {
            return new ArrayList(0);
        } else {
            ArrayList result = new ArrayList(limit);
            List datas = ConversationCache2.getInstance().getAll();
            int i = 0;

            for(int size = datas.size(); i < limit && i < size; ++i) {
                result.add(datas.get(i));
            }

            return result;
        }
    }

    @Override
    public void listOwnGroup(Callback<List<Conversation>> callback, int limit) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void listOwnGroup(int limit, Callback<List<Conversation>> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public Conversation getConversationFromMemory(String cid) {
        // Reads only the in-memory cache and returns null when the cid is not there; no SDK lookup
        // happens.
        return ConversationCache2.getInstance().getConversation(cid);
    }

    @Override
    public void getConversation(Callback<Conversation> callback, String cid) {
        // Both the conv and the multi-conv service must be present, even for conversations that
        // turn out not to be sub-conversations.
        final AIMConvService convService = AimServiceManager.Companion.getInstance().getConvService();
        final AIMMultiConvService multiConvService = AimServiceManager.Companion.getInstance().getMultiConvService();
        if(convService != null && multiConvService != null) {
            convService.GetConversation(cid, new AIMConvGetSingleConvListener() {
                @Override
                public void OnSuccess(AIMConversation data) {
                    final Conversation result = ModelConverter2.convert(data);
                    // For a sub-conversation, the parent's configuration property is fetched using
                    // the entrance id, as a decimal string, for the parent cid. It is copied onto
                    // the result before delivery.
                    if(ConversationUtils5.isSubConversation(result)) {
                        String parentCid = Long.toString(result.getEntranceId());
                        multiConvService.GetParentConvProperty(parentCid, new AIMGetParentConvPropertyListener() {
                            @Override
                            public void OnSuccess(String parentProperty) {
                                result.setConfigurationProperty(parentProperty);
                                CallbackUtils.onSuccess(callback, result);
                            }

                            @Override
                            public void OnFailure(AIMError error) {
                                // A failed parent lookup still delivers the conversation, only
                                // without the parent property, so callers never see an error from
                                // this step.
                                CallbackUtils.onSuccess(callback, result);
                            }
                        });
                    } else {
                        CallbackUtils.onSuccess(callback, result);
                    }

                }

                @Override
                public void OnFailure(AIMError error) {
                    AccountManager.handleError(callback, error);
                }
            });
        } else {
            CallbackUtils.onException(callback, "400", "service is null");
        }
    }

    @Override
    public void getConversation(Callback<Conversation> callback, String cid, boolean allowLocal) {
        // With allowLocal set, a cached hit answers synchronously. A cache miss, or allowLocal
        // false, falls through to the SDK lookup.
        if(allowLocal) {
            Conversation localConv = this.getConversationFromMemory(cid);
            if(localConv != null) {
                callback.onSuccess(localConv);
                return;
            }
        }

        this.getConversation(callback, cid);
    }

    @Override
    public void getConversation(Callback<Conversation> callback, String cid, boolean allowLocal, Conversation.ConversationSourceType sourceType) {
        // The cache is read up front for every source type, and the source type alone decides how
        // that value is used.
        Conversation localConv = this.getConversationFromMemory(cid);
        if(sourceType == Conversation.ConversationSourceType.FORCE_FROM_LOCAL) {
            if(localConv != null) {
                callback.onSuccess(localConv);
            } else {
                // A forced local read that misses the cache is answered with code "404".
                callback.onException("404", "conversation not found!");
            }

        } else {
            if(sourceType == Conversation.ConversationSourceType.LOCAL_NOT_EXIST_FROM_SERVER) {
                if(localConv != null) {
                    callback.onSuccess(localConv);
                    return;
                }
            } else if(sourceType == Conversation.ConversationSourceType.FORCE_FROM_SERVER_COMPENSATION) {
                // Under FORCE_FROM_SERVER_COMPENSATION, a cached conversation is delivered first
                // and the server lookup below still runs. The callback can therefore be answered
                // twice: once from the cache and once with the server's copy or error.
                if(localConv != null) {
                    callback.onSuccess(localConv);
                }
            }

            this.getConversation(callback, cid);
        }
    }

    @Override
    public void hideConversations(Callback<Void> callback, String... cids) {
        // taskCount counts the Hide calls still outstanding and reaches zero only when every cid
        // has succeeded. The once flag makes sure at most one failure is reported, however many
        // Hide calls fail. With no cids the loop never runs and the callback is not answered.
        final AtomicInteger taskCount = new AtomicInteger(cids.length);
        final AtomicBoolean once = new AtomicBoolean();
        AIMConvServiceCompleteListener convServiceCompleteListener = new AIMConvServiceCompleteListener() {
            @Override
            public void OnSuccess() {
                if (taskCount.decrementAndGet() == 0) {
                    CallbackUtils.onSuccess(callback, (Void) null);
                }

            }

            @Override
            public void OnFailure(AIMError error) {
                if (once.compareAndSet(false, true)) {
                    AccountManager.handleError(callback, error);
                }

            }
        };

        // The counter starts at the number of cids before any call is dispatched. If the service
        // goes missing part way, the calls already dispatched keep running, but they cannot report
        // success, because the counter still includes the aborted cids. Example: with three cids
        // the service is missing at the third, so the count is 3 with 2 calls out, and both
        // successes leave it at 1.
        for (int convService = 0; convService < cids.length; ++convService) {
            AIMConvService convService1 = AimServiceManager.Companion.getInstance().getConvService();
            if (convService1 == null) {
                CallbackUtils.onException(callback, "400", "service is null");
                return;
            }

            // Each cid gets its own Hide call, and all of them share the one listener and its
            // counters.
            convService1.Hide(cids[convService], convServiceCompleteListener);
        }

    }

    @Override
    public void removeConversations(Callback<Void> callback, String... cids) {
        // Uses the same counting as hideConversations, but success must also win the once flag.
        // The shared listener therefore reports at most one outcome: the first failure, or success
        // after the last cid succeeds with no failure before it.
        final AtomicInteger taskCount = new AtomicInteger(cids.length);
        final AtomicBoolean once = new AtomicBoolean();
        AIMConvServiceCompleteListener convServiceCompleteListener = new AIMConvServiceCompleteListener() {
            @Override
            public void OnSuccess() {
                if (taskCount.decrementAndGet() == 0 && once.compareAndSet(false, true)) {
                    CallbackUtils.onSuccess(callback, (Void) null);
                }

            }

            @Override
            public void OnFailure(AIMError error) {
                if (once.compareAndSet(false, true)) {
                    AccountManager.handleError(callback, error);
                }

            }
        };

        for (int convService = 0; convService < cids.length; ++convService) {
            AIMConvService convService1 = AimServiceManager.Companion.getInstance().getConvService();
            if (convService1 == null) {
                CallbackUtils.onException(callback, "400", "service is null");
                return;
            }

            // Each cid is removed from local storage by a separate SDK call, and the service is
            // looked up again on every iteration.
            convService1.RemoveLocalConversation(cids[convService], convServiceCompleteListener);
        }

    }

    @Override
    public void listMembers(Callback<List<Member>> callback, String cid, int offset, int size) {
        AIMGroupService groupService = AimServiceManager.Companion.getInstance().getGroupService();
        if(groupService == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        // The SDK listener may answer twice: once from local storage and once after a refresh. The
        // anonymous listener's fields decide whether the refresh is delivered as well.
        groupService.ListAllMembers(cid, new AIMGroupListAllMemberListener() {
            // Uids delivered from the local list, so that a refresh with the same members is not delivered again.
            List<String> uids;
            // Becomes true once a member list has been delivered; refreshUids may clear it again
            // so that a changed refresh reaches the callback.
            boolean isCallbacked = false;

            @Override
            public void OnLocal(ArrayList<AIMGroupMember> members) {
                // An empty local list is not delivered, leaving the refresh to answer.
                if(!AccountManager.isEmpty(members)) {
                    if(this.isCallbacked) {
                        return;
                    }

                    CallbackUtils.onSuccess(callback, ModelConverter2.convertMemberList(members));
                    this.isCallbacked = true;
                    // The uids are recorded after delivery so that refreshUids can compare the
                    // refreshed list against what the caller already has.
                    this.cacheUids(members);
                }

            }

            @Override
            public void OnRefresh(ArrayList<AIMGroupMember> members) {
                // refreshUids runs before the check, so a refreshed list that differs from the
                // delivered one resets the flag and is delivered too. An empty refresh is
                // delivered only when nothing was delivered before.
                this.refreshUids(members);
                if(this.isCallbacked) {
                    return;
                }

                CallbackUtils.onSuccess(callback, ModelConverter2.convertMemberList(members));
                this.isCallbacked = true;
            }

            @Override
            public void OnFailure(AIMError error) {
                AccountManager.handleError(callback, error);
            }

            private void cacheUids(ArrayList<AIMGroupMember> members) {
                if(this.uids != null) {
                    this.uids.clear();
                } else {
                    this.uids = new ArrayList(members.size());
                }

                Iterator iterator = members.iterator();

                while(iterator.hasNext()) {
                    AIMGroupMember member = (AIMGroupMember)iterator.next();
                    this.uids.add(member.uid.uid);
                }

            }

            private void refreshUids(ArrayList<AIMGroupMember> members) {
                if(!AccountManager.isEmpty(members)) {
                    // When no local list was delivered, uids is null and the flag is left as is,
                    // so only the first refresh reaches the callback.
                    if(this.uids != null) {
                        // A different member count alone is enough to treat the list as changed.
                        if(this.uids.size() != members.size()) {
                            this.isCallbacked = false;
                        } else {
                            Iterator iterator = members.iterator();

                            while(iterator.hasNext()) {
                                AIMGroupMember member = (AIMGroupMember)iterator.next();
                                // Every refreshed uid is struck from the delivered set, and
                                // leftovers mean some member differs. Example: delivered [a, b]
                                // and refreshed [a, c] leave [b], so the refresh is delivered.
                                // Refreshed [b, a] leaves nothing, so it is skipped.
                                this.uids.remove(member.uid.uid);
                            }

                            // The comparison consumes the recorded set, so after one refresh it no
                            // longer mirrors the delivered list.
                            this.isCallbacked = this.uids.size() == 0?true:false;
                        }

                    }
                }
            }
        });
    }

    @Override
    public void listMembersV2(String cid, int offset, int limit, Callback<List<Member>> callback) {
        // Reorders the arguments into the listMembers form; offset and limit are passed along as
        // given.
        this.listMembers(callback, cid, offset, limit);
    }

    @Override
    public void listMembersV3(String counter, ListMembersModel listMembers, final Callback<Members> callback) {
        // The members as listMembersV2 lists them, with the conversation's member version.
        final Conversation conversation = this.getConversationFromMemory(counter);
        // A null offset or count in the model becomes 0.
        this.listMembersV2(counter, listMembers.offset == null ? 0 : listMembers.offset, listMembers.count == null ? 0 : listMembers.count, new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                // The member version comes from the cached conversation read before the request,
                // and is 0 when the cid is not cached.
                CallbackUtils.onSuccess(callback, new Members(members, conversation == null ? 0L : conversation.getServerMemberVersion()));
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }

            @Override
            public void onProgress(List<Member> members, int progress) {
            }
        });
    }

    @Override
    public void updateTotalMembers(String cid, int size) {
    }

    @Override
    public void addMembers(Callback<List<Long>> callback, final String cid, Message initialMessage, final Long... uids) {
        // The group service is checked before user infos are resolved, so a missing service fails
        // without the lookup.
        final AIMGroupService groupService = AimServiceManager.Companion.getInstance().getGroupService();
        if(groupService == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        // Uids are first resolved to group user infos. Only then does AddMembers run, with the
        // current user's uid string and the cid.
        ModelConverter2.fetchUserInfos(AccountManager.toUidList(uids), new Callback<List<AIMGroupUserInfo>>() {
            @Override
            public void onSuccess(List<AIMGroupUserInfo> members) {
                this.addMembersInternal(members);
            }

            public void addMembersInternal(List<AIMGroupUserInfo> members) {
                groupService.AddMembers(new AIMGroupJoin(AccountManager.getCurrentUidString(), cid, new ArrayList(members)), new AIMGroupAddMembersListener() {
                    @Override
                    public void OnSuccess(ArrayList<AIMGroupMember> member) {
                        List<Long> results = ModelConverter2.convertMembers(member);
                        CallbackUtils.onSuccess(callback, results);
                        // Reporting uses the number of requested uids, not the number of members
                        // the SDK returned.
                        reportAddMembers(cid, uids.length, true);
                    }

                    @Override
                    public void OnFailure(AIMError error) {
                        AccountManager.handleError(callback, error);
                        reportAddMembers(cid, uids.length, false);
                    }
                });
            }

            @Override
            public void onProgress(List<AIMGroupUserInfo> data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                // A failed user-info lookup is wrapped into an AIMError, with the code converted
                // by AccountManager.toErrorCode. It then goes through the same error handling as
                // SDK failures and is reported as a failed add.
                AIMError error = new AIMError();
                error.reason = reason;
                error.code = AccountManager.toErrorCode(code);
                AccountManager.handleError(callback, error);
                reportAddMembers(cid, uids.length, false);
            }
        });
    }

    private void reportAddMembers(String conversationId, int memberSize, boolean operateSuccess) {
        // The threshold comes from config key group_add_members_upper_limit_to_report, defaulting
        // to 20, and the same default applies when no config service exists. Only sizes strictly
        // above it are reported; for example, 25 uids against 20 is reported, and exactly 20 is
        // not.
        ConfigService2 configService = IMModule.getInstance().getService(ConfigService2.class);
        long exceedLimit = 20L;
        if(configService != null) {
            exceedLimit = configService.getLong("group_add_members_upper_limit_to_report", 20L);
        }

        if((long)memberSize > exceedLimit) {
            EventReporter eventReporter = IMModule.getInstance().getService(EventReporter.class);
            if(eventReporter != null) {
                Map params = new HashMap(4);
                params.put("operateSuccess", String.valueOf(operateSuccess));
                // The event carries the cid, a localized message formatted with the threshold, and
                // whether the add succeeded.
                eventReporter.report("BatchAddMembersToGroupChat", conversationId, AppContext3.context.getString(StringResIds.GroupStrings.group_member_add_exceed_limit, new Object[]{Long.valueOf(exceedLimit)}), params);
            }
        }

    }

    @Override
    public void removeMembers(Callback<List<Long>> callback, final String cid, Message initialMessage, final Long... uids) {
        final AIMGroupService groupService = AimServiceManager.Companion.getInstance().getGroupService();
        if(groupService == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        // Follows the same resolve-then-call order as addMembers, but reports no event.
        ModelConverter2.fetchUserInfos(AccountManager.toUidList(uids), new Callback<List<AIMGroupUserInfo>>() {
            @Override
            public void onSuccess(List<AIMGroupUserInfo> members) {
                this.removeMembersInternal(members);
            }

            public void removeMembersInternal(final List<AIMGroupUserInfo> members) {
                groupService.RemoveMembers(new AIMGroupKick(AccountManager.getCurrentUidString(), cid, new ArrayList(members)), new AIMGroupUpdateListener() {
                    @Override
                    public void OnSuccess() {
                        // The result lists the uids of the user infos that were sent, not anything
                        // returned by the SDK. Null entries, and uids that do not parse as a long,
                        // are skipped.
                        List results = new ArrayList(members.size());
                        Iterator iterator = members.iterator();

                        while(iterator.hasNext()) {
                            AIMGroupUserInfo member = (AIMGroupUserInfo)iterator.next();
                            if(member != null && member.uid != null) {
                                try {
                                    results.add(Long.parseLong(member.uid.uid));
                                } catch (Exception ignored) {
                                }
                            }
                        }

                        CallbackUtils.onSuccess(callback, results);
                    }

                    @Override
                    public void OnFailure(AIMError error) {
                        AccountManager.handleError(callback, error);
                    }
                });
            }

            @Override
            public void onProgress(List<AIMGroupUserInfo> data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }
        });
    }

    @Override
    public void createConversation(Callback<Conversation> callback, CreateConversationParams params) {
        // The extension starts as a fresh copy of the caller's map, and PluginDispatcher may
        // return a different map to use from here on.
        HashMap extension = new HashMap();
        if(params.getExtension() != null) {
            extension.putAll(params.getExtension());
        }

        extension = PluginDispatcher.applyConversationParams(params, extension);
        List uids = params.getOpenIds();
        if(AccountManager.isEmpty(uids)) {
            CallbackUtils.onException(callback, "0", "uids is null or empty");
        } else {
            long currentUid = AccountManager.getCurrentUid();
            // The current user is appended when the list has one entry or lacks them. Example: [A]
            // becomes [A, me], [A, B] becomes [A, B, me], and [A, me] is left as is.
            if(uids.size() == 1 || !uids.contains(Long.valueOf(currentUid))) {
                uids.add(Long.valueOf(currentUid));
            }

            // Two members at most make a single chat.
            if(uids.size() <= 2) {
                // When the caller left typeMask at -1, the extension also gets "4" under
                // CONVERSATION_EXTENSION_KEY_WITH_TAG before the mask is forced to 1.
                if(params.getTypeMask() == -1) {
                    extension.put(ConversationImpl.CONVERSATION_EXTENSION_KEY_WITH_TAG, "4");
                }

                params.setTypeMask(1);
            }

            if(params.getTypeMask() == 1) {
                // The single-chat param carries the extension and user infos built from the open
                // ids; its other positions are null or false.
                AIMConvCreateSingleConvParam convService = new AIMConvCreateSingleConvParam(null, null, extension, ModelConverter2.buildUserInfos(params.getOpenIds()), null, false, null, null);
                AIMConvService groupService = AimServiceManager.Companion.getInstance().getConvService();
                if(groupService == null) {
                    CallbackUtils.onException(callback, "400", "service is null");
                    return;
                }

                groupService.CreateSingleConversation(convService, new AIMConvCreateSingleConvListener() {
                    @Override
                    public void OnSuccess(AIMConversation data) {
                        Conversation result = ModelConverter2.convert(data);
                        CallbackUtils.onSuccess(callback, result);
                    }

                    @Override
                    public void OnFailure(AIMError error) {
                        AccountManager.handleError(callback, error);
                    }
                }, null);
            } else if(params.getTypeMask() == 2) {
                // Group creation passes the member user infos, title, icon, the tag as a decimal
                // string, the extension and the current user's uid string.
                AIMGroupCreateGroupConvParam groupParam = new AIMGroupCreateGroupConvParam(ModelConverter2.buildUserInfosWithExtra(params.getOpenIds(), (Map)null), params.getTitle(), params.getIcon(), String.valueOf(params.getTag()), extension, null, AccountManager.getCurrentUidString(), null, null);
                AIMGroupService groupService1 = AimServiceManager.Companion.getInstance().getGroupService();
                if(groupService1 == null) {
                    CallbackUtils.onException(callback, "400", "service is null");
                    return;
                }

                groupService1.CreateGroupConversation(groupParam, new AIMGroupCreateGroupConvListener() {
                    @Override
                    public void OnSuccess(AIMConversation conversation) {
                        Conversation result = ModelConverter2.convert(conversation);
                        CallbackUtils.onSuccess(callback, result);
                        reportCreateGroupChat(conversation.cid, true);
                    }

                    @Override
                    public void OnFailure(AIMError error) {
                        AccountManager.handleError(callback, error);
                        // A failed creation has no cid, so the event is reported with an empty
                        // one.
                        reportCreateGroupChat("", false);
                    }
                });
            } else {
                // Only masks 1 and 2 are handled; for example, mask 4 with three members ends
                // here.
                CallbackUtils.onException(callback, "0", "typeMask is not supported");
            }

        }
    }

    private void reportCreateGroupChat(String cid, boolean result) {
        // Skipped when no EventReporter is registered. The event has no message text, only the cid
        // and the success flag.
        EventReporter eventReporter = IMModule.getInstance().getService(EventReporter.class);
        if(eventReporter != null) {
            Map params = new HashMap(4);
            params.put("operateSuccess", String.valueOf(result));
            eventReporter.report("CreateGroupChat", cid, (String)null, params);
        }

    }

    @Override
    public void createConversation(Callback<Conversation> callback, String title, String account, Message initialMessage, int typeMask, long tag, Map<String, String> properties, Long... openIds) {
        // Fills memberRateLimit and defaultRole with 0.
        this.createConversation(callback, title, account, initialMessage, typeMask, tag, properties, 0, 0, openIds);
    }

    @Override
    public void createConversation(Callback<Conversation> callback, String title, String account, Message initialMessage, int typeMask, long tag, Map<String, String> properties, int memberRateLimit, int defaultRole, Long... openIds) {
        // Packs the arguments into CreateConversationParams: account becomes the icon and
        // memberRateLimit becomes the member limit. The params overload then does the work.
        CreateConversationParams params = new CreateConversationParams();
        if(openIds != null) {
            params.setOpenIds(AccountManager.toUidList(openIds));
        }

        params.setTitle(title);
        params.setIcon(account);
        params.setTypeMask(typeMask);
        params.setTag(tag);
        params.setExtension(properties);
        params.setMemberLimit(memberRateLimit);
        params.setMessage(initialMessage);
        this.createConversation(callback, params);
    }

    @Override
    public void createConversation(Callback<Conversation> callback, String title, String account, Message initialMessage, int typeMask, Long... openIds) {
        // Uses tag 0 and no properties as defaults.
        this.createConversation(callback, title, account, initialMessage, typeMask, 0L, (Map)null, openIds);
    }

    @Override
    public void verifyCode(Callback<ConversationCard> callback, String code) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void verifyCodeV2(Callback<ConversationCard> callback, VerifyModel verifyModel) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void verifyGroupId(Callback<ConversationCard> callback, long numericCid) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void checkGroupMembersHashCode(String cid, String hashCode, Callback<Boolean> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void verifyPublicCid(Callback<ConversationCard> callback, String publicCid) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void verifyQRCode(Callback<ConversationCard> callback, String qrcode) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void getQRCode(Callback<CodeInfo> callback, String cid) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void getCode(Callback<CodeInfo> callback, String cid) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void listConversationsFastV2(Callback<QueryConversationResObject> callback, int limit) {
        // hasMore compares how many conversations came back with the whole cache size. Example: 20
        // returned with 50 cached gives hasMore true.
        this.getLocalConversations(limit, new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List allCached = ConversationCache2.getInstance().getAll();
                QueryConversationResObject resObject = new QueryConversationResObject();
                resObject.conversations = conversations;
                resObject.hasMore = conversations.size() < allCached.size();
                CallbackUtils.onSuccess(callback, resObject);
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }
        });
    }

    @Override
    public void listConversationsByCategoryId(CategoryObject categoryObject, Callback<List<Conversation>> callback) {
        // Forwarded to the CategoryService obtained from IMEngine, keyed by the category's id; the
        // callback is passed straight through.
        IMEngine.getIMService(CategoryService.class).listConversationByCategoryId(categoryObject.id, callback);
    }

    @Override
    public void getTotalUnreadCount(Callback<Integer> callback, boolean ignoreDNDWithNoAtMeMsg) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void generateGroupIcon(List<Long> user, Callback<String> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void addConversationReceiveFilter(String businessId, OnConversationReceiveFilter filter) {
        // Filters are kept per businessId in ReceiveFilterRegistry, and removal takes only the id.
        ReceiveFilterRegistry.addFilter(businessId, filter);
    }

    @Override
    public void removeConversationReceiveFilter(String businessId) {
        ReceiveFilterRegistry.removeFilter(businessId);
    }

    @Override
    public void applyJoinGroup(String innerGroupId, String jsmJson, long expiration, int source, String applyMsg, Callback<Void> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void applyJoinGroup(String groupId, String bizInfoJson, long expiration, String applyMsg, Callback<Void> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void hasApplyJoinGroupRecently(String jsmJson, String bizInfoJson, Callback<Boolean> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void canApplyJoinGroup(CanApplyJoinGroupModel model, Callback<CanApplyJoinGroupResultModel> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void listJoinGroupValidation(long nextCursor, int userSource, Callback<List<JoinGroupValidationModel>> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void deleteJoinGroup(String applyId, long version, Callback<Void> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void cleanJoinGroupValidationByOwner(long version, Callback<Void> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void listApplyJoinGroupRecord(long nextCursor, int userSource, Callback<PaginationApplyJoinGroupRecordModel> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void auditJoinGroup(AuditJoinGroupStatusModel auditJoinGroupStatusModel, Message msg, Callback<Void> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void auditJoinGroup(String applyId, long status, Message msg, Callback<Void> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void listSecondaryConversationsByEntranceId(long numericEntrance, final Callback<List<Conversation>> callback) {
        AIMMultiConvService multiConvService = AimServiceManager.Companion.getInstance().getMultiConvService();
        if (multiConvService == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        // The entrance id is sent as its decimal string. Every child conversation is kept, since
        // the filter accepts all and the limit is Integer.MAX_VALUE.
        multiConvService.GetLocalChildConversation(String.valueOf(numericEntrance), new AIMConvGetConvListener() {
            @Override
            public void OnSuccess(ArrayList<AIMConversation> conversations) {
                List result = ModelConverter2.convertList(conversations, Integer.MAX_VALUE, new ModelConverter2.ConversationFilter() {
                    @Override
                    public boolean accept(AIMConversation conversation) {
                        return true;
                    }
                });

                CallbackUtils.onSuccess(callback, result);
            }

            @Override
            public void OnFailure(AIMError error) {
                AccountManager.handleError(callback, error);
            }
        });
    }

    @Override
    public void listGroupIcons(List<String> cids, Callback<Map<String, String>> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public Conversation mockConversation(String id) {
        // Returns a new MockConversationImpl for the id on each call; nothing is cached.
        return new MockConversationImpl(id);
    }

    @Override
    public void updateConversationLocalEntranceId(List<String> conversationIds, long entranceId, Callback<Boolean> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void syncConversationProperties(Callback<Conversation> callback, String propertiesJsonArrayString) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void resetAllUnreadCount() {
        AIMConvService convService = AimServiceManager.Companion.getInstance().getConvService();
        if(convService == null) {
            return;
        }

        // Does nothing when the conv service is missing. The SDK call gets no completion listener,
        // so its outcome is not observed.
        convService.ClearAllConvsRedPoint(null);
    }

    @Override
    public void setCurrentConversationId(String cid) {
        AIMConvService convService = AimServiceManager.Companion.getInstance().getConvService();
        if(convService == null) {
            return;
        }

        // Tells the SDK which cid is active; silently skipped when the service is missing.
        convService.SetActiveCid(cid);
    }

    @Override
    public void listConversationSendByMe(long cursor, int limit, Callback<List<Conversation>> callback) {
        // With no callback there is nowhere to report, so only a log line is written.
        if(callback == null) {
            ErrorLogger.logError(TAG, "callback is null");
            return;
        }

        AIMRpcService rpcService = AimServiceManager.Companion.getInstance().getRpcService();
        if(rpcService == null) {
            ErrorLogger.logError(TAG, "AIMRpcService is null");
            callback.onException("-1", "AIMRpcService null");
            return;
        }

        try {
            // Cursor and limit are encoded in that order with the "p" codec and sent as an RPC to
            // the listNewestSend path.
            Object[] requestParams = {cursor, limit};
            rpcService.Request("/r/Conversation/listNewestSend", CodecFactory.getCodec("p").encode(requestParams, false),
                    AccountManager.toRpcOptions(new HttpHeaders(0, true, 60000L, null)), new AIMRpcRequestListener() {
                @Override
                public void OnSuccess(HashMap<String, String> headers, byte[] data) {
                    // The service is fetched again here because the RPC answer arrives later,
                    // after the earlier lookup.
                    AIMConvService convService = AimServiceManager.Companion.getInstance().getConvService();
                    if(convService == null) {
                        callback.onException("-1", "AIMConvService null");
                        return;
                    }

                    try {
                        // The response bytes are handed to the conv service to parse into
                        // conversations.
                        convService.ParseConvListData(data, new AIMConvGetConvListener() {
                            @Override
                            public void OnSuccess(ArrayList<AIMConversation> conversations) {
                                List result = null;
                                try {
                                    if(conversations != null) {
                                        result = new ArrayList();
                                        for(AIMConversation conversation : conversations) {
                                            // Each parsed conversation becomes a ConversationImpl.
                                            // A null parse result is delivered as a null list, not
                                            // an empty one.
                                            result.add(ConversationImpl.createFrom(conversation));
                                            ModelConverter2.convert(conversation);
                                            if(conversation.lastMsg != null) {
                                                // The raw last message gets real_last_msg set to
                                                // "false" in its local extension.
                                                conversation.lastMsg.localExtension.put("real_last_msg", "false");
                                            }
                                        }
                                    }
                                    callback.onSuccess(result);
                                } catch (Exception e) {
                                    ErrorLogger.logError(TAG, e.getMessage());
                                    callback.onException("-1", e.getMessage());
                                }
                            }

                            @Override
                            public void OnFailure(AIMError error) {
                                // SDK errors map to their numeric code as a string. A missing
                                // error object uses code "-1", as do exceptions thrown while
                                // building the result.
                                if(error != null) {
                                    callback.onException(String.valueOf(error.code), error.reason);
                                } else {
                                    callback.onException("-1", "AIMError null");
                                }
                            }
                        });
                    } catch (Exception e) {
                        ErrorLogger.logError(TAG, e.getMessage());
                        callback.onException("-1", e.getMessage());
                    }
                }

                @Override
                public void OnFailure(AIMError error) {
                    if(error != null) {
                        callback.onException(String.valueOf(error.code), error.reason);
                    } else {
                        callback.onException("-1", "AIMError null");
                    }
                }
            });
        } catch (Exception e) {
            // Encoding or dispatch failures are caught here and reported with code "-1" and the
            // exception message.
            ErrorLogger.logError(TAG, e.getMessage());
            callback.onException("-1", e.getMessage());
        }
    }

    @Override
    public void listSpecialFocusUserConversations(long cursor, int limit, ArrayList<String> uids, Callback<List<Conversation>> callback) {
        if(callback == null) {
            ErrorLogger.logError(TAG, "callback is null");
            return;
        }

        AIMRpcService rpcService = AimServiceManager.Companion.getInstance().getRpcService();
        if(rpcService == null) {
            ErrorLogger.logError(TAG, "AIMRpcService is null");
            callback.onException("-1", "AIMRpcService null");
            return;
        }

        try {
            // Same flow as listConversationSendByMe, but the uid list is encoded after cursor and
            // limit and the request goes to the listSpecialAttention path.
            Object[] requestParams = {cursor, limit, uids};
            rpcService.Request("/r/MessageBus/listSpecialAttention", CodecFactory.getCodec("p").encode(requestParams, false),
                    AccountManager.toRpcOptions(new HttpHeaders(0, true, 60000L, null)), new AIMRpcRequestListener() {
                @Override
                public void OnSuccess(HashMap<String, String> headers, byte[] data) {
                    AIMConvService convService = AimServiceManager.Companion.getInstance().getConvService();
                    if(convService == null) {
                        callback.onException("-1", "AIMConvService null");
                        return;
                    }

                    try {
                        convService.ParseConvListData(data, new AIMConvGetConvListener() {
                            @Override
                            public void OnSuccess(ArrayList<AIMConversation> conversations) {
                                List result = null;
                                try {
                                    if(conversations != null) {
                                        result = new ArrayList();
                                        for(AIMConversation conversation : conversations) {
                                            result.add(ConversationImpl.createFrom(conversation));
                                            ModelConverter2.convert(conversation);
                                            if(conversation.lastMsg != null) {
                                                conversation.lastMsg.localExtension.put("real_last_msg", "false");
                                            }
                                        }
                                    }
                                    // As in listConversationSendByMe, a null parse result is
                                    // delivered as a null list.
                                    callback.onSuccess(result);
                                } catch (Exception e) {
                                    ErrorLogger.logError(TAG, e.getMessage());
                                    callback.onException("-1", e.getMessage());
                                }
                            }

                            @Override
                            public void OnFailure(AIMError error) {
                                if(error != null) {
                                    callback.onException(String.valueOf(error.code), error.reason);
                                } else {
                                    callback.onException("-1", "AIMError null");
                                }
                            }
                        });
                    } catch (Exception e) {
                        ErrorLogger.logError(TAG, e.getMessage());
                        callback.onException("-1", e.getMessage());
                    }
                }

                @Override
                public void OnFailure(AIMError error) {
                    if(error != null) {
                        callback.onException(String.valueOf(error.code), error.reason);
                    } else {
                        callback.onException("-1", "AIMError null");
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(TAG, e.getMessage());
            callback.onException("-1", e.getMessage());
        }
    }

    @Override
    public void getTotalCount(Callback<Integer> callback) {
        // Counts every cached conversation, sub-conversations included. It answers synchronously
        // and does nothing when the callback is null.
        if(callback != null) {
            List totalCount = ConversationCache2.getInstance().getAll();
            CallbackUtils.onSuccess(callback, totalCount.size());
        }

    }

    @Override
    public void getConversationsAndParent(List<String> ids, Callback<List<Conversation>> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void clearInactiveConversations(Callback<Void> callback) {
        callback.onException("0", "not implementation");
    }

    @Override
    public void listConversations(final Callback<List<Conversation>> callback, final int limit, final int typeMask) {
        ConfigService2 cacheService2;
        // The cache answers only when it is enabled, the config service exists,
        // use_conversation_cache_enable is true (the default), and loadConversationsFromCache
        // returns true. A missing config service therefore leads to the SDK path.
        if (ConversationCache2.getInstance().isEnabled() && (cacheService2 = IMModule.getInstance().getService(ConfigService2.class)) != null && cacheService2.getBoolean("use_conversation_cache_enable", true) && this.loadConversationsFromCache(limit, typeMask, callback)) {
            return;
        }

        final AIMConvService convService = AimServiceManager.Companion.getInstance().getConvService();
        if (convService == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        // Mask 1 maps to single and mask 2 to group. Anything else stays CONV_TYPE_UNKNOW, which
        // the filter below treats as accept-all.
        AIMConvType type = AIMConvType.CONV_TYPE_UNKNOW;
        AIMConvType tmp = type;
        if (typeMask == 1) {
            tmp = AIMConvType.CONV_TYPE_SINGLE;
        } else if (typeMask == 2) {
            tmp = AIMConvType.CONV_TYPE_GROUP;
        }

        final AIMConvType filterType;
        filterType = tmp;


        // The SDK is asked for every local conversation from offset 0, and the limit is applied
        // during conversion.
        convService.ListLocalConversationsWithOffset(0, Integer.MAX_VALUE, new AIMConvGetConvListener() {
            @Override
            public void OnSuccess(ArrayList<AIMConversation> conversations) {
                List convs = ModelConverter2.convertList(conversations, limit, new ModelConverter2.ConversationFilter() {
                    @Override
                    public boolean accept(AIMConversation data) {
                        return filterType == AIMConvType.CONV_TYPE_UNKNOW ? true : data.getType() == filterType;
                    }
                });

                CallbackUtils.onSuccess(callback, convs);
                // Only a full listing (limit 0 or below, or Integer.MAX_VALUE) marks the cache as
                // loaded. A limited listing leaves the cache state alone, while any failure marks
                // it failed.
                if(limit <= 0 || limit == Integer.MAX_VALUE) {
                    ConversationCache2.getInstance().onCacheLoaded();
                }

            }

            @Override
            public void OnFailure(AIMError aimError) {
                ConversationCache2.getInstance().onCacheFailed();
                AccountManager.handleError(callback, aimError);
            }

        });

    }

    // Answers from the cache; returns false when the cache is empty or holds a conversation not yet decrypted.
    private boolean loadConversationsFromCache(int limit, int type, Callback<List<Conversation>> callback) {
        List list = ConversationCache2.getInstance().getAll();
        if(list == null || list.size() <= 0) {
            return false;
        } else {
            ArrayList result = new ArrayList();

            // One undecrypted entry met before the limit is reached makes the whole cache pass
            // unusable, so the caller falls back to the SDK.
            for(int i = 0; i < list.size(); ++i) {
                Conversation conversation = (Conversation)list.get(i);
                if(!ConversationUtils4.isDecrypted(conversation)) {
                    return false;
                }

                // Types 1 and 2 filter by conversation type; any other value keeps every type.
                if(conversation.type() != type && (type == 1 || type == 2)) {
                    continue;
                }

                // Only conversations without a parent id are listed, so sub-conversations never
                // appear in this result.
                if(TextUtils.isEmpty(conversation.getParentId())) {
                    result.add(conversation);
                }

                // A limit of 0, or a negative one, never matches the size, so nothing is capped.
                // Example: limit 2 over [A, child B, C] yields [A, C].
                if(limit != 0 && result.size() == limit) {
                    break;
                }
            }

            ErrorLogger.logInfo(TAG, TAG + " callBackCacheConversations:" + result.size());
            // Delivered synchronously, before returning true.
            callback.onSuccess(result);
            return true;
        }
    }

    @Override
    public void listConversationsFast(final Callback<List<Conversation>> callback, int limit) {
        // Same as getLocalConversations with a limit, which is listConversations with mask 0.
        this.getLocalConversations(limit, callback);
    }

    @Override
    public void addMembersV3(Callback<List<Long>> callback, String cid, int localEntryId, List<Message> initialMessages, List<MemberUid> members) {
        // Unwraps each MemberUid's uid into an array for addMembers. With a null list nothing runs
        // and the callback is never answered.
        if(members != null) {
            Long[] l = new Long[members.size()];
            int i = 0;
            Iterator iterator = members.iterator();

            while(iterator.hasNext()) {
                MemberUid member = (MemberUid)iterator.next();
                l[i] = member.uid;
                ++i;
            }

            this.addMembers(callback, cid, (Message)null, l);
        }

    }

    @Override
    public void addMembersV3(Callback<List<Long>> callback, String cid, int localEntryId, String timestamp, List<Message> initialMessages, List<MemberUid> members) {
        // Same unwrapping as the other addMembersV3 overload.
        if(members != null) {
            Long[] l = new Long[members.size()];
            int i = 0;
            Iterator iterator = members.iterator();

            while(iterator.hasNext()) {
                MemberUid member = (MemberUid)iterator.next();
                l[i] = member.uid;
                ++i;
            }

            this.addMembers(callback, cid, (Message)null, l);
        }

    }

    @Override
    public void addMembersV2(Callback<List<Long>> callback, String cid, int localEntryId, List<Message> initialMessages, Long... uids) {
        // Delegates to addMembers with no initial message.
        this.addMembers(callback, cid, (Message)null, uids);
    }

    @Override
    public void addMembersV2(Callback<List<Long>> callback, String cid, int localEntryId, String timestamp, List<Message> initialMessages, Long... uids) {
        this.addMembers(callback, cid, (Message)null, uids);
    }

    @Override
    public Conversation buildConversation(ConversationModel model) {
        return null;
    }

}
