package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.ClearableEditText;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.taurus.contactselect.components.staffsearch.ContactStaffSearchListAdapter;
import com.alibaba.taurus.contactselect.components.staffsearch.ContactStaffSearchPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.HistorySearchModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;
import com.alibaba.taurus.contactselect.widget.tagflow.TagItem;
import com.alibaba.taurus.contactselect.widget.tagflow.TagListView;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshBase;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import taurus.ContactResources.DrawableResource;
import taurus.ContactResources.IdResource;
import taurus.ContactResources.LayoutResource;
import taurus.ContactResources.StringResource;

/**
 * Search component for staff. While the input is empty it shows the search history tags; typing
 * switches to the default layout and schedules a debounced search through the presenter.
 */
public class ContactStaffSearchView extends BaseComponentView<StaffSearchResult, ContactStaffSearchPresenter>
        implements View.OnClickListener {
    private TextView emptyTipView;
    private TaurusEmptyView errorView;
    private TextView tipText;
    private TagListView tagListView;
    private View cancelView;
    private View clearIconView;
    private ClearableEditText searchEditText;

    private ContactStaffSearchPresenter presenter;
    private Activity activity;
    private PullToRefreshRecycleView staffRecyclerView;
    private ContactStaffSearchListAdapter listAdapter;
    private View rootView;

    private boolean historyEnabled;

    private View historyDividerView;

    private View expandContainer;
    private TextView expandText;
    private ImageView expandIcon;
    private boolean expanded = false;

    private String keyword = "";

    private Handler handler = new Handler();
    /**
     * Reads the keyword field when it runs, not when it is posted, so a delayed run always
     * searches the latest text.
     */
    private Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            getPresenter().searchStaff(keyword);
        }

    };

    /**
     * Set from the constructor flag. When it is false, history is forced on whatever the intent
     * says.
     */
    private boolean allowHistory;

    public ContactStaffSearchView(Context context, boolean isStripLine) {
        super(context);
        allowHistory = isStripLine;
        activity = (Activity) context;
        rootView = LayoutInflater.from(context).inflate(LayoutResource.contact_staff_search_component_view, null);
        staffRecyclerView = (PullToRefreshRecycleView) rootView.findViewById(IdResource.contact_search_recycler_view);
        tagListView = (TagListView) rootView.findViewById(IdResource.contact_search_tag_list);
        tipText = (TextView) rootView.findViewById(IdResource.tv_tip);
        expandContainer = rootView.findViewById(IdResource.expand_container);
        expandIcon = (ImageView) rootView.findViewById(IdResource.action_icon);
        expandText = (TextView) rootView.findViewById(IdResource.action_view);
        emptyTipView = (TextView) rootView.findViewById(IdResource.contact_search_empty_tip);
        clearIconView = rootView.findViewById(IdResource.icon_clear);
        searchEditText = (ClearableEditText) rootView.findViewById(IdResource.contact_search_edit_text);
        cancelView = rootView.findViewById(IdResource.contact_search_cancel);
        errorView = (TaurusEmptyView) rootView.findViewById(IdResource.contact_search_error_view);
        historyDividerView = rootView.findViewById(IdResource.contact_search_history_divider);
        // Missing extra means no history. The check on allowHistory below may still override this.
        historyEnabled = activity.getIntent().getBooleanExtra("is_need_record_history", false);
        boolean isFromUnitRange = activity.getIntent().getBooleanExtra("fromUnitRange", false);
        boolean isStripLine2 = activity.getIntent().getBooleanExtra("isStripLine", false);
        int defaultHint = StringResource.contact_main_search_hint;
        if (isFromUnitRange) {
            defaultHint = StringResource.contact_select_contact_search_hint;
        }
        // The intent's hint wins; otherwise the hint depends on whether the screen was opened from
        // a unit range.
        searchEditText.setHint(activity.getIntent().getIntExtra("contact_search_hint", defaultHint));
        clearIconView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        if (!allowHistory) {
            historyEnabled = true;
        }
        listAdapter = createAdapter(context, isStripLine2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = staffRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(listAdapter);
        staffRecyclerView.setScrollLoadEnabled(true);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        // With history enabled, the layout stays as inflated until the first text change calls
        // toggleHistoryMode.
        if (!historyEnabled) {
            showDefaultState();
        }
        errorView.setOnResetClickListener(view -> ContactStaffSearchView.this.onResetClick(view));
        // Pull-up load more only pages the current search; with an empty box it does nothing.
        staffRecyclerView.setOnRefreshListener(new PullToRefreshBase.BaseRefreshListener<RecyclerView>() {

            @Override
            public void onRefreshStarted(PullToRefreshBase<RecyclerView> refreshView) {
                super.onRefreshStarted(refreshView);
                String keyword = searchEditText.getText().toString();
                if (!StringUtil.isEmpty(keyword)) {
                    getPresenter().loadMoreSearchResult(keyword);
                }
            }
        });
        searchEditText.setClearDrawable(searchEditText.getContext().getDrawable(DrawableResource.icon_search_close));
        tagListView.setOnTagClickListener(tag -> setKeywordAndSearch(tag));
        searchEditText.setOnEditorActionListener((view, actionId, keyEvent) -> ContactStaffSearchView.this.onEditorAction(view, actionId, keyEvent));
        observeSelectData(context);
        // Posted so focus is requested after the field is attached, not during construction.
        searchEditText.post(() -> ContactStaffSearchView.this.requestSearchFocus());
        expandContainer.setOnClickListener(view -> ContactStaffSearchView.this.onExpandToggle(view));
    }

    private void onResetClick(View view) {
        searchCurrentKeyword();
    }

    private void setKeywordAndSearch(String tag) {
        searchEditText.setText(tag);
        searchEditText.setSelection(tag.length());
        getPresenter().searchStaff(tag);
        hideKeyboard();
    }

    /**
     * Action 3 is EditorInfo.IME_ACTION_SEARCH. Other actions, or an empty box, return false so
     * the default editor handling still runs. The keyword field is updated in every case.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        keyword = searchEditText.getText().toString();
        if (StringUtil.isEmpty(keyword) || i != 3) {
            return false;
        }
        hideKeyboard();
        getPresenter().searchStaff(keyword);
        return true;
    }

    private void requestSearchFocus() {
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
    }

    /**
     * The icon and label show the action the next tap performs. Collapsing shows "expand",
     * expanding shows "retract".
     */
    private void onExpandToggle(View view) {
        if (expanded) {
            expandIcon.setImageResource(DrawableResource.ic_expand);
            expandText.setText(StringResource.search_staff_expand_org);
        } else {
            expandIcon.setImageResource(DrawableResource.ic_retraction);
            expandText.setText(StringResource.search_staff_retract_org);
        }
        boolean z = !expanded;
        expanded = z;
        listAdapter.setExpanded(z);
    }

    /**
     * The view model is shared through the data store by the name in the intent. The context must
     * be an Activity that is also a LifecycleOwner, so the observer stops with it.
     */
    private void observeSelectData(Context context) {
        String viewModelName = ((Activity) context).getIntent().getStringExtra("contactSelectViewModel");
        ContactSelectViewModel contactSelectViewModel = ContactSelectDataStore.getInstance().getViewModel(viewModelName);
        contactSelectViewModel.getContactSelectData().observe((LifecycleOwner) context, list -> onSelectDataChanged(contactSelectViewModel, list));
    }

    /**
     * Ids come from the view model's current value, which must be non-null here. The count passed
     * on is the observed list's size, including entries without a select object; a null list
     * counts as 0.
     */
    private void onSelectDataChanged(ContactSelectViewModel contactSelectViewModel, List<ContactSelectModel> list) {
        ArrayList<String> selectedIds = new ArrayList<>(contactSelectViewModel.getContactSelectData().getValue().size());
        for (ContactSelectModel next : contactSelectViewModel.getContactSelectData().getValue()) {
            if (next.getContactSelectObject() != null) {
                selectedIds.add(next.getContactSelectObject().getUserId());
            }
        }
        listAdapter.setSelectedList(selectedIds, list == null ? 0 : list.size());
    }

    @Override
    public void setPresenter(ContactStaffSearchPresenter contactSearchPresenter) {
        presenter = contactSearchPresenter;
    }

    public ContactStaffSearchPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /**
     * The intent must carry contactSelectExternalParams, or this throws.
     */
    @Override
    public void bindData(StaffSearchResult searchResult) {
        updateSelected(((ContactSelectExternalParams) activity.getIntent().getSerializableExtra("contactSelectExternalParams")).disableStaffList);
        errorView.setVisibility(View.GONE);
        tagListView.setVisibility(View.GONE);
        // An empty result clears the list, shows the tip with the searched keyword and returns.
        // Load-more state and the expand toggle are left as they were.
        if (searchResult.staffs.size() == 0) {
            String keyword = searchResult.keyword;
            listAdapter.clearItems();
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(String.format(activity.getString(StringResource.search_empty_contact_result_tip_format), keyword));
            return;
        }
        expandContainer.setVisibility(View.VISIBLE);
        staffRecyclerView.onPullUpLoadMoreComplete();
        // The second argument is true only from page 2 on. For example, pageNo 1 gives false.
        staffRecyclerView.setHasMoreData(searchResult.hasMore, searchResult.pageNo > 1);
        emptyTipView.setVisibility(View.GONE);
        listAdapter.setItems(searchResult.staffs);
    }

    /**
     * A null result or an empty history hides the tag list, after the old tags have already been
     * cleared.
     */
    public void showHistory(StaffSearchResult searchResult) {
        tagListView.clearAllTag();
        if (searchResult == null || searchResult.historyList.size() == 0) {
            tagListView.setVisibility(View.GONE);
            return;
        }
        tagListView.setVisibility(View.VISIBLE);
        ArrayList tags = new ArrayList(searchResult.historyList.size());
        for (HistorySearchModel historySearchModel : searchResult.historyList) {
            TagItem tagItem = new TagItem();
            tagItem.setAvatar(historySearchModel.getAvatar());
            tagItem.setTitle(historySearchModel.getName());
            tagItem.setHasAvatar(historySearchModel.isHasAvatar());
            tags.add(tagItem);
        }
        tagListView.clearAllTag();
        tagListView.addTags(tags);
    }

    /**
     * Reports more data so a pull-up can retry the failed page.
     */
    @Override
    public void showError() {
        super.showError();
        errorView.setVisibility(View.VISIBLE);
        staffRecyclerView.onPullUpLoadMoreComplete();
        staffRecyclerView.setHasMoreData(true, false);
    }

    public void setStaffClickListener(ContactStaffSearchListAdapter.OnStaffClickListener onStaffClickListener) {
        listAdapter.setOnStaffClickListener((view, staff, z) -> ContactStaffSearchView.this.notifyStaffClick(onStaffClickListener, view, staff, z));
    }

    private void notifyStaffClick(ContactStaffSearchListAdapter.OnStaffClickListener onStaffClickListener, View view, Staff staff, boolean z) {
        // History is recorded, trimmed, only for staff with a non-empty name, and before the outer
        // listener runs.
        if (historyEnabled) {
            String name = staff.getName();
            if (!TextUtils.isEmpty(name)) {
                getPresenter().saveSearchHistory(name.trim(), staff);
            }
        }
        if (onStaffClickListener != null) {
            onStaffClickListener.onStaffClick(view, staff, z);
        }
    }

    public void setOperateListener(ContactStaffSearchListAdapter.OnStaffOperateListener onStaffOperateListener) {
        listAdapter.setOnStaffOperateListener(onStaffOperateListener);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(cancelView)) {
            // The keyboard is hidden first, while the focused view still has a window token.
            hideKeyboard();
            activity.finish();
        } else if (view.equals(clearIconView)) {
            // Clearing history always asks for confirmation first. Only the positive button
            // clears.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(StringResource.del_history);
            builder.setTitle(activity.getString(StringResource.contact_select_tips));
            builder.setNegativeButton(StringResource.contact_select_cancel,
                    (d, i) -> ContactStaffSearchView.dismissDialog(d, i));
            builder.setPositiveButton(StringResource.contact_select_sure,
                    (dialog, i) -> ContactStaffSearchView.this.onConfirmClearHistory(dialog, i));
            builder.create().show();
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Clears the local tags at once and hides them, rather than waiting for the presenter.
     */
    private void onConfirmClearHistory(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        tagListView.clearAllTag();
        presenter.clearSearchHistory();
        tagListView.setVisibility(View.GONE);
    }

    /**
     * Sets expandModeEnable on the params object from the intent before the adapter gets it. The
     * extra must be present.
     */
    private ContactStaffSearchListAdapter createAdapter(Context context, boolean isStripLine) {
        ContactSelectExternalParams contactSelectExternalParams =
                (ContactSelectExternalParams) ((Activity) context).getIntent().getSerializableExtra("contactSelectExternalParams");
        contactSelectExternalParams.expandModeEnable = true;
        return new ContactStaffSearchListAdapter(context, contactSelectExternalParams, isStripLine);
    }

    /**
     * History mode needs both the request and historyEnabled; otherwise the default state is
     * shown.
     */
    private void toggleHistoryMode(boolean toggle) {
        if (!toggle || !historyEnabled) {
            showDefaultState();
            return;
        }
        // Only tags already loaded are shown now. The presenter's history reply refills them
        // through showHistory.
        tagListView.setVisibility(tagListView.getTags().size() > 0 ? View.VISIBLE : View.GONE);
        if (presenter != null) {
            presenter.getSearchHistoryList();
        }
        tipText.setText(StringResource.contact_select_search_history);
        clearIconView.setVisibility(View.VISIBLE);
        historyDividerView.setVisibility(View.GONE);
        // Drops search results so an empty box shows only history.
        listAdapter.setItems(null);
        expandContainer.setVisibility(View.GONE);
    }

    private void showDefaultState() {
        tagListView.setVisibility(View.GONE);
        tipText.setText(StringResource.search_staff);
        clearIconView.setVisibility(View.GONE);
        historyDividerView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.GONE);
    }

    public void setSelectable(boolean isSelectable) {
        listAdapter.setMultiChoose(isSelectable);
    }

    /**
     * Used by the error view's retry button. An empty box sends no request.
     */
    private void searchCurrentKeyword() {
        if (searchEditText.getText() != null) {
            String keyword = searchEditText.getText().toString();
            if (!StringUtil.isEmpty(keyword)) {
                presenter.searchStaff(keyword);
            }
        }
    }

    /**
     * Does nothing when no view has focus. 2 is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    private void hideKeyboard() {
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void updateSelected(List<String> list) {
        if (listAdapter != null) {
            listAdapter.addDisabledStaffs(list);
        }
    }

    class SearchTextWatcher extends SimpleTextWatcher {

        private SearchTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Clearing the text cancels any pending search, so a late result cannot replace the
            // history view.
            if (TextUtils.isEmpty(charSequence)) {
                handler.removeCallbacks(searchRunnable);
                toggleHistoryMode(true);
                listAdapter.setItems(new ArrayList());
                return;
            }
            // Stored in the field because searchRunnable reads it when it fires.
            keyword = charSequence.toString();
            // 输入停顿 200ms 后再发起搜索
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, 200);
            toggleHistoryMode(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
