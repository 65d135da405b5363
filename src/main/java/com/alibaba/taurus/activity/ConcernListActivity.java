/*
 * Loads the followed users into a list when the screen opens, asking for page after page until the
 * server gives no new index. onCreate sets up the RecyclerView and the adapter, then calls
 * loadPage(null). Each non-empty page is appended to the adapter, and loadPage calls itself with
 * the returned nextIndex. Any other outcome ends in showResult, which hides the spinner and shows
 * the empty layout only when the adapter holds no rows. The adapter is the only state shared
 * between requests, so the pages pile up in it in the order they arrive.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel;
import com.alibaba.dinggov.bundle.contact.model.PageSpecialAttentionModel.PageSpecialAttentionItem;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.user.kit.adapter.ConcernListAdapter;

import taurus.ApiError;
import taurus.ContactFilter;
import taurus.R;
import taurus.Refresher;
import taurus.Router;
import taurus.SimpleNetworkCallback;
import taurus.StaffApi;
import taurus.TaurusSdk;

/**
 * The special attention list: the users the current user follows, page after page. A tap opens the
 * user's profile.
 */
public class ConcernListActivity extends BaseActionBarActivity<Refresher> {

    /**
     * Holds every page appended so far; showResult reads its count to decide between the list and
     * the empty layout.
     */
    private ConcernListAdapter adapter;
    private View loadingView;
    private View emptyLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_concern_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.concern_list_title));
        loadingView = findViewById(R.id.progress_loading_view);
        emptyLayout = findViewById(R.id.empty_bg_layout);
        RecyclerView recyclerView = findViewById(R.id.concern_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConcernListAdapter(this);
        adapter.setListener(new ConcernListAdapter.ConcernItemListener() {
            @Override
            public void onItemLongClick(PageSpecialAttentionItem item, int position) {
                // The page offers no action on a long press.
            }

            @Override
            public void onItemClick(PageSpecialAttentionItem item, int position) {
                // Taps on items without a userId do nothing; otherwise the id is passed as the
                // staffId string.
                if (item.userId != null) {
                    Router.getInstance().build("/user/profile.html").withString("staffId", String.valueOf(item.userId))
                            .navigation(ConcernListActivity.this);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // A null start index asks for the first page.
        loadPage(null);
    }

    /** Loads the page that starts at startIndex (null for the first) and then the next one. */
    private void loadPage(final String startIndex) {
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        // Without the service no request is made; the adapter may still be empty here, and then
        // the empty layout shows.
        if (staffApi == null) {
            showResult();
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        ContactFilter filter = new ContactFilter();
        // The page query reads its start index from orgId.
        filter.orgId = startIndex;
        staffApi.querySpecialAttentionPage(filter, new SimpleNetworkCallback<PageSpecialAttentionModel>() {
            @Override
            public void onError(ApiError error) {
                // Rows from pages that loaded before the error stay; the empty layout appears only
                // if none did.
                showResult();
            }

            @Override
            public void onSuccess(PageSpecialAttentionModel result) {
                // The screen is closing, so no views are touched and no further page is requested.
                if (isFinishing()) {
                    return;
                }
                if (result != null && result.specialAttentionList != null && !result.specialAttentionList.isEmpty()) {
                    adapter.appendItems(result.specialAttentionList);
                    // The chain stops on an empty page, a missing nextIndex, or a nextIndex equal
                    // to the one just requested. For example, asking from "20" and getting "20"
                    // back ends here instead of requesting the same page forever.
                    if (!TextUtils.isEmpty(result.nextIndex) && !result.nextIndex.equals(startIndex)) {
                        loadPage(result.nextIndex);
                        // Returning skips showResult, so the spinner stays up until the last page
                        // is handled.
                        return;
                    }
                }
                showResult();
            }
        });
    }

    private void showResult() {
        loadingView.setVisibility(View.GONE);
        // An empty adapter, for example when the first page came back empty, shows the empty
        // layout.
        emptyLayout.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
