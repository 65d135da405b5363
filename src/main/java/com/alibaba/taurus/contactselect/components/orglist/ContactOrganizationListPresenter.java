/*
 * Loads the signed-in staff member's jobs for an organization list and opens a scoped
 * contact-select page when a job is tapped. onStart must run first: it keeps the bundle, builds
 * the staff loader from the bundle's selection parameters, and registers the job callbacks on the
 * view. Staff can be loaded through a callback that updates the view, or through an Observable
 * that emits the job list. Both paths store the staff and dispatch an EVENT_GET_MYSELF_STAFF
 * event. Tapping a job fetches that job's organization line, serializes it, writes it with the
 * staff details into the stored bundle, and routes to the contact-select page.
 */
package com.alibaba.taurus.contactselect.components.orglist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.List;

import taurus.ApiError;
import taurus.ItemData;
import taurus.MyStaffLoader;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import taurus.OrganizationListRenderer;
import taurus.OrganizationListView;
import taurus.OrganizationRepository;
import taurus.Router;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffJobs;
import taurus.TaurusSdk;

/**
 * My 组织架构
 */
public class ContactOrganizationListPresenter extends BaseComponentPresenter<OrganizationListView> {
    /**
     * Created in onStart; a load started before onStart would call a method on null.
     */
    private MyStaffLoader contactOrganizationListModel;
    private Bundle mParams;
    /**
     * Set by either load path and read during navigation for the tenant id and staff code, so a
     * job tap depends on a staff load having completed.
     */
    Staff staff;

    private void getOrganizationList() {
        if (getView() != null) {
            getView().showLoading();
        }
        contactOrganizationListModel.loadMyStaff(new SignCallback<Staff>() {

            @Override
            public void onSuccess(Staff data) {
                handleSuccess(data);
            }

            @Override
            public void onError(ApiError apiError) {
                // The error state is shown before the loading indicator is hidden.
                OrganizationListView view = getView();
                if (view != null) {
                    view.showErrorState();
                    view.hideLoading();
                }
            }

            public void handleSuccess(final Staff data) {
                staff = data;
                ItemData d = new ItemData("EVENT_GET_MYSELF_STAFF");
                d.data = data;
                dispatchEvent(d);
                OrganizationListView view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showData(StaffJobs.getJobs(data));
                }
            }

        });
    }

    public Observable<List<GroupJobListModel>> getOrganizationListObservable() {
        // Each subscription starts its own staff request.
        return Observable.create((ObservableOnSubscribe<List<GroupJobListModel>>) emitter -> {
            contactOrganizationListModel.loadMyStaff(new SignCallback<Staff>() {

                @Override
                public void onSuccess(Staff data) {
                    handleSuccess(data);
                }

                @Override
                public void onError(ApiError apiError) {
                    // A failed request takes the same path as a success with null staff, so the
                    // stored staff and the dispatched event's data both become null.
                    handleSuccess(null);
                }

                public void handleSuccess(final Staff data) {
                    staff = data;
                    ItemData d = new ItemData("EVENT_GET_MYSELF_STAFF");
                    d.data = data;
                    dispatchEvent(d);
                    List<GroupJobListModel> jobList = StaffJobs.getJobs(data);
                    emitter.onNext(jobList);
                }

            });

        }).onErrorReturn(throwable -> null);
    }

    @Override
    public void onStart(Bundle params) {
        // navTo later writes into this same bundle, so keys written for one job tap remain in
        // place for the next.
        mParams = params;
        ContactSelectExternalParams externalParams = ((ContactSelectExternalParams) mParams.getSerializable("contactSelectExternalParams"));
        contactOrganizationListModel = new MyStaffLoader(externalParams);
        OrganizationListView view = getView();
        if (view != null) {
            view.showLoading();
            view.setListener(new OrganizationListRenderer.OrganizationCallback() {
                @Override
                public void onJobSelected(View view, Job job) {
                    // A selected job opens with fromParentOrg true; the action callback passes
                    // false.
                    navTo(view.getContext(), job, true);
                }

                @Override
                public void onJobAction(View view, Job job) {
                    navTo(view.getContext(), job, false);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (getView() != null) {
            // Only the loading indicator is hidden here.
            getView().hideLoading();
        }
    }

    private void navTo(final Context context, final Job job, final boolean fromParentOrg) {
        // Jobs without sorted organizations are ignored.
        if (job.getSortedOrganizations() == null || job.getSortedOrganizations().isEmpty()) {
            return;
        }
        // The code of the last sorted organization is requested, with children included.
        getGovOrganizationLine(SessionManager.getInstance().getRealmId(), job.getSortedOrganizations().get(job
                .getSortedOrganizations().size() - 1).code, true, new SignCallback<List<Organization>>() {
            @Override
            public void onSuccess(List<Organization> data) {
                handleSuccess(data);
            }

            // Request failures are dropped, so the tap simply does nothing.
            @Override
            public void onError(ApiError apiError) {

            }

            public void handleSuccess(List<Organization> organizations) {
                String org = null;
                try {
                    org = JSON.toJSONString(organizations);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A serialization exception or an empty result stops navigation before the bundle
                // is touched.
                if (TextUtils.isEmpty(org)) {
                    return;
                }
                ContactSelectExternalParams externalParams = ((ContactSelectExternalParams) mParams.getSerializable("contactSelectExternalParams"));
                mParams.putString("organizations", org);
                mParams.putString("tenantId", staff.getTenantId());
                mParams.putString("staffCode", staff.getCode());
                // A job without a unit organization passes an empty org code and an empty page
                // title.
                mParams.putString("orgCode", job.getUnitOrg() == null ? "" : job.getUnitOrg().getCode());
                mParams.putBoolean("fromParentOrg", fromParentOrg);
                mParams.putBoolean("fromUnitRange", true);
                externalParams.selectInnerPageTitle = job.getUnitOrg() != null ? job.getUnitOrg().getName() : "";
                // The parameters object is put back after its title changes, so the routed page
                // receives the updated parameters.
                mParams.putSerializable("contactSelectExternalParams", externalParams);
                Router.getInstance().build("/contactselect/contact_select.html").with(mParams).navigation(context);
            }
        });
    }

    /**
     * Forwards the request to the OrganizationRepository service and relays the outcome; with a
     * null callback both success and error are silently dropped.
     */
    public void getGovOrganizationLine(String realmId, String orgCode, boolean withChildren, final SignCallback<List<Organization>> callback) {
        TaurusSdk.getService(OrganizationRepository.class).getGovOrganizationLine(realmId, orgCode, withChildren, new SignCallback<List<Organization>>() {

            @Override
            public void onSuccess(List<Organization> data) {
                handleSuccess(data);
            }

            @Override
            public void onError(ApiError apiError) {
                if (callback != null) {
                    callback.onError(apiError);
                }
            }

            public void handleSuccess(final List<Organization> data) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(data);
            }
        });
    }
}
