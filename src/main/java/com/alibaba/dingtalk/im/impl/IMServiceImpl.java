/*
 * Implements the IM open service on top of the internal IM interface and the conversation engine.
 * Opening a conversation page checks the id and passes an intent rewriter that adds optional
 * pre-set text. Choosing a conversation is asynchronous: chooseConversation stores the callback
 * under a random seed and opens the forward page with that seed. A local broadcast receiver,
 * registered on first use, then removes the callback by that seed and answers it with the picked
 * conversation. Fetching by id hands the caller either the engine's converted conversation or its
 * error code and reason.
 */
package com.alibaba.dingtalk.im.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.im.openservice.service.IMService;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import taurus.ConversationConverter;
import taurus.ConversationNavParam;
import taurus.MenuContext2;

@RegisterPlugin(value = "im_service_impl", cacheType = PluginCacheType.CACHE)
public class IMServiceImpl implements IMService {

    /**
     * for generating random menu seeds
     */
    private final Random random = new Random();

    /**
     * manage pending callbacks
     */
    private Map<Long, ApiCallback<?>> pendingCallbacks = new HashMap<Long, ApiCallback<?>>();

    /**
     * receive forward conversation callback
     */
    private BroadcastReceiver forwardReceiver;

    /**
     * Resolved once, when the service is constructed. Every navigation call in this class goes
     * through this instance.
     */
    private final IMInterface imInterface = IMInterface.getInterfaceImpl();

    /**
     * Package-private, so only code in this package, such as the subclass beside it, can construct
     * the service.
     */
    IMServiceImpl() {

    }

    /**
     * The null check makes registration happen only on the first call per instance, so repeated
     * chooseConversation calls do not add duplicate receivers. The application context is used so
     * the registration does not hold on to the caller's context.
     */
    private void registerForwardReceiver(Context context) {
        if (forwardReceiver == null) {
            forwardReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.workapp.conversation.FORWARD".equals(intent.getAction())) {
                        long seed = intent.getLongExtra("intent_key_menu_seed", 0L);
                        // Removing the entry makes each callback fire at most once. A broadcast
                        // with an unknown or already used seed finds null and is ignored, and a
                        // missing seed extra reads as 0.
                        ApiCallback<MenuContext2> callback = (ApiCallback<MenuContext2>) pendingCallbacks.remove(seed);
                        if (callback != null) {
                            final String cid = intent.getStringExtra("conversation_id");
                            // Looks the conversation up only in memory, with no remote fetch. A
                            // miss is reported to the callback as error 404.
                            Conversation conversation = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(cid);
                            if (conversation == null) {
                                callback.onException("404", "Conversation not found");
                            } else {
                                callback.onSuccess(ConversationConverter.toConversationData(conversation));
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("com.workapp.conversation.FORWARD");
            // LocalBroadcastManager delivers only broadcasts sent within this app's process, so
            // the forward page must send the result through the same manager.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(forwardReceiver, filter);
        }
    }

    @Override
    public void navToConversationPage(Context context, final ConversationNavParam navParam) {
        // Null arguments and an empty id are rejected with exceptions on the caller's thread,
        // before any navigation starts.
        if (context == null || navParam == null) {
            throw new NullPointerException("context or navParam is null");
        }

        if (TextUtils.isEmpty(navParam.conversationId)) {
            throw new IllegalArgumentException("conversationId is empty");
        }

        imInterface.navToConversationPage(context, navParam.conversationId, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // A null or empty preText leaves the rewritten intent unchanged.
                if (!TextUtils.isEmpty(navParam.preText)) { //set pre-set text
                    intent.putExtra("intent_key_send_pre_text", navParam.preText);
                }
                return intent;
            }
        });
    }

    @Override
    public void chooseConversation(Context context, final ApiCallback<MenuContext2> apiCallback) {
        // A null callback throws. A null context returns without registering or storing anything,
        // and the callback then gets no answer.
        if (apiCallback == null) {
            throw new NullPointerException("callback is null");
        }

        if (context == null) {
            return;
        }

        registerForwardReceiver(context);

        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_pick_conv_choose_mode", 1);

        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, widened to long to match the long
        // extra and map key. If two pending calls draw the same seed, the later put replaces the
        // earlier callback, and only the later one is answered.
        long seed = random.nextInt(Integer.MAX_VALUE);
        bundle.putLong("intent_key_menu_seed", seed);

        // The callback is stored before navigating, so it is already in the map when the forward
        // broadcast arrives.
        pendingCallbacks.put(seed, apiCallback);
        imInterface.nav2MsgForwardPage(context, null, bundle, 0);
    }

    @Override
    public void getConversation(String conversationId, final ApiCallback<MenuContext2> apiCallback) {
        if (TextUtils.isEmpty(conversationId)) {
            throw new IllegalArgumentException("conversationId is empty");
        }

        if (apiCallback == null) {
            throw new NullPointerException("callback is null");
        }

        // Adapts the engine's callback to the caller's. On success the conversation is converted
        // through ConversationConverter, exceptions pass on their code and reason unchanged, and
        // progress updates do not reach the caller.
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                deliverConversation(conversation);
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
                reportProgress(conversation, progress);
            }

            @Override
            public void onException(String code, String reason) {
                apiCallback.onException(code, reason);
            }

            public void deliverConversation(Conversation conversation) {
                apiCallback.onSuccess(ConversationConverter.toConversationData(conversation));
            }

            public void reportProgress(Conversation conversation, int progress) {
                //nothing
            }
        }, conversationId);
    }
}
