/*
 * Loads the recommended contact list for the picker's home screen and pushes it to the view. It
 * also keeps the view's checked states in sync with the shared selection. onStart reads the
 * tenant, org, domain and external parameters from the component bundle, starts observing the
 * shared selection view model, and then begins loading. On success the recommendations are
 * converted to selection models and broadcast as an "EVENT_TRANSFER_CONTACT" event before the list
 * is shown. On failure the view switches to its error state. Every view call is guarded because
 * getView may return null.
 */
package com.alibaba.taurus.contactselect.components.home.recommend;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ListRecommendInfo;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectGuideManager;
import taurus.ItemData;
import taurus.RecommendListView;
import taurus.RecommendRemoteModel;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffListLoader;

/**
 * @desc：推荐列表的presenter
 */
public class RecommendListPresenter extends BaseComponentPresenter<RecommendListView> {

    /**
     * Also serves as the LifecycleOwner for the selection observer, so it must be an activity or
     * another owner.
     */
    private Context mContext;

    private StaffListLoader contactStaffListModel;
    private String mTenantId;
    private String mOrgCode;
    private String mDomainCode;
    private ContactSelectExternalParams selectExternalParams;

    private ContactSelectViewModel contactSelectViewModel;

    /**
     * Created once in the constructor and reused for every load.
     */
    private RecommendRemoteModel homePanelModel;

    public RecommendListPresenter(Context context) {
        this.mContext = context;
        homePanelModel = new RecommendRemoteModel();
    }

    @Override
    public void onStart(Bundle componentParams) {
        // A missing bundle is replaced with an empty one, so each lookup below falls back to its
        // default: null, or the session realm for tenantId.
        if (componentParams == null) {
            componentParams = new Bundle();
        }
        // When no "tenantId" is given, it defaults to the realm id of the current session.
        mTenantId = componentParams.getString("tenantId", SessionManager.getInstance().getRealmId());
        mOrgCode = componentParams.getString("orgCode");
        mDomainCode = componentParams.getString("domainCode");
        // The external parameters are required, because they are dereferenced on the next line and
        // again during loading.
        selectExternalParams = (ContactSelectExternalParams) componentParams.getSerializable("contactSelectExternalParams");
        // Observation starts before loading, so the current selection reaches the view as soon as
        // the LiveData delivers it.
        observeSelectedStaff(componentParams);
        // The two visibility flags are passed inverted. For example, needStaffPropertyVisibility =
        // true passes false.
        contactStaffListModel = new StaffListLoader(mTenantId, mOrgCode, mDomainCode, selectExternalParams.maxSelectCount, !selectExternalParams.needStaffPropertyVisibility,!selectExternalParams.needOrganizationVisibility);
        loadDataImpl();
    }

    private void observeSelectedStaff(Bundle componentParams) {
        String dataStoreKey = componentParams.getString("contactSelectViewModel");
        // The view model is looked up by the key given in the bundle, which lets this presenter
        // share one selection state with the other picker components.
        contactSelectViewModel = ContactSelectDataStore.getInstance().getViewModel(dataStoreKey);
        // The cast requires mContext to be a LifecycleOwner, otherwise a ClassCastException is
        // thrown here.
        contactSelectViewModel.getContactSelectData().observe((LifecycleOwner) mContext, selectModelList -> {
            RecommendListView view = getView();
            if (view != null) {
                view.setSelectedContacts(selectModelList);
            }
        });
    }

    /**
     * Package-private, so same-package code such as a retry action can reload. Each call shows the
     * loading state first.
     */
    void loadDataImpl() {
        RecommendListView view = getView();
        if (view != null) {
            view.showLoading();
        }
        String remoteSelectSceneCode = selectExternalParams.remoteSelectSceneCode;
        // A null or empty scene code falls back to "default".
        if(TextUtils.isEmpty(remoteSelectSceneCode)){
            remoteSelectSceneCode = "default";
        }
        homePanelModel.loadRecommendList(remoteSelectSceneCode, new SignCallback<List<ListRecommendInfo>>() {
            @Override
            public void onError(ApiError apiError) {
                RecommendListView view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showError();
                }
            }

            @Override
            public void onSuccess(List<ListRecommendInfo> infoList) {
                RecommendListView view = getView();
                if (view != null) {
                    view.hideLoading();
                }
                // The guide step is marked done on any successful response, even when the list is
                // null.
                ContactSelectGuideManager.getInstance().setSecondStepDone(true);
                if (infoList != null) {
                    // The transfer event goes out before the list is shown. A null list skips
                    // both, leaving the view empty with loading hidden.
                    dispatchTransferContactEventNew(infoList);
                    if (view != null) {
                        view.showRecommendList(infoList);
                    }
                }
            }
        });
    }

    /**
     * 将推荐的联系人转换为选择模型并分发转交事件
     *
     * @param staffList
     */
    private void dispatchTransferContactEventNew(List<ListRecommendInfo> staffList) {
        // A null input yields an empty list, so the event is still dispatched with no contacts.
        List<ContactSelectModel> selectStaffList = new ArrayList<>();
        if (staffList != null) {
            for (ListRecommendInfo info : staffList) {
                // Each recommendation must carry a non-null employee, which is converted into the
                // search-staff form that ContactSelectModel wraps.
                selectStaffList.add(new ContactSelectModel(info.employee.toSearchStaff()));
            }
        }

        ItemData<Object> itemData = new ItemData<>("EVENT_TRANSFER_CONTACT");
        Bundle bundle = new Bundle();
        // Passes along whether the picker was opened from the create-chat flow, together with the
        // visibility list, so the event's receiver gets both with the contacts.
        bundle.putBoolean("is_create_new_chat", selectExternalParams.isFromCreateNewChat);
        bundle.putStringArrayList("key_contact_visibility_list", selectExternalParams.propertyVisibilityList);
        itemData.extras = bundle;
        itemData.data = selectStaffList;
        dispatchEvent(itemData);
    }
}
