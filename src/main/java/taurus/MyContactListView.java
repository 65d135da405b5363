/*
 * Shows the current user's contacts as an alphabetically indexed, paged list inside a component
 * view driven by a MyContactListComponentPresenter. showData wraps each result's contacts in
 * ContactItem2, sorts them with "#" last, hands them to the adapter and rebuilds the index bar
 * from the letters present. It also asks for the next page at once while a result has more and
 * holds under 200 contacts. Row clicks become ItemData events dispatched to the presenter, and
 * selection state comes back through setSelectedContacts. The error and watermark views are looked
 * up in the activity's layout, not in rootView.
 */
package taurus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.contactselect.components.mycontactslist.MyContactListComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.AlphabeticIndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyContactListView extends BaseComponentView<ContactPageResult, MyContactListComponentPresenter> {
    private ContactListAdapter3 adapter;
    private Activity activity;
    private TaurusEmptyView errorView;
    private View emptyView;
    private View watermarkView;
    private AlphabeticIndexBar indexBar;
    private ContactSelectExternalParams params;
    private MyContactListComponentPresenter presenter;
    private TaurusPageableRecyclerView recyclerView;
    private View rootView;
    private ProgressBar progressBar;

    public MyContactListView(final Activity context) {
        super(context);
        this.activity = context;
        this.rootView = LayoutInflater.from(this.activity).inflate(AppResources3.LayoutResource.my_contact_list_view, null);
        // These views are looked up in the activity, so its content view must already contain
        // them. errorView may be null, and showData and showErrorState check for that.
        this.errorView = (TaurusEmptyView) context.findViewById(AppResources3.IdResource.my_contacts_list_error_view);
        this.emptyView = LayoutInflater.from(context).inflate(AppResources3.LayoutResource.view_empty_dingding_contact, null);
        this.watermarkView = context.findViewById(AppResources3.IdResource.my_contacts_list_watermark);
        this.recyclerView = (TaurusPageableRecyclerView) this.rootView.findViewById(AppResources3.IdResource.my_contacts_list_view);
        this.progressBar = (ProgressBar)this.rootView.findViewById(AppResources3.IdResource.progress_loading_view);
        final LinearLayoutManager manager = new LinearLayoutManager(this.activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(manager);
        // The params extra must be present, because the adapter constructor reads
        // selectedContactList from it straight away.
        this.params = (ContactSelectExternalParams) context.getIntent().getSerializableExtra("contactSelectExternalParams");
        // The adapter starts with no rows, and showData supplies them through updateData.
        this.adapter = new ContactListAdapter3(null, this.params);
        this.recyclerView.setAdapter(this.adapter);
        this.indexBar = (AlphabeticIndexBar) this.rootView.findViewById(AppResources3.IdResource.my_contacts_list_index_bar);
        this.indexBar.setOnLetterSelectedListener(new AlphabeticIndexBar.LetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                // This scrolls the first row of the tapped letter's section to the top, with
                // offset 0.
                manager.scrollToPositionWithOffset(MyContactListView.this.adapter.getPositionForSection(letter), 0);
            }

            @Override
            public void onSelectionCleared() {
            }
        });
        this.recyclerView.setOnLoadMoreListener2((s, view) -> MyContactListView.this.onLoadMore(s, view));
        this.adapter.setOnContactItemClickListener((view, selected, contact) -> MyContactListView.this.onContactClick(view, selected, contact));
        this.errorView.setOnResetClickListener((view) -> MyContactListView.this.onResetClick(context, view));
    }

    private void onLoadMore(String orientation, TaurusPageableRecyclerView recyclerView2) {
        // Only the "down" direction loads more. Paging is switched off first, so repeated scroll
        // callbacks cannot request the same page twice, and showData turns it back on from
        // hasMore.
        if (TextUtils.equals(orientation, "down")) {
            recyclerView2.setPageable(false);
            this.presenter.loadMore();
        }
    }

    private void onContactClick(View view, boolean selected, ContactModel contact) {
        ItemData event;
        // In single-choice mode one tap finishes selection with a one-item list. In multi-choice
        // mode a single model is sent as a toggle carrying the target state.
        if (!this.params.supportMultiChoose) {
            event = new ItemData<>("EVENT_SELECT_FINISH");
            event.data = Collections.singletonList(new ContactSelectModel(contact));
        } else {
            event = new ItemData<>("EVENT_MY_CONTACT_ITEM_CLICK");
            event.data = new ContactSelectModel(contact);
        }
        event.selected = selected;
        this.presenter.dispatchEvent(event);
    }

    private void onResetClick(Activity activity2, View view) {
        MyContactListComponentPresenter myContactListComponentPresenter = this.presenter;
        if (myContactListComponentPresenter != null) {
            // Retry restarts the presenter with the activity's intent extras. Before setPresenter
            // it does nothing.
            myContactListComponentPresenter.onStart(activity2.getIntent().getExtras());
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(MyContactListComponentPresenter presenter2) {
        this.presenter = presenter2;
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    public void showData(ContactPageResult result) {
        if (errorView != null) {
            // result.contacts must not be null, since both its size and its elements are read
            // without a check.
            if (result.contacts.size() == 0) {
                showEmptyState(result);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
        // These two calls mirror hasMore. With no more pages, the list is marked ended and stops
        // paging.
        recyclerView.setEnd(!result.hasMore);
        recyclerView.setPageable(result.hasMore);
        List<ContactModel> list = result.contacts;
        List<ContactItem2> data = new ArrayList<>(list.size());
        for (ContactModel model : list) {
            data.add(new ContactItem2(model));
        }
        // Collections.sort is stable, so contacts with the same letter keep their order from the
        // result.
        Collections.sort(data);
        adapter.updateData(data);
        // isEnd picks the group show type, which is 4 rather than 3 in select mode.
        adapter.setGroupMode(result.isEnd);
        // The bar is built from the same letters as the rows, so every bar entry has a section to
        // scroll to.
        updateIndexBar(data);
        checkLoadMore(result);
    }

    private void checkLoadMore(ContactPageResult result) {
        // For example, a result with hasMore and 150 contacts requests the next page straight
        // away. With 200 or more, the list waits for the user to scroll down.
        if (result.hasMore && result.contacts.size() < 200) {
            recyclerView.setPageable(false);
            presenter.loadMore();
        }
    }

    private void showEmptyState(ContactPageResult result) {
        errorView.setVisibility(View.VISIBLE);
        // When nextCursor equals the configured domain code, a custom empty layout replaces the
        // default one and retry is disabled. Select mode shows only the tip formatted with
        // lastCursor, while other modes reveal the add button.
        if (activity.getString(AppResources3.StringResource.contact_dingding_domain_code).equals(result.nextCursor)) {
            errorView.setOnResetClickListener(null);
            errorView.setEmptyContentView(emptyView);
            TextView addTv = (TextView) this.emptyView.findViewById(AppResources3.IdResource.tv_add);
            TextView emptyTv = (TextView) this.emptyView.findViewById(AppResources3.IdResource.tv_emptyMsg);
            if (this.params.isSelectMode) {
                String emptyTs = String.format(activity.getString(AppResources3.StringResource.contact_mine_empty_tip), result.lastCursor);
                emptyTv.setText(emptyTs);
                return;
            }
            addTv.setVisibility(View.VISIBLE);
            addTv.setOnClickListener(MyContactListView::onAddContactClick);
            return;
        }
        String emptyTsm;
        // In the other case the default image and text are used. The text is "no contacts" when
        // isEnd is set, and otherwise the tip formatted with lastCursor.
        errorView.showDefaultEmptyImage(true);
        errorView.replaceDefaultEmptyImage(AppResources3.DrawableResource.avatar_default_radius);
        if (result.isEnd) {
            emptyTsm = activity.getString(AppResources3.StringResource.contact_select_has_no_contacts);
        } else {
            emptyTsm = String.format(activity.getString(AppResources3.StringResource.contact_mine_empty_tip), result.lastCursor);
        }
        errorView.showDefaultEmptyText(emptyTsm);
    }

    private static void onAddContactClick(View v) {
        Router.getInstance().build("/contact/add_contact.html").navigation();
    }

    private void updateIndexBar(List<ContactItem2> data) {
        // A set keeps each letter once, whatever the number of contacts that share it.
        Set<String> indexSet = new HashSet<>(26);
        for (ContactItem2 item : data) {
            indexSet.add(item.getLetter());
        }
        List<String> indexList = new ArrayList<>(indexSet);
        Collections.sort(indexList, (l, r) -> compareLetters(l, r));
        this.indexBar.updateLetters(indexList);
    }

    // "#" always sorts after the letters
    private static int compareLetters(String lhsLetter, String rhsLetter) {
        // This matches ContactItem2.compareToItem, so the bar lists letters in the same order as
        // the rows, with "#" last.
        if (lhsLetter.equals("#") && !rhsLetter.equals("#")) {
            return 1;
        }
        if (lhsLetter.equals("#") || !rhsLetter.equals("#")) {
            return lhsLetter.compareToIgnoreCase(rhsLetter);
        }
        return -1;
    }

    public void setSelectedContacts(List<ContactSelectModel> list) {
        // Only entries with a select object contribute an id, but the count passed on is
        // list.size(). For example, three entries with one null object give two ids and a count of
        // three.
        List<String> selectedUserIds = new ArrayList<>(list.size());
        for (ContactSelectModel value : list) {
            if (value.getContactSelectObject() != null) {
                selectedUserIds.add(value.getContactSelectObject().getUserId());
            }
        }
        this.adapter.setSelectedUsers(selectedUserIds, list.size());
    }

    @Override
    public void showErrorState() {
        super.showErrorState();
        // This shows the error view with no image and the default tips text, and only when the
        // activity layout supplied the view.
        TaurusEmptyView errorView = this.errorView;
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            this.errorView.showDefaultEmptyImage(false);
            this.errorView.showDefaultErrorText(activity.getString(AppResources3.StringResource.default_empty_tips));
        }
    }
}
