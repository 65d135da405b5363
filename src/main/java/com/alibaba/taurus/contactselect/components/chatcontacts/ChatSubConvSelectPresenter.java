/*
 * Lists the sub-conversations under one entrance conversation, whose id arrives in the start
 * bundle as entranceId. fetchData reads that id from mParams, which the base onStart stores before
 * it calls fetchData. Searching filters the loaded items locally by keyword.
 */
package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.wukong.im.Conversation;

import taurus.ApiError;
import taurus.ChatContactData;
import taurus.SignCallback;

public class ChatSubConvSelectPresenter extends ChatContactSelectPresenter {

    private String mKeyWord;
    /**
     * For a non-empty keyword, type-2 conversations match on title and items with a
     * ContactSelectObject match on name or memo name, by case-sensitive substring; all other items
     * are rejected. Example: "Zh" with a null name and memo name "Zhang" passes. An empty keyword
     * accepts all.
     */
    private final ChatContactListAdapter.ItemFilter mChatContactSearchFilter = new ChatContactListAdapter.ItemFilter() {
        @Override
        public boolean accept(ContactSelectModel model) {
            if (!TextUtils.isEmpty(mKeyWord)) {
                Conversation conversation = model.getConversation();
                if (conversation != null && conversation.type() == 2) {
                    return model.getConversation().title().contains(mKeyWord);
                }
                ContactSelectModel.ContactSelectObject strangerObj = model.getContactSelectObject();
                if (strangerObj != null) {
                    String staffName = strangerObj.getName();
                    String staffMemoName = strangerObj.getMemoName();
                    return (staffName != null && staffName.contains(mKeyWord))
                            || (staffMemoName != null && staffMemoName.contains(mKeyWord));
                }
            }
            return TextUtils.isEmpty(mKeyWord);
        }
    };

    public ChatSubConvSelectPresenter(Context context) {
        super(context);
    }

    @Override
    public void fetchData() {
        // A missing entranceId gives 0, which is passed on unchanged.
        getSubConversation(mParams.getLong("entranceId", 0));
    }

    @Override
    public void searchData(String keyWord, boolean goSearch) {
        // goSearch is ignored; each call re-installs the same filter, which reads the current
        // keyword.
        mKeyWord = keyWord;
        setChatContactSearchFilter(mChatContactSearchFilter);
    }

    @Override
    public void endSearch() {
        mKeyWord = "";
        setChatContactSearchFilter(null);
    }

    private void getSubConversation(long entranceId) {
        // Success sets the data and then hides loading; error shows the error state and leaves
        // loading shown.
        chatContactSelectModel.loadSecondaryContacts(entranceId, new SignCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((ChatContactData) result);
            }

            @Override
            public void onError(Object error) {
                ApiError apiError = (ApiError) error;
                handleError(apiError);
            }

            public void handleError(ApiError error) {
                if (getView() != null) {
                    getView().showErrorState();
                }
            }

            public void handleSuccess(ChatContactData result) {
                if (getView() != null) {
                    getView().setData(result);
                    getView().hideLoading();
                }
            }
        });
    }
}
