/*
 * Shows a paged list of contact applications that comes from StaffApi.queryContactData, twenty per
 * request, and lets the user open, accept, remove or mark each one read. onCreate builds the views
 * and starts a refresh. PageableRecyclerView then calls onLoadMore, which fetches another page
 * only while loadingMore is true, and nextIndex carries the cursor from each response into the
 * next query. contactApplyList is the list handed to the adapter; events, removals and activity
 * results edit it in place and redraw the adapter. A ContactOpMessage listener is registered in
 * onCreate and removed in onDestroy, and onResume refreshes display names from UserRepository on
 * an IO thread.
 */
package com.alibaba.taurus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.user.interfaze.bean.ContactOpMessage;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import taurus.ApiError;
import taurus.ContactApplyAdapter;
import taurus.ContactQuery;
import taurus.EventListener2;
import taurus.ResourceIds9;
import taurus.ResultCallbackBase;
import taurus.Router;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.StaffNavigator;
import taurus.Task2;
import taurus.TaurusLog4;
import taurus.TaurusSdk;
import taurus.UserRepository;

/**
 * @description 通讯录申请列表
 */
public class NewContactListActivity extends BaseActionBarActivity implements PageableRecyclerView.OnLoadMoreListener {

    private TaurusEmptyView emptyView;
    private PageableRecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * True only after a page came back full (20 items) with a non-empty cursor; onLoadMore
     * requests a page only while it is set.
     */
    private boolean loadingMore = false;
    /**
     * Given to adapter.setItems in initView; the code changes its contents in place rather than
     * assigning a new list to the field.
     */
    private List<ContactApplyViewModel> contactApplyList = new ArrayList<>();
    /**
     * Cursor sent as query.mobile on every refresh, so a refresh always asks for the first page.
     */
    private static String defaultIndex = "DEFAULT";
    /**
     * Cursor for the next request: reset to defaultIndex by a refresh and replaced by
     * contactData.nextIndex after each non-empty page.
     */
    private String nextIndex;
    /**
     * Request code for the receive page opened from onItemClick; onActivityResult acts only on
     * results carrying this code.
     */
    public static int REQUEST_RECEIVE = 304;
    private TextView topText;
    private ContactApplyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds9.string.contact_new_list_title);

        // initView runs before the listener is registered, so adapter is already set when
        // handleMessage calls notifyDataSetChanged.
        initView();
        TaurusSdk.addEventListener(ContactOpMessage.class, contactOpListener);

    }

    /**
     * Removes an application from the list when another part of the app reports a contact
     * operation of type 0.
     */
    private EventListener2<ContactOpMessage> contactOpListener = new EventListener2<ContactOpMessage>() {
        @Override
        public void onMessage(ContactOpMessage contactOpMessage) {
            handleMessage(contactOpMessage);
        }

        public void handleMessage(ContactOpMessage contactOpMessage) {
            if (contactOpMessage == null) {
                return;
            }

            // Only type 0 is handled; any other type is ignored.
            if (contactOpMessage.type == 0) {
                if (contactApplyList != null) {
                    for (int i = 0; i < contactApplyList.size(); i++) {
                        ContactApplyViewModel apply = contactApplyList.get(i);
                        // Matches on userId and stops at the first hit, so if two entries share
                        // the userId only the first is removed.
                        if (contactOpMessage.contactUserId.equals(apply.userId)) {
                            contactApplyList.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // Also runs when nothing matched, so an already empty list shows the empty view
                // again.
                if(contactApplyList==null||contactApplyList.size()==0){
                    showEmptyView();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_new_contact_list;
    }

    /**
     * The adapter is attached and given contactApplyList before loadData(true), because the load
     * callback fills that same list and then notifies the adapter.
     */
    private void initView() {
        progressBar = findViewById(ResourceIds9.id.progress_loading_view);
        topText = findViewById(ResourceIds9.id.tv_top);
        emptyView = findViewById(ResourceIds9.id.viewEmpty);
        recyclerView = findViewById(ResourceIds9.id.recyclerView);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new ContactApplyAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setItems(contactApplyList);

        loadData(true);

        // The empty view's reset action reruns a full refresh, which also serves as the retry
        // after a failed first load.
        emptyView.setOnResetClickListener((view) -> {
            onResetClick(view);
        });
        setAdapterListener();
    }

    private void onResetClick(View view) {
        loadData(true);
    }

    /**
     * With refresh true, resets the cursor, shows the spinner and hides the list, then replaces
     * the list on success; with refresh false it appends the next page after the current entries.
     */
    private void loadData(final boolean refresh) {
        // The empty view and header are hidden at the start of every load; a non-empty page shows
        // the header again and an empty refresh shows the empty view again.
        emptyView.setVisibility(View.GONE);
        topText.setVisibility(View.GONE);
        if (refresh) {
            nextIndex = defaultIndex;
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        ContactQuery query = new ContactQuery();
        // The paging cursor travels in the mobile field of the query.
        query.mobile = nextIndex;
        query.exactMatch = true;
        // Must stay equal to the 20 checked in onSuccess: a page shorter than pageSize is taken as
        // the last one.
        query.pageSize = 20;
        TaurusSdk.getService(StaffApi.class).queryContactData(query, new SignCallback<ContactData>() {
            @Override
            public void onSuccess(ContactData contactData) {
                // The loading flag is cleared on both success and error, so the list can ask for
                // more again.
                recyclerView.setLoading(false);

                if (refresh) {
                    // Runs on each successful refresh, before the result is checked, so it runs
                    // even when the refresh returns nothing.
                    clearAddressBookCache();
                    progressBar.setVisibility(View.GONE);
                    // Clearing only on refresh is what makes a load-more response append instead
                    // of replace.
                    contactApplyList.clear();
                    if (contactData.contactApplyViewModelList == null || contactData.contactApplyViewModelList.size() == 0) {
                        showEmptyView();
                        // Returns without notifyDataSetChanged; the list is hidden by
                        // showEmptyView, so the cleared data is not drawn.
                        return;
                    }
                }

                // An empty follow-up page keeps nextIndex but stops paging before the redraw.
                if (contactData.contactApplyViewModelList != null && contactData.contactApplyViewModelList.size() > 0) {
                    nextIndex = contactData.nextIndex;
                    contactApplyList.addAll(contactData.contactApplyViewModelList);
                    topText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Example: 20 items with a non-empty nextIndex set loadingMore and status 0;
                    // 13 items, or 20 with an empty nextIndex, clear loadingMore and set status 1.
                    if (!TextUtils.isEmpty(nextIndex) && contactData.contactApplyViewModelList.size() >= 20) {
                        loadingMore = true;
                        adapter.setStatus(0);
                    } else {
                        loadingMore = false;
                        adapter.setStatus(1);
                    }
                } else {
                    loadingMore = false;
                    adapter.setStatus(1);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiError error) {
                // A failed refresh hides the spinner and shows the empty view so the user can
                // retry; a failed load-more keeps the list and leaves loadingMore unchanged, so
                // the next onLoadMore sends the same cursor again.
                if (refresh) {
                    progressBar.setVisibility(View.GONE);
                }
                recyclerView.setLoading(false);
                if (refresh) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // The server message is shown to the user and also logged under the request path
                // string.
                ToastUtil.showToast(NewContactListActivity.this, error.errorMsg);
                TaurusLog4.logError("/rpc/contact/pageContactApply", error.getErrorMsg());
            }

        });
    }


    @Override
    public boolean onLoadMore() {
        if (loadingMore) {
            loadData(false);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no entries there are no userIds to look up, so no task is started.
        if (contactApplyList.isEmpty()) {
            return;
        }

        // The callable runs on an IO thread and edits displayName in place on the same model
        // objects the adapter holds, iterating a snapshot of the list taken on the main thread.
        // It returns that snapshot, and the callback only needs to redraw.
        final List<ContactApplyViewModel> snapshot = new ArrayList<>(contactApplyList);
        Task2 task = Task2.ofCallable(new Callable<List<ContactApplyViewModel>>() {
            @Override
            public List<ContactApplyViewModel> call() throws Exception {
                List<String> accountIds = new ArrayList<>();
                for (ContactApplyViewModel contactApply : snapshot) {
                    accountIds.add(contactApply.userId);
                }
                // Fetches all the users in one call with the collected userIds and matches them
                // back by accountId.
                List<User> users = TaurusSdk.getService(UserRepository.class).getUsers(accountIds);
                if (users != null && !users.isEmpty()) {
                    for (ContactApplyViewModel contactApply : snapshot) {
                        for (User user : users) {
                            if (TextUtils.equals(user.accountId, contactApply.userId)) {
                                // An empty displayName from the repository leaves the name already
                                // on the model unchanged.
                                if (!TextUtils.isEmpty(user.displayName)) {
                                    contactApply.displayName = user.displayName;
                                }
                            }
                        }
                    }
                }

                return snapshot;
            }
        });
        task.addCallback(new ResultCallbackBase<List<ContactApplyViewModel>>() {
            @Override
            public void onResult(List<ContactApplyViewModel> contactApplyViewModels) {
                adapter.notifyDataSetChanged();
            }
        }).executeOnIo();
    }

    /**
     * Hides the header and list and builds a new empty-content view on each call, with the
     * no-applications message set on it.
     */
    private void showEmptyView() {
        topText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(NewContactListActivity.this).inflate(ResourceIds9.layout.view_empty_mine_contact, null);
        TextView emptyMsg = view.findViewById(ResourceIds9.id.tv_emptyMsg);
        emptyMsg.setText(ResourceIds9.string.mine_contact_apply_empty);
        emptyView.setEmptyContentView(view);
    }


    private void setAdapterListener() {
        adapter.setListener(new ContactApplyAdapter.ContactApplyListener() {
            @Override
            public void onItemClick(ContactApplyViewModel contact) {
                // Marks the entry read only when it is unread and the current user did not send
                // the application.
                if (!contact.readed && !contact.queryIsApplyer) {
                    markAsRead(contact);//标记已读
                }

                // If the user sent the application, opens the other person's staff page; otherwise
                // opens the receive page for a result, which onActivityResult merges back into the
                // list.
                if (contact.queryIsApplyer) {
                    StaffNavCondition staffNavCondition = new StaffNavCondition.Builder()
                            .setUserId(contact.getUserId())
                            .setAddSrcCode(contact.addSrcCode)
                            .build();
                    TaurusSdk.getService(StaffNavigator.class).navigateStaff(NewContactListActivity.this, staffNavCondition);
                } else {
                    //我是被加的人，跳到接受界面
                    Router.getInstance().build("/contact/contact_receive_request.html").withString("contactApplyId", contact.id)
                        .navigation(NewContactListActivity.this, REQUEST_RECEIVE);
                }
            }

            @Override
            public void onItemLongClick(final ContactApplyViewModel contact) {
                // One builder serves both dialogs: the first shows the name with a remove button,
                // and tapping it adds a title, a cancel button and a new confirm button to the
                // same builder and shows a second dialog that still carries the name as its
                // message.
                final MyAlertDialog.Builder dialogBuilder = new MyAlertDialog.Builder(NewContactListActivity.this);
                // A null contact shows no dialog.
                if (contact != null) {
                    dialogBuilder.setMessage(contact.getShowName())
                        .setPositiveButton(ResourceIds9.string.contact_remove, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogBuilder.setTitle(ResourceIds9.string.contact_remove_msg)
                                .setNegativeButton(ResourceIds9.string.user_cancel, null)
                                .setPositiveButton(ResourceIds9.string.user_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removal runs only after both dialogs are confirmed.
                                        removeApply(contact);
                                    }
                                })
                                .show();
                        }
                    })
                        .show();
                }
            }

            @Override
            public void onAvatarClick(ContactApplyViewModel contact) {
                // Same read rule as onItemClick, but the avatar always opens the staff page
                // whatever the user's role in the application.
                if (!contact.readed && !contact.queryIsApplyer) {
                    markAsRead(contact);//标记已读
                }
                StaffNavCondition staffNavCondition = new StaffNavCondition.Builder()
                    .setUserId(contact.getUserId())
                    .setAddSrcCode(contact.addSrcCode)
                    .build();
                TaurusSdk.getService(StaffNavigator.class).navigateStaff(NewContactListActivity.this, staffNavCondition);
            }

            @Override
            public void onReceiveClick(final ContactApplyViewModel contact) {

                // If the user sent the application, the button opens the send-request page with
                // the staff id and source code; otherwise it accepts the application.
                if (contact.queryIsApplyer) {
                    //我是添加人，跳转到发起邀请页面
                    Router.getInstance().build("/contact/contact_send_request.html").withString("staffId", contact.getUserId())
                        .withString("source", contact.addSrcCode).navigation();
                } else {
                    // A non-empty warningMsg puts a confirmation dialog before agreeApply; without
                    // one the application is accepted at once.
                    if (!TextUtils.isEmpty(contact.warningMsg)) {
                        String warningMsg = contact.warningMsg;
                        new MyAlertDialog.Builder(NewContactListActivity.this).setMessage(warningMsg)
                            .setPositiveButton(ResourceIds9.string.contact_confirm_accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    agreeApply(contact);
                                }
                            })
                            .setNegativeButton(ResourceIds9.string.cancel, null)
                            .show();
                    } else {
                        agreeApply(contact);
                    }
                }
            }
        });
    }

    /**
     * Sends the application id through applyContactWithReason with two empty strings and copies
     * readed from the response onto the same model object the list holds, then redraws.
     */
    private void markAsRead(final ContactApplyViewModel contact) {
        StaffApi userService = TaurusSdk.getService(StaffApi.class);
        userService.applyContactWithReason("", "", contact.id, new SignCallback<ContactApplyViewModel>() {
            @Override
            public void onSuccess(ContactApplyViewModel vm) {
                contact.readed = vm.readed;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiError error) {
                // A failure is only logged; the entry stays unread on screen.
                TaurusLog4.logError("/rpc/contact/readContactApply", error.getErrorMsg());
            }

        });
    }

    /**
     * Sends the application id through applyContact and copies readed and statusCode from the
     * response onto the model in the list; a null response changes nothing and shows no toast.
     */
    private void agreeApply(final ContactApplyViewModel contact) {
        StaffApi userService = TaurusSdk.getService(StaffApi.class);
        userService.applyContact("", "", contact.id, new SignCallback<ContactApplyViewModel>() {
            @Override
            public void onSuccess(ContactApplyViewModel v) {
                if (v != null) {
                    contact.readed = v.readed;
                    contact.statusCode = v.statusCode;
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(NewContactListActivity.this, getString(ResourceIds9.string.contact_add_success));
                }
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showToast(NewContactListActivity.this, error.errorMsg);
                TaurusLog4.logError("/rpc/contact/agreeContactApply", error.getErrorMsg());
            }

        });
    }

    /**
     * Sends the application id through checkPermission and removes the entry only when the result
     * is true; a false result changes nothing and shows nothing.
     */
    private void removeApply(final ContactApplyViewModel contact) {
        StaffApi userService = TaurusSdk.getService(StaffApi.class);
        userService.checkPermission("", "", contact.id, new SignCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean each) {
                if (each) {
                    contactApplyList.remove(contact);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(NewContactListActivity.this, getString(ResourceIds9.string.contact_remove_success));
                    // Removing the last entry switches to the empty view.
                    if(contactApplyList==null||contactApplyList.size()==0){
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showToast(NewContactListActivity.this, error.errorMsg);
                TaurusLog4.logError("/rpc/contact/removeContactApply", error.getErrorMsg());
            }

        });
    }

    /**
     * Fires checkLogin and setFollow("addressBook", "contact") without waiting for either; both
     * callbacks are empty, so their results and failures are ignored.
     */
    private void clearAddressBookCache() {
        StaffApi userService = TaurusSdk.getService(StaffApi.class);

        userService.checkLogin(new SignCallback<Boolean>() {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
        userService.setFollow("addressBook", "contact", new SignCallback<Boolean>() {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result from the receive page that carries an intent.
        if (requestCode == REQUEST_RECEIVE && resultCode == RESULT_OK && data != null) {
            ContactApplyViewModel contactApplyViewModel = (ContactApplyViewModel) data.getSerializableExtra("contactReceiveSuccess");
            if (contactApplyList != null && contactApplyViewModel != null) {
                for (int i = 0; i < contactApplyList.size(); i++) {
                    // Replaces the first entry with the same application id by the returned model;
                    // if no entry matches, the result is dropped.
                    if (contactApplyViewModel.id.equals(contactApplyList.get(i).id)) {
                        contactApplyList.set(i, contactApplyViewModel);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contactOpListener != null) {
            // Unregisters the listener added in onCreate, so events sent after destruction no
            // longer reach this activity's list and views.
            TaurusSdk.removeEventListener(ContactOpMessage.class, contactOpListener);
        }

    }

}
