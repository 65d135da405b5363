/*
 * Lets the user pick apps to add to the navigator, either paging through all apps or searching
 * them by keyword. Apps already chosen arrive in the intent as selectedApps. The adapter works on
 * that list, and onBackPressed sends it back both as a local broadcast and as the activity result.
 * fetchAppList serves both modes: with an empty keyword it pages userApps by cursor, and with a
 * keyword it fills searchResults by searchCursor. Typing schedules a search 200 ms later on
 * handler, and isStaleSearch drops replies for a keyword the user has since changed.
 */
package com.alibaba.taurus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.widget.ClearableEditText;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.R;
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem;
import com.alibaba.taurus.navigator.bean.NavigationListResponse;
import com.alibaba.taurus.navigator.bean.NavigatorAddModular;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import taurus.ApiError;
import taurus.NavigatorAddModularAdapter;
import taurus.NavigatorRepository2;
import taurus.NavigatorUtils;
import taurus.SignCallback;

public class NavigatorAddModularActivity extends BaseActionBarActivity {

    /**
     * Handed to the adapter and returned on back press, so selections made in the list are what
     * the caller receives.
     */
    private ArrayList<NavigatorItem> selectedApps = new ArrayList<>();

    private TaurusPageableRecyclerView recyclerView;

    private ClearableEditText searchEditText;

    private LinearLayout emptyView;

    private TextView cancelButton;

    private Handler handler;

    private NavigatorAddModularAdapter adapter;

    /**
     * All apps fetched without a keyword, appended page by page and cleared only in onDestroy.
     */
    private ArrayList<NavigatorAddModular> userApps = new ArrayList<>();

    /**
     * Results for the current keyword; a fresh search reply clears it first, while a load-more
     * reply appends to it.
     */
    private ArrayList<NavigatorAddModular> searchResults = new ArrayList<>();

    private String keyword = "";

    /**
     * Set when non-empty text is typed and cleared only by resetSearch; it decides which list and
     * cursor load more and replies use.
     */
    private boolean searching = false;

    /**
     * Cursor for the next search request; reset to 0 on every edit and advanced from getNextCursor
     * only when the reply has more.
     */
    private int searchCursor = 0;

    /**
     * Cursor for the next request without a keyword; advanced from getNextCursor only when the
     * reply has more.
     */
    private int cursor = 0;

    /**
     * False for a new search and true after a load-more request; tells the reply whether to clear
     * searchResults before appending.
     */
    private boolean loadingMore = false;

    private ImageView emptyImage;

    private TextView emptyTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When present, the extra must be an ArrayList of NavigatorItem, as the unchecked cast
        // assumes.
        if (getIntent() != null && getIntent().getSerializableExtra("navigator_add_app_request_data") != null) {
            selectedApps.addAll((ArrayList<NavigatorItem>) getIntent().getSerializableExtra("navigator_add_app_request_data"));
        }

