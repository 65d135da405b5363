/*
 * Shows the contacts held in SortLauncher.selectedObjects as a list the user reorders by dragging,
 * then hands back the final order. onCreate reads that shared list and two intent flags, builds
 * the drag-enabled adapter over it, then fetches User records by id and gives them to the adapter
 * when they arrive. Any drag or adapter-reported change sets the changed flag, which decides
 * whether leaving goes through a confirmation dialog. Saving dispatches an EVENT_SORT_FINISH event
 * with the adapter's list through the handler stored as "sortEventHandler", calls
 * SortLauncher.finishAll and empties the shared list; going back with sortFlag set reopens the
 * contact selector with sort type 1 and the current order.
 */
package com.alibaba.taurus.contactselect.sort;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AppResources3;
import taurus.ContactSelectBuilder;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectFacade;
import taurus.ContactSelectLogger;
import taurus.ItemData;
import taurus.SignCallback;
import taurus.SortItemTouchCallback;
import taurus.SortLauncher;
import taurus.SortedContactAdapter;
import taurus.StaffQuery;
import taurus.TaurusSdk;
import taurus.UserRepository;

/**
 * 排序确认页面
 */
public class ConfirmSortActivity extends BaseActionBarActivity implements View.OnClickListener, HeaderWidget.ItemClickListener {

    /**
     * sortFlag picks the back button's label (reset versus back) and whether leaving by that
     * button reopens the contact selector; when canGoBack is false, that button and its divider
     * are hidden. Both are false when the intent lacks the extra.
     */
    private boolean sortFlag, canGoBack/*是否允许退回上一级*/;

    private MyAlertDialog backDialog;

    /**
     * readIntent replaces this with the static SortLauncher.selectedObjects list, so the page and
     * its adapter work on that shared list; this empty list remains only when there is no intent.
     */
    private List<ContactSelectModel.ContactSelectObject> contacts = new ArrayList<>();
    private RecyclerView recyclerView;
    private SortedContactAdapter adapter;
    private TextView backText, saveText;
    private View divider;

    protected EventProcessor eventProcessor;

    @Override
    public int getLayoutId() {
        return AppResources3.Layout.activity_comfirm_sort;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initViews, because the adapter is built from contacts, which readIntent
        // swaps for the shared list; loadUsers in turn needs the adapter to exist.
        readIntent();
        initViews();
        loadUsers();
        setTitle(getString(AppResources3.StringResource.confirm_sort));
        eventProcessor = new EventProcessor();
        IEventHandler handler =
            ContactSelectDataStore.getInstance().getEventHandler("sortEventHandler");
        eventProcessor.registerEventHandler(handler);
        setHeaderMenuClickListener(this);
    }

    /**
     * Set by any drag or adapter-reported change and never reset, so once true, every exit path
     * asks for confirmation first.
     */
    private boolean changed;
    private void initViews() {
        SortLauncher.registerActivity(this);
        recyclerView = findViewById(AppResources3.Id.rl_confirm_list);
        backText = findViewById(AppResources3.Id.tv_sort_back);
        saveText = findViewById(AppResources3.Id.tv_sort_save);
        divider = findViewById(AppResources3.Id.v_divider);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SortedContactAdapter(contacts);
        recyclerView.setAdapter(adapter);

        // The override marks the list changed whenever ItemTouchHelper reports a pick-up or a
        // release, so even a drag that ends where it started counts as a change.
        SortItemTouchCallback itemTouchCallback =
                new SortItemTouchCallback(adapter, false, false) {
                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        super.onSelectedChanged(viewHolder, actionState);
                        changed = true;
                    }
                };
        // Catches reorderings that the adapter reports itself, beyond those seen through the drag
        // callback.
        adapter.setChangeListener(this::markChanged);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.getItemAnimator().setMoveDuration(100);
        adapter.setTouchHelper(itemTouchHelper);

        backText.setOnClickListener(this);
        saveText.setOnClickListener(this);

