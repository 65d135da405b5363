/*
 * Shows one category's search results, typed as the user writes, in a list.
 * CategorySearchViewModel holds the keyword, loads pages of results and publishes them through
 * results, hasMore and showEmpty, which this screen observes. Scrolling to the last row asks for
 * the next page. Each text change that differs from the stored keyword starts a fresh load, and an
 * emptied box clears the list without a request. A tapped row is routed by which part of its model
 * is set.
 */
package com.alibaba.taurus.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.components.categorysearch.CategorySearchViewModel;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchResultBaseAdapter;
import com.alibaba.taurus.models.SearchComplexModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.ChatLocateNavigator;
import taurus.ContactNavigator2;
import taurus.ImNavigator;
import taurus.R;
import taurus.Router;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.SimpleTextWatcher;
import taurus.TaurusSdk;

/**
 * The search of one category (/taurussearch/category_search.html, opened by SearchService's
 * openSearchCategory and openSearch): CategorySearchViewModel reads the category_type, keyword and
 * org extras and loads that category's results for the keyword typed here; a row opens the staff's
 * profile, the organization's page, the group's chat or the chat at the message.
 */
public class CategorySearchActivity extends BaseActionBarActivity {

    private CategorySearchViewModel viewModel;
    private SearchComplexSearchResultBaseAdapter<?> adapter;
    private TextView emptyTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, an empty Bundle is passed, so init always gets a non-null argument.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        viewModel = ViewModelProviders.of(this).get(CategorySearchViewModel.class);
        viewModel.init(args);
        // The view model reports a tapped row; only the model is used, and the view is ignored.
        viewModel.setListener((view, model) -> openResult(model));

        EditText searchEdit = (EditText) findViewById(R.id.contact_complex_search_edit);
        emptyTipView = (TextView) findViewById(R.id.contact_complex_search_empty);
        RecyclerView listView = (RecyclerView) findViewById(R.id.contact_complex_search_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = viewModel.createAdapter();
        listView.setAdapter(adapter);
        // A page is asked for only when scrolling down with the last row shown: with 20 rows, a
        // last visible position of 19 meets 19 >= 20 - 1 and loads more.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // hasMore holds the negation of the result's hasMore flag, as the view model sets it.
                if (dy > 0 && Boolean.FALSE.equals(viewModel.hasMore.getValue())
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    viewModel.loadMore(true);
                }
            }
        });

        viewModel.results.observe(this, this::showResults);
        // Only a true value shows the tip; the tip is hidden again in showResults, not here.
        viewModel.showEmpty.observe(this, empty -> {
            if (Boolean.TRUE.equals(empty)) {
                emptyTipView.setText(viewModel.getEmptyTip());
                emptyTipView.setVisibility(View.VISIBLE);
            }
        });

        // The keyword passed in is put in the box and loaded before the watcher is added, so this
        // setText starts no second load.
        String keyword = viewModel.keyword.getValue();
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            viewModel.loadMore(false);
        }
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Text equal to the stored keyword does nothing: typing a trailing space makes
                // "abc " trim to "abc", so no new load starts.
                if (TextUtils.equals(text, viewModel.keyword.getValue())) {
                    return;
                }
                viewModel.keyword.setValue(text);
                if (TextUtils.isEmpty(text)) {
                    // An emptied box clears the list locally, with no request.
                    showResults(new ArrayList<>());
                } else {
                    viewModel.loadMore(false);
                }
            }
        });
    }

    /**
     * Any new list hides the empty tip; the adapter gets the current keyword along with the rows.
     */
    private void showResults(List<SearchComplexModel> results) {
        emptyTipView.setVisibility(View.GONE);
        adapter.setData(viewModel.keyword.getValue(), results);
    }

    /**
     * The checks run in order (staff, group, organization, chat record), and the first part that
     * is set decides where the row opens; a row with none opens nothing.
     */
    private void openResult(SearchComplexModel model) {
        if (model.getStaff() != null) {
            Router.getInstance().build("/user/profile.html")
                    .withString("source", "ONE_SEARCH")
                    .withString("staffId", model.getStaff().getAccountId())
                    .navigation();
        } else if (model.getGroupList() != null) {
            ImNavigator imNavigator = TaurusSdk.getService(ImNavigator.class);
            if (imNavigator != null) {
                imNavigator.openConversation(this, model.getGroupList().cid, null);
            }
        } else if (model.getOrganization() != null) {
            // As on the complex search page: the gov tree's path, opened with the current staff's code.
            Staff currentStaff = TaurusSdk.getService(StaffApi.class).getCurrentStaff();
            // With no current staff, the tap does nothing, since the contact page needs the
            // staff's code.
            if (currentStaff == null) {
                return;
            }
            String realmId = SessionManager.getInstance().getRealmId();
            SearchComplexSearchActivity.getGovOrganizationLine(realmId, model.getOrganization().organizationCode, true,
                    new SignCallback<List<Organization>>() {
                        @Override
                        public void onError(ApiError error) {
                            ToastUtil.showToast(CategorySearchActivity.this, error.errorMsg);
                        }

                        @Override
                        public void onSuccess(List<Organization> data) {
                            // The returned path is copied into a new ArrayList before it is handed
                            // on.
                            ContactNavigator2.openContactPage(CategorySearchActivity.this, realmId,
                                    currentStaff.getCode(), new ArrayList<>(data), true);
                        }
                    });
        } else if (model.getChatRecordModel() != null) {
            // The conversation is opened at the found message, by its cid and mid.
            ChatLocateNavigator.openChatAndLocateMsg(this, model.getChatRecordModel().searchResult.message.cid,
                    model.getChatRecordModel().searchResult.message.mid);
        }
    }

    @Override
    public int getLayoutId() {
        // The contact picker's combined search view holds the same three parts: box, tip, list.
        return R.layout.contact_complex_search_view;
    }

    @Override
    public boolean needActionBar() {
        // This page shows no action bar; the layout's own search box takes its place.
        return false;
    }

    @Override
    public String getPageName() {
        // The name is set once, on first call, and reused afterwards.
        if (mPageName == null) {
            mPageName = "Address_Search";
        }
        return mPageName;
    }
}