        setTitle(getString(R.string.navigator_add_app_title));
        initViews();
        // The first load uses cursor 0 with an empty keyword, which isStaleSearch never treats as
        // stale.
        fetchAppList(cursor, "");
    }


    private void initViews() {
        handler = new ActivityHandler(this);
        recyclerView = (TaurusPageableRecyclerView) findViewById(R.id.add_modular_recycler_view);
        emptyView = (LinearLayout) findViewById(R.id.add_modular_empty_view);
        emptyTip = (TextView) findViewById(R.id.search_empty_tip);
        emptyImage = (ImageView) findViewById(R.id.default_empty_image);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        searchEditText = (ClearableEditText) findViewById(R.id.contact_search_edit_text);
        searchEditText.setClearDrawable(getDrawable(R.drawable.icon_search_close));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit restarts the search from cursor 0 and lets the list page again.
                keyword = s.toString();
                searchCursor = 0;
                recyclerView.setEnd(false);
                //移除上次搜索任务
                if (TextUtils.isEmpty(s)) {
                    // Clearing the text cancels any pending search and shows the search prompt;
                    // searching itself stays true.
                    handler.removeCallbacks(searchTask);
                    showAddEmpty();
                } else {
                    searching = true;
                    handler.removeCallbacks(searchTask);
                    loadingMore = false;
                    // Each keystroke cancels the task posted by the one before, so only text left
                    // unchanged for 200 ms is searched; e.g. typing "abc" quickly sends one
                    // request, for "abc".
                    handler.postDelayed(searchTask, 200);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChange(v, hasFocus));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new NavigatorAddModularAdapter(this, selectedApps, userApps);
        recyclerView.setAdapter(adapter);
        recyclerView.setPrefetchSize(30);
        recyclerView.setOnLoadMoreListener(v -> onLoadMore(v));
    }

    /**
     * Fetches the next page of whichever mode is active and marks the request as load more, so its
     * reply appends.
     */
    private void onLoadMore(TaurusPageableRecyclerView v) {
        loadingMore = true;
        if (searching) {
            fetchAppList(searchCursor, keyword);
        } else {
            fetchAppList(cursor,"");
        }
    }

    private void onCancelClick(View v){
         resetSearch();
    }

    private void onSearchFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(view);
            showAddEmpty();
        } else {
            hideKeyboard(NavigatorAddModularActivity.this);
            showList();
        }
    }

    private void showSearchEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTip.setText(String.format(getString(R.string.navigator_no_search_result), keyword));
        emptyImage.setVisibility(View.VISIBLE);
    }


    private void showAddEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyTip.setText(getString(R.string.navigator_search_app));
    }


    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }


    /**
     * Leaves search mode and shows the full userApps list again; setting empty text also runs the
     * TextWatcher, which cancels a pending search.
     */
    private void resetSearch() {
        searching = false;
        searchEditText.setText("");
        hideKeyboard(this);
        adapter.updateData(selectedApps,userApps);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.requestFocus();
    }



    /**
     * Inside the callbacks, keyword means this parameter, the keyword sent with the request,
     * because it hides the field; isStaleSearch compares it with the field's current text.
     */
    private void fetchAppList(int Cursor,String keyword) {

        NavigatorRepository2 navigatorRepository = new NavigatorRepository2();
        navigatorRepository.searchApps(Cursor,keyword,new SignCallback<NavigationListResponse>() {
            @Override
            public void onError(ApiError error) {

                // A stale search reply is dropped entirely, before any list or view changes.
                if (isStaleSearch(keyword)) {
                    return;
                }
                if (!loadingMore) {
                    searchResults.clear();
                }

                // Shows the search prompt when no apps have loaded at all; during a search with no
                // results the no-result message replaces it, and otherwise paging is stopped.
                if(userApps.size()<=0){
                    showAddEmpty();
                }
                if(searching && searchResults.size()<=0){
                    showSearchEmpty();
                }else{
                    recyclerView.setEnd(true);
                }

                NavigatorUtils.navigateTo("fetch_user_app_list",error.getErrorCode(),error.getErrorMsg());
                NavigatorUtils.logError("NavigatorAddModular",error.getErrorMsg());

            }

            @Override
            public void onSuccess(NavigationListResponse response) {

                // Called before the stale check, so it runs for every successful reply.
                NavigatorUtils.navigateToPage("fetch_user_app_list");

                if (isStaleSearch(keyword)) {
                    return;
                }
                if (!loadingMore) {
                    searchResults.clear();
                }
                // An empty page goes through the same empty-state handling as an error.
                if(response!=null && response.getData().size()>0){
                    if (searching) {
                        // With more data the cursor advances for the next load more; otherwise the
                        // list is marked as ended so scrolling stops requesting.
                        if(response.getHasMore()){
                            searchCursor = response.getNextCursor();
                        } else {
                            recyclerView.setEnd(true);
                        }
                        searchResults.addAll(response.getData());
                        adapter.updateData(selectedApps,searchResults);
                    } else {
                        if(response.getHasMore()){
                            cursor = response.getNextCursor();
                        } else {
                            recyclerView.setEnd(true);
                        }
                        userApps.addAll(response.getData());
                        adapter.updateData(selectedApps,userApps);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }else{
                    if(userApps.size()<=0){
                        showAddEmpty();
                    }
                    if(searching && searchResults.size()<=0){
                        showSearchEmpty();
                    }else{
                        recyclerView.setEnd(true);
                    }
                }
            }
        });
    }

    /**
     * A request is stale when it carried a keyword and search has since been left or the keyword
     * changed; e.g. a reply for "ab" that arrives after the text became "abc" is stale, while an
     * empty-keyword request never is.
     */
    private boolean isStaleSearch(String requestKeyword) {
        return !TextUtils.isEmpty(requestKeyword) && (!searching || !requestKeyword.equals(keyword));
    }

    @Override
    public void onBackPressed() {
        // The local broadcast and the activity result both carry selectedApps, so a listener of
        // either kind receives the selection.
        Intent intent = new Intent("navigator_add_app_broadcast");
        intent.putExtra("navigator_return_add_modular_date",selectedApps);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }


    private void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when a view has focus, since the window token comes from
            // that view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.navigator_activity_add_modular;
    }


    /**
     * One Runnable instance, so removeCallbacks can cancel the copy posted earlier; it reads
     * keyword and searchCursor when it runs, not when it is posted.
     */
    private Runnable searchTask = () -> searchAgain();

    private void searchAgain() {
        fetchAppList(searchCursor, keyword);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending search so it cannot run after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        userApps.clear();
    }

    /**
     * Holds the activity only weakly and adds no message handling; it is used to post and cancel
     * searchTask.
     */
    static class ActivityHandler extends Handler {
        WeakReference<NavigatorAddModularActivity> activityRef;

        public ActivityHandler(NavigatorAddModularActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }
}
