package com.alibaba.taurus.contactselect.components.linelist;

import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import io.reactivex.Observable;
import taurus.ItemData;
import taurus.OrganizationLineListView;
import taurus.OrganizationPage;
import taurus.PageInfo;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusSdk;

/**
 * Loads the user's strip lines (or cooperation organisations) page by page, 20 a page, until a
 * page comes back short, and shows them all.
 */
public class ContactLineListPresenter extends BaseComponentPresenter<OrganizationLineListView> {

    private static final int PAGE_SIZE = 20;

    private final boolean cooperation;
    private final List<Organization> organizations = new ArrayList<>();
    /** The last page that came back, 0 before any. */
    private int lastPage;

    public ContactLineListPresenter(boolean cooperation) {
        this.cooperation = cooperation;
    }

    @Override
    public void onStart(Bundle params) {
        organizations.clear();
        lastPage = 0;
        if (getView() != null) {
            getView().showLoading();
        }
        loadPage(1, new SignCallback<OrganizationPage>() {
            @Override
            public void onSuccess(OrganizationPage page) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showData(page);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showErrorState();
                }
            }
        });
    }

    /**
     * The same load as onStart, for a page that loads several lists together: every page is
     * fetched and the merged page goes to the subscriber (a failure as an error) instead of the
     * view.
     */
    public Observable<OrganizationPage> loadContactListObservable() {
        return Observable.create(emitter -> {
            organizations.clear();
            lastPage = 0;
            loadPage(1, new SignCallback<OrganizationPage>() {
                @Override
                public void onSuccess(OrganizationPage page) {
                    emitter.onNext(page);
                    emitter.onComplete();
                }

                @Override
                public void onError(ApiError apiError) {
                    emitter.tryOnError(new Throwable(apiError.getErrorCode() + "#" + apiError.getErrorMsg()));
                }
            });
        });
    }

    /** Asks for the page after the last one that came back. */
    public void loadMore() {
        loadPage(lastPage + 1, new SignCallback<OrganizationPage>() {
            @Override
            public void onSuccess(OrganizationPage page) {
                if (getView() != null) {
                    getView().showData(page);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                if (getView() != null) {
                    getView().showErrorState();
                }
            }
        });
    }

    /**
     * Loads from pageIndex on until a page comes back short, then hands every organization loaded
     * so far over as one page (pageIndex 1, nothing more to load).
     */
    private void loadPage(final int pageIndex, final SignCallback<OrganizationPage> done) {
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi == null) {
            done.onError(new ApiError("-1", "no staff service"));
            return;
        }
        SignCallback<PageInfo<Organization>> callback = new SignCallback<PageInfo<Organization>>() {
            @Override
            public void onSuccess(PageInfo<Organization> result) {
                lastPage = pageIndex;
                List<Organization> items = result == null ? null : result.getItems();
                if (items != null) {
                    organizations.addAll(items);
                }
                if (items != null && items.size() >= PAGE_SIZE) {
                    loadPage(pageIndex + 1, done);
                    return;
                }
                OrganizationPage page = new OrganizationPage();
                page.organizations = new ArrayList<>(organizations);
                page.totalCount = organizations.size();
                page.pageIndex = 1;
                page.hasMore = false;
                done.onSuccess(page);
            }

            @Override
            public void onError(ApiError apiError) {
                done.onError(apiError);
            }
        };
        if (cooperation) {
            staffApi.listOrganizations(pageIndex, PAGE_SIZE, true, callback);
        } else {
            staffApi.queryOrganizationPage(pageIndex, PAGE_SIZE, true, callback);
        }
    }

    /** A row was tapped: the host hears of it as "EVENT_LINE_CLICK". */
    void onLineClick(Organization organization) {
        ItemData event = new ItemData("EVENT_LINE_CLICK");
        event.data = organization;
        dispatchEvent(event);
    }
}
