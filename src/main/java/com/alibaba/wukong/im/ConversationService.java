package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.AuditJoinGroupStatusModel;
import com.alibaba.wukong.idl.im.models.CanApplyJoinGroupModel;
import com.alibaba.wukong.idl.im.models.CanApplyJoinGroupResultModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.JoinGroupValidationModel;
import com.alibaba.wukong.idl.im.models.ListMembersModel;
import com.alibaba.wukong.idl.im.models.PaginationApplyJoinGroupRecordModel;
import com.alibaba.wukong.idl.im.models.VerifyModel;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import taurus.MemberUid;

/**<p>
 * Conversation Service.
 * <p>
 * This interface contains methods aims to help manage {@link Conversation Conversation}s.
 */
public interface ConversationService {

    /**<p>
     * Set current conversation ID.
     *
     * @param currentConversationId the ID of current conversation.
     */
    void setCurrentConversationId(String currentConversationId);

    /**<p>
     * Add a conversation listener.
     *
     * @param listener the listener to be added.
     */
    void addConversationListener(ConversationListener listener);

    /**<p>
     * Remove the conversation listener.
     *
     * @param listener the listener to be removed.
     */
    void removeConversationListener(ConversationListener listener);

    /**<p>
     * Add a conversation change listener.
     *
     * @param listener the listener to be added.
     */
    void addConversationChangeListener(ConversationChangeListener listener);

    /**<p>
     * Remove the conversation change listener.
     *
     * @param listener the listener to be removed.
     */
    void removeConversationChangeListener(ConversationChangeListener listener);

    /**<p>
     * Add a conversation receive filter.
     *
     * @param id     the ID for this filter. can be used to removeConversationReceiveFilter.
     * @param filter the receive conversation filter object.
     */
    void addConversationReceiveFilter(String id, OnConversationReceiveFilter filter);

    /**<p>
     * Remove the conversation receive filter.
     *
     * @param id the ID of this filter.
     */
    void removeConversationReceiveFilter(String id);

    /**<p>
     * Get a conversation.
     *
     * @param cb      the callback to get the conversation.
     * @param cid     the conversation ID.
     * @param force   call network API to fetch data
     */
    void getConversation(Callback<Conversation> cb, String cid, boolean force);

    /**<p>
     * Get a conversation.
     *
     * @param callback               the callback to get the conversation.
     * @param cid                    the conversation ID.
     * @param force                  call network API to fetch data
     * @param conversationSourceType the conversation source type.
     */
    void getConversation(final Callback<Conversation> callback, final String cid, final boolean force,
                         final Conversation.ConversationSourceType conversationSourceType);

    /**
     * Get a conversation.
     *
     * @param cb      the callback to get the conversation.
     * @param cid     the conversation ID.
     */
    void getConversation(Callback<Conversation> cb, String cid);

    /**<p>
     * Get the cached conversation with given ID.
     *
     * @param cid            the conversation ID
     */
    Conversation getConversationFromMemory(String cid);

    /**<p>
     * Build a conversation from the IDL model.
     *
     * @param model IDL model to build a conversation.
     */
    Conversation buildConversation(ConversationModel model);

    /**<p>
     * Get the code info.
     *
     * @param cb   the callback to get the code info.
     * @param code the code
     */
    @Deprecated()
    void getCode(final Callback<CodeInfo> cb, final String code);

    /**<p>
     * Get the QR code info.
     *
     * @param cb  the callback to get the code info.
     * @param cid the conversation ID.
     */
    void getQRCode(final Callback<CodeInfo> cb, final String cid);

    /**
     * verifyCodeV2 takes a VerifyModel carrying the verify params instead of a bare code string.
     */
    @Deprecated()
    void verifyCode(final Callback<ConversationCard> cb, String code);

    /**
     * Verify code with code and timestamp.
     *
     * @param vcb         the callback to get the conversation card.
     * @param verifyModel the verify params.
     */
    void verifyCodeV2(final Callback<ConversationCard> vcb, VerifyModel verifyModel);

    /**
     * Validate the groupId
     *
     * @param cb the callback to get the conversation card.
     * @param gid the gid of the group chat.
     */
    void verifyGroupId(final Callback<ConversationCard> cb, long gid);

    /**
     * Clear all the join group validation records.
     * @param cid     conversation ID.
     * @param cb     the callback.
     */
    void cleanJoinGroupValidationByOwner(long cid, Callback<Void> cb);

    /**
     * List the conversation members.
     *
     * @param cb     the callback to get conversation members.
     * @param cid    the conversation ID.
     * @param offset the offset of returned members list.
     * @param limit  the limit of returned members list.
     */
    void listMembers(Callback<List<Member>> cb, String cid, int offset, int limit);

