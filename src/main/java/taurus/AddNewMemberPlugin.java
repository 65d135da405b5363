/*
 * Builds the add-member row in a single chat's settings screen. On tap, it opens the contact
 * chooser with the chat's participants already attached. createView inflates the row once and
 * hides it when the conversation's peer is the current user. It also starts a silent profile
 * prefetch. A tap first checks group-creation permission, then calls loadMemberProfiles again with
 * a navigation callback and a progress indicator. Both calls share the memberProfiles list, so if
 * the prefetch has already filled it, the tap navigates at once without fetching again.
 */
package taurus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.activities.CreateConversationLogic;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊设置里面的加人菜单插件
 */
@RegisterPlugin(value = "im_conversationSetting_menu_add_new_member_plugin",
                cacheType = PluginCacheType.NO_CACHE,
                description = "单聊设置里面的加人菜单插件")
public class AddNewMemberPlugin extends ChatPanelEntry {

    /**
     * Profiles of the conversation's participants. The load callback fills it and
     * navigateToAddMemberPage passes it to the chooser. A non-empty list makes loadMemberProfiles
     * skip the network.
     */
    private final ArrayList<UserProfileObject> memberProfiles = new ArrayList<>();

    /**
     * 创建菜单项UI
     */
    @Override
    public View createView() {
        // Returning the existing row keeps repeated calls from inflating again and from restarting
        // the prefetch.
        if (contentView != null) {
            return contentView;
        }

        // 加载布局
        contentView =
                LayoutInflater.from(context.activity).inflate(AppResources9.LayoutIds.con_setting_menu_item_add_new_member_plugin, null);

        long ownerId = ConversationUtils2.getPeerUid(context.conversation.conversationId());
        long userId = UserEngineInterface.getInterfaceImpl().getCurrentUid();

        // A peer id equal to the current user's id means a chat with oneself, and the row is then
        // hidden.
        if (ownerId == userId){
            updateVisibility(false);
        } else {
            updateVisibility(true);
        }
        // This prefetch has no follow-up action and shows no progress. It only warms
        // memberProfiles, so a later tap can navigate without waiting.
        loadMemberProfiles(null, false);
        contentView.setOnClickListener(this::onAddMemberClicked);
        return contentView;
    }

    private void onAddMemberClicked(View view) {
        UserPermissionResult userPermissionResult = ImConversationGuard.INSTANCE.getCreateGroupPermission();

        // When permission is denied, the result's message is shown as a toast, and nothing is
        // tracked or loaded.
        if (userPermissionResult.getResult()) {
            // 点击打点上报
            UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_AddNewMember", buildTrackParams());
            // Navigation runs only from the load callback. If the fetch fails, onException hides
            // the progress indicator and the user stays on the settings screen.
            loadMemberProfiles(this::onAddMemberConfirmed, true);
        } else {
            ToastUtil.showToast(context.activity, userPermissionResult.getMsg());
        }
    }

    private void onAddMemberConfirmed() {
        navigateToAddMemberPage();
    }

    /**
     * 返回布局的资源ID
     */
    @Override
    public int getLayoutRes() {
        return AppResources9.LayoutIds.con_setting_menu_item_add_new_member_plugin;
    }

    /**
     * 控制可见性
     */
    private void updateVisibility(boolean visible) {
        // The extra defaults to true, so only an explicit false in the launching intent hides a
        // row that passed the owner check. A row hidden by that check stays hidden whatever the
        // extra says.
        Boolean extraShowAddMember =
                context.activity.getIntent().getBooleanExtra("intent_key_cs_show_add_member", true);
        visible = visible && extraShowAddMember;
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载用户profile信息
     *
     * @param onLoaded 加载完成后执行，可为空
     * @param showProgress 是否显示加载进度
     */
    private void loadMemberProfiles(final Runnable onLoaded, boolean showProgress) {
        // With no conversation, the method returns before running onLoaded, so a tap in this state
        // does nothing visible.
        if (this.context.conversation == null) {
            return;
        }
        // The cache short-circuits only when it holds entries. A successful fetch that returns an
        // empty list leaves it empty, so the next call fetches again.
        if (!memberProfiles.isEmpty()) {
            if (onLoaded != null) {
                onLoaded.run();
            }
            return;
        }
        // The conversation id is split on ":" and each part is parsed. Parts that parse to zero or
        // less are dropped and duplicates are kept once. For example, "100:200" gives [100, 200]
        // and "100:100" gives [100].
        String[] usersId = this.context.conversation.conversationId().split(":");
        ArrayList<Long> userIdList = new ArrayList<>();

        long userId = 0;
        for (String id : usersId) {
            userId = NumberUtils.parseLong(id);
            if ((userId > 0) && !userIdList.contains(userId)) {
                userIdList.add(userId);
            }
        }

        // Only a user tap passes true, so the silent prefetch never shows or hides progress.
        if (showProgress) {
            showProgress(0);
        }

        DataCallback2<List<UserProfileObject>> callback = UserTracker.wrapCallback(new DataCallback2<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                onProfilesLoaded(userProfileObjects);
            }

            @Override
            public void onProgress(List<UserProfileObject> progressResult, int progress) {

            }

            @Override
            public void onException(String code, String msg) {
                // Progress is hidden only if it was shown. The failure is written to the trace,
                // and onLoaded is never run.
                if (showProgress) {
                    hideProgress();
                }
                TraceUtil.recordTrace("im", null,
                        StringUtils3.concat(new String[] {"singlechat get userProfileList fail code:", code, ", reason:", msg}));
            }

            public void onProfilesLoaded(List<UserProfileObject> updatedUserProfileList) {
                if (showProgress) {
                    hideProgress();
                }
                // Clearing before adding replaces the list rather than appending to it, so a
                // repeated fetch cannot duplicate participants.
                memberProfiles.clear();
                memberProfiles.addAll(updatedUserProfileList);
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        }, DataCallback2.class, context.activity);
        ContactInterface.getInterfaceImpl().getUserProfileList(userIdList, callback);
    }

    /**
     * 跳转到加人页面
     */
    private void navigateToAddMemberPage() {
        // Without a conversation there is no id to open the chooser for, so the case is traced and
        // skipped.
        if (context.conversation == null) {
            String errMsg = "DingtalkConversation or conversation is null, cannot navigatorToAddMemberPage";
            TraceUtil.recordTrace("im", null, errMsg);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("hide_org_external", false);
        bundle.putString("activity_identify", "IDENTIFIY_SINGLE_CHAT_CONVERSATION_SETTING");
        // The cached participant profiles go to the chooser inside a CreateConversationLogic.
        bundle.putSerializable("choose_people_from_contact_logic", new CreateConversationLogic(memberProfiles));
        bundle.putString("im_navigator_from", "single_add_member");
        bundle.putBoolean("show_local_contact", false);
        bundle.putStringArray("intent_key_domain_enable_choose_group",
                new String[] { "dingding" });

        // The selection limit comes from ConversationUtils2.getChooseLimit for this conversation.
        // The choose-limit string resource is passed alongside it.
        ContactInterface.getInterfaceImpl().navToChoosePage(context.activity,
                context.conversation.conversationId(),
                0, ConversationUtils2.getChooseLimit(context.conversation),
                AppResources9.StringIds.create_conversation_choose_limit, true, bundle);
    }
}
