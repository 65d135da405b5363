/*
 * Serializable wrapper that carries one search result kind in its own field: staff, group,
 * organization, chat record, app, or a conversation with a user. searchTeamType is set by
 * whichever constructor is used. getSearchId picks an id from the first field that is set. equals
 * and hashCode treat staff, contact and user results with the same account id as equal, so such
 * results from different kinds compare equal.
 */
package com.alibaba.taurus.models;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.taurus.model.AppSearchModel;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;
import java.util.Objects;

import taurus.ChatSearchResult;
import taurus.StaffInfo;

/**
 * 聚合模型
 */

public class SearchComplexModel implements Serializable {
    private String requestId;
    private int typePosition;//类型的位置

    private StaffInfo staff;
    private UserBean userBean;
    private GroupList groupList;
    private OrganizationItem organization;
    private ChatSearchResult chatMessageModel;
    private SearchChatRecordModel chatRecordModel;
    private Conversation conversation;
    private ContactModel contactModel;
    private AppSearchModel appSearchModel;
    /**
     * Package-private tag set by the constructors: 1 for staff, 2 for group, 3 for organization, 4
     * for either chat form, 6 for app, and 5 for the no-argument constructor. The Conversation and
     * UserBean constructor leaves it at 0.
     */
    int searchTeamType;

    public void setRequestId(String requestId){
        this.requestId = requestId;
    }

    public String getRequestId(){
        return this.requestId;
    }

    public int getTypePosition() {
        return typePosition;
    }

    public void setTypePosition(int typePosition) {
        this.typePosition = typePosition;
    }

    public int getSearchTeamType() {
        return searchTeamType;
    }

    public SearchComplexModel(){
        searchTeamType = 5;
    }

    public SearchComplexModel(StaffInfo staff) {
        this.searchTeamType = 1;
        this.staff = staff;
    }

    public SearchComplexModel(GroupList groupList) {
        this.searchTeamType = 2;
        this.groupList = groupList;
    }

    public SearchComplexModel(OrganizationItem organization) {
        this.searchTeamType = 3;
        this.organization = organization;
    }

    public SearchComplexModel(SearchChatRecordModel chatRecordModel) {
        this.searchTeamType = 4;
        this.chatRecordModel = chatRecordModel;
    }
    @Deprecated
    public SearchComplexModel(ChatSearchResult cm) {
        this.searchTeamType = 4;
        this.chatMessageModel = cm;
    }

    public SearchComplexModel(AppSearchModel model){
        this.searchTeamType = 6;
        this.appSearchModel = model;
    }

    public GroupList getGroupList() {
        return groupList;
    }

    @Deprecated
    public ChatSearchResult getChatMessageModel() {
        // Creates and stores an empty ChatSearchResult on the first call, so this never returns
        // null. From then on the field is non-null and takes part in equals and hashCode.
        if (chatMessageModel == null) {
            chatMessageModel = new ChatSearchResult();
        }
        return chatMessageModel;
    }

