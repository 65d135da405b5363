/*
 * Turns the untyped SignCallback of the root-organization load into one item on the presenter's
 * Observable. Success and error both end in onRootOrganizationLoaded. It stores the organization
 * on the presenter, dispatches EVENT_ROOT_ORGANIZATION_GOT carrying it, and then emits an
 * OrgResult; after an error that organization is null.
 */
package com.alibaba.taurus.contactselect.components.rootorganization;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import taurus.ApiError;
import taurus.ItemData;
import io.reactivex.ObservableEmitter;
import taurus.OrgResult;
import taurus.SignCallback;

class RootOrganizationCallback implements SignCallback {
    final ContactRootOrganizationPresenter presenter;
    final ObservableEmitter emitter;

    RootOrganizationCallback(ContactRootOrganizationPresenter presenter, ObservableEmitter observableEmitter) {
        this.presenter = presenter;
        this.emitter = observableEmitter;
    }

    @Override
    public void onError(Object error) {
        onError((ApiError) error);
    }

    @Override
    public void onSuccess(Object result) {
        onRootOrganizationLoaded((Organization) result);
    }

    public void onRootOrganizationLoaded(Organization organization) {
        OrgResult data = new OrgResult();
        data.organization = organization;
        this.presenter.rootOrg = organization;
        ItemData view = new ItemData("EVENT_ROOT_ORGANIZATION_GOT");
        view.data = this.presenter.rootOrg;
        this.presenter.dispatchEvent(view);
        // Only onNext is called, so the stream emits one item per load and is not completed here.
        this.emitter.onNext(data);
    }

    public void onError(ApiError error) {
        // An error is reported as a load with no organization, so subscribers still receive an
        // OrgResult.
        onRootOrganizationLoaded((Organization) null);
    }
}
