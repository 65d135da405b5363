/*
 * Lets the user pick a group conversation of an organization and returns its chat id and title
 * through the "choose_enterprise_group_conversation_back" local broadcast. A
 * GroupConversationFragment lists the groups. A choice comes back as a
 * "choose_enterprise_group_conversation" local broadcast, which the receiver hands to
 * handleSelectedConversation. That method reads the chat id from the conversation's local extras
 * or asks the video service for it, then broadcasts the result, caches the id and finishes. Back
 * and home broadcast an empty result; collapsing the search view finishes directly.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.fragments.GroupConversationFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.Serializable;
import java.util.Map;

import taurus.AppContext2;
import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.TextFormatter;
import taurus.IntentExtras;
import taurus.ResourceIds;
import taurus.ServiceHub;

public class ChooseEnterpriseGroupConversationActivity extends IMBaseActivity implements View.OnClickListener {

    private final int mode = 1;

    /**
     * Read from the "org_id" extra with default 0 and re-read on each new intent. The fragment
     * arguments use the value from creation time, while the chat id lookup and the create-group
     * page use the current value.
     */
    private long orgId;

    private GroupConversationFragment groupFragment;

    /**
     * Listens to local broadcasts only; registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver chooseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("choose_enterprise_group_conversation".equals(intent.getAction())) {
                // 选中会话
                Serializable conversation = intent.getSerializableExtra("conversation");
                handleSelectedConversation(conversation);
            }
        }
    };

    /**
     * Handles a DingtalkConversation or a wukong Conversation. Null, any other type, or a
     * DingtalkConversation without its conversation map is ignored, and the screen stays open.
     */
    private void handleSelectedConversation(final Object conversation) {
        if (conversation == null) {
            return;
        }

        final String title;
        final String conversationId;
        Map<String, String> localExtra = null;
        if (conversation instanceof DingtalkConversation) {
            DingtalkConversation ddCon = (DingtalkConversation) conversation;
            localExtra = ddCon.mLocalExtra;
            if (ddCon.mConversationMap == null) {
                return;
            }
            // Taken from the map's "cid" entry, so it is null when that entry is missing.
            conversationId = ddCon.mConversationMap.get("cid");
            title = TextFormatter.format(ddCon.title);

        } else if (conversation instanceof Conversation) {
            Conversation wkCon = (Conversation) conversation;
            localExtra = wkCon.localExtras();
            conversationId = wkCon.conversationId();
            title = wkCon.title();
        } else {
            return;
        }

        // 先尝试从本地取
        final String chatId = localExtra != null ? localExtra.get("chat_id") : null;
        if (TextUtils.isEmpty(chatId)) {
            // 本地没有，则通过接口获取 chat id
            DataCallback2<String> dataCallback2 = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2<String>() {
                @Override
                public void onDataReceived(String chatId) {
                    handleChatId(chatId);
                }

                public void handleChatId(final String chatId) {
                    // A result arriving after the activity is destroyed is dropped, with no
                    // broadcast and no caching.
                    if (isDestroyed()) {
                        return;
                    }
                    // The result is broadcast before caching, and finish runs without waiting for
                    // the asynchronous lookup below.
                    sendResultBroadcast(chatId, title);

                    // 记录会话 chat id 到本地，下次可以直接获取
                    if (conversation instanceof Conversation) {
                        ((Conversation) conversation).updateLocalExtras("chat_id", chatId);
                    } else if (conversation instanceof DingtalkConversation && ((DingtalkConversation) conversation).mConversation != null) {
                        ((DingtalkConversation) conversation).mConversation.updateLocalExtras("chat_id", chatId);
                    } else {
                        // Reached only for a DingtalkConversation with no wrapped conversation, so
                        // the conversation is loaded by id and the chat id is cached when it
                        // arrives; a null result or an exception is ignored.
                        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
                        conversationService.getConversation(new com.alibaba.wukong.Callback<Conversation>() {
                            @Override
                            public void onSuccess(Conversation wkCon) {
                                if (wkCon == null) {
                                    return;
                                }
                                wkCon.updateLocalExtras("chat_id", chatId);
                            }

                            @Override
                            public void onProgress(Conversation data, int progress) {
                            }

                            @Override
                            public void onException(String code, String reason) {
                            }
                        }, conversationId);
                    }

                    finish();
                }

                @Override
                public void onProgress(String data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    // On failure only the error is shown; no result is broadcast and the screen
                    // stays open for another choice.
                    ActivityUtils.showError(code, reason);
                }
            }, DataCallback2.class, this);
            // Asks for the chat id of this conversation under the current orgId.
            ServiceHub.getInstance().getVideoService().getChatIdByConversation(orgId, conversationId, dataCallback2);
        } else {
            sendResultBroadcast(chatId, title);
            finish();
        }
    }

    /**
     * The first parameter receives the chat id and is sent as "conversation_id"; empty strings for
     * both fields mean nothing was chosen.
     */
    private void sendResultBroadcast(String conversationId, String conversationTitle) {
        Intent intent = new Intent("choose_enterprise_group_conversation_back");
        intent.putExtra("conversation_id", conversationId);
        intent.putExtra("conversation_title", conversationTitle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before the fragment is added to its container, and readOrgId must
        // run before the bundle below so the fragment receives the org id.
        initViews();
        readOrgId(getIntent());

        // 创建群聊天列表界面
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", AppContext2.getInstance().getAppDelegate().getUserId());
        bundle.putLong("org_id", orgId);
        bundle.putBoolean("choose_enterprise_group_conversation", true);
        // Defaults to true when the caller does not set it.
        bundle.putBoolean("intent_key_only_show_my_group", getIntent().getBooleanExtra("intent_key_only_show_my_group", true));
        groupFragment = new GroupConversationFragment();
        groupFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction().add(ResourceIds.IdRes.ll_fragment_container, groupFragment).commitAllowingStateLoss();

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("choose_enterprise_group_conversation");
        LocalBroadcastManager.getInstance(this).registerReceiver(chooseReceiver, filter);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readOrgId(intent);
    }

    private void readOrgId(Intent intent) {
        // Becomes 0 when the extra is absent.
        orgId = IntentExtras.getLong(intent, "org_id", 0L);

    }

    private void initViews() {
        setContentView(ResourceIds.LayoutIds.activity_choose_group_conversation);
        // With no intent the row is hidden; otherwise the extra defaults to true, so the row stays
        // clickable unless the caller passes false.
        if (getIntent() != null && getIntent().getBooleanExtra("intent_key_allow_create_group", true)) {
            ((RelativeLayout) findViewById(ResourceIds.IdRes.rl_create_new)).setOnClickListener(this);
        } else {
            ((RelativeLayout) findViewById(ResourceIds.IdRes.rl_create_new)).setVisibility(View.GONE);
        }

        mActionBar.setTitle("");
    }

    @Override
    public void onBackPressed() {
        // 返回时发送空结果
        sendResultBroadcast("", "");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // 返回时发送空结果
            sendResultBroadcast("", "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 holds the search view, which is expanded right away, before the expand
        // listener below is attached.
        MenuItem searchItem = menu.add(Menu.NONE, 1, 0, "");
        SearchView searchView = ActivityUtils.createSearchView(this, ResourceIds.AltStringIds.search_group);
        searchView.clearFocus();

        searchItem.setActionView(searchView);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // 展开 actionview
        searchItem.expandActionView();
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing the search finishes the activity directly; this path sends no result
                // broadcast itself.
                ChooseEnterpriseGroupConversationActivity.this.finish();
                return true;
            }
        });

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the search view's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change filters the fragment's list, and the fragment's return value
                // tells the search view whether the change was handled.
                return groupFragment.searchConversations(newText);
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.rl_create_new) {
            // 进行发起群聊操作
            Bundle bundle = new Bundle();
            // Opens the contact chooser to create a group in this organization, requiring at least
            // 2 people and carrying the enterprise group conversation flag.
            bundle.putInt("choose_mode", 0);
            bundle.putString("title", getString(ResourceIds.AltStringIds.act_create_conversation));
            bundle.putInt("choose_people_action", 1);
            bundle.putInt("count_limit_tips", ResourceIds.AltStringIds.create_conversation_choose_limit);
            bundle.putLong("choose_enterprise_oid", orgId);
            bundle.putInt("count_least", 2);
            bundle.putBoolean("choose_enterprise_group_conversation", true);

            ContactInterface iface = ContactInterface.getInterfaceImpl();
            iface.navToChoosePage(this, bundle);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration made in onCreate.
        if (chooseReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(chooseReceiver);
        }
        super.onDestroy();
    }

}
