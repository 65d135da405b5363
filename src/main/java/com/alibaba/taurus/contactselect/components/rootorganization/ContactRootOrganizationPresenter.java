/*
 * Loads a tenant's root organization and its organization line, and reports the results to the
 * component view. onStart must run first. It reads the tenant id, falling back to the session
 * realm id, and the visibility flag from the bundle, and both later loads use them.
 * getRootOrganizationObservable wraps the OrgPickerLoader call in an Observable whose item comes
 * from RootOrganizationCallback, which also sets rootOrg here. getGovOrganizationLine queries
 * OrganizationRepository and passes success or failure both to the caller's callback and to the
 * view.
 */
package com.alibaba.taurus.contactselect.components.rootorganization;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.List;

import taurus.ApiError;
import taurus.ItemData;
import taurus.OrgPickerLoader;
import taurus.OrgResult;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import taurus.OrganizationRepository;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.TaurusSdk;

public class ContactRootOrganizationPresenter extends BaseComponentPresenter<ContactRootOrganizationView> {

    private Activity context;
    private String mTenantId;
    private Bundle mParams;
    /**
     * Package-visible so that RootOrganizationCallback can store the loaded root organization here
     * before emitting it.
     */
    Organization rootOrg;
    private OrgPickerLoader contactRootOrganizationModel;
    private boolean needOrganizationVisibility;

    public ContactRootOrganizationPresenter(Activity context) {
        this.context = context;
        contactRootOrganizationModel = new OrgPickerLoader();
    }

    @Override
    public void onStart(Bundle saveBundle) {
        mParams = saveBundle;
        // When the bundle has no tenantId entry, the current session's realm id is the tenant for
        // every later load.
        mTenantId = saveBundle.getString("tenantId", SessionManager.getInstance().getRealmId());
        // The bundle is expected to carry contactSelectExternalParams; only its visibility flag is
        // kept, and each root-organization load receives it.
        ContactSelectExternalParams externalParams = (ContactSelectExternalParams) saveBundle.getSerializable("contactSelectExternalParams");
        needOrganizationVisibility = externalParams.needOrganizationVisibility;
    }

    @Override
    public boolean handleEvent(ItemData itemView) {

        // Returns false for every event, so this presenter consumes none of them.
        return false;
    }

    public Observable<OrgResult> getRootOrganizationObservable() {

        // Each subscription starts a new root-organization load for the current tenant.
        // RootOrganizationCallback turns the result into the emitted OrgResult; a stream error
        // becomes a result with no organization, as a failed load does.
        Observable<OrgResult> observable = Observable.create((ObservableOnSubscribe<OrgResult>) emitter ->
                contactRootOrganizationModel.loadRootOrg(mTenantId, needOrganizationVisibility,
                        new RootOrganizationCallback(this, emitter)))
                .onErrorReturn(throwable -> new OrgResult());
        return observable;
    }

    /**
     * @param orgId    the organization id
     * @param callback to return organization list
     */
    public void getGovOrganizationLine(String orgId, final SignCallback<List<Organization>> callback) {
        // The anonymous callback receives untyped results, casts them and forwards them to the
        // typed overloads declared inside it.
        TaurusSdk.getService(OrganizationRepository.class).getGovOrganizationLine(mTenantId, orgId, true, new SignCallback() {

            @Override
            public void onSuccess(Object result) {
                onOrganizationsLoaded((List<Organization>) result);
            }

            @Override
            public void onError(Object error) {
                onError((ApiError) error);
            }

            public void onOrganizationsLoaded(List<Organization> organizations) {
                // The view is switched to content before the null check on the caller's callback,
                // so a successful load updates the UI even when no callback was given.
                if (getView() != null) {
                    getView().showContent();
                }
                if (callback == null) {
                    return;
                }
                callback.onSuccess(organizations);
            }

            // On failure the caller hears about the ApiError first, and then the view is switched
            // to its error state.
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
                if (getView() != null) {
                    getView().showError();
                }

            }
        });
    }

}
