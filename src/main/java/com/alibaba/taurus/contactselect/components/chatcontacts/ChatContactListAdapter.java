/*
 * Backs a RecyclerView of recent chats and contacts for picking, with plain text header rows
 * between the groups. buildItems turns incoming ContactSelectModel lists into ConversationItemVO
 * rows and keeps an unfiltered snapshot in CurrentChatHolder; filterItems and setItemFilter work
 * from that snapshot. bindStaffView draws each staff row and works out a selection state string
 * from the external params and selectedModels. Each row's click handler updates selectedModels and
 * reports the change to a ChatClickListener. resetSelected replaces the selection wholesale, and
 * setMultiSelectMode switches between toggling and single picking.
 */
package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.AccountManager;
import taurus.AppResources.ColorResource;
import taurus.AppResources.DimenResource;
import taurus.AppResources.DrawableResource;
import taurus.AppResources.GovStrings;
import taurus.ContactSelectUtils;
import taurus.ConversationUtils2;
import taurus.DensityUtil;
import taurus.SelectionValidator;
import taurus.ServiceLookupUtils;
import taurus.SessionManager;
import taurus.TaurusManager;

public class ChatContactListAdapter extends RecyclerView.Adapter {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_STAFF = 1;

    /**
     * Rows currently shown, possibly filtered. When this list already exists, buildItems clears
     * and refills the same instance instead of replacing it.
     */
    private List<ConversationItemVO> conversationItems;
    /**
     * Unfiltered copy of the rows from the latest buildItems call, used to restore the list
     * whenever the filter changes.
     */
    private List<ConversationItemVO> CurrentChatHolder;

    /**
     * Adapter-owned copy of the caller's choice list. Clicks add to and remove from it, and
     * bindStaffView checks it to mark rows.
     */
    private final List<ContactSelectModel> selectedModels;
    private final ContactSelectExternalParams externalParams;
    private final boolean groupedByRecent;
    private final boolean chooseGroupMember;
    private final boolean showRecentForward;
    //是否展示最近群聊和人员
    private final boolean showRecentChat;
    /**
     * Show type passed to the item view only for group rows whose groupList cid matches the
     * conversation id.
     */
    private int showType = 0;
    private boolean multiSelectMode;
    private ItemFilter itemFilter;
    private ChatClickListener listener;
    /**
     * Compared with maxSelectCount in bindStaffView. It is set from the initial choice list, by
     * resetSelected and by setMultiSelectMode, never by clicks.
     */
    private int selectedCount;
    private final int maxSelectCount;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ChatContactListAdapter(List<ContactSelectModel> data,
                                  List<ContactSelectModel> choiceList,
                                  ContactSelectExternalParams externalParams,
                                  boolean needMultiChoose,
                                  boolean isChatList) {
        chooseGroupMember = externalParams.chooseGroupMember;
        // This call runs before groupedByRecent and externalParams are assigned, so it reads
        // groupedByRecent as false and builds one CHAT row per model with no headers; the grouped
        // layout appears only after updateData.
        conversationItems = buildItems(data, new ArrayList<>());
        // The list is copied so that later clicks do not modify the caller's list; a null choice
        // list starts with an empty selection.
        selectedModels = choiceList == null ? new ArrayList<>(0) : new ArrayList<>(choiceList);
        this.externalParams = externalParams;
        groupedByRecent = isChatList;
        showRecentForward = externalParams.showRecentForward;
        showRecentChat = externalParams.showRecentChat;
        this.selectedCount = this.selectedModels.size();
        // Multi-select requires select mode, the caller's needMultiChoose flag, and not picking
        // group members.
        this.multiSelectMode = this.externalParams.isSelectMode
                && needMultiChoose && !this.externalParams.chooseGroupMember;
        this.maxSelectCount = externalParams.maxSelectCount;
    }

