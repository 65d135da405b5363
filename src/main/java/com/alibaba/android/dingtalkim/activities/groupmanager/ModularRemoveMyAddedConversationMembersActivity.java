/*
 * Lets the user remove conversation members, one at a time or all at once, given a conversation id
 * and a uid list in the intent. The removal work goes to RemoveMyAddedMembersPresenter. onCreate
 * validates the extras, then builds and starts the presenter with this activity as its view. The
 * public methods handleInitUi, onMemberRemoved and onMembersUpdated are not called within this
 * class. handleInitUi loads user records for the selected uids and then for the removed uids into
 * memberItems, and builds the adapter only after both loads return.
 */
package com.alibaba.android.dingtalkim.activities.groupmanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds;
import taurus.RemoveMyAddedMembersPresenter;
import taurus.RemoveMemberAdapter;
import taurus.OrgNameUtils;
import taurus.AppResources9;
import taurus.ContactUtils;
import taurus.ImLog;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ModularRemoveMyAddedConversationMembersActivity extends IMBaseActivity
        implements RemoveMyAddedMembersPresenter.RemoveMembersView {
    private View removeAllActionView;
    private TextView removeAllTextView;
    private MenuItem removeAllMenuItem;
    /**
     * Uids from intent_key_uids. The list must be non-empty or onCreate finishes, and an empty
     * list also makes the remove-all click do nothing.
     */
    private final ArrayList<Long> selectedUids = new ArrayList();
    /**
     * Uids from intent_key_removed_uids. They are loaded after the selected ones and become items
     * flagged as removed.
     */
    private final ArrayList<Long> removedUids = new ArrayList();

    /**
     * Backing list for the adapter: selected members first, then removed members, each in the
     * order the loader emits them. Adapter positions index into it.
     */
    private ArrayList<RemoveMemberAdapter.MemberItem> memberItems = new ArrayList<>();
    private RemoveMemberAdapter memberAdapter;
    private RecyclerView memberListView;
    private RemoveMyAddedMembersPresenter presenter;
    /**
     * Collects the subscription of each user load so onDestroy can dispose any still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String cid = intent.getStringExtra("conversation_id");
        Serializable extra = intent.getSerializableExtra("intent_key_uids");
        boolean isUidList = extra instanceof ArrayList;
        if (isUidList) {
            List<Long> uids = (List) extra;
            if ((uids != null) && (!uids.isEmpty())) {
                selectedUids.addAll(uids);
            }
        }
        extra = intent.getSerializableExtra("intent_key_removed_uids");
        // removed uids are only read when the uid extra is a list
        if (isUidList) {
            List removedList = (List) extra;
            if ((removedList != null) && (!removedList.isEmpty())) {
                removedUids.addAll(removedList);
            }
        }
        // Finishing before setContentView means no layout and no presenter are created for invalid
        // input.
        if ((TextUtils.isEmpty(cid)) || (selectedUids.isEmpty())) {
            finish();
            ImLog.logError("ModularRemoveMyAddedConversationMembersActivity", "params invalid : cid is empty");
            return;
        }
        // inviterId may be null when the extra is absent; it is passed to the presenter as is.
        String inviterId = intent.getStringExtra("inviter_id");

        setContentView(AppResources9.LayoutIds.activity_remove_my_added_member);
        if (mActionBar != null) {
            mActionBar.setTitle(AppResources9.StringIds.im_move_out_member_title);
        }
        presenter = new RemoveMyAddedMembersPresenter(this, cid, inviterId);
        presenter.start();
    }

    /**
     * Builds the remove-all header view and invalidates the menu so onCreateOptionsMenu can add
     * it. It then loads the selected members with removed false, and on success loads the removed
     * uids with removed true. The adapter is created after the second load, whether it succeeds or
     * fails; if the first load fails, no adapter is created.
     */
    public void handleInitUi() {
        initHeaderView();
        supportInvalidateOptionsMenu();
        final ArrayList<String> ids = new ArrayList();
        for (Long uid : selectedUids) {
            ids.add(String.valueOf(uid));
        }
        loadMemberInfos(ids, new Callback() {
            public void onSuccess(Object ret) {
                onInitSuccess((Boolean)ret);
            }
            public void onProgress(Object ret, int progress) {
            }

            public void onInitSuccess(Boolean success) {
                // The same ids list is cleared and refilled with the removed uids, which is why it
                // is final and declared outside both callbacks.
                ids.clear();
                for (Long uid : removedUids) {
                    ids.add(String.valueOf(uid));
                }
                loadMemberInfos(ids, new Callback() {
                    public void onSuccess(Object ret) {
                        onRemovedSuccess((Boolean)ret);
                    }
                    public void onProgress(Object ret, int progress) {
                    }
                    public void onRemovedSuccess(Boolean success) {
                        dismissLoadingDialog();
                        initAdapter();
                    }

                    public void onException(String code, String reason) {
                        dismissLoadingDialog();
                        initAdapter();
                        ImLog.logError("ModularRemoveMyAddedConversationMembersActivity", "handleInitUi : " + code);
                    }
                }, true);
            }

            @Override
            public void onException(String code, String reason) {
                dismissLoadingDialog();
                ImLog.logError("ModularRemoveMyAddedConversationMembersActivity", "handleInitUi : " + code);
            }
        }, false);
    }

    /**
     * For positions 1 to size−1, the item is marked removed and its row updated with success. Any
     * other position, including 0, only updates row 0.
     */
    public void onMemberRemoved(int position, boolean success) {
        if ((position > 0) && (position < this.memberItems.size())) {
            RemoveMemberAdapter.MemberItem memberItem = this.memberItems.get(position);
            memberItem.setRemoved(true);
            this.memberAdapter.updateItem(position, success);
            return;
        }
        this.memberAdapter.updateItem(0, success);
    }

    public void onMembersUpdated(ArrayList<String> uids, ArrayList<String> removedIds) {
        this.memberAdapter.updateMembers(uids, removedIds);
    }

    /**
     * The item-click path asks the presenter to remove that single member by name, uid and
     * position. onAllSelected detaches the remove-all click listener and recolours its text on API
     * 23 and up, because Context.getColor requires API 23.
     */
    private void initAdapter() {
        this.memberAdapter = new RemoveMemberAdapter(this.memberItems);
        this.memberAdapter.setActionListener(new RemoveMemberAdapter.ItemActionListener() {
            public void onItemClick(int position) {
                RemoveMemberAdapter.MemberItem memberItem = memberItems.get(position);
                presenter.removeMembers(memberItem.getName(), String.valueOf(memberItem.getUid()), position, false, false);
            }

            public void onAllSelected() {
                if (removeAllTextView != null) {
                    removeAllTextView.setOnClickListener(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        removeAllTextView.setTextColor(getColor(AppResources9.ColorRes.message_box_divider));
                    }
                }
            }
        });
        this.memberListView = ((RecyclerView) findViewById(AppResources9.IdResources.lv_content));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.memberListView.setLayoutManager(layoutManager);
        this.memberListView.setAdapter(this.memberAdapter);
        // With no item animator, updateItem refreshes rows without change animations.
        this.memberListView.setItemAnimator(null);
    }

    /**
     * Loads users for the uid strings and delivers the results on the main thread. Each emitted
     * list appends one MemberItem per user, flagged with removed, and then calls onSuccess(true).
     * An error calls onException with the throwable message as both code and reason.
     * Long.parseLong throws NumberFormatException for a non-numeric accountId.
     */
    private void loadMemberInfos(List<String> uids, final Callback<Boolean> callback, final boolean removed) {
        ContactUtils.loadUsers(uids).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public void addMemberItems(List<User> users) {
                for (User user : users) {
                    RemoveMemberAdapter.MemberItem item = new RemoveMemberAdapter.MemberItem();
                    item.setName(user.name);
                    item.setAvatar(user.avatar);
                    item.setUid(Long.parseLong(user.accountId));
                    item.setRemoved(removed);
                    item.setUnit(OrgNameUtils.joinOrgNames(user.mainPositionLine));
                    memberItems.add(item);
                }
                callback.onSuccess(true);
            }

            public void onComplete() {
            }

            public void onError(Throwable throwable) {
                callback.onException(throwable.getMessage(), throwable.getMessage());
            }

            public void onNext(Object members) {
                addMemberItems((List) members);
            }

            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the item only once, and only after initHeaderView has created the action view. The
        // invalidate in handleInitUi triggers this later pass.
        if ((this.removeAllActionView != null) && (this.removeAllMenuItem == null)) {
            this.removeAllMenuItem = menu.add(0, 0, 0, AppResources9.StringIds.im_move_out_all_members);
            this.removeAllMenuItem.setActionView(this.removeAllActionView);
            // 2 is SHOW_AS_ACTION_ALWAYS, which keeps the custom action view in the action bar.
            this.removeAllMenuItem.setShowAsAction(2);
            this.removeAllMenuItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void initHeaderView() {
        this.removeAllActionView = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.actbar_textview, null);
        this.removeAllTextView = (TextView) this.removeAllActionView.findViewById(ResourceIds.IdRes.tv_ok);
        this.removeAllTextView.setTextColor(Color.BLACK);
        this.removeAllTextView.setText(AppResources9.StringIds.im_move_out_all_members);
        this.removeAllTextView.setOnClickListener((view) -> onRemoveAllClick(view));
    }

    private void onRemoveAllClick(View view) {
        if (this.selectedUids.isEmpty()) {
            return;
        }
        // The bulk removal is requested with empty name and uid, position −1 and the all flag
        // true.
        this.presenter.removeMembers("", "",-1, true, false);
    }

    @Override
    public void onDestroy() {
        this.removeAllMenuItem = null;
        // Disposing before super.onDestroy stops further user-load deliveries to this activity.
        this.disposables.dispose();
        super.onDestroy();
    }
}