    public SearchChatRecordModel getChatRecordModel() {
        return chatRecordModel;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public SearchComplexModel( Conversation conversation, UserBean userBean) {
        this.conversation = conversation;
        this.userBean = userBean;
    }

    public StaffInfo getStaff() {
        return staff;
    }

    /**
     * Checks sources in a fixed order and returns the first id found: staff account, organization
     * code, group cid, the legacy chat result's conversation id, then the chat record's message
     * cid, otherwise an empty string. A staff result wins even if other fields are set. The
     * getChatMessageModel call stores an empty result as a side effect.
     */
    public String getSearchId() {
        if (staff != null) {
            return staff.accountId;
        } else if (organization != null) {
            return organization.organizationCode;
        }else if(groupList != null){
            return groupList.cid;
        }
        else if (getChatMessageModel().getConversation() != null) {
            return getChatMessageModel().getConversation().conversationId();
        }else if(getChatRecordModel() != null ){
            // Expects a chat record to carry searchResult and its message.
            return getChatRecordModel().searchResult.message.cid;
        } else{
            return "";
        }
    }

    public Conversation getConversation() {
        return conversation;
    }

    public OrganizationItem getOrganization() {
        return organization;
    }

    public ContactModel getContactModel() {
        return contactModel;
    }

    public AppSearchModel getAppSearchModel() {
        return appSearchModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a SearchComplexModel.
        if (o == null || getClass() != o.getClass()) return false;
        SearchComplexModel that = (SearchComplexModel) o;
        // 支持 contactModel 和 staff 之间的判断
        if (staff != null && that.staff == null && that.contactModel != null) {
            // Staff here against a contact-only other: equal when the account id matches the
            // contact's userId, for example both "u1". The result is returned at once, so no other
            // field is compared.
            return staff.getAccountId().equals(that.contactModel.userId);
        } else if (contactModel != null && that.contactModel == null && that.staff != null) {
            return !TextUtils.isEmpty(contactModel.userId) && contactModel.userId.equals(that.staff.getAccountId());
        }

        // 支持 contactModel 和 userBean 之间的判断
        if (userBean != null && that.userBean == null && that.contactModel != null) {
            // User against contact: vieweeAccountId is compared with the contact's userId. The
            // reverse direction below also requires a non-empty userId.
            return that.contactModel.userId.equals(userBean.vieweeAccountId);
        } else if (contactModel != null && that.contactModel == null && that.userBean != null) {
            return !TextUtils.isEmpty(contactModel.userId) && contactModel.userId.equals(that.userBean.vieweeAccountId);
        }

        // 支持 staff 和 userBean 之间的判断
        if (staff != null && that.staff == null && that.userBean != null) {
            // Staff against user, and the reverse next. The field-by-field comparison runs only
            // when none of the cross-kind cases applies.
            return staff.getAccountId().equals(that.userBean.vieweeAccountId);
        } else if (userBean != null && that.userBean == null && that.staff != null) {
            return !TextUtils.isEmpty(userBean.vieweeAccountId) && userBean.vieweeAccountId.equals(that.staff.getAccountId());
        }

        // Same kinds on both sides: every result field must match by its own equals.
        if (!Objects.equals(staff, that.staff)) return false;
        if (!Objects.equals(userBean, that.userBean)) return false;
        if (!Objects.equals(conversation, that.conversation)) return false;
        if (!Objects.equals(organization, that.organization)) return false;
        if (!Objects.equals(groupList, that.groupList)) return false;
        if (!Objects.equals(chatRecordModel, that.chatRecordModel)) return false;
        if (!Objects.equals(chatMessageModel, that.chatMessageModel)) return false;
        if (!Objects.equals(appSearchModel, that.appSearchModel)) return false;
        return Objects.equals(contactModel, that.contactModel);
    }

    @Override
    public int hashCode() {
        // Staff, contact and user results that equals matches by account id share that id's hash;
        // otherwise uses the fields that equals compares directly.
        String accountId = staff != null ? staff.getAccountId()
                : contactModel != null ? contactModel.userId
                : userBean != null ? userBean.vieweeAccountId : null;
        // A staff result with account "u1" and a contact result with userId "u1" both hash to
        // "u1".hashCode().
        if (accountId != null) {
            return accountId.hashCode();
        }
        // With no account id, each field's hash is folded in with the usual multiply-by-31 scheme,
        // with null counting as 0.
        int result = staff != null ? staff.hashCode() : 0;
        result = 31 * result + (userBean != null ? userBean.hashCode() : 0);
        result = 31 * result + (conversation != null ? conversation.hashCode() : 0);
        result = 31 * result + (organization != null ? organization.hashCode() : 0);
        result = 31 * result + (contactModel != null ? contactModel.hashCode() : 0);
        result = 31 * result + (groupList != null ? groupList.hashCode() : 0);
        result = 31 * result + (chatRecordModel != null ? chatRecordModel.hashCode() : 0);
        result = 31 * result + (chatMessageModel != null ? chatMessageModel.hashCode() : 0);
        result = 31 * result + (appSearchModel != null ? appSearchModel.hashCode() : 0);
        return result;

    }
}
