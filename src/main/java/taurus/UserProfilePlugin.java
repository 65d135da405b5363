/*
 * Builds the peer's profile header row in a single chat's settings: avatar, display name, an
 * optional tag from the launching intent, and a department path. createView inflates the row once,
 * sets the tag and starts loadUserProfile. It also sends taps to the peer's profile page and
 * registers conversationListener, so extension changes to this conversation sync it and reload the
 * profile. onRelease removes the listener. loadUserProfile fetches asynchronously. On success it
 * sets the avatar and name, then reads the department through UserRepository. On failure it clears
 * the name and department text.
 */
package taurus;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.Collections;
import java.util.List;

/**
 * 单聊设置里面的头像菜单插件
 */
@RegisterPlugin(value = "im_conversationSetting_menu_user_profile_plugin",
                cacheType = PluginCacheType.NO_CACHE,
                description = "单聊设置里面的头像菜单插件")
public class UserProfilePlugin extends ChatPanelEntry {

    /**
     * This and the other view fields are assigned only in createView. The profile callbacks use
     * them, so a load must not start before createView has run.
     */
    private AvatarImageView avatarView;
    /**
     * 昵称,备注
     */
    private TextView nameView;

    /**
     * Shows the intent's "ext_label" extra and is hidden when that extra is missing or empty.
     */
    private TextView tagView;

    /**
     * 部门信息
     */
    private TextView depView;

    /**
     * 创建菜单项的UI
     */
    @Override
    public View createView() {
        // The cached view returns before the listener registration below, so each instance adds
        // conversationListener only once.
        if (contentView != null) {
            return contentView;
        }

        // 加载用户信息布局
        contentView = LayoutInflater.from(context.activity).inflate(AppResources9.LayoutIds.con_setting_menu_item_user_profile_plugin, null);
        avatarView = (AvatarImageView) contentView.findViewById(AppResources9.IdResources.tv_avatar_oto);
        nameView = (TextView) contentView.findViewById(AppResources9.IdResources.tv_user_name);
        tagView = (TextView) contentView.findViewById(AppResources9.IdResources.tv_user_tag);
        depView = (TextView) contentView.findViewById(AppResources9.IdResources.tv_user_dep);

        String extLabel = context.activity.getIntent().getStringExtra("ext_label");
        if (!TextUtils.isEmpty(extLabel)) {
            tagView.setText(extLabel);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        loadUserProfile();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToUserProfile();
            }
        });

        // Paired with the removal in onRelease. Until that runs, the engine keeps this plugin
        // reachable through the listener.
        IMEngine.getIMService(ConversationService.class).addConversationChangeListener(conversationListener);

        return contentView;
    }

    ConversationChangeListener conversationListener = new ConversationChangeListener() {

        @Override
        public void onExtensionChanged(List<Conversation> conversations) {
            super.onTopChanged(conversations);
            for (Conversation conversation:conversations){
                // Only changes to the displayed conversation sync it and reload the profile. If
                // the list holds that conversation twice, the profile reloads twice.
                if(context.conversation != null && conversation.conversationId().equals(context.conversation.conversationId())){
                    context.conversation.sync();
                    loadUserProfile();
                }
            }
        }
    };

    /**
     * 返回布局的资源ID
     */
    @Override
    public int getLayoutRes() {
        return AppResources9.LayoutIds.con_setting_menu_item_user_profile_plugin;
    }

    /**
     * 点击跳转到用户profile
     */
    protected void navigateToUserProfile() {
        if (context.conversation == null) {
            return;
        }
        // The peer uid comes from the conversation id, the same way loadUserProfile derives it.
        long userId = ConversationUtils2.getPeerUid(context.conversation.conversationId());
        // Special conversations use the overload with an extra true flag; all others use the
        // two-argument call.
        if (context.conversation != null && ConversationUtils2.isSpecialConversation(context.conversation)) {
            ContactInterface.getInterfaceImpl().navToUserProfile(context.activity,
                    userId, true);
        } else {
            ContactInterface.getInterfaceImpl().navToUserProfile(context.activity, userId);
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserProfile() {
        if (context.conversation == null) {
            return;
        }
        // Kept final so the failure callback can fall back to showing the uid.
        final long userId = ConversationUtils2.getPeerUid(context.conversation.conversationId());
        DataCallback2<UserProfileObject> callback = UserTracker.getEventButler()
                .newCallback(new DataCallback2<UserProfileObject>() {
                    @Override
                    public void onDataReceived(UserProfileObject userProfileObject) {
                        onProfileReceived(userProfileObject);
                    }

                    @Override
                    public void onProgress(UserProfileObject result, int progress) {

                    }

                    @Override
                    public void onException(String code, String msg) {
                        // On failure the avatar is set from the uid string with no media id, and
                        // the name and department text are cleared. The department row's
                        // visibility is left as it was.
                        TraceUtil.recordTrace("im", null,
                                StringUtils3.concat(new String[] {"singlechat getHeader profile error s:", code, " s1:", msg}));
                        avatarView.setAvatar(String.valueOf(userId), null);
                        nameView.setText("");
                        depView.setText("");
                    }

                    private void onProfileReceived(UserProfileObject profile) {
                        // A null profile leaves every view unchanged and skips the department
                        // lookup.
                        if (profile != null) {
                            ContactInterface contactService = ContactInterface.getInterfaceImpl();
                            contactService.getAlias(profile);
                            // The displayed name is chosen by DisplayNames from the alias and real
                            // name under the single-chat scheme. The avatar below is keyed on the
                            // real name instead.
                            String name = DisplayNames.displayNameForScheme(DingtalkBaseConsts.NAME_SCHEME.CHAT_SINGLE,
                                    "", profile.alias, profile.realName);
                            avatarView.setAvatar(profile.realName, profile.avatarMediaId);
                            nameView.setText(name);
                            showDepartment(profile.uid);
                        }
                    }

                }, DataCallback2.class, context.activity);
        ContactInterface.getInterfaceImpl().getUserProfile(userId, callback);
    }


    private void showDepartment(long userId) {
        // Without a UserRepository service, the department view keeps whatever it showed before.
        UserRepository orgService = TaurusSdk.getService(UserRepository.class);
        if (orgService == null) {
            return;
        }
        // Looks up a single user by uid string and shows the position path of the first match.
        List<User> users = orgService.getUsers(Collections.singletonList(String.valueOf(userId)));
        if (!CollectionUtils.isEmpty(users)) {
            String dep = String.valueOf(ContactUtils.getPositionPath(users.get(0)));
            depView.setText(dep);
            depView.setVisibility(View.VISIBLE);
        } else {
            // No matching user hides the department row entirely rather than leaving old text on
            // screen.
            depView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Removes the listener registered in createView, so conversation changes no longer reach
        // this plugin after release.
        IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationListener);
    }
}
