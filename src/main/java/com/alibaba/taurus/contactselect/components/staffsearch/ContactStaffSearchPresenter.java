/*
 * Reads the search context from the start bundle and builds the search model from it. It then
 * drives loading of search history, keyword search, paging and display-name refresh, handing each
 * result to the view. onStart must run before the other methods, because it sets the model and
 * selectExternalParams that they read. Every callback fetches the view again and skips the update
 * when it is null. Successful searches and paging also dispatch EVENT_TRANSFER_CONTACT with the
 * page's staff before the view shows them.
 */
package com.alibaba.taurus.contactselect.components.staffsearch;

import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ContactStaffModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.ApiError;
import taurus.ContactStaffSearchModel;
import taurus.ContactStaffSearchView;
import taurus.ItemData;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffSearchResult;

public class ContactStaffSearchPresenter extends BaseComponentPresenter<ContactStaffSearchView> {

    private ContactStaffSearchModel contactStaffSearchModel;

    private String userCode;
    private String tenantId;
    private String organizationCode;
    private String organizationType;
    private String mDomainCode;
    private String cooperationCode;
    private boolean mUseNewSearch;

    /**
     * Reassigned from getView() inside each callback; no update is made while it is null.
     */
    private ContactStaffSearchView mView;

    ContactSelectExternalParams selectExternalParams;

    @Override
    public void onStart(Bundle bundle) {
        userCode = bundle.getString("staffCode");
        // When the bundle has no tenant id, the session's realm id is used instead.
        tenantId = bundle.getString("tenantId", SessionManager.getInstance().getRealmId());
        organizationCode = bundle.getString("orgCode");
        mDomainCode = bundle.getString("domainCode");
        Organization organization = (Organization) bundle.getSerializable("organization_info");
        // Without organization info, cooperationCode stays null and is passed to searches as null.
        if (organization != null) {
            cooperationCode = organization.cooperationCode;
        }
        organizationType = bundle.getString("organization_type", "Normal");
        mUseNewSearch = bundle.getBoolean("use_new_version_search", false);

        selectExternalParams = (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
        // A missing params object is replaced by a default one, so later field reads do not hit a
        // null reference.
        if (selectExternalParams == null) {
            selectExternalParams = new ContactSelectExternalParams();
        }
        // The model receives the negation of both visibility flags; for example,
        // needStaffPropertyVisibility = true passes false.
        contactStaffSearchModel = new ContactStaffSearchModel(userCode, !selectExternalParams.needStaffPropertyVisibility, !selectExternalParams.needOrganizationVisibility, selectExternalParams.isSelectMode);
        boolean isNeedRecordHistory = bundle.getBoolean("is_need_record_history", false);
        // History always loads when browsing; in select mode it loads only if the bundle asks for
        // history to be recorded.
        if (!selectExternalParams.isSelectMode || isNeedRecordHistory) {
            getSearchHistoryList();
        }
    }

    @Override
    public void onDestroy() {

    }

    public void getSearchHistoryList() {
        contactStaffSearchModel.loadSearchHistory(new SignCallback<StaffSearchResult>() {
            @Override
            public void onError(ApiError apiError) {
                mView = getView();
                if (mView!=null) {
                    // On a failed load the view still gets showHistory, called with null.
                    mView.showHistory(null);
                }
            }

            @Override
            public void onSuccess(StaffSearchResult result) {
                mView = getView();
                if (mView!=null) {
                    mView.showHistory(result);
                }
            }
        });
    }

    public void clearSearchHistory() {
        // Uses the userCode read in onStart.
        contactStaffSearchModel.clearSearchHistory(userCode);
    }

    public void searchStaff(String keyWord) {
        contactStaffSearchModel.searchStaffs(keyWord, selectExternalParams.tagCode,tenantId,organizationCode,
                organizationType,mDomainCode,cooperationCode,
                selectExternalParams.appId, mUseNewSearch, new SignCallback<StaffSearchResult>() {
            @Override
            public void onError(ApiError apiError) {
                mView = getView();
                if (mView!=null) {
                    mView.hideLoading();
                    // A failed search hides the loading indicator and then shows the error state.
                    mView.showError();
                }
            }

            @Override
            public void onSuccess(StaffSearchResult result) {
                mView = getView();
                if (mView!=null) {
                    // The contact event is dispatched before the view renders the same result.
                    postValue(result);
                    mView.showData(result);
                }
            }
        });
    }

    public void refresh(){
        contactStaffSearchModel.loadDisplayNames(new SignCallback<StaffSearchResult>() {
            @Override
            public void onError(ApiError apiError) {
            }

            @Override
            public void onSuccess(StaffSearchResult result) {
                mView = getView();
                if (mView!=null) {
                    mView.showData(result);
                }
            }
        });
    }

    public void loadMoreSearchResult(String keyWord){
        // This value is overwritten in every callback before it is used.
        mView = getView();
        contactStaffSearchModel.loadMoreStaffs(keyWord, selectExternalParams.tagCode,tenantId,organizationCode,
                organizationType,mDomainCode,cooperationCode,
                selectExternalParams.appId, mUseNewSearch, new SignCallback<StaffSearchResult>() {
            @Override
            public void onError(ApiError apiError) {
                mView = getView();
                if (mView!=null) {
                    // A failed page load only hides the loading indicator; unlike searchStaff, it
                    // shows no error state.
                    mView.hideLoading();
                }
            }

            @Override
            public void onSuccess(StaffSearchResult result) {
                mView = getView();
                if (mView!=null) {
                    postValue(result);
                    mView.showData(result);
                }
            }
        });
    }

    /**
     * Converts the current page's staff into ContactSelectModel objects. If pageStaffs is null,
     * the event is still sent with an empty list. The extras carry the visibility list and the
     * new-chat flag.
     */
    private void postValue(StaffSearchResult result) {
        List<ContactSelectModel> selectedContact = new ArrayList<>();
        if (result.pageStaffs != null) {
            for (ContactStaffModel contactStaffModel : result.pageStaffs) {
                Staff staff = contactStaffModel.getStaff();
                selectedContact.add(new ContactSelectModel(staff));
            }
        }
        ItemData event = new ItemData<>("EVENT_TRANSFER_CONTACT");
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("key_contact_visibility_list", selectExternalParams.propertyVisibilityList);
        bundle.putBoolean("is_create_new_chat", selectExternalParams.isFromCreateNewChat);
        event.extras = bundle;
        event.data = selectedContact;
        dispatchEvent(event);
    }

    public void saveSearchHistory(String userCode, Staff staff) {
        // Wraps the single staff in a one-element list; the userCode given here can differ from
        // the one stored in onStart.
        contactStaffSearchModel.saveSearchHistory(userCode, Arrays.asList(staff));
    }
}
