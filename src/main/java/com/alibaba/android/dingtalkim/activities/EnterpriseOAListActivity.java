package com.alibaba.android.dingtalkim.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.onebox.LoadMoreDataType;
import com.alibaba.android.dingtalkim.onebox.StubOneBoxView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.ConversationFilter;
import taurus.MenuItem2;
import taurus.OaFilterItem;
import taurus.OneBoxPresenter;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.UserTracker;

public class EnterpriseOAListActivity extends ChatMsgActivity implements StubOneBoxView.EntryClickListener {

    private String sourceTag;
    /**
     * 0 means no sender filter, which is the "all" item. Any other value restricts
     * loadInitialMessages and handleMessages to that sender.
     */
    private long selectedSenderUid = 0;
    private View chatMainBoard;
    /**
     * After updateLastNonSystemMessage, index 0 is the "all" item and index i matches row i of the
     * filter dialog, which showMessageDialog relies on.
     */
    private final List<OaFilterItem> oaItems = new ArrayList();
    private TextView filterKeyText;
    private View filterLayout2;
    private DingtalkMenuAdapter filterMenuAdapter;
    private DDAppCompatAlertDialog.Builder filterDialogBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeToTab();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        routeToTab();
    }

    private void routeToTab() {
        if (!ConversationFilter.isOaTodoEnabled()) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int currentTabIndex = bundle.getInt("todo_check_tab_index", 1);
            if (currentTabIndex == 0) {
                this.sourceTag = "ring_msg";
                Map<String, String> params = buildOrgParams();
                UserTracker.getInstance().ctrlClicked(null, "oa_todo_chat_workmsg_click", params);
                onTodoClicked();
            } else {
                this.sourceTag = "work_msg";
                initMessageList();
                chatMainBoard.setVisibility(View.VISIBLE);
                titleBar.closeOneBox();
            }
        }
    }

    private void initMessageList() {
        Map<String, String> params = buildOrgParams();
        params.put("source", sourceTag);
        UserTracker.getInstance().ctrlClicked(null, "oa_todo_main_frame_enter", params);
    }

    @Override
    public void showTitleMenu() {
        // If closeToolbarMenu returns false, no icons are added. The filter and more icons also
        // need a loaded conversation.
        if (!closeToolbarMenu()){
            return;
        }
        if (conversation != null) {
            int iconColor = ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_action_icon_color);
            final Drawable filterDrawable = createMenuIcon(ResourceIds.AltStringIds.icon_filter, false);
            ImageView filterImage  = titleBar.getMenuImageView(filterDrawable, 0);
            if (filterImage != null) {
                filterImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The filter icon opens the sender filter dialog built by
                        // notifyAdapterChanged.
                        notifyAdapterChanged();
                    }
                });
                filterImage.setContentDescription(getString(ResourceIds.AltStringIds.ding_filter_tip));
                titleBar.addRightMenu(filterImage);
            }
            applyIconColor(filterDrawable, iconColor);
            final Drawable moreDrawable = createMenuIcon(ResourceIds.AltStringIds.icon_more, false);
            ImageView moreImage  = titleBar.getMenuImageView(moreDrawable, 0);
            if (moreImage != null) {
                moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainModuleInterface.getInterfaceImpl().nav2EnterpriseSettingPage(EnterpriseOAListActivity.this, conversation);
                    }
                });
                moreImage.setContentDescription(getString(ResourceIds.AltStringIds.title_activity_settings));
                titleBar.addRightMenu(moreImage);
            }
            applyIconColor(moreDrawable, iconColor);
        }
    }

    @Override
    protected long getAnimDuration() {
        return selectedSenderUid;
    }

    @Override
    protected void resetState() {
        super.resetState();
        // oaItems must be rebuilt before get(0) below, which reads the "all" item that the rebuild
        // always inserts.
        updateLastNonSystemMessage();
        filterLayout2 = findViewById(ResourceIds.IdRes.filter_layout);
        filterLayout2.setVisibility(View.GONE);
        filterKeyText = (TextView) findViewById(ResourceIds.IdRes.filter_key);
        View closeButton = findViewById(ResourceIds.IdRes.img_close);
        OaFilterItem fliterItem = oaItems.get(0);
        MicroAPPObject object = fliterItem.getAppObject();
        sendText(getAppDisplayName(object), false);
        filterKeyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAdapterChanged();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the filter returns to "all": the sender is reset to 0, item 0 becomes
                // active, messages reload unfiltered, the label shows the "all" name and the
                // filter bar hides.
                if (oaItems.isEmpty()) {
                    return;
                }
                OaFilterItem oaFilterItem = oaItems.get(0);
                if (oaFilterItem == null) {
                    return;
                }
                selectedSenderUid = 0;
                showRecallTip(0);
                loadInitialMessages(0, 0, false);
                MicroAPPObject filterObject = oaFilterItem.getAppObject();
                String appName = getAppDisplayName(filterObject);
                if (!TextUtils.isEmpty(appName)) {
                    sendText(appName, false);
                }
                filterLayout2.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The base name is the fallback whenever the locale-specific name is empty or the locale is
     * none of the four checked. For example, zh-TW with an empty nameZhTw returns name. A null
     * object returns null.
     */
    private String getAppDisplayName(MicroAPPObject object) {
        if (object == null) {
            return null;
        }

        String name = object.name;
        if (ActivityUtils.isZhTw()) {
            if (!TextUtils.isEmpty(object.nameZhTw)) {
                name = object.nameZhTw;
            }
        } else if (ActivityUtils.isZhCn()) {
            if (!TextUtils.isEmpty(object.nameZhCn)) {
                name = object.nameZhCn;
            }
        } else if (ActivityUtils.isEnUs()) {
            if (!TextUtils.isEmpty(object.nameEnUs)) {
                name = object.nameEnUs;
            }
        } else if (ActivityUtils.isJaJp()) {
            if (!TextUtils.isEmpty(object.nameJaJp)) {
                name = object.nameJaJp;
            }
        }
        return name;
    }

    private void sendText(String appName, boolean isAll) {
        if (ConversationFilter.isOaTodoEnabled() && !ConversationFilter.isOaTodoSimpleMode()) {
            if (titleBar != null) {
                if (isAll) {
                    titleBar.onFilterSelected(null);
                } else {
                    titleBar.onFilterSelected(appName);
                }
            }
        } else {
            String msgFilterPrexText = getString(ResourceIds.AltStringIds.dt_work_oa_message_filter_option_prefix);
            filterKeyText.setText(String.format("%s:%s", msgFilterPrexText, appName));
        }
    }

    /**
     * Each call returns a new mutable map, so callers can add their own keys such as source or
     * app_id.
     */
    public static Map<String, String> buildOrgParams() {
        Map<String, String> map = new HashMap();
        map.put("org_id", String.valueOf(UserEngineInterface.getInterfaceImpl().getOrgId()));
        return map;
    }

    private void notifyAdapterChanged() {
        UserTracker.getInstance().ctrlClicked("oa_todo_worktab_filter_click", buildOrgParams());
        ArrayList<MenuItem2> items = new ArrayList<>();
        for (OaFilterItem oaItem : oaItems) {
            // The menu rows are built in oaItems order, so the dialog's "which" index is also an
            // oaItems index.
            items.add(new MenuItem2(oaItem.hashCode(), 0, getAppDisplayName(oaItem.getAppObject()), oaItem));
        }
        boolean needNotify = false;
        if (filterMenuAdapter == null) {
            filterMenuAdapter = new DingtalkMenuAdapter(this);
        }
        filterMenuAdapter.setMenuItems(items);
        if (items.size() > 0) {
            // The builder is created once and bound to the single filterMenuAdapter, whose items
            // were just replaced above.
            if (filterDialogBuilder == null) {
                filterDialogBuilder = new DDAppCompatAlertDialog.Builder(this);
                filterDialogBuilder.setTitle(getString(ResourceIds.AltStringIds.dt_work_oa_message_filter_title));
                filterDialogBuilder.setAdapter(filterMenuAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!ConversationFilter.isOaTodoEnabled() || ConversationFilter.isOaTodoSimpleMode()) {
                            if (which == 0) {
                                filterLayout2.setVisibility(View.GONE);
                            } else {
                                filterLayout2.setVisibility(View.VISIBLE);
                            }
                        }
                        showMessageDialog(which, false);
                    }
                });
            } else {
                // A reused builder keeps the old adapter, so it has to be refreshed
                needNotify = true;
            }
            if (needNotify) {
                filterMenuAdapter.notifyDataSetChanged();
            }
            // A new dialog is built from the shared builder on each call, and it closes on an
            // outside tap.
            Dialog dialog = filterDialogBuilder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void showMessageDialog(int which, boolean fromClient) {
        // "which" must be a valid oaItems index. A list change between showing the dialog and the
        // tap would shift rows.
        OaFilterItem filterItem = oaItems.get(which);
        MicroAPPObject app = filterItem.getAppObject();
        // A senderUid of 0 keeps the "all" meaning, and any other uid becomes the active filter.
        if (app.senderUid == 0) {
            selectedSenderUid = 0;
        } else {
            selectedSenderUid = app.senderUid;
        }
        // Only a choice made in the dialog (fromClient false) is tracked. fromClient is also
        // passed as isAll to sendText.
        if (!fromClient) {
            Map<String, String> params = buildOrgParams();
            params.put("app_id", String.valueOf(app.appId));
            UserTracker.getInstance().ctrlClicked("oa_todo_worktab_filter_micro_app_selected", params);
        }
        sendText(getAppDisplayName(app), fromClient);
        showRecallTip(which);
        // A selected mark, set by loadReplyMessage when another sender posts, is cleared once the
        // user opens that app's filter.
        if (filterItem.isSelected()) {
            filterItem.setSelected(false);
        }
        // The list is cleared before reloading from the start with the new sender filter.
        resetMessageList();
        loadInitialMessages(0, selectedSenderUid, false);
    }

    @Override
    protected void handleMessages(List<Message> msgList, MessageListener.DataType dataType) {
        super.handleMessages(msgList, dataType);
        // -1 marks "no other sender found". When a filter is active, the loop finds the first
        // message in this conversation from a different sender. For example, with filter 100 and a
        // new message from 200, the item whose senderUid is 200 gets marked selected.
        long replySenderId = -1L;
        for (Message message : msgList) {
            Conversation msgConversation = message.conversation();
            if (msgConversation != null && this.conversation != null && TextUtils.equals(msgConversation.conversationId(), this.conversation.conversationId())) {
                if (selectedSenderUid != 0 && selectedSenderUid != message.senderId()) {
                    replySenderId = message.senderId();
                    break;
                }
            }
        }
        loadReplyMessage(replySenderId);
    }

    private void loadReplyMessage(long senderId) {
        // Exactly the items whose senderUid equals senderId end up selected, and all others are
        // cleared. With -1, no real app matches.
        for (OaFilterItem oaItem : oaItems) {
            if (oaItem.getAppObject().senderUid == senderId) {
                oaItem.setSelected(true);
            } else {
                oaItem.setSelected(false);
            }
        }
    }

    private void showRecallTip(int which) {
        int itemCount = oaItems.size();
        // The item at "which" becomes active and all others inactive. An index outside the list
        // leaves none active.
        for (int i = 0; i < itemCount; ++i) {
            if (i == which) {
                oaItems.get(i).setActive(true);
            } else {
                oaItems.get(i).setActive(false);
            }
        }
    }

    private void updateLastNonSystemMessage() {
        if (oaItems == null) {
            return;
        }
        oaItems.clear();
        List<MicroAPPObject> appObjectList;
        if (conversation != null) {
            // The conversation's micro apps are fetched for scene 16. A null list or a missing
            // conversation leaves only the "all" item.
            appObjectList = OAInterface.getInterfaceImpl().getConversationMicroAppByScene(conversation.conversationId(), 16);
            if (appObjectList != null) {
                for (MicroAPPObject application : appObjectList) {
                    OaFilterItem listItem = new OaFilterItem();
                    listItem.setAppObject(application);
                    oaItems.add(listItem);
                }
            }
        }
        // The "all" entry is always inserted at index 0, so oaItems has at least one item
        // afterwards.
        oaItems.add(0, createAllItem());
    }

    private OaFilterItem createAllItem() {
        OaFilterItem allOAFilterItem = new OaFilterItem();
        MicroAPPObject object = new MicroAPPObject();
        object.name = getString(ResourceIds.AltStringIds.dt_im_oa_all);
        // senderUid 0 is the no-filter value. The item starts active, since "all" is the default
        // filter.
        object.senderUid = 0;
        allOAFilterItem.setActive(true);
        allOAFilterItem.setSelected(false);
        allOAFilterItem.setAppObject(object);
        return allOAFilterItem;
    }

    @Override
    public void initViews() {
        super.initViews();
        chatMainBoard = findViewById(ResourceIds.IdRes.layout_chat_mainborad);
        if (ConversationFilter.isOaTodoEnabled() && !ConversationFilter.isOaTodoSimpleMode()) {
            chatMainBoard.setPadding(0, ActivityUtils.dp2px(this, 60.0F), 0, 0);
        }
    }

    @Override
    protected void createOneBoxView(boolean checkOaFilter) {
        if (ConversationFilter.isOaTodoSimpleMode()) {
            super.createOneBoxView(false);
            titleBar.setOneBoxVisible(false);
            titleBar.setSubTitle((String) null);
        } else if (!ConversationFilter.isOaTodoEnabled()) {
            super.createOneBoxView(true);
        } else {
            FrameLayout container = (FrameLayout) this.findViewById(ResourceIds.IdRes.stub_onebox_container);
            final StubOneBoxView oneBoxView = new StubOneBoxView(this);
            ImageView imageView = (ImageView) oneBoxView.findViewById(ResourceIds.IdRes.overflow);
            imageView.setImageDrawable(createMenuIcon(ResourceIds.AltStringIds.icon_more, false));
            if (titleBar != null) {
                // The old presenter's view, action receiver and push listener are removed before a
                // new presenter takes over titleBar, so the old one stops receiving updates.
                container.removeAllViews();
                titleBar.unregisterActionReceiver();
                titleBar.unregisterPushListener();
            }

            // The box spans the full width.
            container.addView(oneBoxView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            oneBoxView.setOnEntryClickListener(this);
            titleBar = new OneBoxPresenter(this, oneBoxView, LoadMoreDataType.PULL_FROM_UP);
        }
    }

    @Override
    protected int getInputPanelVisibility() {
        return View.GONE;
    }

    @Override
    protected void showInputPanel() {
        if (!ConversationFilter.isOaTodoEnabled() && !ConversationFilter.isOaTodoSimpleMode()) {
            super.showInputPanel();
        }
    }

    @Override
    public void onNoticeClicked() {
        // The notice tab shows the message board and collapses the one-box.
        chatMainBoard.setVisibility(View.VISIBLE);
        titleBar.closeOneBox();
        Map<String, String> params = buildOrgParams();
        params.put("source", sourceTag);
        UserTracker.getInstance().ctrlClicked("oa_todo_worktab_click", params);
    }

    private void unregisterReceiver3() {
        Map<String, String> params = buildOrgParams();
        params.put("source", sourceTag);
        // The unread count comes from the one-box presenter's work count at the moment of the
        // click.
        params.put("unread_cnt", String.valueOf(titleBar.getWorkCount()));
        UserTracker.getInstance().ctrlClicked("oa_todo_todotab_click", params);
    }

    @Override
    public void onTodoClicked() {
        chatMainBoard.setVisibility(View.GONE);
        titleBar.setVisible(true);
        unregisterReceiver3();
    }

    @Override
    public void onNoticeRefresh() {
        // A notice refresh opens the sender filter dialog, like the filter icon does.
        notifyAdapterChanged();
    }

    @Override
    public void onOverflowClicked() {
        MainModuleInterface.getInterfaceImpl().nav2EnterpriseSettingPage(this, conversation);
    }

}
