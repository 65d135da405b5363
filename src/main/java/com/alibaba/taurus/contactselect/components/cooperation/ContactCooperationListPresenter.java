/*
 * Presenter that keeps one accumulated list of cooperating organizations and the number of the
 * last page loaded. onStart resets both and asks for page 1, and loadMore asks for the page after
 * pageIndex. Each success appends its items and hands the view a copy of everything loaded so far.
 * loadContactListObservable resets the same shared state and delivers its first page to a
 * subscriber instead of the view, so the two paths must not be mixed on one instance.
 */
package com.alibaba.taurus.contactselect.components.cooperation;

import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import taurus.ApiError;
import taurus.CooperationListView;
import taurus.OrganizationPage;
import taurus.PageInfo;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusSdk;

/**
 * Loads the cooperating organizations a page at a time (onStart from the first page, loadMore the
 * next one) and shows all pages loaded so far in the cooperation list.
 */
public class ContactCooperationListPresenter extends BaseComponentPresenter<CooperationListView> {

    /**
     * Used for the first page and every later page alike.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * All organizations loaded since the last reset, appended in the order their pages arrive.
     */
    private final List<Organization> organizations = new ArrayList<>();
    /**
     * The last page that loaded successfully, 0 before any. A failed request leaves it unchanged,
     * so loadMore asks for the same page again.
     */
    private int pageIndex;

    @Override
    public void onStart(Bundle params) {
        organizations.clear();
        pageIndex = 0;
        if (getView() != null) {
            getView().showLoading();
        }
        // Page numbers start at 1.
        loadPage(1);
    }

    /**
     * The first page as onStart loads it, for a page that loads several lists together: the page
     * goes to the subscriber (a failure as an error) instead of the view.
     */
    public Observable<OrganizationPage> loadContactListObservable() {
        // The body runs once per subscription, so each subscriber resets the list and fetches page
        // 1 again.
        return Observable.create(emitter -> {
            organizations.clear();
            pageIndex = 0;
            TaurusSdk.getService(StaffApi.class).listOrganizations(1, PAGE_SIZE, true, new SignCallback<PageInfo<Organization>>() {
                @Override
                public void onSuccess(PageInfo<Organization> result) {
                    List<Organization> items = result == null ? null : result.getItems();
                    if (items != null) {
                        organizations.addAll(items);
                    }
                    pageIndex = 1;
                    OrganizationPage organizationPage = new OrganizationPage();
                    organizationPage.pageIndex = 1;
                    organizationPage.hasMore = result != null && result.hasMore();
                    // Without a result the total falls back to the number of organizations loaded
                    // so far.
                    organizationPage.totalCount = result != null ? result.getTotal() : organizations.size();
                    // A copy, so later pages do not change a page already emitted.
                    organizationPage.organizations = new ArrayList<>(organizations);
                    emitter.onNext(organizationPage);
                    emitter.onComplete();
                }

                @Override
                public void onError(ApiError error) {
                    // The error becomes a Throwable with the message "code#msg". tryOnError drops
                    // it instead of throwing when the subscriber is already disposed.
                    emitter.tryOnError(new Throwable(error.getErrorCode() + "#" + error.getErrorMsg()));
                }
            });
        });
    }

    public void loadMore() {
        // For example, after pages 1 and 2 have loaded, pageIndex is 2 and page 3 is asked for.
        loadPage(pageIndex + 1);
    }

    private void loadPage(final int page) {
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        // Without the service the view goes straight to its error state.
        if (staffApi == null) {
            if (getView() != null) {
                getView().hideLoading();
                getView().showError();
            }
            return;
        }
        staffApi.listOrganizations(page, PAGE_SIZE, true, new SignCallback<PageInfo<Organization>>() {
            @Override
            public void onSuccess(PageInfo<Organization> result) {
                List<Organization> items = result == null ? null : result.getItems();
                if (items != null) {
                    organizations.addAll(items);
                }
                // pageIndex moves only on success.
                pageIndex = page;
                CooperationListView view = getView();
                if (view != null) {
                    OrganizationPage organizationPage = new OrganizationPage();
                    organizationPage.pageIndex = page;
                    organizationPage.hasMore = result != null && result.hasMore();
                    organizationPage.totalCount = result != null ? result.getTotal() : organizations.size();
                    organizationPage.organizations = new ArrayList<>(organizations);
                    // The view receives the whole accumulated list, not just the new page.
                    view.showData(organizationPage);
                }
            }

            @Override
            public void onError(ApiError error) {
                CooperationListView view = getView();
                if (view != null) {
                    // On failure the view shows its error state, while the organizations already
                    // loaded stay in the presenter.
                    view.hideLoading();
                    view.showError();
                }
            }
        });
    }
}
