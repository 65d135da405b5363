package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.contactselect.models.CommonUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 按标签分页加载员工数据的加载器，加载的内容为StaffPage
 */
public class StaffPageLoader {
    /**
     * currentPage drives loadPage and reload; nextPageNo drives loadUntilSize. The two never share
     * a counter.
     */
    private int currentPage = 1;
    private int nextPageNo = 1;

    private String tagValue = "";
    private String tagType = "code";
    private StaffPage data;

    private int minItemCount;

    /**
     * The prefix selects id lookup. For example, "taurusIsId123" gives type "id" and value "123".
     * Any other string is sent as is with type "code". replace removes every occurrence, not just
     * the leading one.
     */
    public StaffPageLoader(String org, int minItemCount) {
        this.minItemCount = minItemCount;
        if (org.startsWith("taurusIsId")) {
            tagType = "id";
            tagValue = org.replace("taurusIsId", "");
        } else {
            tagValue = org;
        }
        data = new StaffPage();
        data.items = new ArrayList<>(20);
    }

    /**
     * Loads one page of 20 at currentPage and merges it into the shared StaffPage.
     */
    public void loadPage(SignCallback<StaffPage> cb) {
        NetworkService service = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/client/pageEmployeesByTag");
        builder.addParam("tagCode", tagValue)
                .addParam("type", tagType)
                .addParam("pageSize", 20)
                .addParam("pageNo", currentPage);
        builder.setResultType("PageList");
        service.executeAsyncWithCallback(builder.build(), CommonUser.class, new SimpleNetworkCallback() {
            @Override
            public void onError(ApiError error) {
                cb.onError(error);
            }

            @Override
            public void onSuccess(Object data) {
                handleResult((PageInfo) data);
            }

            @Override
            public void onError(Object error) {
                onError((ApiError) error);
            }

            // A missing item list is treated as an empty page. A null result reports error "-1".
            public void handleResult(PageInfo<CommonUser> data) {
                if (data != null) {
                    if (data.getItems() == null) {
                        data.setItems(new ArrayList<>());
                    }
                    PageInfo<Staff> staffList = new PageInfo<>();
                    List<Staff> items = new ArrayList<>();
                    for (CommonUser i : data.getItems()) {
                        items.add(i.toStaff());
                    }
                    staffList.setItems(items);
                    staffList.setTotal(data.getTotal());
                    staffList.setPageIndex(data.getPageIndex());
                    staffList.setPageSize(data.getPageSize());

                    onPageLoaded(staffList, cb);
                } else {
                    cb.onError(new ApiError("-1", "result is null"));
                }
            }
        });
    }

    /**
     * 处理一页加载结果，更新当前数据和页码
     *
     * @param data 一页数据
     * @param cb   加载结果回调
     */
    private void onPageLoaded(PageInfo<Staff> data, SignCallback<StaffPage> cb) {
        // For example, page 2 of size 20 with total 45 gives 40 < 45, so there is more. pageNo is
        // recorded before the increment. At the last page currentPage stays put, so another call
        // requests that page again.
        this.data.hasMore = data.getPageIndex() * data.getPageSize() < data.getTotal();
        this.data.pageNo = currentPage;
        if (this.data.hasMore) {
            currentPage++;
        }
        this.data.removedItems = data.getItems();
        // removeAll before addAll keeps items unique by equals and moves reloaded staff to the
        // end. items grows across pages and is never cleared here.
        this.data.items.removeAll(data.getItems());
        this.data.items.addAll(data.getItems());
        cb.onSuccess(this.data);
    }

    /**
     * 加载数据直到数据不少于minItemCount或者分页结束
     *
     * @param cb 加载结果回调
     */
    public void loadUntilSize(SignCallback<StaffPage> cb) {
        // A null callback skips loading entirely.
        if (cb == null) {
            return;
        }
        // Returns the cached data only when it is big enough and no pages remain. If there are
        // enough items but more pages exist, one more batch is still fetched.
        if (data.items != null && data.items.size() >= minItemCount && (!data.hasMore)) {
            cb.onSuccess(data);
            return;
        }
        NetworkService service = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/client/pageEmployeesByTag");
        builder.addParam("tagCode", tagValue)
                .addParam("type", tagType)
                .addParam("pageSize", 100)
                .addParam("pageNo", nextPageNo);
        builder.setResultType("PageList");
        service.executeAsyncWithCallback(builder.build(), CommonUser.class, new SimpleNetworkCallback() {
            @Override
            public void onError(ApiError error) {
                cb.onError(error);
            }

            @Override
            public void onSuccess(Object data) {
                handleResult((PageInfo) data);
            }

            @Override
            public void onError(Object error) {
                onError((ApiError) error);
            }

            public void handleResult(PageInfo<CommonUser> data) {
                if (data != null) {
                    if (data.getItems() == null) {
                        data.setItems(new ArrayList<>());
                    }
                    PageInfo<Staff> staffList = new PageInfo<>();
                    List<Staff> items = new ArrayList<>();
                    for (CommonUser i : data.getItems()) {
                        items.add(i.toStaff());
                    }
                    staffList.setItems(items);
                    staffList.setTotal(data.getTotal());
                    staffList.setPageIndex(data.getPageIndex());
                    staffList.setPageSize(data.getPageSize());

                    onBatchLoaded(staffList, cb);
                } else {
                    cb.onError(new ApiError("-1", "result is null"));
                }
            }
        });
    }

    public void setMinItemCount(int minItemCount) {
        this.minItemCount = minItemCount;
    }

    /**
     * 合并一批数据，数量不足且仍有下一页时继续加载
     *
     * @param data 一页数据
     * @param cb   加载结果回调
     */
    private void onBatchLoaded(PageInfo<Staff> data, SignCallback<StaffPage> cb) {
        // Keeps requesting while pages remain and items are short of minItemCount. nextPageNo only
        // advances when continuing, so a later call starts from the last fetched page, which the
        // dedup absorbs.
        Random random = new Random();
        this.data.hasMore = data.getPageIndex() * data.getPageSize() < data.getTotal();
        this.data.items.removeAll(data.getItems());
        this.data.items.addAll(data.getItems());
        if (this.data.hasMore && this.data.items.size() < minItemCount) {
            nextPageNo++;
            try {
                // Blocks the callback thread for 0 to 99 ms before the next request. An interrupt
                // is only printed and loading continues.
                Thread.sleep(random.nextInt(100));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadUntilSize(cb);
        } else {
            cb.onSuccess(this.data);
        }
    }

    /**
     * 获得当前数据
     *
     * @return 当前页面已加载的所有数据
     */
    public void getData(SignCallback<StaffPage> cb) {
        // Hands over the shared, mutable StaffPage synchronously. Later loads keep changing it.
        if (cb != null) {
            cb.onSuccess(this.data);
        }
    }

    /**
     * 从第一页重新加载数据
     */
    public void reload(SignCallback<StaffPage> cb) {
        // Only the page counter is reset. Loaded items and nextPageNo are kept.
        currentPage = 1;
        loadPage(cb);
    }

}