        // With sortFlag the button reads as a reset, and onClick then relaunches the selector
        // instead of just closing.
        backText.setText(getString(sortFlag ? AppResources3.StringResource.sort_reset : AppResources3.StringResource.sort_back));
        backText.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        divider.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
    }

    private void markChanged() {
        changed = true;
    }

    private void readIntent() {
        if (getIntent() != null) {
            contacts = SortLauncher.selectedObjects;
            sortFlag = getIntent().getBooleanExtra("sortFlag", false);
            canGoBack = getIntent().getBooleanExtra("canGoBack", false);
        }
    }

    /**
     * 绑定user对象
     */
    private void loadUsers() {
        List<String> userIds = new ArrayList<>();
        for (ContactSelectModel.ContactSelectObject contact : contacts) {
            userIds.add(contact.getUserId());
        }
        UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        // With no repository service or no contacts, nothing is fetched and the adapter keeps
        // showing rows without User data.
        if (userRepository == null || userIds.isEmpty()) {
            return;
        }
        // All ids go into a single query with a page size of 4096.
        StaffQuery query =
                new StaffQuery.StaffQueryBuilder().ids(userIds).pageSize(4096).build();
        userRepository.queryUsers(query, new SignCallback<List<User>>() {
            public void onException(Object error) {
                // Treats the error object as an ApiError; failures are only logged and the list is
                // left as it was.
                onError((ApiError) error);
            }

            @Override
            public void onSuccess(List<User> result) {
                onUsersLoaded(result);
            }

            public void onError(ApiError e) {
                ContactSelectLogger.logEvent("ConfirmSortActivity", e.errorMsg);
            }

            public void onUsersLoaded(List<User> users) {
                if (adapter != null) {
                    adapter.setUsers(users);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without changes and without sortFlag, this branch only finishes the page.
        if (v.getId() == AppResources3.Id.tv_sort_back) {
            if (changed) {
                showConfirmDialog();
                return;
            }
            if (sortFlag) {
                // Reopens the selector with sort type 1, passing the current drag order, the same
                // canGoBack and the shared event handler, so the next page starts from this
                // arrangement.
                ContactSelectFacade.startContactSelect(ConfirmSortActivity.this,
                        new ContactSelectBuilder.ContactSelectOptions<ContactSelectModel.ContactSelectObject>()
                                .setSortType(1)
                                .setContacts(adapter.getContactList())
                                .setCanGoBack(canGoBack)
                                .setEventHandler(ContactSelectDataStore.getInstance().getEventHandler("sortEventHandler")).build());
            }
            finish();
        } else if (v.getId() == AppResources3.Id.tv_sort_save) {
            if (adapter != null) {
                List<ContactSelectModel.ContactSelectObject> contents = adapter.getContactList();
                // The event carries the adapter's list in the order the user left it.
                ItemData<List<ContactSelectModel.ContactSelectObject>> itemData = new ItemData<>("EVENT_SORT_FINISH");
                itemData.data = contents;
                eventProcessor.dispatchEvent(itemData);
                // Hands the closing of the sort flow to SortLauncher.finishAll, then empties the
                // shared selection list.
                SortLauncher.finishAll();
                SortLauncher.selectedObjects.clear();
            }
        }
    }

    private void showConfirmDialog() {
        // Built once and reused; the positive button reads adapter.getContactList() at click time,
        // so it uses the order as it is when the user confirms.
        if (null == backDialog) {
            backDialog = new MyAlertDialog.Builder(this).setMessage(getString(AppResources3.StringResource.sort_confirm_sort_dialog))
                    .setPositiveButton(getString(AppResources3.StringResource.pickerview_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After confirmation, repeats the plain back path: relaunch with sort
                            // type 1 when sortFlag is set, then close.
                            if (sortFlag) {
                                ContactSelectFacade.startContactSelect(ConfirmSortActivity.this, new ContactSelectBuilder.ContactSelectOptions<ContactSelectModel.ContactSelectObject>()
                                        .setSortType(1)
                                        .setContacts(adapter.getContactList())
                                        .setCanGoBack(canGoBack)
                                        .setEventHandler(ContactSelectDataStore.getInstance().getEventHandler("sortEventHandler")).build());
                            }
                            backDialog.dismiss();
                            ConfirmSortActivity.this.finish();
                        }
                    }).setNegativeButton(getString(AppResources3.StringResource.cancel), null).create();
        }
        backDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerActivity in initViews.
        SortLauncher.unregisterActivity(this);
    }

    @Override
    public boolean onItemClick(View view, String tag) {
        // Only the left header item is handled, but every tag reports the click as consumed.
        if (tag.equals("left")) {
            if (changed) {
                showExitDialog();
            } else {
                finish();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Unlike the back button, system back and the header exit never reopen the selector,
        // whatever sortFlag is.
        if (changed) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Builds a new dialog each time; confirming only closes the page, unlike the cached dialog in
     * showConfirmDialog.
     */
    private void showExitDialog() {
        new MyAlertDialog.Builder(this).setMessage(getString(AppResources3.StringResource.sort_confirm_sort_dialog))
                .setPositiveButton(getString(AppResources3.StringResource.pickerview_submit), (dialog, which) -> dismissAndFinish(dialog,which)).setNegativeButton(getString(AppResources3.StringResource.cancel), null).create().show();
    }

    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        ConfirmSortActivity.this.finish();
    }
}
