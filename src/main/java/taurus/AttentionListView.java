/*
 * Shows the special-attention contact list. Models passed to setData are wrapped as
 * AttentionListItem, sorted with "#" last and given to the adapter, and their distinct letters
 * fill the alphabetic index bar used for jumping. Selections from the adapter become ItemData
 * events dispatched through the presenter. In single-choice mode the event finishes the selection;
 * in multi-choice mode it reports a click. Scrolling down asks the presenter for more. The empty
 * view shows either an empty or an error state, and its reset button restarts the presenter with
 * the activity's extras. setPresenter must be called before paging or selection can reach the
 * presenter.
 */
package taurus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.contactselect.components.attention.AttentionComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.AlphabeticIndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 特别关注列表的view
 */

public class AttentionListView extends BaseUserListView<List<AttentionListModel.AttentionModel>, AttentionComponentPresenter> {

    private AttentionComponentPresenter presenter;
    private View contentView;
    private TaurusEmptyView emptyView;
    private View emptyDingdingView;
    private TaurusPageableRecyclerView recyclerView;
    private AlphabeticIndexBar indexBar;
    private ProgressBar loadingView;
    /**
     * 联系人列表data
     */
    private AttentionAdapter adapter;
    /**
     * 是否可多选
     */
    private boolean multiChoose = true;

    /**
     * Read from the launching intent's "contactSelectExternalParams" extra and may be null, in
     * which case multi-choice stays on.
     */
    private ContactSelectExternalParams externalParams;

    public AttentionListView(Activity activity) {
        super(activity);
        externalParams = (ContactSelectExternalParams) activity.getIntent().getSerializableExtra("contactSelectExternalParams");
        initViews(activity);
    }


    private void initViews(Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.component_attention_list_view, null);
        emptyView = (TaurusEmptyView) contentView.findViewById(R.id.view_empty);
        emptyDingdingView = LayoutInflater.from(activity).inflate(R.layout.view_empty_dingding_contact, null);
        recyclerView = (TaurusPageableRecyclerView) contentView.findViewById(R.id.rv_attention);
        loadingView = (ProgressBar) contentView.findViewById(R.id.pb_loading);

        // RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AttentionAdapter(null, externalParams);
        recyclerView.setAdapter(adapter);

        indexBar = (AlphabeticIndexBar) contentView.findViewById(R.id.bar_index);

        // IndexBar
        indexBar.setOnLetterSelectedListener(new AlphabeticIndexBar.LetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                // Scrolls so that the adapter's position for the tapped letter sits at the top of
                // the list (offset 0).
                layoutManager.scrollToPositionWithOffset(adapter.getPositionForLetter(letter), 0);
            }

            @Override
            public void onSelectionCleared() {
            }
        });
        // 加载更多
        recyclerView.setOnLoadMoreListener2((direction, container) -> onLoadMore(direction, container));
        // The multi-choice flag is settled before it is passed to the adapter, so the adapter and
        // onItemSelected use the same mode.
        if (externalParams != null) {
            multiChoose = externalParams.supportMultiChoose;
        }
        adapter.setMultiChoose(multiChoose);
        // 选择
        adapter.setOnItemSelectListener((view, selected, item) -> this.onItemSelected(view, selected, item));
        emptyView.setOnResetClickListener(view -> onResetClick(activity, view));

    }


    private void onLoadMore(String direction, TaurusPageableRecyclerView recyclerView) {
        // Only downward paging fetches more. Paging is switched off first so the list does not
        // fire again while the request is pending; setLoadMoreEnabled turns it back on.
        if (TextUtils.equals(direction, "down")) {
            recyclerView.setPageable(false);
            presenter.loadMore();
        }
    }

    private void onItemSelected(View view, boolean selected, AttentionListModel.AttentionModel model) {
        ItemData itemData;
        // Single choice ends the selection at once and sends the chosen contact as a one-element
        // list. Multi-choice sends just the contact as a click event, together with its selected
        // flag.
        if (!multiChoose) {
            itemData = new ItemData("EVENT_SELECT_FINISH");
            itemData.data =  Collections.singletonList(new ContactSelectModel(model.convertToStaff()));
        } else {
            itemData = new ItemData("EVENT_MY_CONTACT_ITEM_CLICK");
            itemData.data = new ContactSelectModel(model.convertToStaff());
        }
        itemData.selected = selected;
        presenter.dispatchEvent(itemData);
    }

    private void onResetClick(Activity activity, View view) {
        if (presenter != null) {
            presenter.onStart(activity.getIntent().getExtras());
        }
    }

    @Override
    public void setPresenter(AttentionComponentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);

    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void setData(List<AttentionListModel.AttentionModel> attentionModels) {
        super.setData(attentionModels);
        if (emptyView != null) {
            // An empty list shows the empty state, and any other list hides the empty view. The
            // list still goes on to the adapter and the index bar, so an empty list clears them as
            // well.
            if (attentionModels.size() == 0) {
                showEmptyState();
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        List<AttentionListItem> items = new ArrayList<>();
        for (AttentionListModel.AttentionModel model : attentionModels) {
            items.add(new AttentionListItem(model));
        }
        // Sorting uses AttentionListItem.compareTo, which is the same order the index bar letters
        // get in updateLetterIndex.
        Collections.sort(items);
        adapter.setData(items);
        updateLetterIndex(items);
    }

    /**
     * Keeps the two flags opposite: enabled means the list is pageable and not at its end.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setPageable(enabled);
        recyclerView.setEnd(!enabled);
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showDefaultEmptyImage(true);
        emptyView.replaceDefaultEmptyImage(R.drawable.avatar_default_radius);
        emptyView.showDefaultEmptyText(context.getString(R.string.no_contact_special_attention));
    }

    @Override
    public void showErrorState() {
        super.showErrorState();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showDefaultEmptyImage(false);
            emptyView.showDefaultErrorText(context.getString(R.string.default_empty_tips));
        }
    }


    public void updateSelected(List<ContactSelectModel> selectedMembers) {
        // Entries without a select object add no id, but the count passed to the adapter is the
        // size of the whole list, so the two can differ.
        List<String> selectIds = new ArrayList<>(selectedMembers.size());
        for (ContactSelectModel orgEmployee : selectedMembers) {
            if (orgEmployee.getContactSelectObject() != null) {
                selectIds.add(orgEmployee.getContactSelectObject().getUserId());
            }
        }
        adapter.setSelected(selectIds, selectedMembers.size());
    }


    private void updateLetterIndex(List<AttentionListItem> data) {

        // The set drops duplicate letters, so each letter appears once on the bar however many
        // contacts share it.
        Set<String> letterSet = new HashSet<>(26);
        for (AttentionListItem item : data) {
            letterSet.add(item.getLetter());
        }

        List<String> letters = new ArrayList<>(letterSet);
        Collections.sort(letters, (lhs, rhs) -> compareLetters(lhs, rhs));
        indexBar.updateLetters(letters);
    }

    /**
     * Uses the same rule as AttentionListItem.compareItems: "#" after any letter, and letters
     * compared ignoring case. For ["#", "C", "A"] the result is ["A", "C", "#"].
     */
    private static int compareLetters(String lhs, String rhs) {
        if (lhs.equals("#") && !rhs.equals("#")) {
            return 1;
        } else if (!lhs.equals("#") && rhs.equals("#")) {
            return -1;
        } else {
            return lhs.compareToIgnoreCase(rhs);
        }
    }


}