    /**<p>
     * List the conversation members.
     *
     * @param cid              the conversation ID
     * @param offset      pull offset for member contacts list
     * @param limit       pull count for member contacts list each time
     * @param callback         the callback to get conversation members list
     */
    void listMembersV2(final String cid, final int offset, final int limit,
                       final Callback<List<Member>> callback);

    /**<p>
     * List the conversation members.
     *
     * @param cid              the conversation ID
     * @param listMembersModel the list members params
     * @param callback         the callback to get conversation members
     */
    void listMembersV3(final String cid, final ListMembersModel listMembersModel,
                       final Callback<Members> callback);

    /**<p>
     * Update the total member count of a conversation.
     *
     * @param cid              the conversation ID
     * @param totalMembers     the total member count
     */
    void updateTotalMembers(String cid, int totalMembers);

    /**<p>
     * Add members to a group.
     *
     * @param cb    the callback to get invited members.
     * @param cid   the group ID.
     * @param message the message for this change.
     * @param users invited members.
     */
    void addMembers(Callback<List<Long>> cb, String cid, Message message, Long...users);

    /**<p>
     * Add members to a group.
     *
     * @param cb    the callback to get invited members.
     * @param cid   the group ID.
     * @param type
     * @param reason
     * @param addMessageList the messages for this change.
     * @param users invited members.
     */
    void addMembersV2(Callback<List<Long>> cb, String cid, int type, String reason,
                      List<Message> addMessageList, Long... users);

    /**
     * Add members to a group.
     *
     * @param cb      the callback to get invited members.
     * @param cid     the group ID.
     * @param type
     * @param addMessageList the messages for this change.
     * @param users invited members.
     */
    void addMembersV2(Callback<List<Long>> cb, String cid, int type, List<Message> addMessageList,
                      Long... users);

    /**
     * Add members to a group.
     *
     * @param cid     the group ID.
     * @param callback      the callback to get invited members.
     * @param type
     * @param reason
     * @param messageList
     * @param memberUids
     */
    void addMembersV3(Callback<List<Long>> callback, String cid, int type, String reason,
                      List<Message> messageList, List<MemberUid> memberUids);

    /**
     * Add members to a group.
     *
     * @param cid      the group ID.
     * @param callback      the callback to get invited members.
     * @param type
     * @param messageList
     * @param memberUids
     */
    void addMembersV3(Callback<List<Long>> callback, String cid, int type, List<Message> messageList,
                      List<MemberUid> memberUids);

    /**<p>
     * Remove members from a group.
     *
     * @param cb    the callback to get removed members.
     * @param cid   the group ID.
     * @param message the message for this change.
     * @param users removed members.
     */
    void removeMembers(Callback<List<Long>> cb, String cid, Message message, Long... users);

    /**
     * Remove a set of specific conversations.
     *
     * @param callback the callback.
     * @param cid      the conversation IDs.
     */
    void removeConversations(final Callback<Void> callback, final String... cid);

    /**<p>
     * Hide a set of specific conversations
     *
     * @param callback
     * @param cids the conversation IDs.
     */
    void hideConversations(final Callback<Void> callback, final String... cids);

    /**<p>
     * Request to join a group
     *
     * @param cid       conversation ID
     * @param email
     * @param uri
     * @param extension a json string data with key-value pair
     * @param callback  the callback
     */
    @Deprecated()
    void applyJoinGroup(String cid, String email, long uri, String extension,
                        Callback<Void> callback);

    /**<p>
     * Request to join a group
     *
     * @param cid       conversation ID
     * @param email
     * @param uri
     * @param channel   specify the channel info where the user applies join group
     * @param extension a json string data with key-value pair
     * @param callback  the callback
     */
    void applyJoinGroup(String cid, String email, long uri, int channel, String extension,
                        Callback<Void> callback);

    /**<p>
     * delete join group requests
     *
     * @param cid       conversation ID
     * @param uri       the uri of join group requests
     * @param callback  the callback
     */
    @Deprecated()
    void deleteJoinGroup(String cid, long uri, Callback<Void> callback);

    /**<p>
     * Approve or reject join group request.
     *
     * @param cid       conversation ID
     * @param applyJoinGroupURI       the uri of join group requests
     * @param message   approve or reject join group message
     * @param callback  the callback
     */
    @Deprecated()
    void auditJoinGroup(String cid, long applyJoinGroupURI, Message message, Callback<Void> callback);

    /**<p>
     * Approve or reject join group request.
     *
     * @param params            Audit join group params
     * @param message           approve or reject join group message
     * @param callback          the callback
     */
    void auditJoinGroup(AuditJoinGroupStatusModel params, Message message, Callback<Void> callback);