    /**
     * Unknown view types fall back to a staff row holder; getItemViewType only returns the two
     * defined types.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TEXT:
                return new TextViewHolder(new TextView(parent.getContext()));
            case TYPE_STAFF:
                return new StaffViewHolder(new ContactStaffSelectItemView(parent.getContext()));
        }
        return new StaffViewHolder(new ContactStaffSelectItemView(parent.getContext()));
    }

    public void bindItem(BaseViewHolder holder, int position) {
        if (holder instanceof StaffViewHolder) {
            final StaffViewHolder staffHolder = (StaffViewHolder) holder;
            // The click listener below captures this position, this model and the state computed
            // now, so a row must be rebound after data or selection changes before clicks see
            // current values.
            final ContactSelectModel model = conversationItems.get(position).model;
            final boolean disableDomainSelect = isDomainDisabled(model);
            String state = bindStaffView(staffHolder, model, disableDomainSelect);

            staffHolder.itemView.setOnClickListener((v) -> {
                // The guards run in order. A domain-blocked row shows a toast. A row whose
                // conversation id is in the required or disabled lists is ignored silently, and so
                // is a row in the "required" state. An unselected row over the selection limit
                // shows the limit tip.
                if (disableDomainSelect) {
                    ToastUtil.showToast(staffHolder.itemView.getContext(), staffHolder.itemView.getContext().getString(GovStrings.contact_select_disable_domain_select_tips));
                    return;
                }
                if (model.getConversation() != null
                        && (externalParams.requiredContactList.contains(model.getConversation().conversationId())
                        || externalParams.disableContactList.contains(model.getConversation().conversationId())
                )) {
                    return;
                }
                if (TextUtils.equals(state, "required")) {
                    return;
                }

                if (!selectedModels.contains(model) && SelectionValidator.isModelExceedLimit(v.getContext(), model)) {
                    SelectionValidator.showSelectLimitTips(v.getContext());
                    return;
                }

                if (listener != null) {
                    // 0 marks a person row and 1 a conversation row, matching the
                    // ChatClickListener contract.
                    int type = model.getContactSelectObject() != null ? 0 : 1;
                    boolean removed = false;
                    // Multi-select toggles the model. An organisation conversation is added only
                    // when entrance conversations are enabled. The listener's choice flag is
                    // !removed, so it is true for every click that did not remove.
                    if (multiSelectMode) {
                        if (selectedModels.contains(model)) {
                            removed = true;
                            selectedModels.remove(model);
                        } else {
                            if (!ConversationUtils2.isOrgConversation(model.getConversation())) {
                                selectedModels.add(model);
                            } else {
                                if (externalParams.enableSelectEntranceConversation) {
                                    selectedModels.add(model);
                                }
                            }
                        }
                    } else {
                        // Single-select only ever adds, so the listener always receives choice
                        // true from this path.
                        if (!selectedModels.contains(model)) {
                            selectedModels.add(model);
                        }
                    }
                    listener.onChatContactClick(v, !removed, conversationItems.get(position), type);

                    // A full refresh redraws every row's check state after a toggle; it is skipped
                    // when choosing group members.
                    if (multiSelectMode && !chooseGroupMember) {
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            TextViewHolder textHolder = (TextViewHolder) holder;
            // Header rows are forced to full width, and RecyclerView layout params are created
            // when the TextView has none yet.
            ViewGroup.LayoutParams params = textHolder.textView.getLayoutParams();
            if (params != null) {
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            } else {
                params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }

            textHolder.textView.setText(conversationItems.get(position).title);
            textHolder.textView.setOnClickListener(null);
            textHolder.textView.setClickable(false);
            textHolder.textView.setLayoutParams(params);
        }
    }

    /**
     * The domain comes from the conversation's interconnect domain first, falling back to the
     * contact object's domain code; an empty domain is never disabled. Example: domain "x" listed
     * in disableDomains disables the row when entrance conversations are off. When they are on,
     * the row is disabled only if the conversation has a parent id.
     */
    private boolean isDomainDisabled(ContactSelectModel model) {
        String domain = model.getConversation() != null ? ContactSelectUtils.getInterconnectDomain(model.getConversation())
                : "";
        if (TextUtils.isEmpty(domain)) {
            domain = model.getContactSelectObject() != null ? model.getContactSelectObject().getDomainCode() : "";
        }
        boolean isPrivacyConversation = model.getConversation() != null && !TextUtils.isEmpty(model.getConversation().getParentId());
        boolean disableDomainSelect = !TextUtils.isEmpty(domain) && externalParams.disableDomains.contains(domain) && (!externalParams.enableSelectEntranceConversation || isPrivacyConversation);

        return disableDomainSelect;
    }

