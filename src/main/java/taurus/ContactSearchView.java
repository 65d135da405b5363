/*
 * Builds the contact search page from one inflated layout and keeps it in step with a
 * ContactSearchPresenter. Each change to the search box hides the error view and asks the
 * presenter to search the trimmed text. Scrolling down asks the presenter for the next page of the
 * current text. The presenter answers through showSearchResult, showSearchError and
 * showSelectedStaffs, which refill the adapter's rows, the empty tip, the error view and the
 * selection marks. Typing and scrolling search nothing until setPresenter has been called.
 */
package taurus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.contactselect.components.contactsearch.ContactSearchPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contact search page: a keyword box whose text is searched as it changes, the contacts found
 * (sorted by letter, more loaded on scrolling down) and the selection marks of the shared
 * selection. A tap on a contact is sent as EVENT_MY_CONTACT_ITEM_CLICK.
 */
public class ContactSearchView extends BaseComponentView<ContactSearchVO, ContactSearchPresenter> {

    private final Activity activity;
    private final View rootView;
    private final EditText searchEditText;
    private final TextView emptyTipView;
    private final TaurusPageableRecyclerView recyclerView;
    private final TaurusEmptyView errorView;
    private final ContactListAdapter3 adapter;
    private ContactSearchPresenter presenter;

    public ContactSearchView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated without a parent; getContentView hands this root to whatever places the
        // component.
        rootView = LayoutInflater.from(activity).inflate(R.layout.contactselect_contact_search_view, null);
        searchEditText = (EditText) rootView.findViewById(R.id.contact_search_edit_text);
        emptyTipView = (TextView) rootView.findViewById(R.id.contact_search_empty_tip);
        recyclerView = (TaurusPageableRecyclerView) rootView.findViewById(R.id.contact_search_recycler_view);
        errorView = (TaurusEmptyView) rootView.findViewById(R.id.contact_search_error_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with null data and reads the picker's external params from the intent
        // extra contactSelectExternalParams; without that extra it gets null.
        adapter = new ContactListAdapter3(null,
                (ContactSelectExternalParams) activity.getIntent().getSerializableExtra("contactSelectExternalParams"));
        recyclerView.setAdapter(adapter);
        // Paging starts off; showSearchResult turns it on only when a result reports more pages.
        recyclerView.setPageable(false);
        recyclerView.setOnLoadMoreListener2((direction, view) -> onLoadMore(direction, view));
        adapter.setOnContactItemClickListener((view, selected, contact) -> onContactClick(selected, contact));
        // Cancel finishes the whole activity, not just the search box.
        rootView.findViewById(R.id.contact_search_cancel).setOnClickListener(v -> activity.finish());
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before a presenter is attached starts no search.
                if (presenter != null) {
                    errorView.setVisibility(View.GONE);
                    // Surrounding spaces are trimmed, so "  li " searches "li" and all-space text
                    // searches an empty keyword.
                    presenter.contactSearch(s.toString().trim());
                }
            }
        });
    }

    @Override
    public void setPresenter(ContactSearchPresenter presenter) {
        super.setPresenter(presenter);
        // Kept in this class because the text watcher, load-more and click handlers call the
        // presenter directly.
        this.presenter = presenter;
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    private void onLoadMore(String direction, TaurusPageableRecyclerView view) {
        // Paging stays off until the next result turns it on again, so one scroll loads one page.
        if (TextUtils.equals(direction, "down") && presenter != null) {
            view.setPageable(false);
            // The keyword is read from the box again, so the next page is for the current text.
            presenter.loadMoreStaffSearchResult(searchEditText.getText().toString().trim());
        }
    }

    private void onContactClick(boolean selected, ContactModel contact) {
        // The event carries the tapped contact, wrapped as a ContactSelectModel, and the selected
        // flag the adapter reported.
        ItemData<ContactSelectModel> event = new ItemData<>("EVENT_MY_CONTACT_ITEM_CLICK");
        event.data = new ContactSelectModel(contact);
        event.selected = selected;
        presenter.dispatchEvent(event);
    }

    /** Shows the contacts found so far; an empty result shows the "nothing found" tip instead. */
    public void showSearchResult(ContactSearchVO searchVO) {
        showData(searchVO);
        errorView.setVisibility(View.GONE);
        // A missing result page counts as empty, so the list is cleared and the empty tip may
        // show.
        List<ContactModel> contacts = searchVO.result == null ? new ArrayList<>() : searchVO.result.items;
        List<ContactItem2> items = new ArrayList<>(contacts.size());
        for (ContactModel contact : contacts) {
            items.add(new ContactItem2(contact));
        }
        // Rows follow ContactItem2's natural order, not the order in which pages arrived, so a new
        // page can put rows between earlier ones.
        Collections.sort(items);
        adapter.updateData(items);
        String keyword = searchEditText.getText().toString().trim();
        // With keyword "li" and no rows the tip is the format string filled with "li"; an empty
        // box with no rows shows no tip.
        if (items.isEmpty() && !TextUtils.isEmpty(keyword)) {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(String.format(activity.getString(R.string.search_empty_contact_result_tip_format), keyword));
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
        boolean hasMore = searchVO.result != null && searchVO.result.hasMore;
        // setEnd and setPageable get opposite values: hasMore true lets the next downward scroll
        // load again, while false marks the list's end.
        recyclerView.setEnd(!hasMore);
        recyclerView.setPageable(hasMore);
    }

    /** The search failed: the error view shows over the list. */
    public void showSearchError() {
        showError();
        // The error view stays until the next text change or result hides it.
        errorView.setVisibility(View.VISIBLE);
        errorView.showDefaultErrorText(activity.getString(R.string.default_empty_tips));
    }

    /** Marks the contacts of the shared selection in the list. */
    public void showSelectedStaffs(List<ContactSelectModel> selected) {
        // Sized to the whole selection; entries without a select object add no id, so the id list
        // can be shorter than the count passed on.
        List<String> selectedUserIds = new ArrayList<>(selected == null ? 0 : selected.size());
        if (selected != null) {
            for (ContactSelectModel model : selected) {
                if (model.getContactSelectObject() != null) {
                    selectedUserIds.add(model.getContactSelectObject().getUserId());
                }
            }
        }
        // The count is the whole selection, as the limit check compares it with maxSelectCount.
        adapter.setSelectedUsers(selectedUserIds, selected == null ? 0 : selected.size());
    }
}
