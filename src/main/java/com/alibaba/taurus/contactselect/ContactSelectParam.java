/*
 * Holds the settings for one contact-selection screen, and the only way to create it is the nested
 * Builder, because the constructor is private. Callers chain Builder setters, each of which stores
 * its argument and returns the same Builder, and then call build(). build() transfers each builder
 * field into a new ContactSelectParam, which then exposes those values through getters. selectMode
 * is the only field that stays publicly writable after build. The two nested annotation types hold
 * the scene strings and the selection-type bit flags that callers pass as scene and selectType.
 */
package com.alibaba.taurus.contactselect;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.models.ConversationSelectModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ContactSelectParam {
    /**
     * Used as a constant holder. Fields of an annotation type are implicitly public static final,
     * and SOURCE retention means the annotation itself does not survive compilation, so only
     * constants such as ContactSelectScene.MESSAGE_FORWARD are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactSelectScene {
        /**
         * 发起聊天
         */
        String CHAT_WITHOUT_CONTACT = "chat_without_contact";
        /**
         * 转发消息
         */
        String MESSAGE_FORWARD = "MESSAGE_FORWARD";
        /**
         * 名片分享
         */
        String NAME_CARD = "NAME_CARD";
        /**
         * 创建新的会话
         */
        String CREATE_GROUP = "CREATE_GROUP";

        /**
         * 特别关注对象选择
         */
        String SPECIAL_ATTENTION = "SPECIAL_ATTENTION";

        /**
         * Every scene value equals its constant name except CHAT_WITHOUT_CONTACT, whose value is
         * lowercase, so compare against the constant rather than retyping the text.
         */
        String CONTACT_LIST = "CONTACT_LIST";
        String CREATE_DING_CONVERSATION = "CREATE_DING_CONVERSATION";
        /**
         * 音视频会议
         */
        String AUDIO_VIDEO_MEETING = "AUDIO_VIDEO_MEETING";
        /**
         * 消息卡片分享选择目标
         */
        String SHARE = "SHARE";
        /**
         * JSAPI
         */
        String JSAPI = "JSAPI";

        String TODO = "TODO";
        /** 全局搜索选择某个会话 */
        String SEARCH_SELECT_CONVERSATION = "SEARCH_SELECT_CONVERSATION";

        /**
         * 搜索选择发送者（用于聊天内搜索时选择发送者）
         */
        String CHAT_SEARCH_SELECT_SENDER = "CHAT_SEARCH_SELECT_SENDER";

    }

    // 选项类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {
        /** 组织 */
        int TYPE_ORGANIZATION = 0x01;
        /** 联系人 */
        int TYPE_STAFF = 0x01 << 1;
        /** 组织联系人 */
        int TYPE_ORG_STAFF = TYPE_ORGANIZATION | TYPE_STAFF;
        /** 单聊群 */
        int TYPE_CHAT_CONTACT = 0x1 << 2;
        /** 单聊联系人 */
        int TYPE_ORG_CHAT_CONTACT = TYPE_CHAT_CONTACT | TYPE_ORGANIZATION;
        /** 单聊群联系人 */
        int TYPE_STAFF_CHAT_CONTACT = TYPE_CHAT_CONTACT | TYPE_STAFF;
        /** 单聊群联系人组织 */
        int TYPE_STAFF_ORG_CHAT_CONTACT = TYPE_CHAT_CONTACT | TYPE_STAFF | TYPE_ORGANIZATION;
        /** 群成员 */
        int TYPE_GROUP_MEMBER = 0x01 << 3;
        /** 新增自定义联系人选择 */
        int TYPE_CUSTOM_CONTACT = 0x01 << 4;
        /** 新增自定义标签用户选择 */
        int TYPE_CUSTOM_TAG_USER = 0x01 << 5;
        /**群聊**/
        int TYPE_GROUP = 0x01 << 6;

    }

    /**
     * 唯一标识调用场景
     */
    private String scene;
    /**
     * 选择类型
     * TYPE_ORGANIZATION 组织
     * TYPE_STAFF_CHAT_CONTACT 单聊群联系人
     * TYPE_STAFF 联系人
     * TYPE_ORG_STAFF 组织联系人
     */
    private int selectType;
    /**
     * 是否开启select模式
     */
    public boolean selectMode;
    /**
     * 标题
     */
    private String title;
    /**
     * 是否显checkbox
     */
    private boolean checkable;
    /**
     * 是否可多选
     */
    private boolean multiSelect;
    /**
     * 已选人
     */
    private List<String> selectedIds;
    /**
     * 搜索提示文本
     */
    private String hint;
    /**
     * 最大选择数
     */
    private int maxSelectCount;
    /**
     * 隐藏全选
     */
    private boolean hideCheckAll = false;

    /**
     * 排除的人
     */
    private List<String> excludedIds;

    /**
     * Passed through from the builder unchanged; this class only stores and returns it.
     */
    private IEventHandler eventHandler;

    /**
     * Holds the field default only until build() overwrites it with the builder value, whose own
     * default is true.
     */
    private boolean enableSearch;

    /**
     * 单聊：添加我的单聊列表
     */
    private List<ConversationSelectModel> conversations;
    /**
     * 人员选择：员工列表
     */
    private List<String> staffIds;
    /**
     * 部门选择
     */
    private List<String> deptIds;
    /**
     * 群標籤選擇
     */
    private List<String> tagIds;
    /**
     * 额外的选择的人
     */
    private List<String> extraIds;

    private String searchText;

    private String pageTitle;

    private String conversationId;
    /**
     * 置灰id列表
     */
    private List<String> disabledIds;

    // 群Id集合
    private List<String> groupIds;

    //最近聊天列表
    private List<String> recentIds;
    //组织id
    private List<String> orgIds;

    //搜索展示聊天id
    private List<String> chatIds;

    //是否显示我的联系人tab，默认都显示
    private boolean showContacts = true;

    //是否显示我的群聊tab
    private boolean showGroups;

    //是否只返回可见的联系人，默认为false
    private boolean visibleOnly;


    /**
     * Private so that instances can only come from Builder.build(); the nested class is allowed to
     * call it.
     */
    private ContactSelectParam() {
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getScene() {
        return scene;
    }


    /**
     * Returns the SelectType mask as built. Single flags are distinct powers of two (ORGANIZATION
     * 1, STAFF 2, CHAT_CONTACT 4, GROUP_MEMBER 8, CUSTOM_CONTACT 16, CUSTOM_TAG_USER 32, GROUP 64)
     * and combined flags are ORs of these, e.g. TYPE_STAFF_ORG_CHAT_CONTACT = 4|2|1 = 7. To test
     * one kind, use (getSelectType() & TYPE_STAFF) != 0.
     */
    public int getSelectType() {
        return selectType;
    }

    public boolean getCheckable() {
        return checkable;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    /**
     * Never 0 for an instance from build(), because an unset or zero builder value becomes 99; a
     * negative value is kept as given.
     */
    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public String getHint() {
        return hint;
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * Returns the same list object the caller passed to setSelectedIds, since build() assigns the
     * reference directly, so edits through either reference show in both.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Never null for an instance from build(): it is a separate ArrayList made there, and it is
     * empty when no exclusion list was set.
     */
    public List<String> getExcludedIds() {
        return excludedIds;
    }

    public IEventHandler getEventHandler() {
        return eventHandler;
    }

    public boolean getEnableSearch() {
        return enableSearch;
    }

    public List<String> getDisabledIds() {
        return disabledIds;
    }

    public List<String> getExtraIds() {
        return extraIds;
    }

    public List<String> getDeptIds() {
        return deptIds;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public String getTitle() {
        return title;
    }

    public List<ConversationSelectModel> getConversations() {
        return conversations;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public List<String> getStaffIds() {
        return staffIds;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean getHideCheckAll() {
        return hideCheckAll;
    }

    public List<String> getRecentIds() {
        return recentIds;
    }

    public List<String> getOrgIds() {
        return orgIds;
    }

    public List<String> getChatIds() {
        return chatIds;
    }

    public boolean getVisibleOnly() {
        return visibleOnly;
    }

    public boolean getShowContacts() {
        return showContacts;
    }

    public boolean getShowGroups() {
        return showGroups;
    }

    /**
     * Delegates to Object, so two params with identical settings are still unequal and hash
     * differently unless they are the same instance; equals below follows the same identity rule.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Defaults are checkable=true, enableSearch=true and showContacts=true; every other flag is
     * false, numbers are 0 and references are null. build() can be called more than once, and each
     * call returns a new param that shares this builder's list references, apart from excludedIds,
     * which is copied.
     */
    public static class Builder {

        private String scene;

        /**
         * Expected to be one SelectType constant or an OR of several; the default 0 sets no flag.
         */
        private int selectType;

        // 选择模式
        public boolean selectMode = false;

        /**
         * 标题
         */
        private String title;
        /**
         * 是否显checkbox
         */
        private boolean checkable = true;
        /**
         * 是否可多选
         */
        private boolean multiSelect = false;

        /**
         * 0 means unset here and is turned into 99 by build().
         */
        private int maxSelectCount;

        private String hint;

        private List<String> selectedIds;

        /**
         * 是否隐藏全选，默认全选不隐藏
         */
        private boolean hideCheckAll = false;

        /**
         * 排除的人
         */
        private List<String> excludedIds;

        private IEventHandler eventHandler;

        /** 是否支持搜索功能 */
        private boolean enableSearch = true;

        /**
         * 置灰id列表
         */
        private List<String> disabledIds;
        /**
         * 额外的选择的人
         */
        private List<String> extraIds;
        /**
         * 单聊：添加我的单聊列表
         */
        private List<ConversationSelectModel> conversations;
        /**
         * 员工列表
         */
        private List<String> staffIds;
        /**
         * 部门选择
         */
        private List<String> deptIds;
        /**
         * 群標籤選擇
         */
        private List<String> tagIds;
        /**
         * 标题栏
         */
        private String pageTitle;

        private String searchText;

        // 群Id集合
        private List<String> groupIds;


        //最近聊天列表
        private List<String> recentIds;

        //组织id
        private List<String> orgIds;

        //搜索的聊天id
        private List<String> chatIds;

        //是否显示我的联系人tab，默认都显示
        private boolean showContacts = true;

        //是否显示group页面
        private boolean showGroups;

        //是否仅展示可见的联系人
        private boolean visibleOnly;

        /**
         * 唯一标识调用场景
         */
        public Builder setScene(String scene) {
            // Stored without checking; callers are expected to pass one of the ContactSelectScene
            // strings.
            this.scene = scene;
            return this;
        }

        public Builder setSelectType(int selectType) {
            this.selectType = selectType;
            return this;
        }

        public Builder setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 默认值：true
         */
        public Builder setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        /**
         * 默认值：false，表示模式为单选
         */
        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        /**
         * Calling with 0, or not calling at all, yields 99 after build(); any other value,
         * including a negative one, is kept.
         */
        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setDisabledIds(List<String> disabledIds) {
            this.disabledIds = disabledIds;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setSelectedIds(List<String> selectedIds) {
            this.selectedIds = selectedIds;
            return this;
        }

        public Builder setHideCheckAll(boolean hideCheckAll) {
            this.hideCheckAll = hideCheckAll;
            return this;
        }

        /**
         * The list is held by reference until build(), which copies it, so changes the caller
         * makes to it after build() do not reach the built param.
         */
        public Builder setExcludedIds(List<String> excludedIds) {
            this.excludedIds = excludedIds;
            return this;
        }

        public Builder setEventHandler(IEventHandler eventHandler) {
            this.eventHandler = eventHandler;
            return this;
        }

        public Builder setEnableSearch(boolean enableSearch) {
            this.enableSearch = enableSearch;
            return this;
        }

        public Builder setConversations(List<ConversationSelectModel> conversations) {
            this.conversations = conversations;
            return this;
        }


        public Builder setStaffIds(List<String> staffIds) {
            this.staffIds = staffIds;
            return this;
        }

        public Builder setRecentIds(List<String> recentIds) {
            this.recentIds = recentIds;
            return this;
        }

        public Builder setOrgIds(List<String> orgIds) {
            this.orgIds = orgIds;
            return this;
        }

        /**
         * 只返回可见的联系人
         */
        public Builder setVisibleOnly(boolean visibleOnly) {
            this.visibleOnly = visibleOnly;
            return this;
        }

        /**
         * 是否展示我的联系人tab
         */
        public Builder setShowContacts(boolean showContacts) {
            this.showContacts = showContacts;
            return this;
        }

        /**
         * 是否需要展示我的群聊tab
         */
        public Builder setShowGroups(boolean showGroups) {
            this.showGroups = showGroups;
            return this;
        }

        /** The conversations the search shows (chatIds). */
        public Builder setConversationIds(List<String> conversationIds) {
            // Stored in chatIds, so the built param exposes it through getChatIds(), not through
            // getConversationId().
            this.chatIds = conversationIds;
            return this;
        }

        public ContactSelectParam build() {
            // Starts from an instance with field defaults and overwrites each field with the
            // builder value. All lists except excludedIds are handed over by reference, not
            // copied.
            ContactSelectParam contactSelectExternalParams = new ContactSelectParam();

            contactSelectExternalParams.scene = this.scene;
            contactSelectExternalParams.title = this.title;
            contactSelectExternalParams.selectType = this.selectType;
            contactSelectExternalParams.checkable = this.checkable;
            contactSelectExternalParams.selectMode = this.selectMode;
            contactSelectExternalParams.multiSelect = this.multiSelect;
            contactSelectExternalParams.hideCheckAll = this.hideCheckAll;
            // Zero counts as unset: no setMaxSelectCount call gives 99, while
            // setMaxSelectCount(20) gives 20.
            contactSelectExternalParams.maxSelectCount = this.maxSelectCount == 0 ? 99 : this.maxSelectCount;
            contactSelectExternalParams.hint = this.hint;
            contactSelectExternalParams.selectedIds = this.selectedIds;
            contactSelectExternalParams.eventHandler = this.eventHandler;
            contactSelectExternalParams.enableSearch = this.enableSearch;
            contactSelectExternalParams.scene = this.scene;
            contactSelectExternalParams.hint = this.hint;
            contactSelectExternalParams.extraIds = this.extraIds;
            contactSelectExternalParams.deptIds = this.deptIds;
            contactSelectExternalParams.tagIds = this.tagIds;
            contactSelectExternalParams.conversations = this.conversations;
            contactSelectExternalParams.disabledIds = this.disabledIds;
            contactSelectExternalParams.groupIds = this.groupIds;
            contactSelectExternalParams.staffIds = this.staffIds;
            contactSelectExternalParams.searchText = this.searchText;
            contactSelectExternalParams.pageTitle = this.pageTitle;
            contactSelectExternalParams.recentIds = this.recentIds;
            contactSelectExternalParams.orgIds = this.orgIds;
            contactSelectExternalParams.chatIds = this.chatIds;
            contactSelectExternalParams.visibleOnly = this.visibleOnly;
            contactSelectExternalParams.showContacts = this.showContacts;
            contactSelectExternalParams.showGroups = this.showGroups;


            // A null exclusion list becomes an empty ArrayList, so consumers can iterate it or
            // call contains without a null check. A given list is copied, so later edits to it
            // leave this param unchanged.
            if (excludedIds == null) {
                contactSelectExternalParams.excludedIds = new ArrayList<>(0);
            } else {
                contactSelectExternalParams.excludedIds = new ArrayList<>(excludedIds);
            }

            return contactSelectExternalParams;
        }
    }
}
