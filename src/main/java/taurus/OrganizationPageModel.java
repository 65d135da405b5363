/*
 * Loads organizations in pages of 20 from the staff service and collects them into one page object
 * that is returned on every success. The two fetch methods use different service queries but share
 * the same page counter and list, so using both on one instance continues the same numbering. A
 * first load resets to page 1 and clears the list; a load-more advances the page and rolls it back
 * if the request fails.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;

/**
 * 智能通讯录 通用方案部门公司列表业务简需层
 *
 */
public class OrganizationPageModel {
    private StaffApi repository;
    /**
     * The same instance is handed to every callback, so callers see it change on later loads.
     */
    private OrganizationPage page;
    private int pageIndex = 1;

    public OrganizationPageModel() {
        page = new OrganizationPage();
        page.organizations = new ArrayList<>(20);

        repository = TaurusSdk.getService(StaffApi.class);
    }


    /**
     * 加载部门列表
     *
     * @param loadMore true加载更多， false首次加载或者刷新
     */
    public void fetchOrganizationPage(final boolean loadMore, final SignCallback<OrganizationPage> callback) {
        // Without the staff service nothing is requested and the callback is never called.
        if (repository != null) {
            if (loadMore) {
                // The counter moves before the request so the success handler records the page
                // that was just asked for.
                pageIndex++;
            } else {
                pageIndex = 1;
            }
            repository.queryOrganizationPage(pageIndex, 20, true, new SignCallback<PageInfo<Organization>>() {
                @Override
                public void onError(ApiError error) {
                    if (loadMore) {
                        // Undoing the increment lets the next load-more retry the same page.
                        pageIndex--;
                    }
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(final PageInfo<Organization> apiObject) {
                    // With no callback, the response is dropped and the list is left as it was.
                    if (callback != null) {
                        if (!loadMore) {
                            page.organizations.clear();
                        }
                        page.pageIndex = pageIndex;
                        page.totalCount = apiObject.getTotal();
                        // Example: page 2 with total 45 gives 40 < 45, so hasMore is true; page 3
                        // gives 60, so it is false.
                        page.hasMore = pageIndex * 20 < apiObject.getTotal();

                        // Removing items equal to the incoming ones before adding keeps duplicates
                        // out and moves repeated entries to the end.
                        page.organizations.removeAll(apiObject.getItems());
                        page.organizations.addAll(apiObject.getItems());
                        callback.onSuccess(page);
                    }
                }
            });
        }
    }


    /**
     * @param loadMore true加载更多， false首次加载或者刷新
     */
    public void fetchOrganizationSubPage(final boolean loadMore, final SignCallback<OrganizationPage> callback) {
        if (repository != null) {
            if (loadMore) {
                pageIndex++;
            } else {
                pageIndex = 1;
            }
            // Same flow as fetchOrganizationPage, but the items come from listOrganizations.
            repository.listOrganizations(pageIndex, 20, true, new SignCallback<PageInfo<Organization>>() {
                @Override
                public void onError(ApiError error) {
                    if (loadMore) {
                        pageIndex--;
                    }
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(final PageInfo<Organization> apiObject) {
                    if (callback != null) {
                        if (!loadMore) {
                            page.organizations.clear();
                        }

                        page.pageIndex = pageIndex;
                        page.totalCount = apiObject.getTotal();
                        page.hasMore = pageIndex * 20 < apiObject.getTotal();

                        page.organizations.removeAll(apiObject.getItems());
                        page.organizations.addAll(apiObject.getItems());
                        callback.onSuccess(page);
                    }
                }
            });
        }
    }
}