    private String bindStaffView(StaffViewHolder holder, ContactSelectModel model, boolean disableDomainSelect) {
        holder.staffView.setShowType(multiSelectMode ? 4 : 0);
        // States handed to the item view: "disable" for blocked domains, "required" for
        // conversations in requiredContactList, "unSelect" when the model is not in
        // selectedModels, and "select" otherwise.
        String state = "select";

        if (disableDomainSelect) {
            state = "disable";
        } else if (model.getConversation() != null && externalParams.requiredContactList.contains(model.getConversation().conversationId())) {
            state = "required";
        } else {
            if (selectedCount < maxSelectCount) {
                if (!selectedModels.contains(model)) {
                    state = "unSelect";
                }
            } else {
                if (!selectedModels.contains(model)) {
                    state = "unSelect";
                }
            }
        }

        // Organisation conversations get show type 7 in multi-select unless entrance conversations
        // may be selected.
        if (model.getConversation() != null && ConversationUtils2.isOrgConversation(model.getConversation())) {
            if (!externalParams.enableSelectEntranceConversation) {
                holder.staffView.setShowType(multiSelectMode ? 7 : 0);
            }
        }

        holder.staffView.cleanTag();
        // A row is drawn as a person when it has a contact object or its conversation is of type
        // 1. A type 1 conversation without a contact object shows the not-exist user name and an
        // empty avatar.
        if (model.getContactSelectObject() != null ||
                (model.getConversation() != null && model.getConversation().type() == 1)) {
            ContactSelectModel.ContactSelectObject object = model.getContactSelectObject();

            String avatar = "";
            String name = "";
            if (object == null) {
                name = holder.staffView.getContext().getString(GovStrings.taurus_user_not_exist_user_name);
            } else {
                avatar = object.getAvatar();
                name = object.getName();
            }
            String memoName;
            String title;
            // The signed-in user's own row shows the self title, and its memo is the "me" label
            // followed by the name in brackets when a name exists.
            if (object != null && TextUtils.equals(SessionManager.getInstance().getUserId(), object.getUserId())) {
                title = TaurusManager.getApplication().getString(GovStrings.myself_chat_info);
                if (!TextUtils.isEmpty(object.getName())) {
                    memoName = TaurusManager.getApplication().getString(GovStrings.me) + " (" + object.getName() + ")";
                } else {
                    memoName = TaurusManager.getApplication().getString(GovStrings.me);
                }
            } else {
                memoName = object != null ? object.getMemoName() : "";
                title = "";
            }

            holder.staffView.setData(avatar, name, memoName, title, state);
        } else {
            //展示群图标
            Conversation conversation = model.getConversation();

            // Reaching this branch needs a non-null conversation; a model with neither a contact
            // object nor a conversation would fail at title().
            String title = conversation.title();
            String avatarMediaId = conversation.icon();
            // The member count is formatted into the group_chat_members string resource.
            String memo = String.format(holder.itemView.getContext().getResources().getString(GovStrings.group_chat_members), conversation.totalMembers());
            if (model.getGroupList() != null && model.getGroupList().cid.equals(conversation.conversationId())) {
                holder.staffView.setmHighLightName(model.getGroupList().title);
                holder.staffView.setShowType(showType);
            }

            holder.staffView.updateTag(conversation);

            holder.staffView.setData(avatarMediaId, title, memo, state);

            // Only type 2 conversations have their avatar replaced by setGroupAvatar.
            if (conversation.type() == 2) {
                setGroupAvatar(holder, avatarMediaId);
            }
        }

        return state;
    }


