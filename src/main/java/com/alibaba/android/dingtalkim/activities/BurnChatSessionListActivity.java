/*
 * Loads a single page of the user's conversations each time the page resumes, keeps those with the
 * burn tag, and shows their titles in a plain list. The engine's callback is moved onto the UI
 * thread before the list changes. burnChats and the adapter's rows are filled in the same order,
 * so a tapped row's position indexes the conversation it opens.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the user's burn-after-reading (secret) chats, the conversations with tag 4; a tap
 * opens the chat.
 */
public class BurnChatSessionListActivity extends IMBaseActivity {

    private static final long TAG_BURN_CHAT = 4L;
    /**
     * Passed with 0 to the only listConversations call; no further pages are requested.
     */
    private static final int PAGE_SIZE = 200;

    private final List<Conversation> burnChats = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a row position that no longer matches burnChats after a reload.
                if (position >= 0 && position < burnChats.size()) {
                    IMInterface.getInterfaceImpl().navToConversationPage(BurnChatSessionListActivity.this,
                            burnChats.get(position), false);
                }
            }
        });
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made while a chat was open show on return.
        loadBurnChats();
    }

    private void loadBurnChats() {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            return;
        }
        service.listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                showBurnChats(conversations);
            }

            @Override
            public void onException(String code, String reason) {
                // On failure the list is emptied rather than left stale.
                showBurnChats(null);
            }

            @Override
            public void onProgress(List<Conversation> conversations, int progress) {
            }
        }, 0, PAGE_SIZE);
    }

    private void showBurnChats(final List<Conversation> conversations) {
        // The engine's callbacks may arrive off the main thread, and the adapter must only be
        // touched on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fillList(conversations);
            }
        });
    }

    private void fillList(List<Conversation> conversations) {
        burnChats.clear();
        List<String> titles = new ArrayList<>();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                if (conversation != null && conversation.tag() == TAG_BURN_CHAT) {
                    burnChats.add(conversation);
                    // A chat without a title shows its conversation id instead.
                    titles.add(TextUtils.isEmpty(conversation.title()) ? conversation.conversationId() : conversation.title());
                }
            }
        }
        // Once the page is finishing, its list is no longer updated.
        if (isFinishing()) {
            return;
        }
        adapter.clear();
        adapter.addAll(titles);
        adapter.notifyDataSetChanged();
    }
}
