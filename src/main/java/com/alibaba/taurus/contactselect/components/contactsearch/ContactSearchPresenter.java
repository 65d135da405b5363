/*
 * Drives the search screen. onStart reads the launch bundle, creates the model and subscribes to
 * the shared selection so the view shows selected staff, and it must run before any search.
 * contactSearch and loadMoreStaffSearchResult subscribe to the model, convert the gathered result
 * into selection models sent as an "EVENT_TRANSFER_CONTACT" event, and then hand the result to the
 * view. One search or load more at a time is kept for cancellation, and onDestroy disposes all
 * subscriptions.
 */
package com.alibaba.taurus.contactselect.components.contactsearch;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import taurus.ContactSearchVO;
import taurus.ContactSearchView;
import taurus.ContactSelectDataStore;
import io.reactivex.disposables.Disposable;
import taurus.ItemData;
import taurus.SessionManager;
import taurus.TaurusLogger;

public class ContactSearchPresenter extends BaseComponentPresenter<ContactSearchView> {
    private static final String TAG = "ContactSearchPresenter";
    private ContactSearchModel mContactSearchModel;
    /**
     * Holder passed to the view; its result is replaced on each response, so the view always
     * receives this same object.
     */
    private ContactSearchVO mContactSearchVO = new ContactSearchVO();
    private ContactSelectViewModel mContactSelectViewModel;
    final private Context mContext;
    final private String type;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private String myContactDomainCode;
    private String mTenantId;
    private ContactSelectExternalParams selectExternalParams;
    private Disposable mSearchDisposable;

    public ContactSearchPresenter(Context context, String type) {
        mContext = context;
        this.type = type;
    }

    @Override
    public void onStart(Bundle bundle) {
        myContactDomainCode = (String) bundle.getSerializable("searchContactDomainCode");
        // Falls back to the session realm id when the bundle has no tenant id.
        mTenantId = bundle.getString("tenantId", SessionManager.getInstance().getRealmId());
        mContactSearchModel = new ContactSearchModel(type, this);
        // Both search methods read remoteSelectSceneCode and propertyVisibilityList from this, so
        // the bundle must carry it.
        selectExternalParams = (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
        //观察被选中的人员
        observeSelectedStaff(bundle);
    }

    private void observeSelectedStaff(Bundle bundle) {
        String contactSelectViewModelId = bundle.getString("contactSelectViewModel");
        // The view model is looked up in a shared store by the id from the bundle, so the
        // selection is shared with any component that holds the same id.
        mContactSelectViewModel = ContactSelectDataStore.getInstance().getViewModel(contactSelectViewModelId);
        // The cast means mContext must be a LifecycleOwner; each change to the selection is shown
        // in the view if one is attached.
        mContactSelectViewModel.getContactSelectData().observe((LifecycleOwner) mContext, (@Nullable List<ContactSelectModel> contactSelectData) -> {
            if (getView() != null) {
                getView().showSelectedStaffs(contactSelectData);
            }
        });
    }

    public void contactSearch(String searchText) {
        // Empty text shows a fresh empty result without calling the model; the model's gathered
        // list and cursor stay as they are.
        if (TextUtils.isEmpty(searchText)) {
            mContactSearchVO.result = new ContactSearchVO.SearchPageResult();
            getView().showSearchResult(mContactSearchVO);
            return;
        }
        if (mSearchDisposable != null) {
            // CompositeDisposable.remove also disposes it, so the model's emitter reports
            // isDisposed and the late response is ignored.
            mCompositeDisposable.remove(mSearchDisposable);
        }
        Disposable searchDisposable = mContactSearchModel.search(searchText, myContactDomainCode, mTenantId, selectExternalParams.remoteSelectSceneCode)
                .subscribe(result -> {
                    ItemData<List<ContactSelectModel>> itemData = new ItemData<>("EVENT_TRANSFER_CONTACT");
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("key_contact_visibility_list", selectExternalParams.propertyVisibilityList);
                    itemData.extras = bundle;
                    List<ContactSelectModel> staffModels = new ArrayList<>();
                    // All gathered items are converted, not just the new page, so the event always
                    // matches the full list shown.
                    for (int i = 0; i < result.items.size(); i++) {
                        staffModels.add(new ContactSelectModel(result.items.get(i).convertToStaff()));
                    }
                    itemData.data = staffModels;
                    dispatchEvent(itemData);

                    // The event is dispatched even when no view is attached; only the display is
                    // skipped.
                    if (getView() != null) {
                        mContactSearchVO.result = result;
                        getView().showSearchResult(mContactSearchVO);
                    }
                }, error -> {
                    TaurusLogger.errorWithThrowable("ContactSelect", TAG, "contactSearch:", error);
                    if (getView() != null) {
                        getView().showSearchError();
                    }
                });
        // The previous search is cancelled above. Other subscriptions are kept until onDestroy.
        mSearchDisposable = searchDisposable;
        mCompositeDisposable.add(searchDisposable);
    }

    public void loadMoreStaffSearchResult(String keyword) {
        // Unlike contactSearch, this neither cancels the tracked subscription nor checks the text;
        // it relies on the cursor left by the previous response.
        Disposable loadMoreDisposable = mContactSearchModel.loadMore(keyword, myContactDomainCode, mTenantId, selectExternalParams.remoteSelectSceneCode)
                .subscribe(result -> {
                    ItemData<List<ContactSelectModel>> itemData = new ItemData<List<ContactSelectModel>>("EVENT_TRANSFER_CONTACT");
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("key_contact_visibility_list", selectExternalParams.propertyVisibilityList);
                    itemData.extras = bundle;
                    List<ContactSelectModel> staffModels = new ArrayList<>();
                    for (int i = 0; i < result.items.size(); i++) {
                        staffModels.add(new ContactSelectModel(result.items.get(i).convertToStaff()));
                    }
                    itemData.data = staffModels;
                    dispatchEvent(itemData);

                    if (getView() != null) {
                        mContactSearchVO.result = result;
                        getView().showSearchResult(mContactSearchVO);
                    }
                }, error -> {
                    // Load-more failures are only logged; the view keeps its current list and
                    // shows no error.
                    TaurusLogger.errorWithThrowable("ContactSelect", TAG, "loadMoreContactSearchResult:", error);
                });
        // A new search cancels a pending load more as well.
        mSearchDisposable = loadMoreDisposable;
        mCompositeDisposable.add(loadMoreDisposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing every tracked subscription makes the model's isDisposed checks drop any
        // pending responses.
        mCompositeDisposable.dispose();
    }
}
