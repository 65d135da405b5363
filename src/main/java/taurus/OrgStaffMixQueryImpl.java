/*
 * Loads one page of a mixed contact list of organizations and staff, where a user config flag
 * decides which kind comes first. loadContactOrgMix subscribes to an Observable whose body runs
 * the remote query on the IO executor and emits the model or an error on the UI thread. Each query
 * fills its own list and, when that list comes back shorter than the page size, makes the current
 * page the other list's base and pulls the other list's first page into the same model. The
 * instance keeps result flags, page bases and the current Disposable across calls, so one instance
 * serves one paged listing requested in page order from 1.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class OrgStaffMixQueryImpl implements ContactOrgMixLoader {

    /**
     * Set by loadContactOrgMix; isCancelled reads it after each remote call to decide whether to
     * drop the result.
     */
    private Disposable mDisposable;
    /**
     * True once queryStaff has received a non-null item list, even an empty one; in org-first mode
     * it sends later pages straight to staff.
     */
    private boolean hasStaffResult;
    /**
     * Staff-first counterpart of hasStaffResult: true once queryOrgs has received a non-null item
     * list, sending later pages straight to organizations.
     */
    private boolean hasOrgResult;
    /**
     * Global page on which the organization list starts; queryOrgs asks the server for page -
     * orgPageBase + 1. Only dealStaffResults moves it, when the staff list runs short.
     */
    private int orgPageBase = 1;
    /**
     * Global page on which the staff list starts, used by queryStaff as page - staffPageBase + 1
     * and moved only by dealOrgResults.
     */
    private int staffPageBase = 1;

    @Override
    public Disposable loadContactOrgMix(final OrgQuery orgQuery, final SearchQuery pageSearchQuery, final int size, final int page, final boolean forceStripLine, SignCallback<ContactOrgMixModel> callback) {
        // Errors reach the callback as an ApiError with code -1 and only the throwable's message,
        // so the server code is not passed on. The Disposable is stored before being returned so
        // isCancelled can check it.
        mDisposable = observableForOrgsOrStaffs(orgQuery, pageSearchQuery, size, page, forceStripLine).subscribe(callback::onSuccess, throwable -> callback.onError(new ApiError("-1", throwable.getMessage())));
        return mDisposable;
    }

    private Observable<ContactOrgMixModel> observableForOrgsOrStaffs(final OrgQuery orgQuery, final SearchQuery pageSearchQuery, final int size, final int page, final boolean forceStripLine) {
        return Observable.create((ObservableOnSubscribe<ContactOrgMixModel>) e -> {
            // Only the first page clears the result flags so a new listing starts with the leading
            // kind; the page bases are left as they are.
            if (page == 1) {
                hasStaffResult = false;
                hasOrgResult = false;
            }
            ThreadPool.getInstance().getIoExecutor()
                    .execute(() -> {
                        // 从远端获取数据
                        ServiceResult serviceResult;
                        // Routing in org-first mode: page 1 goes to queryOrgs, and if it returns
                        // fewer than size rows it also fetches staff page 1, which sets
                        // hasStaffResult so page 2 goes straight to queryStaff. If organizations
                        // fill page 1, page 2 asks organizations again.
                        if (UserConfigUtil.getBooleanConfig("contact_is_org_top")) {
                            if (hasStaffResult) {
                                serviceResult = queryStaff(orgQuery, pageSearchQuery, size, page, forceStripLine);
                            } else {
                                serviceResult = queryOrgs(orgQuery, pageSearchQuery, size, page, forceStripLine);
                            }
                        } else {
                            if (hasOrgResult) {
                                serviceResult = queryOrgs(orgQuery, pageSearchQuery, size, page, forceStripLine);
                            } else {
                                serviceResult = queryStaff(orgQuery, pageSearchQuery, size, page, forceStripLine);
                            }
                        }
                        // The raw ServiceResult type makes data an Object, hence the cast;
                        // serviceResult is assigned in branches, so it is copied to a final local
                        // for the UI-thread lambda.
                        if (serviceResult.success) {
                            ServiceResult finalServiceResult = serviceResult;
                            ThreadPool.getInstance()
                                    .runOnUiThread(() -> e.onNext((ContactOrgMixModel) finalServiceResult.data));
                        } else {
                            // Only the message of this ApiError travels inside the Throwable;
                            // tryOnError discards the error instead of throwing when the emitter
                            // is already disposed.
                            ApiError apiError = new ApiError();
                            apiError.errorCode = serviceResult.code;
                            apiError.errorMsg = serviceResult.message;
                            ThreadPool.getInstance()
                                    .runOnUiThread(() -> e.tryOnError(new Throwable(apiError.errorMsg)));
                        }
                    });
        });
    }

    /**
     * Turns the asynchronous getOrgsByServer into a blocking call by waiting on a one-count latch
     * on the IO thread. Example: with orgPageBase 1, page 3 asks the server for page 3; once
     * dealStaffResults has set orgPageBase to 3, page 3 asks for page 1 and page 4 for page 2.
     */
    private ServiceResult<ContactOrgMixModel> queryOrgs(OrgQuery orgQuery, final SearchQuery pageSearchQuery, final int size, final int page, final boolean forceStripLine) {
        final int localPage = page - orgPageBase + 1;
        final ServiceResult<ContactOrgMixModel> result = new ServiceResult<>();
        final CountDownLatch orgCountLatch = new CountDownLatch(1);
        final List<Organization> orgs = new ArrayList<>();
        getOrgsByServer(orgQuery, size, localPage, forceStripLine, new SignCallback<PageInfo<Organization>>() {
            @Override
            public void onError(ApiError error) {
                // Both callbacks and the timeout path lock the latch and act only while its count
                // is 1, so whichever arrives first decides the result and any later one returns
                // untouched.
                synchronized (orgCountLatch) {
                    if (orgCountLatch.getCount() == 0) {
                        return;
                    }
                    if (error != null) {
                        result.code = error.getErrorCode();
                        result.message = error.getErrorMsg();
                    }
                    result.success = false;
                    orgCountLatch.countDown();
                }
            }

            @Override
            public void onSuccess(PageInfo<Organization> pageResult) {
                synchronized (orgCountLatch) {
                    if (orgCountLatch.getCount() == 0) {
                        return;
                    }
                    // A cancelled load releases the latch without marking success, so no data is
                    // built from this page.
                    if (isCancelled()) {
                        TaurusLog4.logError("OrgStaffMixQueryImpl", "getOrgsByServer cancel");
                        orgCountLatch.countDown();
                        return;
                    }
                    result.success = true;
                    // A null page or item list still counts as success with no organizations;
                    // hasOrgResult is set only when an item list is present.
                    if (pageResult != null && pageResult.getItems() != null) {
                        orgs.addAll(pageResult.getItems());
                        hasOrgResult = true;
                    }
                    orgCountLatch.countDown();
                }
            }
        });
        try {
            // This waits at most 10 seconds. A timeout or interruption ends the wait as a failure,
            // and a callback arriving after that is ignored.
            orgCountLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the check below then reports the still-open latch as a
            // failure.
            Thread.currentThread().interrupt();
        }
        synchronized (orgCountLatch) {
            // A count above zero means no callback arrived in time; counting down here makes any
            // late callback see zero and return.
            if (orgCountLatch.getCount() > 0) {
                orgCountLatch.countDown();
                result.success = false;
                result.code = "-1";
                result.message = "getOrgsByServer timeout or interrupted";
            }
        }
        if (result.success) {
            // Built after the lock is released, so the nested staff query in dealOrgResults does
            // not run while holding it.
            result.data = dealOrgResults(orgs, orgQuery, pageSearchQuery, size, page, forceStripLine);
        }
        return result;
    }

    /**
     * In org-first mode a page with fewer than size organizations means they are exhausted:
     * staffPageBase becomes this page so staff start at their own page 1, and that staff model,
     * with its hasMore, is reused. Example: size 20, page 3, 7 organizations gives staff page 1
     * plus those 7. Otherwise hasMore is true only for a full page.
     */
    private ContactOrgMixModel dealOrgResults(List<Organization> orgs, OrgQuery orgQuery, SearchQuery pageSearchQuery, int size, int page, boolean forceStripLine) {
        ContactOrgMixModel mixModel = new ContactOrgMixModel();
        if (UserConfigUtil.getBooleanConfig("contact_is_org_top") && orgs.size() < size) {
            staffPageBase = page;
            ServiceResult<ContactOrgMixModel> staffResult = queryStaff(orgQuery, pageSearchQuery, size, page, forceStripLine);
            // If the staff query fails, a new empty model is kept, so the organizations are still
            // returned.
            if (staffResult.success) {
                mixModel = staffResult.data;
            }
        } else {
            mixModel.hasMore = orgs.size() >= size;
        }
        // Removing before adding drops entries equal to these organizations and leaves them at the
        // end of the list.
        mixModel.organizationList.removeAll(orgs);
        mixModel.organizationList.addAll(orgs);
        return mixModel;
    }

    /**
     * Fetches one staff page synchronously on the current thread. Status "Cooperation" selects
     * searchStaffs and any other status, null included, selects listStaff, both with page -
     * staffPageBase + 1.
     */
    private ServiceResult<ContactOrgMixModel> queryStaff(OrgQuery orgQuery, final SearchQuery pageSearchQuery, final int size, final int page, final boolean forceStripLine) {
        final int localPage = page - staffPageBase + 1;
        final ServiceResult<ContactOrgMixModel> result = new ServiceResult<>();
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        SignResponse<PageInfo<Staff>> staffResponse;
        if (TextUtils.equals(pageSearchQuery.getStatus(), "Cooperation")) {
            staffResponse = staffApi.searchStaffs(pageSearchQuery, localPage, size);
        } else {
            staffResponse = staffApi.listStaff(pageSearchQuery, localPage, size);
        }
        // A cancelled load returns a result without success or data, so nothing is built or
        // cached.
        if (isCancelled()) {
            TaurusLog4.logError("OrgStaffMixQueryImpl", "getStaffByServer cancel");
            return result;
        }
        List<Staff> staffs = new ArrayList<>();
        boolean hasMore = false;
        if (staffResponse.isSuccess()) {
            // A successful response without data or items yields an empty list with hasMore false,
            // still reported as success.
            if (staffResponse.getData() != null && staffResponse.getData().getItems() != null) {
                staffs = staffResponse.getData().getItems();
                hasMore = staffResponse.getData().hasMore();
                hasStaffResult = true;
            }
            result.success = true;
        } else {
            if (staffResponse.getError() != null) {
                result.code = staffResponse.getError().getErrorCode();
                result.message = staffResponse.getError().getErrorMsg();
            }
            result.success = false;
        }
        if (result.success) {
            result.data = dealStaffResults(staffs, orgQuery, pageSearchQuery, size, page, forceStripLine, hasMore);
        }
        return result;
    }

    /**
     * Mirror of dealOrgResults for staff-first mode: a short staff page sets orgPageBase to this
     * page and reuses the model from organization page 1; otherwise hasMore comes from the server.
     * The opposite config checks stop the chain after one step, since in org-first mode this
     * method takes the else branch and never queries organizations again.
     */
    private ContactOrgMixModel dealStaffResults(List<Staff> staffs, OrgQuery orgQuery, SearchQuery pageSearchQuery, int size, int page, boolean forceStripLine, boolean hasMore) {
        ContactOrgMixModel mixModel = new ContactOrgMixModel();
        if (!UserConfigUtil.getBooleanConfig("contact_is_org_top") && staffs.size() < size) {
            orgPageBase = page;
            ServiceResult<ContactOrgMixModel> orgResult = queryOrgs(orgQuery, pageSearchQuery, size, page, forceStripLine);
            if (orgResult.success) mixModel = orgResult.data;
        } else {
            mixModel.hasMore = hasMore;
        }
        // Staff are moved to the end of the list without equal duplicates, and the whole resulting
        // list, not only this page, is synced into StaffCache.
        mixModel.staffList.removeAll(staffs);
        mixModel.staffList.addAll(staffs);
        StaffCache.INSTANCE.syncStaffs(mixModel.staffList);
        return mixModel;
    }

    /**
     * Chooses one of four server calls and forwards its callbacks unchanged: strip-line pages when
     * forced or the title is "StripLine", cooperation pages for title "Cooperation", the full
     * sub-organization page when isShowAll is set, and otherwise the staff service's organization
     * query.
     */
    private void getOrgsByServer(OrgQuery orgQuery, int size, int page, boolean forceStripLine, final SignCallback<PageInfo<Organization>> callback) {
        final OrganizationRepository orgRpc = TaurusSdk.getService(OrganizationRepository.class);
        if (forceStripLine || TextUtils.equals("StripLine", orgQuery.getTitle())) {
            orgRpc.pageSubStripLine(orgQuery, page, size, new SignCallback<PageInfo<Organization>>() {
                @Override
                public void onSuccess(PageInfo<Organization> pageResult) {
                    callback.onSuccess(pageResult);
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }
            });
        } else if (TextUtils.equals("Cooperation", orgQuery.getTitle())) {
            orgRpc.pageSubCooperation(orgQuery, page, size, new SignCallback<PageInfo<Organization>>() {
                @Override
                public void onSuccess(PageInfo<Organization> pageResult) {
                    callback.onSuccess(pageResult);
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }
            });
        } else {
            if (orgQuery.isShowAll()) {
                // Arguments map onto pageSubOrganizations as id to tenant, cursor to account and
                // key to organization code, then size, page, the include flag, and extra as the
                // app id.
                orgRpc.pageSubOrganizations(orgQuery.getId(), orgQuery.getCursor(), orgQuery.getKey(), size, page, orgQuery.isInclude(), orgQuery.getExtra(), new SignCallback<PageInfo<Organization>>() {
                    @Override
                    public void onSuccess(PageInfo<Organization> pageResult) {
                        callback.onSuccess(pageResult);
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onError(error);
                    }
                });
            } else {
                StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
                staffApi.queryOrganizations(orgQuery.getId(), orgQuery.getKey(), page, size, new SignCallback<PageInfo<Organization>>() {
                    @Override
                    public void onSuccess(PageInfo<Organization> items) {
                        callback.onSuccess(items);
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onError(error);
                    }
                });
            }
        }
    }

    /**
     * A Disposable that is still null counts as cancelled, the same as a disposed one.
     */
    private boolean isCancelled() {
        return mDisposable == null || mDisposable.isDisposed();
    }

}