    /**<p>
     * get latest join group validation
     *
     * @param cid         conversation ID
     * @param offset      the offset of returned list
     * @param cb          the callback
     */
    @Deprecated()
    void listJoinGroupValidation(long cid, int offset,
                                 Callback<List<JoinGroupValidationModel>> cb);

    /**
     * Takes the same cid and email as applyJoinGroup, and answers through a Boolean callback.
     */
    void hasApplyJoinGroupRecently(String cid, String email, Callback<Boolean> callback);

    /**<p>
     * can apply group chat
     *
     * @param params  canApplyJoinGroupModel params
     * @param cb      callback
     */
    void canApplyJoinGroup(CanApplyJoinGroupModel params, Callback<CanApplyJoinGroupResultModel> cb);

    /**<p>
     * Gets application records of join groups
     *
     * @param cid         conversation ID
     * @param pagination  the count of returned list
     * @param callback    the callback
     */
    void listApplyJoinGroupRecord(long cid, int pagination,
                                  Callback<PaginationApplyJoinGroupRecordModel> callback);

    /**<p>
     * List Conversations.
     *
     * @param callback the callback to get the conversation list.
     * @param lastId   the last conversation ID.
     * @param count    the count of returned conversation list.
     */
    void listConversations(Callback<List<Conversation>> callback, int lastId, int count);

    /**<p>
     * List group Conversations who own given account as administrator.
     *
     * @param cb            the callback to get the conversation list.
     * @param lastId        the last conversation ID.
     */
    @Deprecated()
    void listOwnGroup(int lastId, Callback<List<Conversation>> cb);

    /**
     * The callback comes first here, while the deprecated overload takes an int lastId before the
     * callback. smid is an int as well.
     */
    void listOwnGroup(Callback<List<Conversation>> cb, int smid);

    /**<p>
     * Update the local entrance ID of the given conversations.
     *
     * @param cids         the list of conversation IDs.
     * @param entranceId   the entrance ID.
     * @param callback     the callback
     */
    void updateConversationLocalEntranceId(List<String> cids, long entranceId,
                                           Callback<Boolean> callback);

    /**<p>
     * List local Conversations.
     *
     * @param size         the count of returned conversation list.
     * @param callback     the callback to get the conversation list.
     */
    void getLocalConversations(int size, Callback<List<Conversation>> callback);

    /**
     * Same callback shape as getLocalConversations(int, Callback), but named for single
     * conversations.
     */
    void getLocalSingleConversations(int count, Callback<List<Conversation>> callback);

    /**<p>
     * 获取特别关注的会话列表
     * @param page
     * @param pageSize
     * @param origin
     * @param callback
     */
    void listSpecialFocusUserConversations(long page, int pageSize, ArrayList<String> origin, Callback<List<Conversation>> callback);

    /**<p>
     * List local Conversations.
     *
     * @param size         the count of returned conversation list.
     */
    List<Conversation> getLocalConversationsSnapshot(int size);

    /**<p>
     * List Conversations.
     *
     * @param callback     the callback to get the conversation list.
     * @param size         the count of returned conversation list.
     */
    void listConversationsFast(Callback<List<Conversation>> callback, int size);

    /**<p>
     * List Conversations.
     *
     * @param callback     the callback to get the conversation list.
     * @param size         the count of returned conversation list.
     */
    void listConversationsFastV2(Callback<QueryConversationResObject> callback, int size);

    /**<p>
     * List local group Conversations.
     *
     * @param callback     the callback to get the conversation list.
     * @param count        the count of returned conversation list.
     */
    void listLocalGroupConversations(Callback<List<Conversation>> callback, int count);

    /**
     * mockConversation.
     *
     * @param cid
     * @return conversation
     */
    Conversation mockConversation(final String cid);

    /**<p>
     * create conversation.
     * <p>
     *
     * @param callback     the callback to get the conversation.
     * @param params       createConversation param
     */
    void createConversation(Callback<Conversation> callback, CreateConversationParams params);

    /**<p>
     * create conversation.
     * <p>
     *
     * @param callback     the callback to get the conversation.
     * @param name         the conversation name
     * @param memo         the conversation memo
     * @param message      the message for this conversation
     * @param flag
     * @param uids         users in the chat.
     */
    void createConversation(Callback<Conversation> callback, String name, String memo,
                            Message message, int flag, Long... uids);

    /**<p>
     * create conversation.
     * <p>
     *
     * @param callback         the callback to get the conversation.
     * @param name             the conversation name
     * @param memo             the conversation memo
     * @param message          the message for this conversation
     * @param flag
     * @param categoryId       the category ID
     * @param extension        extension field
     * @param source
     * @param type
     * @param uids             users in the chat.
     */
    void createConversation(Callback<Conversation> callback, String name, String memo,
                            Message message, int flag, long categoryId,
                            Map<String, String> extension, int source, int type, Long... uids);

