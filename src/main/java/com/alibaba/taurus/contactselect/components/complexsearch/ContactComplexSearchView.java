/*
 * Search list view driven by its presenter. Typing calls complexSearch, and the presenter answers
 * through showSearchResult, onSearchSuccess or onSearchError. Each result rebuilds the flat rows
 * list from scratch, and lastResult keeps the holder whose hasMore flags decide the next page to
 * ask for. The checked set survives new results only for rows that are still present. The
 * loadingMore flag lets only one load-more request run at a time.
 */
package com.alibaba.taurus.contactselect.components.complexsearch;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ContactSelectModel.ContactSelectObject;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.model.SearchStaff;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.GroupConversationPair;
import taurus.R;
import taurus.SearchResultHolder;
import taurus.SimpleTextWatcher;

/**
 * The contact picker's combined search: a search box and one list of the staff, organizations and
 * groups found for it. Typing searches; reaching the end of the list loads the next page of the
 * first kind that has more. A tap toggles the row's check and is handed to the item listener.
 */
public class ContactComplexSearchView extends BaseComponentView<SearchResultHolder, ContactComplexSearchPresenter> {

    public interface OnItemClickListener {
        void onItemClick(View view, ContactSelectModel model, boolean isChecked);
    }

    private final View contentView;
    private final EditText searchEditText;
    private final TextView emptyTipView;
    /**
     * Rows are ordered staff, then organizations, then groups, and are rebuilt on every result.
     */
    private final List<ContactSelectModel> rows = new ArrayList<ContactSelectModel>();
    /**
     * A HashSet, so whether a rebuilt row counts as checked depends on ContactSelectModel's equals
     * and hashCode.
     */
    private final Set<ContactSelectModel> checkedRows = new HashSet<ContactSelectModel>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private OnItemClickListener onItemClickListener;
    private SearchResultHolder lastResult;
    private String keyword = "";
    /**
     * Set when a load-more request is sent and cleared by the next result, success or error, so
     * further scrolling sends no duplicate requests.
     */
    private boolean loadingMore;

    public ContactComplexSearchView(Activity activity) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.contact_complex_search_view, null);
        searchEditText = contentView.findViewById(R.id.contact_complex_search_edit);
        emptyTipView = contentView.findViewById(R.id.contact_complex_search_empty);
        RecyclerView listView = contentView.findViewById(R.id.contact_complex_search_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only on downward scrolls once the last row is visible; for example, with
                // 20 rows it fires when position 19 shows.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= rows.size() - 1) {
                    loadMore();
                }
            }
        });
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box holding only spaces counts as empty.
                keyword = s.toString().trim();
                // An emptied box clears the list and hides the tip instead of searching.
                // lastResult stays, but loadMore stops on the empty keyword.
                if (TextUtils.isEmpty(keyword)) {
                    rows.clear();
                    adapter.notifyDataSetChanged();
                    emptyTipView.setVisibility(View.GONE);
                } else if (getPresenter() != null) {
                    getPresenter().complexSearch(keyword);
                }
            }
        });
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void onSearchSuccess() {
        loadingMore = false;
        hideLoading();
    }

    /**
     * An error empties the list and shows the empty tip; lastResult and the checks are kept.
     */
    public void onSearchError() {
        loadingMore = false;
        hideLoading();
        rows.clear();
        adapter.notifyDataSetChanged();
        emptyTipView.setVisibility(View.VISIBLE);
    }

    public void showSearchResult(SearchResultHolder result) {
        loadingMore = false;
        lastResult = result;
        bindData(result);
        // Rows are replaced, not appended, so a load-more result must carry every page loaded so
        // far for earlier rows to stay in the list.
        rows.clear();
        if (result.staffResult != null) {
            for (SearchStaff staff : result.staffResult.items) {
                rows.add(new ContactSelectModel(staff));
            }
        }
        if (result.organizationResult != null) {
            for (OrganizationItem organization : result.organizationResult.items) {
                rows.add(new ContactSelectModel(organization));
            }
        }
        if (result.groupResult != null) {
            for (GroupConversationPair group : result.groupResult.items) {
                rows.add(new ContactSelectModel(group));
            }
        }
        // Drops checks on rows that are gone. For example, checked {A, B} followed by a result of
        // A and C leaves {A} checked.
        checkedRows.retainAll(rows);
        adapter.notifyDataSetChanged();
        // The empty tip shows only when all three sections add no row.
        emptyTipView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadMore() {
        if (loadingMore || lastResult == null || getPresenter() == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        // Pages are asked for in order: staff until its hasMore is false, then organizations, then
        // groups. For example, staff done and organizations with more gives an organization page.
        if (lastResult.staffResult != null && lastResult.staffResult.hasMore) {
            loadingMore = true;
            getPresenter().loadMoreStaffSearchResult(keyword);
        } else if (lastResult.organizationResult != null && lastResult.organizationResult.hasMore) {
            loadingMore = true;
            getPresenter().loadMoreOrganizationSearchResult(keyword);
        } else if (lastResult.groupResult != null && lastResult.groupResult.hasMore) {
            loadingMore = true;
            getPresenter().loadMoreGroupSearchResult(keyword);
        }
    }

    private static String nameOf(ContactSelectModel model) {
        // A group row shows its title. Other rows show the display name, then the name, then the
        // organization name, and an empty string when there is no contact object.
        if (model.getGroupList() != null) {
            return model.getGroupList().title;
        }
        ContactSelectObject object = model.getContactSelectObject();
        if (object == null) {
            return "";
        }
        if (!TextUtils.isEmpty(object.getDisplayName())) {
            return object.getDisplayName();
        }
        return !TextUtils.isEmpty(object.getName()) ? object.getName() : object.getOrgName();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ContactSelectModel model = rows.get(position);
            // The cast holds because the root of simple_list_item_multiple_choice is a
            // CheckedTextView.
            final CheckedTextView row = (CheckedTextView) holder.itemView;
            row.setText(nameOf(model));
            // Rows are recycled, so the check is restored from the set on every bind.
            row.setChecked(checkedRows.contains(model));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles against the set and updates the row directly, without notifying the
                    // adapter.
                    boolean isChecked = !checkedRows.contains(model);
                    if (isChecked) {
                        checkedRows.add(model);
                    } else {
                        checkedRows.remove(model);
                    }
                    row.setChecked(isChecked);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, model, isChecked);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