    /**
     * When the flag check on the media id is enabled, the id is used directly as the URL.
     * Otherwise only values starting with "http" are passed through getLocalizedText. Anything
     * else leaves the URL empty, and the default group icon is shown.
     */
    private void setGroupAvatar(StaffViewHolder holder, String avatarMediaId) {
        String avatarUrl = "";
        if (!TextUtils.isEmpty(avatarMediaId)) {
            if (!ServiceLookupUtils.isFlagEnabled(avatarMediaId)) {
                if (avatarMediaId.startsWith("http")) {
                    avatarUrl = ServiceLookupUtils.getLocalizedText(avatarMediaId);
                }
            } else {
                avatarUrl = avatarMediaId;
            }
        }
        AvatarImageView avatarImageView = holder.staffView.getAvatar();
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarImageView.setImageResource(DrawableResource.default_group_icon);
        } else {
            avatarImageView.setAvatar("", avatarUrl);
        }
    }

    @Override
    public int getItemCount() {
        return conversationItems == null ? 0 : conversationItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return conversationItems.get(position).isHeader
                ? TYPE_TEXT : TYPE_STAFF;
    }

    /**
     * Rebuilds the rows from fresh data and reapplies the current filter, so an active filter also
     * drops every header from the new rows.
     */
    public void updateData(List<ContactSelectModel> conversations, List<ContactSelectModel> forwardHolder) {
        conversationItems = buildItems(conversations, forwardHolder);
        filterItems(conversationItems);
        notifyDataSetChanged();

    }

    /**
     * Null or empty data gives an empty row list and an empty snapshot; the previous list instance
     * is not cleared.
     */
    private List<ConversationItemVO> buildItems(List<ContactSelectModel> data, List<ContactSelectModel> forwardList) {
        if (data == null || data.size() == 0) {
            CurrentChatHolder = new ArrayList<>(0);
            return new ArrayList<>();
        } else {
            List<ConversationItemVO> temp = conversationItems;
            if (temp == null) {
                conversationItems = new ArrayList<>();
            } else {
                temp.clear();
            }
        }

        // Ungrouped mode gives one CHAT row per model and no headers.
        if (!groupedByRecent) {
            for (int i = 0; i < data.size(); i++) {
                ContactSelectModel model = data.get(i);
                this.conversationItems.add(new ConversationItemVO(model, ConversationItemVO.TYPE.CHAT));
            }
        } else {
            //判断是否显示最近聊天的"我"，根据当前顺序，如果CL中第一条会话的id为自己的UID，则认为此条会话为"我"。
            boolean hasMe = false;

            // The first model counts as the user's own chat when its contact user id equals the
            // current user id rendered as a string. With no contact object, it counts when its
            // conversation peer id equals that id.
            if (data.size() > 0) {
                ContactSelectModel selectModel = data.get(0);
                if (selectModel.getContactSelectObject() != null) {
                    long userId = AccountManager.getCurrentUserId();
                    String staffId = "" + userId;
                    if (TextUtils.equals(staffId, selectModel.getContactSelectObject().getUserId())) {
                        hasMe = true;
                    }
                } else {
                    if (selectModel.getConversation() != null && selectModel.getConversation().getPeerId() == AccountManager.getCurrentUserId()) {
                        hasMe = true;
                    }
                }

            }
            // Rows under the recent header need at least one entry besides the user's own.
            boolean hasItem = data.size() > (hasMe ? 1 : 0);

            // Example with data [me, A, B], one forward model F, and showMyConv, showRecentForward
            // and showRecentChat all true: the rows are myself header, me, forward header, F,
            // recent header, A, B, seven in all. With showMyConv false, the first two rows are
            // dropped and me is not listed at all.
            if (hasMe && externalParams.showMyConv) {
                this.conversationItems.add(new ConversationItemVO(true, TaurusManager.getApplication().getString(GovStrings.myself_chat_label)));
                this.conversationItems.add(new ConversationItemVO(data.get(0), ConversationItemVO.TYPE.ME));//默认第一条会话为我
            }

            if (hasMe) {
                appendForwardItems(forwardList);

                this.conversationItems.add(new ConversationItemVO(true, TaurusManager.getApplication().getString(GovStrings.recent_chat_label)));
                if (hasItem && showRecentChat) {
                    // Starting at index 1 skips the user's own chat, which appears only as the ME
                    // row.
                    for (int i = (hasMe ? 1 : 0); i < data.size(); i++) {
                        ContactSelectModel model = data.get(i);
                        conversationItems.add(new ConversationItemVO(model, ConversationItemVO.TYPE.CHAT));
                    }
                }
            } else {
                // Without a self chat, every model, the first included, becomes a CHAT row under
                // the recent header.
                appendForwardItems(forwardList);
                this.conversationItems.add(new ConversationItemVO(true, TaurusManager.getApplication().getString(GovStrings.recent_chat_label)));
                if (hasItem && showRecentChat) {
                    for (int i = 0; i < data.size(); i++) {
                        ContactSelectModel model = data.get(i);
                        conversationItems.add(new ConversationItemVO(model, ConversationItemVO.TYPE.CHAT));
                    }
                }
            }
        }

        // The snapshot is taken before filtering, so setItemFilter can restore every row, headers
        // included.
        CurrentChatHolder = new ArrayList<>(this.conversationItems);

        return this.conversationItems;
    }


    /**
     * Any non-null filter removes every header row. accept is also called for header rows, with a
     * null model, so implementations must accept null.
     */
    private void filterItems(List<ConversationItemVO> conversationItems) {
        if (itemFilter != null) {
            Iterator<ConversationItemVO> iterator = conversationItems.iterator();
            while (iterator.hasNext()) {
                ConversationItemVO itemVO = iterator.next();
                if (!itemFilter.accept(itemVO.model) || itemVO.isHeader) {//过滤时去掉标题头
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Adds a forward header followed by one FORWARD row per model, but only when showRecentForward
     * is set and the list is non-empty.
     */
    private void appendForwardItems(List<ContactSelectModel> forwardHolder) {
        if (showRecentForward && forwardHolder != null && forwardHolder.size() > 0) {
            this.conversationItems.add(new ConversationItemVO(true, TaurusManager.getApplication().getString(GovStrings.recent_chat_forward)));
            for (int i = 0; i < forwardHolder.size(); i++) {
                this.conversationItems.add(new ConversationItemVO(forwardHolder.get(i), ConversationItemVO.TYPE.FORWARD));
            }
        }
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * The selection is cleared and the count reset only when the adapter was not in multi-select
     * before this call; leaving multi-select keeps the current selection.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        if (!this.multiSelectMode) {
            selectedModels.clear();
            selectedCount = 0;
        }
        this.multiSelectMode = multiSelectMode;
        notifyDataSetChanged();
    }

    public void setChatClickListener(ChatClickListener listener) {
        this.listener = listener;
    }


    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row styling uses the font_size_14 dimension, the divider title colour, 16 dp side
     * padding and 6 dp vertical padding.
     */
    static class TextViewHolder extends BaseViewHolder {
        TextView textView;

        TextViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    itemView.getResources().getDimensionPixelSize(DimenResource.font_size_14));
            this.textView.setTextColor(itemView.getResources().getColor(ColorResource.divider_title_color));
            this.textView.setPadding(DensityUtil.dpToPx(itemView.getContext(), 16), DensityUtil.dpToPx(itemView.getContext(), 6f), DensityUtil.dpToPx(itemView.getContext(), 16), DensityUtil.dpToPx(itemView.getContext(), 6f));
            this.textView.setBackgroundColor(itemView.getResources().getColor(ColorResource.taurusColorBackground));
        }
    }

    static class StaffViewHolder extends BaseViewHolder {
        ContactStaffSelectItemView staffView;

        StaffViewHolder(View itemView) {
            super(itemView);
            this.staffView = (ContactStaffSelectItemView) itemView;
        }
    }

    /**
     * One adapter row: either a header with a title and no model, or a model row with a TYPE
     * value. Header rows keep type 0.
     */
    public static class ConversationItemVO {
        public ContactSelectModel model;
        public int type;
        private boolean isHeader;
        private String title;

        public ConversationItemVO(ContactSelectModel model, int type) {
            this.model = model;
            this.type = type;
        }

        public ConversationItemVO(boolean header, String title) {
            this.isHeader = header;
            this.title = title;
        }

        /**
         * Integer row kinds stored in ConversationItemVO.type. The adapter never branches on them
         * and uses isHeader to choose view types.
         */
        public @interface TYPE {
            int ME = 1;
            int FORWARD = 2;
            int CHAT = 3;
        }
    }

    public interface ChatClickListener {
        /**
         * 选中联系人聊天界面状态回调
         *
         * @param view               点击item view
         * @param choice             若为多选则返回是否已选
         * @param itemVO             点击的item数据
         * @param confirmLayoutState 人员为0，会话为1
         */
        void onChatContactClick(View view, boolean choice, ConversationItemVO itemVO, int confirmLayoutState);
    }

    /**
     * count is stored as given and is not derived from models.
     */
    public void resetSelected(List<ContactSelectModel> models, int count) {
        selectedModels.clear();
        selectedModels.addAll(models);
        this.selectedCount = count;
        notifyDataSetChanged();
    }

    /**
     * Changing the filter first restores the rows from the unfiltered snapshot, so filters never
     * stack; a null filter brings back the full list with headers.
     */
    public void setItemFilter(ItemFilter filter) {
        this.itemFilter = filter;
        if (itemFilter != null) {
            if (this.conversationItems != null) {
                conversationItems.clear();
                conversationItems.addAll(CurrentChatHolder);
                filterItems(this.conversationItems);
                notifyDataSetChanged();
            }
        } else {
            if (CurrentChatHolder != null) {
                conversationItems.clear();
                conversationItems.addAll(CurrentChatHolder);
                notifyDataSetChanged();
            }
        }
    }

    public interface ItemFilter {
        boolean accept(ContactSelectModel model);
    }
}