    /**<p>
     * create conversation.
     * <p>
     *
     * @param callback       the callback to get the conversation.
     * @param name           the conversation name
     * @param memo           the conversation memo
     * @param message        the message for this conversation
     * @param flag
     * @param categoryId     the category ID
     * @param extension      extension field
     * @param uids           users in the chat.
     */
    void createConversation(Callback<Conversation> callback, String name, String memo,
                            Message message, int flag, long categoryId,
                            Map<String, String> extension, Long... uids);

    /**<p>
     * get conversations
     * <p>
     *
     * @param callback     the callback to get the conversation.
     * @param conversationIds      the conversation IDs
     */
    void getConversations(Callback<List<Conversation>> callback, List<String> conversationIds);

    /**
     * Overload of getConversations that also passes a ConversationSourceType, as getConversation
     * does for a single cid.
     */
    public void getConversations(final Callback<List<Conversation>> callback,
                                 final List<String> conversationIds,
                                 final Conversation.ConversationSourceType conversationSourceType);

    /**
     * get conversations
     * <p>
     *
     * @param callback               the callback get the conversation.
     * @param cids                   the conversation IDs
     */
    public void getLocalConversations(Callback<List<Conversation>> callback, Collection<String> cids);

    /**
     * Synchronous form of getLocalConversations(Callback, Collection). The list is returned
     * directly instead of through a callback.
     */
    List<Conversation> getLocalConversations(Collection<String> cids);

    /**
     * Pages with lastId and count like listConversations, but lastId is a long here.
     */
    void listConversationSendByMe(long lastId, int count, Callback<List<Conversation>> callback);

    /**<p>
     * getTotalCount
     * <p>
     *
     * @param callback     the callback to get the total count
     */
    void getTotalCount(Callback<Integer> callback);

    /**<p>
     * listSecondaryConversationsByEntranceId
     * <p>
     *
     * @param entranceId   entrance id
     * @param callback     the callback to return conversations.
     */
    void listSecondaryConversationsByEntranceId(long entranceId,
                                                Callback<List<Conversation>> callback);

    /**<p>
     * List Conversations by category.
     *
     * @param category     the category to list conversations of
     * @param callback     the callback to get the conversation list.
     */
    void listConversationsByCategoryId(CategoryObject category, Callback<List<Conversation>> callback);

    /**<p>
     * Compensate Conversations.
     *
     * @param callback     the callback.
     * @param reason       the conversation IDs.
     */
    void compensateConversation(final Callback<Void> callback, List<String> reason);

    /**<p>
     * Clear inactive conversations.
     */
    void clearInactiveConversations(Callback<Void> callback);

    /**
     * 根据tag列表获得会话列表
     * @param tags 标签列表
     * @param callback 返回所有包含指定标签的会话列表
     */
    void getLocalConversationsByTags(List<Long> tags, Callback<List<Conversation>> callback);

    /**
     * 获取总未读消息数
     */
    void getTotalUnreadCount(Callback<Integer> callback, boolean excludeInvisible);

    /**
     * 将所有会话的未读消息清零
     */
    void resetAllUnreadCount();

    /**
     * 生成群头像
     * @param openIds openId列表
     * @param callback the callback to return the group icon.
     */
    void generateGroupIcon(List<Long> openIds, Callback<String> callback);

    /**
     * 获取群头像
     * @param mediaIds mediaId列表
     * @param callback the callback to return the icon map.
     */
    void listGroupIcons(List<String> mediaIds, Callback<java.util.Map<String, String>> callback);

    /**
     * 同步会话属性
     * @param callback getconversation return.
     * @param cid conversationId
     */
    void syncConversationProperties(final Callback<Conversation> callback,
                                    final String cid);

    /**
     * 校验公开会话cid
     * @param callback the callback to get the conversation card.
     * @param cid publicCid
     */
    void verifyPublicCid(final Callback<ConversationCard> callback, final String cid);

    /**
     * 通过qrCode获取conversation card
     * @param callback the callback to get the conversation card.
     * @param qrCode qr code信息
     */
    void verifyQRCode(final Callback<ConversationCard> callback, final String qrCode);

    /**
     * check群成员列表hashCode
     * @param cid conversationId
     * @param hashCode client本地缓存的群成员hashCode
     * @param callback the callback
     */
    void checkGroupMembersHashCode(String cid, String hashCode, Callback<Boolean> callback);

    /**
     * 获取子会话父会话
     * @param cids 子会话cid列表
     * @param callback 返回会话列表
     */
    void getConversationsAndParent(List<String> cids, Callback<List<Conversation>> callback);
}
