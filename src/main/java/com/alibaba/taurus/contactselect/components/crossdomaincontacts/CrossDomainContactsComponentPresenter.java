/*
 * Presenter that shows loading and fetches the user's contact domains through
 * MyContactDomainModel. It passes them to the view with the disabled codes read once at start. A
 * failure only hides the loading state and shows no error view.
 */
package com.alibaba.taurus.contactselect.components.crossdomaincontacts;

import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

import java.util.List;

import taurus.ApiError;
import taurus.CrossDomainContactsModel;
import taurus.CrossDomainContactsView;
import taurus.MyContactDomainModel;
import taurus.SignCallback;

/**
 * Loads the contact domains the user can pick across and shows them in the cross-domain list; the
 * codes under "disabledDomainCodes" in the start bundle are drawn disabled.
 */
public class CrossDomainContactsComponentPresenter extends BaseComponentPresenter<CrossDomainContactsView> {

    private final MyContactDomainModel domainModel = new MyContactDomainModel();

    @Override
    public void onStart(Bundle params) {
        // A null bundle or a missing key leaves the list null.
        final List<String> disabledDomainCodes =
                params != null ? params.getStringArrayList("disabledDomainCodes") : null;
        if (getView() != null) {
            getView().showLoading();
        }
        domainModel.loadMyContactDomains(new SignCallback<List<ContactDomain>>() {
            @Override
            public void onSuccess(List<ContactDomain> result) {
                CrossDomainContactsView view = getView();
                if (view != null) {
                    CrossDomainContactsModel model = new CrossDomainContactsModel();
                    model.domains = result;
                    // These are the codes read when onStart ran, not codes read again when the
                    // result arrives.
                    model.disabledDomainCodes = disabledDomainCodes;
                    view.showData(model);
                }
            }

            @Override
            public void onError(ApiError error) {
                CrossDomainContactsView view = getView();
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }
}
