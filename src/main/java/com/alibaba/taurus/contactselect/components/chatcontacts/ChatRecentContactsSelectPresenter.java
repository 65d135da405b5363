/*
 * Shows recent chats loaded from local data, restricted when the bundle sets chat_only_top.
 * onStart adds that flag on top of the base start sequence. fetchData passes it with type 3 to
 * loadLocalContacts. Search is not supported, so both search methods do nothing.
 */
package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.content.Context;
import android.os.Bundle;

import taurus.ApiError;
import taurus.ChatContactData;
import taurus.SignCallback;

public class ChatRecentContactsSelectPresenter extends ChatContactSelectPresenter {

    private boolean onlyTopChat;

    public ChatRecentContactsSelectPresenter(Context context) {
        super(context);
    }

    @Override
    public void onStart(Bundle intent) {
        super.onStart(intent);
        onlyTopChat = intent.getBoolean("chat_only_top", false);
        if (getView() != null) {
            // The search field is hidden only when chat_only_top is set; otherwise its visibility
            // is left unchanged.
            if (onlyTopChat) {
                getView().setSearchVisible(false);
            }
            getView().showLoading();
        }
    }

    @Override
    public void fetchData() {
        // 3 matches the default chatSelectType in the base onStart.
        chatContactSelectModel.loadLocalContacts(3, onlyTopChat, new SignCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((ChatContactData) result);
            }

            @Override
            public void onError(Object error) {
                ApiError apiError = (ApiError) error;
                handleError(apiError);
            }

            // Error shows the error state without hiding loading.
            public void handleError(ApiError error) {
                if (getView() != null)
                    getView().showErrorState();
            }

            public void handleSuccess(ChatContactData result) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().setData(result);
                }
            }
        });
    }

    /**
     * Left empty; this list offers no keyword search.
     */
    @Override
    public void searchData(String keyWord, boolean goSearch) {

    }

    @Override
    public void endSearch() {

    }
}
