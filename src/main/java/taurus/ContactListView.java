/*
 * Shows a letter-indexed list of users to pick from, backed by a GroupContactAdapter. The
 * constructor inflates the layout and reads the group id, selection cap and disabled ids from the
 * activity's intent extras. It also wires the index bar so that tapping a letter scrolls to that
 * section. The presenter, handed in through setPresenter, later pushes users through bindData or
 * calls showEmpty, and the empty view's reset button asks it to start again with the same extras.
 */
package taurus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.contactselect.components.selectgroupcontactlist.SelectGroupContactListPresenter;
import com.alibaba.taurus.contactselect.widget.AlphabeticIndexBar;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

    public class ContactListView extends BaseComponentView<List<User>, SelectGroupContactListPresenter> {
    private SelectGroupContactListPresenter presenter;
    private View contentView;
    private AlphabeticIndexBar indexBar;
    private GroupContactAdapter adapter;
    private TaurusEmptyView emptyView;
    private TaurusPageableRecyclerView recyclerView;
    private Activity activity;

    public ContactListView(Activity context, GroupContactAdapter.OnContactItemClickListener listener) {
        super(context);
        this.activity = context;
        final LinearLayoutManager layoutManager;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.my_contact_list_view, (ViewGroup)null);
        // This view is looked up in the activity's own view hierarchy rather than in contentView,
        // so the activity layout must already contain it.
        this.emptyView = (TaurusEmptyView)context.findViewById(R.id.my_contacts_list_error_view);
        this.recyclerView = (TaurusPageableRecyclerView)this.contentView.findViewById(R.id.my_contacts_list_view);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        String groupId = "";
        // These defaults apply when the activity has no extras: an empty group id, a cap of 300
        // and a null disabled list, which the adapter treats as no disabled ids.
        int maxCount = 300;
        List disableList = null;
        if (context.getIntent() != null && context.getIntent().getExtras() != null) {
            groupId = context.getIntent().getExtras().getString("cId", "");
            maxCount = context.getIntent().getExtras().getInt("selectMaxCountGroupContact", 300);
            disableList = context.getIntent().getExtras().getStringArrayList("myDisableContactId");
            // A missing id list is replaced by an empty one, so the adapter gets a list whenever
            // extras exist.
            if (context.getIntent().getExtras().getStringArrayList("myDisableContactId") == null) {
                disableList = new ArrayList();
            }
        }

        this.adapter = new GroupContactAdapter((List)null, (ArrayList)disableList, maxCount, groupId);
        this.recyclerView.setAdapter(this.adapter);
        this.indexBar = (AlphabeticIndexBar)this.contentView.findViewById(R.id.my_contacts_list_index_bar);
        this.indexBar.setOnLetterSelectedListener(new AlphabeticIndexBar.LetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                // The layout manager is captured from the constructor, and offset 0 puts the
                // section's first row at the top of the list.
                layoutManager.scrollToPositionWithOffset(adapter.getPositionForSection(letter), 0);
            }

            @Override
            public void onSelectionCleared() {
            }
        });
        this.adapter.setClickListener(listener);
        this.emptyView.setOnResetClickListener(v ->onResetClicked(context, v));

    }

    private void onResetClicked(Activity context, View v) {
        // Reloading re-runs the presenter with the current intent extras, so it depends on
        // setPresenter having been called.
        if (this.presenter != null) {
            this.presenter.onStart(context.getIntent().getExtras());
        }
    }

    @Override
    public void setPresenter(SelectGroupContactListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getContentView() {
        return this.contentView;
    }

    @Override
    public void bindData(List<User> alphabeticIndexItems) {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }

        // Each user is wrapped so the adapter and the index bar can read its index letter. The
        // input list must be non-null because its size is read first.
        List<UserIndexItem> indexedItems = new ArrayList<>(alphabeticIndexItems.size());

        for (User item : alphabeticIndexItems) {
            indexedItems.add(new UserIndexItem(item));
        }

        // The adapter and the index bar are fed from the same wrapped list, so the bar shows only
        // letters present in the data.
        this.adapter.updateData(indexedItems);
        this.updateIndexLetters(indexedItems);
    }

    public void setSelectedIds(List<String> selectedIds) {
        if (this.adapter != null) {
            this.adapter.buildIndexedList(selectedIds);
        }

    }

    private void updateIndexLetters(List<UserIndexItem> listItems) {
        // Distinct letters are collected and sorted. For example, items indexed B, A, #, A give
        // the set {A, B, #}, which sorts to [#, A, B] because '#' precedes every uppercase letter
        // in string order.
        Set<String> letterSet = new HashSet(26);
        Iterator iterator = listItems.iterator();

        while (iterator.hasNext()) {
            UserIndexItem item = (UserIndexItem)iterator.next();
            letterSet.add(item.getIndexLetter());
        }

        ArrayList<String> distinctLetters = new ArrayList(letterSet);
        Collections.sort(distinctLetters, (o1, o2) -> o1.compareTo(o2));
        this.indexBar.updateLetters(distinctLetters);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.showDefaultEmptyImage(false);
            this.emptyView.showDefaultErrorText(this.activity.getString(R.string.default_empty_tips));
        }

    }
}
