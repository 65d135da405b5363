/*
 * Shows stored diagnosis records from the global database as a list that loads more rows on
 * pull-up, with a header tip naming the showDays window. loadHistory runs queryHistory on an IO
 * thread through Task2. pageIndex picks which 20-row slice is read. The callback appends the slice
 * to historyEntities, advances pageIndex, decides whether further pages are offered and hands the
 * whole list to the adapter. onCreate triggers the first load, and pull-up gestures trigger the
 * later ones. When user trace is enabled in config, the header's right text starts a new diagnosis
 * through the registered DiagnosisService.
 */
package com.alibaba.taurus.traceroute.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.android.database.diagnosis.dao.DiagnosisDataDao;
import com.alibaba.taurus.android.database.diagnosis.model.DiagnosisDataEntity;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;
import com.alibaba.taurus.traceroute.adapter.DiagnosticHistoryListAdapter;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshBase;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.List;

import taurus.ConfigUtil4;
import taurus.R;
import taurus.ResultCallbackBase;
import taurus.Task2;
import taurus.TaurusDatabaseManager;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class DiagnosticHistoryActivity extends BaseActionBarActivity implements HeaderWidget.ItemClickListener {
    private PullToRefreshRecycleView historyList;

    /**
     * Driven only by the first page: shown when it comes back empty or fails, hidden otherwise.
     */
    View emptyView;

    /**
     * Zero-based page counter; queryHistory reads offset pageIndex * 20, so pageIndex 2 reads rows
     * 40 to 59.
     */
    int pageIndex = 0;

    /**
     * Retention window in days, from config key "ndr_show_days" (default 7); used both in the
     * header tip and as the age cutoff for loading more.
     */
    int showDays = 7;

    private DiagnosticHistoryListAdapter listAdapter;

    /**
     * Accumulates every page loaded so far and is the list the adapter renders.
     */
    List<DiagnosisDataEntity> historyEntities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_diagnostic_history;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.page_title_diagnosis_history);

        showDays = ConfigUtil4.getInt("ndr_show_days", 7);

        // Must be assigned before loadHistory at the end of onCreate, because queryHistory
        // dereferences it.
        diagnosisDao = TaurusDatabaseManager.Companion.getInstance().getGlobalDatabase().diagnosisDataDao();

        // Inflated without a parent because it is attached to the adapter as a header row rather
        // than placed in the activity layout.
        View activity_context = LayoutInflater.from(this).inflate(R.layout.activity_header_tip, null);
        TextView tipContentView = activity_context.findViewById(R.id.tip_content);

        tipContentView.setText(String.format(TaurusManager.getApplication().getString(R.string.network_history_tip),showDays));
        emptyView = findViewById(R.id.empty_view);
        listAdapter = new DiagnosticHistoryListAdapter(this);
        listAdapter.setHeaderView(activity_context);

        historyList = findViewById(R.id.history_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = historyList.getRefreshableView();
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(listAdapter);
        // Enables scroll loading so the pull-up gesture reaches onPullUpToRefresh, which requests
        // the next page.
        historyList.setScrollLoadEnabled(true);
        historyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListenerAdapter<RecyclerView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                super.onPullUpToRefresh(refreshView);
                loadHistory(true);
            }

        });
        // Config defaults to true, so the right-hand action shows unless the key is explicitly set
        // to false.
        if (ConfigUtil4.getBoolean(ConfigUtil4.USER_TRACE_ENABLE_KEY, true)) {
            setRightText(getString(R.string.activity_network_diagnosis));
            setHeaderMenuClickListener(this);
        }
        loadHistory(false);
    }

    /**
     * nextPage false marks a first load: it restarts paging at 0 and lets the result control the
     * empty view. nextPage true continues from the current pageIndex.
     */
    private void loadHistory(boolean nextPage) {

        if (!nextPage) {
            pageIndex = 0;
        }

        Task2.ofCallable(() -> queryHistory()).addCallback(
                new ResultCallbackBase<List<DiagnosisDataEntity>>() {
                    @Override
                    public void onResult(List<DiagnosisDataEntity> list) {

                        if (!nextPage) {
                            if (list.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }

                        // Advanced only on success, so after an error the next pull-up reads the
                        // same slice again.
                        pageIndex++;
                        historyList.onPullUpLoadMoreComplete();
                        historyEntities.addAll(list);

                        boolean hasMoreData = false;
                        // Stop loading once the cap is reached, the page is short or entries are older than showDays
                        if (historyEntities.size() < 1000 && list.size() >= 20) {
                            hasMoreData = true;
                            // The age test looks only at the last entry of the page just loaded.
                            DiagnosisDataEntity entity = list.get(list.size() - 1);
                            try {
                                // Trace time is parsed as epoch milliseconds, so its age is the
                                // current clock minus that value.
                                long time = System.currentTimeMillis() - Long.parseLong(entity.getTraceTime());

                                // With showDays 7 this is 7 * 24 * 3600 * 1000 = 604,800,000 ms.
                                // The long literals keep the product in long arithmetic.
                                long theday = showDays * 24L * 3600L * 1000L;

                                if (time > theday) {
                                    hasMoreData = false;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                        listAdapter.setItems(historyEntities);
                        // Passing false stops further pull-up loads until the list is rebuilt.
                        historyList.setHasMoreData(hasMoreData, false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!nextPage) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        historyList.onPullUpLoadMoreComplete();
                    }
                }
        ).executeOnIo();
    }

    private DiagnosisDataDao diagnosisDao;

    /**
     * Reads pageIndex at the moment it runs on the IO thread and returns a fresh ArrayList holding
     * the DAO's rows.
     */
    private List<DiagnosisDataEntity> queryHistory() throws Exception {
        List<DiagnosisDataEntity> datas = diagnosisDao.getDiagnosisDataList(pageIndex * 20, 20);
        return new ArrayList<>(datas);
    }

    /**
     * Handles the header's "right" item by starting a diagnosis with an empty module name and an
     * empty host list. Returning true consumes the click, and any other item is left to other
     * handlers.
     */
    @Override
    public boolean onItemClick(View view, String item) {
        if (TextUtils.equals(item, "right")) {
            ArrayList<String> paths = new ArrayList<>();
            TaurusSdk.getService(DiagnosisService.class).startDiagnosisWithHosts(this, "", paths);
            return true;
        }
        return false;
    }

}
