/*
 * Shows details for one bot in a conversation and links to the bot market, its profile, its
 * settings and a chat with it. The intent must carry im_robot_user_id > 0 and a conversation, or
 * the page finishes. onAttachedToWindow fetches the bot model, and bindBotModel either redirects
 * to a web settings URL or fills the views and wires clicks for the items that apply. After a
 * successful bind, a conversation receiver closes the page when this bot is removed or changed,
 * and onDestroy unregisters it. onClick routes by view id to the market, profile, settings and
 * chat destinations.
 */
package com.alibaba.taurus.im.robot;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.uidic.forms.Item;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.android.dingtalkim.receiver.ImRobotConversationReceiver;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.ResourceIds;
import taurus.AppResources9;
import taurus.BotModelService;
import taurus.ContactUtils;
import taurus.SchedulerProvider;
import taurus.RobotSettingsHelper;

/**
 * Robot middle page
 */
public class IMRobotMiddleActivity extends DingtalkBaseActivity implements View.OnClickListener {

    private ImRobotConversationReceiver receiver;

    private Conversation conversation;
    private BotModelObject botModel;
    /**
     * Defaults to -1 when the extra is missing; hasValidArgs requires a value greater than 0.
     */
    private long userId;

    private TextView chatView;
    private AvatarImageView avatarView;
    private TextView creatorTipView;
    private TextView nameView;
    private LinearLayout nameLayout;
    private Item profileItem;
    private Item marketItem;
    private Item settingItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources9.LayoutIds.activity_robot_middle);
        setTitle("");
        initViews();
        initArgs();
        // Runs even after initArgs has requested finish(), because finish does not return from
        // onCreate; its own guard skips -1 and 0.
        loadBotById(userId);
    }

    private void initArgs() {
        userId = getIntent().getLongExtra("im_robot_user_id", -1);
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        if (!hasValidArgs()) {
            // finish() only requests closing; onAttachedToWindow checks hasValidArgs again before
            // loading.
            finish();
        }
    }

    private boolean hasValidArgs() {
        return userId > 0 && conversation != null;
    }

    private void initViews() {
        avatarView = (AvatarImageView) findViewById(AppResources9.IdResources.robot_avatar);
        chatView = (TextView) findViewById(AppResources9.IdResources.tv_robot_chat);
        nameView = (TextView) findViewById(AppResources9.IdResources.tv_robot_name);
        creatorTipView = (TextView) findViewById(AppResources9.IdResources.tv_creator_tip);
        settingItem = (Item) findViewById(AppResources9.IdResources.robot_setting);
        profileItem = (Item) findViewById(AppResources9.IdResources.robot_profile);
        marketItem = (Item) findViewById(AppResources9.IdResources.robot_market);
        nameLayout = (LinearLayout) findViewById(AppResources9.IdResources.ll_name);

        // Only the market item gets its listener here; the other items get theirs in bindBotModel,
        // and only when they apply.
        marketItem.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasValidArgs()) {
            showLoadingDialog();
            loadBotModel();
        }
    }

    private void loadBotModel() { //在服务器上刷新用户信息
        // Wrapped through EVENTBUTLER below with this activity, and the wrapper is what
        // fetchBotModel receives.
        DataCallback2<BotModelObject> callback = new DataCallback2<BotModelObject>() {
            @Override
            public void onProgress(BotModelObject data, int progress) {

            }

            @Override
            public void onDataReceived(BotModelObject data) {
                bindBot(data);
            }

            @Override
            public void onException(String code, String reason) {
                dismissLoadingDialog();
                // For the server code "300002", the page shows the robot_un_use_tips toast and
                // closes; any other code only shows the error and leaves the page open without
                // bound data.
                if("300002".equals(code)) {
                    ToastUtil.showToast(IMRobotMiddleActivity.this, IMRobotMiddleActivity.this.getString(AppResources9.StringIds.robot_un_use_tips));
                    finish();
                } else {
                    ActivityUtils.showError(code, reason);
                }
            }

            public void bindBot(BotModelObject data) {
                dismissLoadingDialog();
                bindBotModel(data);
            }
        };

        DataCallback2<BotModelObject> callbackWrapper = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(callback, DataCallback2.class, this);

        BotModelService.getInstance().fetchBotModel(userId, callbackWrapper);
    }

    private void bindBotModel(BotModelObject data) {
        // bindBot has already dismissed the dialog, so null data leaves the page in its inflated
        // state.
        if (data == null) {
            return;
        }

        // A bot with a direct settings URL opens it in a web view and closes this page without
        // binding views or registering the receiver.
        if (!TextUtils.isEmpty(data.directSettingBotURL)) {
            WebViewInterface.getInterfaceImpl().nav2WebView(this, data.directSettingBotURL, null);
            finish();
            return;
        }

        botModel = data; //成功后刷新页面
        // The receiver is registered only after a successful bind; initReceiver ignores repeat
        // calls.
        initReceiver();

        //bind avatar view
        avatarView.setAvatar(data.name, data.icon);

        //bind name
        if (!TextUtils.isEmpty(data.name)) {
            // The layout is only ever shown here; with an empty name, its initial visibility from
            // the layout applies.
            nameLayout.setVisibility(View.VISIBLE);
            nameView.setText(data.name);
        }

        //bind tip
        if (!TextUtils.isEmpty(data.creatorNick)) { //有创建者名称显示
            creatorTipView.setText(getString(ResourceIds.AltStringIds.icon_robot_creator, data.creatorNick));
            creatorTipView.setVisibility(View.VISIBLE);
        } else { //否则，不显示
            creatorTipView.setVisibility(View.GONE);
        }

        //bind setting item
        if (data.isManageable()) {
            // The listener is set only for manageable bots; onSettingClick checks isManageable
            // again.
            settingItem.setVisibility(View.VISIBLE);
            settingItem.setOnClickListener(this);
        }

        //bind profile
        if (!BotTemplateModelObject.isCustomTemplate(data.templateId)) {
            // Profile and avatar clicks are wired only for templates that are not custom.
            profileItem.setVisibility(View.VISIBLE);
            profileItem.setOnClickListener(this);
            avatarView.setOnClickListener(this);
        }

        //bind market
        marketItem.setVisibility(View.VISIBLE);

        //bind chat
        if (isRobotOperationVisible()) { //操作功能是否展示
            // The chat listener is set only after botModel is assigned, so the chat branch of
            // onClick always sees a bound model.
            chatView.setVisibility(View.VISIBLE);
            chatView.setOnClickListener(this);
        } else {
            chatView.setVisibility(View.GONE);
        }
    }

    private void loadBotById(long userId) {
        if (userId == -1 || userId == 0) {
            return;
        }

        // The lookup subscribes on the background scheduler, and results and errors go to
        // handleList and handleError.
        ContactUtils.loadUsersBasic(Collections.singletonList(String.valueOf(userId))).subscribeOn(SchedulerProvider.background())
                .subscribe(list -> {
                    handleList(list);
                }, e -> {
                    handleError(e);
                });
    }

    private static void handleList(List list) throws Exception {

    }

    private static void handleError(Throwable e) throws Exception {

    }

    //机器人被删除或更换时关闭页面
    private void initReceiver() {
        // Prevents a second receiver when bindBotModel runs again.
        if (receiver != null) { //已经重置过了
            return;
        }

        // Built with this activity and the conversation; releaseReceiver later calls unregister on
        // it.
        receiver = new ImRobotConversationReceiver(this, conversation) {
            @Override
            public void onRobotRemoved(long robotUserId) {
                // Closes only when the removed user id equals the shown bot's botId.
                if (botModel != null && botModel.botId == robotUserId) {
                    IMRobotMiddleActivity.this.finish(); //被删除，不应该显示此页面
                }
            }

            @Override
            public void onRobotChanged(BotModelObject bot) {
                // Closes only when the changed bot has the same botId as the shown one.
                if (bot != null && botModel != null && bot.botId == botModel.botId) {
                    IMRobotMiddleActivity.this.finish(); //被更换，不应该显示此页面
                }
            }
        };
    }

    private void releaseReceiver() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == ResourceIds.IdRes.robot_market) { //to market
            // Opens the market with null as the second argument.
            IMInterface.getInterfaceImpl().nav2RobotMarket(this, null);
        }
        else if (id == ResourceIds.IdRes.robot_profile || id == ResourceIds.IdRes.robot_avatar) { //robot profile or large avatar
            if (botModel != null) {
                // A template with globalBotUid > 0 opens IMRobotTemplateActivity with botUid under
                // "robot_user_id"; otherwise the template profile is opened by templateId.
                if (botModel.botTemplateModelObject != null && botModel.botTemplateModelObject.globalBotUid > 0) {
                    ContactInterface.getInterfaceImpl().getUserProfile(botModel.botUid, null);
                    Intent intent = new Intent(this, IMRobotTemplateActivity.class);
                    intent.putExtra("robot_user_id", botModel.botUid);
                    startActivity(intent);
                } else {
                    ContactInterface.getInterfaceImpl().nav2IMRobotTemplateProfile(this, botModel.templateId, null);
                }
            }
        }
        else if (id == ResourceIds.IdRes.robot_setting) {
            onSettingClick();
        }
        else if (id == ResourceIds.IdRes.tv_robot_chat) {
            IMInterface.getInterfaceImpl().nav2RobotConversation(this, botModel);
        }
    }

    //点击设置，若满足条件，直接跳到机器人设置页
    private void onSettingClick() {
        // All three conditions must hold; otherwise the click does nothing.
        if (botModel != null && botModel.isManageable() && conversation != null) {
            RobotSettingsHelper.openRobotSettings(this, botModel, conversation);

            //打点
            HashMap<String, String> info = new HashMap<String, String>();
            info.put("ding_group_id", conversation.conversationId());
            info.put("bots_id", String.valueOf(botModel.botUid));
        }
    }

    //操作功能显示控制
    private boolean isRobotOperationVisible() {
        // The global display switch is checked first; after that, only a template with
        // globalBotUid > 0 enables the operations.
        if (!IMInterface.getInterfaceImpl().needDisplayRobotOperation()) {
            return false;
        }

        if (botModel != null) {
            if (botModel.botTemplateModelObject != null) {
                return botModel.botTemplateModelObject.globalBotUid > 0;
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy so that it no longer calls finish on
        // a destroyed page.
        releaseReceiver();
        super.onDestroy();
    }
}
