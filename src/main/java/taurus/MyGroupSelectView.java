/*
 * Lists the user's groups in a pageable recycler view through GroupSelectAdapter and asks the
 * presenter for the next page when the list reaches its end. The presenter pushes rows in through
 * `showGroups`. A click either opens member selection for that group, toggles the group in the
 * view model's selection (multi-choice), or replaces the selection and dispatches
 * EVENT_SELECT_FINISH through the presenter (single choice). Load-more and single-choice clicks
 * need `setPresenter` to have been called first.
 */
package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.contactselect.components.group.MyGroupSelectPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

public class MyGroupSelectView extends BaseUserListView<List<GroupSelectData.GroupItem>, MyGroupSelectPresenter>
{
    private TaurusPageableRecyclerView recyclerView;
    private TaurusEmptyView emptyView;
    private GroupSelectAdapter adapter;
    private MyGroupSelectPresenter presenter;
    private View rootView;
    private int mode;

    public MyGroupSelectView(Activity activity, int mode)
    {
        super(activity);
        this.mode = mode;
        // `initView` uses activity, selectParams and viewModel, which are not declared in this
        // class, so they must already be set when the super constructor returns.
        initView();
    }

    private void initView()
    {
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_chat_group_select, null);
        recyclerView = (TaurusPageableRecyclerView) rootView.findViewById(R.id.rv_list);
        emptyView = (TaurusEmptyView) rootView.findViewById(R.id.view_empty);

        // The adapter starts with an empty list and gets data later through `showGroups`.
        adapter = new GroupSelectAdapter(activity, new ArrayList<>(0), selectParams, viewModel);
        adapter.setOnGroupClickListener((contactModel, view, position) -> onGroupItemClick(contactModel, view, position));
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadMoreListener(view -> onLoadMore(view));
    }

    private void onGroupItemClick(ContactSelectModel contactModel, View view, int position)
    {
        // In member-picking mode the shared params are given this conversation's id before
        // navigating. The recipient page receives the activity's extras plus the group title.
        if (selectParams.chooseGroupMember)
        {
            selectParams.conversationId = contactModel.getConversation().conversationId();
            Router.getInstance().build("/contactselect/select_recipient.html")
                    .with(activity.getIntent().getExtras())
                    .withString("groupMemberTitle", contactModel.getConversation().title())
                    .navigation(activity);
        } else
        {
            if (selectParams.supportMultiChoose)
            {
                // Multi-choice toggles the contact and redraws only the clicked row.
                if (viewModel.getContactSelectData().getValue().contains(contactModel))
                {
                    viewModel.getContactSelectData().removeContact(contactModel);
                } else
                {
                    viewModel.getContactSelectData().addContact(contactModel);
                }
                adapter.notifyItemChanged(position);
            } else
            {
                // Single choice clears the selection first so that exactly this group is sent with
                // the finish event.
                viewModel.getContactSelectData().clear();
                viewModel.getContactSelectData().addContact(contactModel);

                ItemData itemData = new ItemData("EVENT_SELECT_FINISH");
                itemData.data = viewModel.getContactSelectData().getValue();
                presenter.dispatchEvent(itemData);
            }
        }
    }

    private void onLoadMore(TaurusPageableRecyclerView view)
    {
        presenter.loadMoreGroup();
    }

    @Override
    public void setPresenter(MyGroupSelectPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public View getContentView()
    {
        return rootView;
    }

    /**
     * A null or empty result stops paging and leaves the adapter's current rows in place. A
     * non-empty result hides the empty view and replaces every row.
     */
    public void showGroups(List<GroupSelectData.GroupItem> groups)
    {
        super.showData(groups);
        if (groups == null || groups.size() == 0)
        {
            recyclerView.setEnd(false);
            recyclerView.setPageable(false);
        } else
        {
            emptyView.setVisibility(View.GONE);
            adapter.setGroups(groups);
        }

    }
}
