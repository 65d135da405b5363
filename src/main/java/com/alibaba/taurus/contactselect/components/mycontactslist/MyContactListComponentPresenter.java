/*
 * Loads the current user's contacts for one contact domain and turns each response into both a
 * rendered list and a dispatched event. onStart must run first: it reads the selection parameters
 * and the two domains from the bundle and starts the first load. loadMore and refresh later repeat
 * that load with the same stored domain. Results accumulate in one ContactPageResult, which is
 * cleared on a fresh load and extended on load-more. After each success the page's contacts are
 * converted to ContactSelectModel and sent as an EVENT_TRANSFER_CONTACT event before the view is
 * shown.
 */
package com.alibaba.taurus.contactselect.components.mycontactslist;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.ItemData;
import taurus.MyContactListModel;
import taurus.MyContactListView;
import taurus.ContactPageResult;
import taurus.SignCallback;
import taurus.TaurusLogger;

public class MyContactListComponentPresenter extends BaseComponentPresenter<MyContactListView> {
    private static final String TAG = "MyContactListComponentPresenter";
    private ContactSelectExternalParams mSelectExternalParams;
    private ContactDomain curContactDomain;
    private ContactDomain myContactDomain;
    private MyContactListModel contactListComponentModel;
    /**
     * A single result object is reused for every load, and the view is handed this same instance
     * each time.
     */
    private ContactPageResult myContactListComponentVO;
    private static final int PAGE_SIZE = 20;
    /**
     * Stays true unless selection parameters are supplied, and is copied into the result's isEnd
     * flag on each successful load.
     */
    private boolean supportMultiChoose = true;

    public MyContactListComponentPresenter() {
        contactListComponentModel = new MyContactListModel();
        myContactListComponentVO = new ContactPageResult(new ArrayList<>());
    }

    @Override
    public void onStart(Bundle params) {
        // The params bundle must not be null; the loading indicator appears unless it explicitly
        // carries false for showLoadingDialog, as it does when the component restarts on resume.
        if (getView() != null && params.getBoolean("showLoadingDialog", true)) {
            getView().showLoading();
        }
        mSelectExternalParams = (ContactSelectExternalParams) params.getSerializable("contactSelectExternalParams");
        if (mSelectExternalParams != null) {
            supportMultiChoose = mSelectExternalParams.supportMultiChoose;
        }
        myContactDomain = (ContactDomain) params.getSerializable("myContactDomain");
        curContactDomain = (ContactDomain) params.getSerializable("curContactDomain");
        // Only the current domain is required here; without it the view shows the error state and
        // nothing is requested.
        if (curContactDomain == null) {
            TaurusLogger.error("ContactSelect", TAG, "myContactDomain is null!");
            if (getView() != null) {
                getView().showErrorState();
            }
            return;
        }
        loadContactList(false);
    }

    public void loadMore() {
        loadContactList(true);
    }

    public void refresh() {
        // A refresh is ignored until at least one contact has been loaded, so an empty list never
        // triggers a reload.
        if (!myContactListComponentVO.contacts.isEmpty()) {
            loadContactList(false);
        }
    }

    private void loadContactList(final boolean isLoadMore) {
        // Checked again because loadMore and refresh can run before onStart, or with a domain that
        // has no code.
        if (curContactDomain == null || TextUtils.isEmpty(curContactDomain.domainCode)) {
            if (getView() != null) {
                getView().showErrorState();
            }
            TaurusLogger.error("ContactSelect", TAG, "curContactDomain is null!");
            return;
        }
        contactListComponentModel.loadMyContacts(mSelectExternalParams != null ? mSelectExternalParams.remoteSelectSceneCode : null, curContactDomain.domainCode, new SignCallback<ContactData>() {
            @Override
            public void onSuccess(ContactData contactData) {
                handleSuccess(contactData);
            }

            @Override
            public void onError(ApiError apiError) {
                // A failed load-more keeps the list already shown; only a first load or a refresh
                // switches to the error state.
                if (!isLoadMore && getView() != null) {
                    getView().showErrorState();
                }
            }

            public void handleSuccess(final ContactData contactData) {
                // A missing list is replaced with an empty one, so the merge, paging check and
                // conversion below never meet null.
                if (contactData.contactModelList == null) {
                    contactData.contactModelList = new ArrayList<>(0);
                }
                if (!isLoadMore) {
                    myContactListComponentVO.contacts.clear();
                } else {
                    // Entries equal to the incoming ones are removed before appending, which moves
                    // repeats to the end instead of duplicating them: current [A, B, C] plus page
                    // [B, D] gives [A, C, B, D].
                    myContactListComponentVO.contacts.removeAll(contactData.contactModelList);
                }
                myContactListComponentVO.contacts.addAll(contactData.contactModelList);
                // More pages are assumed only when a next index is present and the page is full:
                // 20 contacts with a next index gives true, 19 gives false.
                myContactListComponentVO.hasMore = !TextUtils.isEmpty(contactData.nextIndex) && contactData.contactModelList.size() >= PAGE_SIZE;
                myContactListComponentVO.isEnd = supportMultiChoose;
                // The cursor fields carry the current domain's code and display text, not the
                // response's next index.
                myContactListComponentVO.nextCursor = curContactDomain.domainCode;
                myContactListComponentVO.lastCursor = curContactDomain.showDesc;

                // The event holds only this response's contacts, not the accumulated list, plus
                // the visibility list, which is null when no selection parameters were given.
                ItemData d = new ItemData("EVENT_TRANSFER_CONTACT");
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("key_contact_visibility_list", mSelectExternalParams != null ? mSelectExternalParams.propertyVisibilityList : null);
                d.extras = bundle;
                List<ContactSelectModel> list = new ArrayList<>();
                for (int i = 0; i < contactData.contactModelList.size(); i++) {
                    list.add(new ContactSelectModel(contactData.contactModelList.get(i).convertToStaff()));
                }
                d.data = list;
                dispatchEvent(d);

                if (getView() != null) {
                    getView().hideLoading();
                    getView().showContent(myContactListComponentVO);
                }
            }

        });
    }
}
