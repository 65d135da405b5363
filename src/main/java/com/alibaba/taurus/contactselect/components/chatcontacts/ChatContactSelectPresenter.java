/*
 * Base presenter for lists of chat contacts to pick from. onStart keeps the start bundle and
 * builds the two models from the external params in it. It then starts mirroring the shared
 * selection into the view, shows loading and calls the subclass's fetchData. Subclasses supply
 * fetchData, searchData and endSearch, while loadMoreChatContactList pages further results through
 * the same model and onDestroy disposes it. Every view call checks getView for null first, so
 * callbacks that arrive after the view is gone change nothing.
 */
package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.List;

import taurus.ApiError;
import taurus.ChatContactData;
import taurus.ChatContactSelectView;
import taurus.ContactComplexSearchModel;
import taurus.ContactSelectDataStore;
import taurus.ItemData;
import taurus.SignCallback;

public abstract class ChatContactSelectPresenter extends BaseComponentPresenter<ChatContactSelectView> {
    private static final String TAG = "ChatContactSelectPresenter";
    private int chatSelectType;
    protected ChatContactSelectModel chatContactSelectModel;
    protected ContactComplexSearchModel contactComplexSearchModel;
    private Context mContext;
    protected Bundle mParams;

    public ChatContactSelectPresenter(Context context) {
        mContext = context;
    }

    @Override
    public boolean handleEvent(ItemData itemData) {
        return false;
    }

    @Override
    public void onStart(Bundle intent) {
        mParams = intent;
        // The cast expects a ContactSelectExternalParams under this key; any other Serializable
        // there throws ClassCastException.
        ContactSelectExternalParams selectExternalParams = (ContactSelectExternalParams) intent.getSerializable("contactSelectExternalParams");
        contactComplexSearchModel = new ContactComplexSearchModel(selectExternalParams);
        chatContactSelectModel = new ChatContactSelectModel(selectExternalParams);
        // Defaults to 3 when the bundle has no type; the value is only used later by
        // loadMoreChatContactList.
        chatSelectType = intent.getInt("chatSelectType", 3);
        observeSelectedChat(intent);
        if (getView() != null)
            getView().showLoading();
        fetchData();
    }

    public abstract void fetchData();

    private void observeSelectedChat(Bundle intent) {
        // The view model is looked up by this key, so every screen started with the same key
        // observes the same selection list.
        String key = intent.getString("contactSelectViewModel");
        // mContext must implement LifecycleOwner or this cast throws; the observer is tied to that
        // owner's lifecycle.
        ContactSelectDataStore.getInstance().getViewModel(key).getContactSelectData().observe((LifecycleOwner) mContext, new Observer<List<ContactSelectModel>>() {
            @Override
            public void onChanged(List<ContactSelectModel> contactSelectModels) {
                if (getView() != null)
                    getView().setSelectedItems(contactSelectModels);
            }
        });
    }


    /**
     * Pages with the chatSelectType read in onStart; errors show the error state but do not hide
     * loading.
     */
    public void loadMoreChatContactList() {
        chatContactSelectModel.loadMore(chatSelectType, new SignCallback() {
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
                if (getView() != null)
                    getView().showErrorState();
            }

            public void handleSuccess(ChatContactData result) {
                if (getView() != null)
                    getView().setData(result);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposes the model created in onStart, so this relies on onStart having run first.
        chatContactSelectModel.dispose();
    }

    /**
     * Passing null removes the filter, which is how the subclasses' endSearch shows the full list
     * again.
     */
    void setChatContactSearchFilter(ChatContactListAdapter.ItemFilter itemFilter) {
        if (getView() != null)
            getView().setAdapterListener(itemFilter);
    }

    protected boolean needShowMyConv() {
        return false;
    }

    public abstract void searchData(String keyWord, boolean goSearch);

    public abstract void endSearch();
}
