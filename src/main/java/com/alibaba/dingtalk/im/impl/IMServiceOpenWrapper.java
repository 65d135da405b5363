/*
 * Wraps another IMService. Incoming ids are passed through DynamicDataCrypto.decrypt before the
 * wrapped service sees them, and conversation results go through DynamicDataCrypto.decryptMenuItem
 * before reaching the caller. The plugin framework supplies the real service through getService.
 * That must happen before any IMService method is called, because each one forwards to the stored
 * delegate.
 */
package com.alibaba.dingtalk.im.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.service.BundleServiceWrapper;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.im.openservice.service.IMService;

import taurus.ChatMenuItemData;
import taurus.ConversationNavParam;
import taurus.DynamicDataCrypto;
import taurus.MenuContext2;

@RegisterPlugin("im_service_wrapper")
public class IMServiceOpenWrapper implements BundleServiceWrapper<IMService>, IMService {

    private IMService delegate;

    /**
     * Stores the given service as the delegate and returns this wrapper in its place. A later call
     * replaces the delegate for every user of this instance.
     */
    @Override
    public IMService getService(String serviceName, IMService imService) {
        this.delegate = imService;
        return this;
    }

    @Override
    public boolean isWrapperOf(Class<?> serviceClass) {
        // Matches IMService and any subtype of it.
        return IMService.class.isAssignableFrom(serviceClass);
    }

    @Override
    public void navToConversationPage(Context context, ConversationNavParam navParam) {
        if (navParam != null) {
            // Rewrites the caller's navParam in place, so the object the caller passed holds the
            // converted id after this call. A null navParam is forwarded to the delegate as null.
            navParam.conversationId = DynamicDataCrypto.decrypt(navParam.conversationId);
        }

        delegate.navToConversationPage(context, navParam);
    }

    @Override
    public void chooseConversation(Context context, final ApiCallback<MenuContext2> apiCallback) {
        // IMServiceImpl returns silently on a null context, but this wrapper throws for it.
        if (context == null || apiCallback == null) {
            throw new NullPointerException("context or apiCallback is null");
        }

        delegate.chooseConversation(context, new ApiCallback<MenuContext2>() {
            @Override
            public void onSuccess(MenuContext2 conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String reason) {
                apiCallback.onException(code, reason);
            }

            public void handleConversation(MenuContext2 conversation) {
                // A null result is turned into error 400 here, before the cast and conversion are
                // tried.
                if (conversation == null) {
                    apiCallback.onException("400", "No Found Conversation");
                } else {
                    conversation = DynamicDataCrypto.decryptMenuItem((ChatMenuItemData)conversation);
                    apiCallback.onSuccess(conversation);
                }
            }
        });
    }

    @Override
    public void getConversation(String conversationId, final ApiCallback<MenuContext2> apiCallback) {
        if (apiCallback == null) {
            throw new NullPointerException("apiCallback is null");
        }

        if (TextUtils.isEmpty(conversationId)) {
            throw new IllegalArgumentException("conversationId is empty");
        }

        // The emptiness check runs on the id as the caller passed it, before conversion.
        conversationId = DynamicDataCrypto.decrypt(conversationId);

        delegate.getConversation(conversationId, new ApiCallback<MenuContext2>() {
            @Override
            public void onSuccess(MenuContext2 conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String reason) {
                apiCallback.onException(code, reason);
            }

            public void handleConversation(MenuContext2 conversation) {
                // The result is cast to ChatMenuItemData before conversion, so a result of any
                // other MenuContext2 type throws ClassCastException.
                conversation = DynamicDataCrypto.decryptMenuItem((ChatMenuItemData)conversation);
                apiCallback.onSuccess(conversation);
            }
        });
    }
}
