/*
 * Loads staff search results page by page from StaffApi into one StaffPage that lives across calls
 * and is handed to each callback. loadFirstPage fetches 20 rows at pageNo. loadNextPage fetches
 * 100 rows at searchPageNo and, through handleNextPage, keeps requesting until maxCount rows are
 * held or the server reports no more. The scene Cooperation selects searchStaffPageAsync and any
 * other scene searchStaffPage; the latest request is kept in currentCall so cancel can stop it.
 * Each load builds its query from the current fields, so setScene and setCursor take effect only
 * on loads started after them.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.ArrayList;
import java.util.Random;

public class StaffListLoader {
    private StaffApi service;
    private int pageNo = 1;
    private int searchPageNo = 1;
    private StaffPage page;
    private String keyword;
    private String orgId;
    private String corpId;
    private int maxCount;
    private boolean includeDisabled = false;
    private boolean includeOrg = false;
    private String extraParam;

    private Cancelable currentCall;

    /**
     * Sent as the query's sort field.
     */
    String cursor;

    public StaffListLoader(String keyword, String orgId, String corpId, int maxCount, boolean includeDisabled, boolean includeOrg) {
        this.keyword = keyword;
        this.orgId = orgId;
        this.maxCount = maxCount;
        this.corpId = corpId;
        this.includeDisabled = includeDisabled;
        this.includeOrg = includeOrg;

        service = TaurusSdk.getService(StaffApi.class);
        page = new StaffPage();
        // The accumulated list starts empty, and the page handlers only merge into it, so the
        // results of successive loads pile up.
        page.items = new ArrayList<>(20);
    }

    public StaffListLoader(String keyword, String orgId, String corpId, int maxCount, boolean includeDisabled, boolean includeOrg,
                           String extraParam) {
        this.keyword = keyword;
        this.orgId = orgId;
        this.maxCount = maxCount;
        this.corpId = corpId;
        this.includeDisabled = includeDisabled;
        this.includeOrg = includeOrg;

        service = TaurusSdk.getService(StaffApi.class);
        page = new StaffPage();
        page.items = new ArrayList<>(20);
        this.extraParam = extraParam;
    }

    private String scene;

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void loadFirstPage(final SignCallback<StaffPage> callback) {
        // With a null callback, no request is made.
        if (callback == null) return;

        SearchQuery query = new SearchQuery.SearchBuilder()
                .setKeyword(keyword)
                .setStatus(scene)
                .setSortField(cursor)
                .setWithSubOrg(true)
                .setWithAdmins(true)
                .setGroupId(corpId)
                .addIncludeId(orgId)
                .setLegacyFlagN(includeDisabled)
                .setLegacyFlagO(includeOrg)
                .setGroupName(extraParam)
                .build();

        if (TextUtils.equals(scene, "Cooperation")) {
            currentCall = service.searchStaffPageAsync(query, pageNo, 20, new SignCallback<PageInfo<Staff>>() {
                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(PageInfo<Staff> data) {
                    handleFirstPage(data, callback);
                }
            });
        } else {
            currentCall = service.searchStaffPage(query, pageNo, 20, new SignCallback<PageInfo<Staff>>() {
                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(PageInfo<Staff> data) {
                    handleFirstPage(data, callback);
                }
            });
        }
    }

    /**
     * pageNo advances only while the server reports more rows, so a later first-page load asks for
     * the next page. removedItems is set to the rows just received. removeAll followed by addAll
     * drops stored rows equal to incoming ones and re-adds them at the end, so a repeated row is
     * kept once.
     */
    private void handleFirstPage(PageInfo<Staff> data, SignCallback<StaffPage> callback) {
        page.hasMore = data.hasMore();
        page.pageNo = pageNo;
        if (page.hasMore) {
            pageNo++;
        }
        page.removedItems = data.getItems();
        page.items.removeAll(data.getItems());
        page.items.addAll(data.getItems());
        callback.onSuccess(page);
    }

    public void loadNextPage(final SignCallback<StaffPage> callback) {
        if (callback == null) return;

        // A request goes out when the list is missing, still under maxCount, or the server has
        // more rows; otherwise the cached page is returned at once.
        if (page.items == null || page.items.size() < maxCount || page.hasMore) {
            SearchQuery query = new SearchQuery.SearchBuilder()
                    .setKeyword(keyword)
                    .setStatus(scene)
                    .setSortField(cursor)
                    .setWithSubOrg(true)
                    .setWithAdmins(true)
                    .addIncludeId(orgId)
                    .setGroupId(corpId)
                    .setLegacyFlagN(includeDisabled)
                    .setLegacyFlagO(includeOrg)
                    .setGroupName(extraParam)
                    .build();


            if (TextUtils.equals(scene, "Cooperation")) {
                currentCall = service.searchStaffPageAsync(query, searchPageNo, 100, new SignCallback<PageInfo<Staff>>() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onSuccess(PageInfo<Staff> data) {
                        handleNextPage(data, callback);
                    }
                });
            } else {
                currentCall = service.searchStaffPage(query, searchPageNo, 100, new SignCallback<PageInfo<Staff>>() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onSuccess(PageInfo<Staff> data) {
                        handleNextPage(data, callback);
                    }
                });
            }

        } else {
            callback.onSuccess(page);
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Example: with maxCount 250 and 100 new rows per response, pages 1 to 3 are requested, and
     * after the third the list holds 300 rows, so the callback fires. Before each follow-up
     * request, the thread that delivered the response sleeps for a random 0 to 99 ms.
     */
    private void handleNextPage(PageInfo<Staff> data, SignCallback<StaffPage> callback) {
        Random random = new Random();
        page.hasMore = data.hasMore();
        page.items.removeAll(data.getItems());
        page.items.addAll(data.getItems());

        // 数量不足且还有更多数据时继续拉取下一页，否则回调结果
        if (page.hasMore && page.items.size() < maxCount) {
            searchPageNo++;
            try {
                Thread.sleep(random.nextInt(100));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadNextPage(callback);
        } else {
            callback.onSuccess(page);
        }
    }

    /**
     * Returns the accumulated page synchronously, without making a request.
     */
    public void getCachedPage(final SignCallback<StaffPage> callback) {
        if (callback == null) return;
        callback.onSuccess(page);
    }

    public void reloadFirstPage(final SignCallback<StaffPage> callback) {
        // Only pageNo is reset; searchPageNo and the accumulated items are kept.
        pageNo = 1;
        loadFirstPage(callback);
    }

    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
        }
    }
}
