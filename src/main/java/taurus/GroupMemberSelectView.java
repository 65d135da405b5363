/*
 * Screen section for picking members of a group. It inflates the layout and hosts
 * GroupMemberAdapter2 with an alphabet side bar, a debounced search box and a select-all toggle.
 * renderData sorts the models by index letter and then by memo or name, and builds the rows and
 * side-bar letters. setSelectedContacts pushes the selection held elsewhere back into the adapter,
 * the count label and the select-all icon. Row taps go to the listener passed in, while select-all
 * adds or removes contacts through viewModel's contact data, covering only the shown rows while a
 * search is active. The activity must be a ContactSelectBaseActivity.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.ClearableEditText;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.taurus.contactselect.ContactSelectBaseActivity;
import com.alibaba.taurus.contactselect.components.groupmember.GroupMemberSelectComponentPresenter;
import com.alibaba.taurus.contactselect.components.groupmember.GroupMemberSelectModel;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.AlphabeticIndexBar;
import com.alibaba.taurus.contactselect.widget.TopLinearSmoothScroller;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class GroupMemberSelectView extends BaseUserListView<GroupMemberSelectData, GroupMemberSelectComponentPresenter> implements View.OnClickListener {

    private AlphabeticIndexBar indexBar;
    private RecyclerView recyclerView;
    private TextView selectedCountText;
    private ImageView checkImage;
    private View chooseContainer;
    private View rootView;
    private LinearLayoutManager layoutManager;
    private GroupMemberAdapter2 adapter;
    /**
     * Null until renderData runs; select-all clicks and isAllSelected do nothing or answer false
     * while it is null.
     */
    private List<GroupMemberItem> items;
    // 已选择列表
    private List<ContactSelectModel> selectedModels;
    private Activity activity;

    private TaurusEmptyView emptyView;
    // 是否为全选状态
    private boolean allSelected;
    private ClearableEditText searchEdit;
    private TextView searchCancel;
    /**
     * Posts the delayed filter run that debounces search typing.
     */
    private Handler handler = new Handler();
    /**
     * The latest search text, read by filterRunnable when it fires.
     */
    private CharSequence searchText;
    private GroupMemberSelectComponentPresenter presenter;
    private ProgressBar progressBar;

    public GroupMemberSelectView(Activity activity, GroupMemberAdapter2.OnSelectChangedListener listener) {
        super(activity);
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(AppResources.layout.group_member_select, null);
        chooseContainer = rootView.findViewById(AppResources.id.ding_choose_container);
        progressBar = (ProgressBar) rootView.findViewById(AppResources.id.progress_loading_view);
        selectedCountText = (TextView) rootView.findViewById(AppResources.id.ding_choolsed_receivers_tv);
        searchEdit = (ClearableEditText) rootView.findViewById(AppResources.id.contact_search_edit_text);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        // The choose entry and the count label are shown only in the CONTACT_LIST scene.
        if ("CONTACT_LIST".equals(params.selectScene)) {
            chooseContainer.setVisibility(View.VISIBLE);
            chooseContainer.setOnClickListener(this);

            selectedCountText.setVisibility(View.VISIBLE);
            updateSelectedCount(0);

        }
        indexBar = (AlphabeticIndexBar) rootView.findViewById(AppResources.id.sideBar);
        recyclerView = (RecyclerView) rootView.findViewById(AppResources.id.recyclerView);
        checkImage = (ImageView) rootView.findViewById(AppResources.id.imgCheck);
        rootView.findViewById(AppResources.id.ly_select_all).setOnClickListener(this);
        searchCancel = (TextView) rootView.findViewById(AppResources.id.contact_search_cancel);
        searchCancel.setOnClickListener(view -> clearSearch(activity, view));
        indexBar.setOnLetterSelectedListener(new AlphabeticIndexBar.LetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                // adapter and layoutManager are assigned further down, which is fine because this
                // runs only on a later letter tap; the section's first row is scrolled to offset 0
                // at the top.
                int pos = adapter.getPositionForSection(letter);
                layoutManager.scrollToPositionWithOffset(pos, 0);
            }

            @Override
            public void onSelectionCleared() {

            }
        });
        layoutManager = new LinearLayoutManager(this.activity) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                // The smooth scroll uses TopLinearSmoothScroller, and an IllegalArgumentException
                // while starting it is printed rather than thrown.
                try {
                    TopLinearSmoothScroller smoothScroller = new TopLinearSmoothScroller(recyclerView.getContext());
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // items is still null here; the rows arrive later through adapter.updateData in
        // renderData.
        adapter = new GroupMemberAdapter2(context, items, params);
        adapter.setSelectListener(listener);
        if (params != null) {
            // Required staff start as the adapter's selected ids, until setSelectedContacts
            // replaces them.
            adapter.buildIndexedList(params.requiredStaffList);
        }
        recyclerView.setAdapter(adapter);
        initEmptyView();
    }

    /**
     * 清除搜索框文字以及隐藏键盘
     */
    private void clearSearch(Activity activity, View view) {
        // Clearing the text fires the search watcher, which after its delay runs an empty filter
        // and restores the full list.
        searchEdit.setText("");
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initEmptyView() {
        emptyView = (TaurusEmptyView) rootView.findViewById(AppResources.id.view_empty);
        // The reset button reloads by running presenter.onStart again with the activity's intent
        // extras.
        emptyView.setOnResetClickListener(this::onResetClick);
    }

    private void onResetClick(View view) {
        if (presenter != null && activity != null) {
            presenter.onStart(activity.getIntent().getExtras());
        }
    }

    /**
     * 判断是否全选状态
     * 1.全选状态：全部参与者（包含此次搜索结果中已选中）
     * 2.未全选状态：全部参与者中还存在未选中的
     */
    private boolean isAllSelected() {
        // With no rows or no selection there is nothing to call all-selected.
        if (items == null || selectedModels == null || selectedModels.size() == 0) {
            return false;
        }
        List<String> list = new ArrayList<>(selectedModels.size());
        for (ContactSelectModel model : selectedModels) {
            if (model.getContactSelectObject() != null) {
                list.add(model.getContactSelectObject().getUserId());
            }
        }
        List<GroupMemberItem> lists = new ArrayList<>(items);
        List<String> disableList = ((ContactSelectBaseActivity) activity).getCurDisableStaffList();

        boolean isFiltering = adapter.isFiltering();
        List<IndexItem<GroupMemberSelectModel>> shownItems = adapter.getItems();

        // While a search shows rows, only those rows count; a search with no results falls back to
        // the full list. A row blocks "all selected" only if it has an existing user and is
        // neither selected, required nor disabled. For example, rows A (selected), B (required)
        // and C (notExist) give true.
        if (isFiltering && !CollectionUtils7.isNullOrEmpty(shownItems)) {
            // 搜索
            for (IndexItem<GroupMemberSelectModel> temp : shownItems) {
                GroupMemberSelectModel model = temp.getData();
                if (model != null) {
                    String userId = String.valueOf(model.getUserId());
                    UserVisibleModel user = model.getUser();
                    if (!list.contains(userId) && !params.requiredStaffList.contains(userId) && !disableList.contains(userId) && user != null && !user.notExist) {
                        return false;
                    }
                }
            }
        } else {
            for (GroupMemberItem item : lists) {
                String userId = String.valueOf(item.getGroupMember().getUserId());
                UserVisibleModel user = item.getGroupMember().getUser();
                if (!list.contains(userId) && !params.requiredStaffList.contains(userId) && !disableList.contains(userId) && user != null && !user.notExist) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // The loading spinner is hidden whenever the empty state is shown.
        progressBar.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showDefaultEmptyImage(false);
            emptyView.showDefaultErrorText(context.getString(AppResources.StringResource.default_empty_tips));

        }
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A null list is treated as empty, and entries without a contact-select object give no id, so
     * the count can be smaller than selects.size().
     */
    public void setSelectedContacts(List<ContactSelectModel> selects) {
        if (selects == null) {
            selects = new ArrayList<>(0);
        }
        List<String> list = new ArrayList<>(selects.size());
        for (int i = 0; i < selects.size(); i++) {
            if (selects.get(i).getContactSelectObject() != null) {
                list.add(selects.get(i).getContactSelectObject().getUserId());
            }
        }
        // 取消选中通知全选变化
        this.selectedModels = selects;
        updateSelectAllIcon(isAllSelected());
        adapter.buildIndexedList(list);
        updateSelectedCount(list.size());
    }

    @Override
    public void setPresenter(GroupMemberSelectComponentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void renderData(GroupMemberSelectData data) {
        // The models list is sorted in place below, so the caller's data.models is reordered.
        super.showData(data);

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // The select-all row's visibility is changed only in select mode; otherwise it keeps the
        // layout default.
        if (params.isSelectMode) {
            // 多选时显示全选
            if (!params.supportMultiChoose) {
                rootView.findViewById(AppResources.id.ly_select_all).setVisibility(View.GONE);
            } else {
                rootView.findViewById(AppResources.id.ly_select_all).setVisibility(View.VISIBLE);
            }
        }

        rootView.findViewById(AppResources.id.lin_search).setVisibility(params.enableFilterSearch ? View.VISIBLE : View.GONE);

        final ArrayList<GroupMemberSelectModel> models = data.models;

        Collections.sort(models, (left, right) -> compareModels(left, right));

        items = new ArrayList<>(models.size());
        for (GroupMemberSelectModel model : models) {
            GroupMemberItem item = new GroupMemberItem(model);
            items.add(item);
        }
        adapter.updateData(items);

        updateIndexLetters(items);

        // The icon is recomputed from the new rows against the last selection given to
        // setSelectedContacts.
        updateSelectAllIcon(isAllSelected());
    }

    // 按索引字母排序，'#' 排在最后；字母相同时按名称排序
    private int compareModels(GroupMemberSelectModel left, GroupMemberSelectModel right) {
        // Items sort by index letter, which is an uppercase A to Z or "#". '#' (35) would sort
        // first, so it is mapped to 'a'+26 (123) to come after 'Z' (90): 'B' (66) against '#'
        // gives 66-123, which is negative, so B comes first.
        char o1 = StringUtils3.firstLetter(getIndexLetter(left), '#');
        char o2 = StringUtils3.firstLetter(getIndexLetter(right), '#');
        if (o1 == '#') o1 = (char) ('a' + 26);
        if (o2 == '#') o2 = (char) ('a' + 26);
        // With equal letters, the memo-or-name is compared after lowercasing, so "amy" and "Bob"
        // sort as amy then Bob.
        if (o1 == o2) {
            String sortName1 = getSortName(left);
            String sortName2 = getSortName(right);
            return sortName1.toLowerCase().compareTo(sortName2.toLowerCase());
        } else {
            return o1 - o2;
        }
    }

    public String getIndexLetter(GroupMemberSelectModel model) {
        String indexLetter = "#";
        // When a memo exists it alone decides the letter: its first character is converted and
        // uppercased, and anything other than an ASCII letter gives "#" without looking at the
        // pinyin.
        if (model.getUser() != null && !TextUtils.isEmpty(model.getUser().memo)) {
            String memoLetter = CharConverter.convertChar(model.getUser().memo.substring(0, 1).toCharArray()[0]).substring(0, 1).toUpperCase();
            if (Pattern.matches("[a-zA-Z]", memoLetter)) {
                return memoLetter;
            }
        } else {
            String pinyin = model.getPinyin();
            // Without a memo the pinyin's first character is used, so "zhang" gives "Z"; empty
            // pinyin or a non-letter start gives "#".
            if (!TextUtils.isEmpty(pinyin) && Pattern.matches("[a-zA-Z]", pinyin.substring(0, 1))) {
                indexLetter = pinyin.substring(0, 1).toUpperCase();
            }
        }
        return indexLetter;
    }


    /**
     * The same memo-first rule as getIndexLetter, so rows within one letter sort by what the
     * letter came from.
     */
    public String getSortName(GroupMemberSelectModel model) {
        if (model.getUser() != null && !TextUtils.isEmpty(model.getUser().memo)) {
            return model.getUser().memo;
        }
        return model.getName();
    }


    private void updateIndexLetters(List<GroupMemberItem> items) {
        // Duplicates collapse in the set, so each letter appears once on the bar.
        Set<String> set = new HashSet<>(26);
        for (GroupMemberItem item : items) {
            set.add(item.getIndexLetter());
        }
        List<String> indexLetters = new ArrayList<>(set);
        Collections.sort(indexLetters, (left, right) -> {
            char o1 = StringUtils3.firstLetter(left, '#');
            char o2 = StringUtils3.firstLetter(right, '#');
            // 'z'+1 is 123, the same value compareModels uses for '#', so the bar ends with "#"
            // just as the rows do.
            if (o1 == '#') o1 = 'z' + 1;
            if (o2 == '#') o2 = 'z' + 1;
            return o1 - o2;
        });
        indexBar.updateLetters(indexLetters);
    }

    @Override
    public void onClick(View view) {
        // The choose container opens the contact select home page with params in the bundle. The
        // newer page is used when remoteSelectSceneCode is set or selectVersion is 2.
        if (view.getId() == AppResources.id.ding_choose_container) {
            Bundle bundle = activity.getIntent().getExtras();
            // The activity may have been started without extras, so a fresh bundle is used.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("supportMultiChoose", params.supportMultiChoose);
            bundle.putSerializable("contactSelectExternalParams", params);
            // These two flags are set on the params object after it has been put into the bundle.
            params.enableSelectStaff = true;
            params.disableMyContact = false;
            if (TextUtils.isEmpty(params.remoteSelectSceneCode) && params.selectVersion != 2) {
                Router.getInstance()
                        .build("/contactselect/contact_select_home.html")
                        .with(bundle)
                        .navigation(context);
            } else {
                Router.getInstance()
                        .build("/contactselect/contact_select_home_new.html")
                        .with(bundle)
                        .navigation(context);
            }
            return;
        }

        // Any other click is the select-all row, which does nothing until renderData has built the
        // rows.
        if (items == null) {
            return;
        }

        // Only turning select-all on is limited, and the limit compares the full row count,
        // whatever the search: 60 rows with a maximum of 50 shows the limit toast and changes
        // nothing.
        if (!allSelected && items.size() > params.maxSelectCount) {
            SelectionValidator.showLimitToast(view.getContext(), params.selectCountLimitTips, params.maxSelectCount);
            return;
        }

        // The toggle and its icon change before the rows are examined.
        allSelected = !allSelected;

        updateSelectAllIcon(allSelected);

        List<String> disableList = ((ContactSelectBaseActivity) activity).getCurDisableStaffList();

        boolean isFiltering = adapter.isFiltering();
        boolean isNull = false;
        List<IndexItem<GroupMemberSelectModel>> shownItems = adapter.getItems();

        if (isFiltering && CollectionUtils7.isNullOrEmpty(shownItems)) {
            isNull = true;
        }
        // A search with no shown rows stops here, after the toggle, with no selection change.
        if (isNull) return;


        List<String> list;
        // The ids for the adapter cover the shown rows while searching, otherwise all rows,
        // leaving out disabled ids only; required ids and missing users stay in.
        if (isFiltering) {
            list = new ArrayList<>(shownItems.size());
            for (int i = 0; i < shownItems.size(); i++) {
                GroupMemberSelectModel model = shownItems.get(i).getData();
                if (model != null) {
                    if (!disableList.contains(String.valueOf(model.getUserId()))) {
                        list.add(String.valueOf(model.getUserId()));
                    }
                }
            }
        } else {
            list = new ArrayList<>(items.size());
            for (int i = 0; i < items.size(); i++) {
                if (!disableList.contains(String.valueOf(items.get(i).getGroupMember().getUserId()))) {
                    list.add(String.valueOf(items.get(i).getGroupMember().getUserId()));
                }
            }
        }

        if (allSelected) {
            // buildIndexedList replaces the adapter's set, so during a search it then holds only
            // the shown rows' ids.
            adapter.buildIndexedList(list);

            if (isFiltering) {
                for (IndexItem<GroupMemberSelectModel> current : shownItems) {
                    GroupMemberSelectModel model = current.getData();
                    if (model != null) {
                        // Each row goes through addContactToSelect, which leaves out required,
                        // disabled and missing users.
                        addContactToSelect(model, disableList);
                    }
                }
            } else {
                for (GroupMemberItem item : items) {
                    GroupMemberSelectModel model = item.getGroupMember();
                    addContactToSelect(model, disableList);
                }
            }
        } else {
            // The adapter drops only the ids in list, but every row's contact is removed from the
            // selection data, including rows hidden by a search.
            adapter.removeSelected(list);
            for (GroupMemberItem item : items) {
                viewModel.getContactSelectData().removeContact(new ContactSelectModel(item.getGroupMember().getUser()));
            }
        }
    }

    public void addContactToSelect(GroupMemberSelectModel model, List<String> disableList) {
        String userId = String.valueOf(model.getUserId());
        UserVisibleModel user = model.getUser();
        if (!params.requiredStaffList.contains(userId) && !disableList.contains(userId) && user != null && !user.notExist) {
            viewModel.getContactSelectData().addContact(new ContactSelectModel(model.getUser()));
        }
    }

    public void updateSelectedCount(int count) {
        // The count is filled into the contact_ding_choosed_staff format string as text.
        selectedCountText.setText(String.format(activity.getString(AppResources.StringResource.contact_ding_choosed_staff), count + ""));
    }

    private void updateSelectAllIcon(boolean state) {
        // Writing allSelected here keeps the toggle in step whenever the icon is recomputed from
        // the data.
        allSelected = state;
        checkImage.setImageResource(state ? AppResources.drawable.check_staff_click : AppResources.drawable.check_staff_unclick);
    }

    class SearchTextWatcher extends SimpleTextWatcher {

        private SearchTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchText = s;
            // Each keystroke cancels the pending run, so filtering happens once, 500 ms after the
            // last change.
            handler.removeCallbacks(filterRunnable);
            handler.postDelayed(filterRunnable, 500);   //延迟0.5秒
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            // filter() publishes its results asynchronously, so the adapter's items may still be
            // the old list while this method continues.
            adapter.getFilter().filter(searchText);
            if (TextUtils.isEmpty(searchText)) {
                // Clearing the flag here, before the filter publishes, lets isAllSelected judge
                // against the full row list at once.
                adapter.setFiltering(false);
                updateSelectAllIcon(isAllSelected());
                allSelected = isAllSelected();
            }
        }
    };
}
