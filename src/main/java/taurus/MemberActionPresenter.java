/*
 * Carries out member list taps against the IM conversation service and the pick state held in a
 * ConvSelection. Adding and removing members go through ConversationService callbacks that show
 * loading first and touch the view only while view.isActive(), so a reply arriving after the page
 * closes changes nothing on screen. A pick lives in the selection's IChooseControl when it has
 * one, else in its selected-uid list, and the change is then pushed to copies of the selection's
 * listener lists. @ picks leave through IMBroadcastUtils, after which dismiss closes the page.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader;
import com.alibaba.android.dingtalkim.utils.IMDialogUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * What taps on a member list do: adding and removing members of the conversation, picking members
 * (checkbox lists), @ a member, everyone or a role (the pick goes back to the chat by broadcast
 * and the page is dismissed), opening a member's profile, and opening the page that adds members.
 * Registers itself with the view on creation; dismissCallback, when given, closes the page instead
 * of finishing its activity.
 */
public class MemberActionPresenter implements MemberActionContract.View2 {

    private static final String TAG = "MemberActionPresenter";
    /** The uid that stands for everyone in an @ pick. */
    private static final long AT_ALL_UID = 10L;

    /**
     * Typed as the contract's Presenter although it is used as the screen: loading, errors,
     * counts, refresh.
     */
    private final MemberActionContract.Presenter view;
    private final DismissCallback dismissCallback;

    public MemberActionPresenter(MemberActionContract.Presenter view, DismissCallback dismissCallback) {
        this.view = view;
        this.dismissCallback = dismissCallback;
        // Both fields are set before this call, so the view may call back into this object at
        // once.
        view.setPresenter(this);
    }

    /**
     * Adds uids to the conversation; any dialogType but NO_DIALOG asks first. extra is sent as the
     * reason of the change.
     */
    @Override
    public void showAddMemberDialog(Activity activity, final List<Long> uids, final ConvSelection selection,
                                    IMDialogUtils.ADD_MEMBER_DIALOG_TYPE dialogType, final String extra) {
        // Returns silently, with no dialog and no error, when there is no activity, no uids or no
        // conversation id.
        if (activity == null || uids == null || uids.isEmpty() || selection.getCid() == null) {
            return;
        }
        if (dialogType == IMDialogUtils.ADD_MEMBER_DIALOG_TYPE.NO_DIALOG) {
            addMembers(uids, selection, extra);
            return;
        }
        // Cancel has no listener, so dismissing the dialog adds nobody.
        new DDAppCompatAlertDialog.Builder(activity)
                .setMessage(R.string.im_add_members_warn_confirm)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addMembers(uids, selection, extra);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void addMembers(List<Long> uids, final ConvSelection selection, String reason) {
        // A missing service is reported with a null code, the same as the remove path.
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            view.showError(null, "no conversation service");
            return;
        }
        view.showLoading();
        service.addMembersV2(new Callback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> added) {
                // A reply after the page is gone does nothing, and loading is not dismissed.
                if (!view.isActive()) {
                    return;
                }
                view.dismissLoading();
                ActivityUtils.showToast(R.string.add_member_success);
                // New count is the members already listed plus those added; for example, 5 listed
                // and 2 added gives 7, and a null list adds 0.
                view.updateCount(selection.getMembers().size() + (added == null ? 0 : added.size()));
                view.refresh();
            }

            @Override
            public void onException(String code, String reason) {
                // Failures are logged even when the view is no longer active.
                Logger3.error(TAG, "addMembers failed, code=" + code + ", reason=" + reason);
                if (view.isActive()) {
                    view.dismissLoading();
                    view.showError(code, reason);
                }
            }

            // Progress reports are ignored; only the final result updates the page.
            @Override
            public void onProgress(List<Long> data, int progress) {
            }
        }, selection.getCid(), 0, reason, null, uids.toArray(new Long[0]));
    }

    /**
     * In an @ list picking one (choose mode 2) the member is sent back to the chat; in choose mode
     * 0 (also the @ list's multi-select) the member's pick is turned over; otherwise the member's
     * profile opens.
     */
    @Override
    public void showMemberMenu(Activity activity, MemberItem2 member, ConvSelection selection, MemberViewHolder2 holder) {
        // In an @ list, any choose mode but 0 sends this single uid and closes the page without
        // touching picks.
        if (isAtList(selection) && selection.getChooseMode() != 0) {
            IMBroadcastUtils.sendAtMapBroadcastByUid(activity, selection.getConversation(),
                    Collections.singletonList(member.getUid()), selection.getAtSeed());
            dismiss(activity);
        } else if (selection.getChooseMode() == 0) {
            // A disabled checkbox marks a member who cannot be picked, so the tap changes nothing.
            if (!holder.getCheckBox().isEnabled()) {
                return;
            }
            boolean picked = togglePick(member, selection);
            // The box shows the state read back after the toggle, so a pick refused at the limit
            // leaves it unchecked.
            holder.getCheckBox().setChecked(selection.getChooseControl() != null
                    ? selection.getChooseControl().isHasSelected(ChatMemberHelper.INSTANCE.toUserIdentity(member))
                    : selection.isSelected(member.getUid()));
            // Listeners are walked over a copy, so one may unregister itself during the callback
            // without breaking the loop.
            for (ConversationListener listener : new ArrayList<>(selection.getListeners())) {
                if (picked) {
                    listener.onUidAdded(member.getUid());
                } else {
                    listener.onUidRemoved(member.getUid());
                }
            }
            for (MemberSelectListener listener : new ArrayList<>(selection.getSelectListeners())) {
                if (picked) {
                    listener.onMemberSelected(member.getUid());
                } else {
                    listener.onMemberUnselected(member.getUid());
                }
            }
        } else {
            // Any other mode treats the tap as opening the member's profile.
            ContactInterface.getInterfaceImpl().navToUserProfile(activity, member.getUid());
        }
    }

    /** Picks or unpicks the member; answers whether the member is picked now. */
    private boolean togglePick(MemberItem2 member, ConvSelection selection) {
        // When a choose control exists it alone holds the pick, and the selected-uid list is left
        // as it is.
        IChooseControl<UserIdentityObject> control = selection.getChooseControl();
        if (control != null) {
            UserIdentityObject identity = ChatMemberHelper.INSTANCE.toUserIdentity(member);
            if (control.isHasSelected(identity)) {
                control.removeChooseObject(identity);
                return false;
            }
            // A false result from addChooseObject means the control refused the object; the limit
            // toast is shown and the member stays unpicked.
            if (!control.addChooseObject(identity)) {
                showLimitToast();
                return false;
            }
            return true;
        }
        // Boxed once so contains and remove compare by value against the stored uids.
        Long uid = member.getUid();
        if (selection.getSelectedUids().contains(uid)) {
            selection.getSelectedUids().remove(uid);
            return false;
        }
        // A limit of 0 or less means no limit; with a limit of 3 and 3 picked, a fourth is
        // refused.
        int limit = selection.getChooseLimitCount();
        if (limit > 0 && selection.getSelectedUids().size() >= limit) {
            showLimitToast();
            return false;
        }
        selection.getSelectedUids().add(uid);
        return true;
    }

    private void showLimitToast() {
        // The toast needs the view to also be a MemberHost; otherwise a refused pick shows
        // nothing.
        if (view instanceof MemberHost) {
            ((MemberHost) view).showToast();
        }
    }

    /** Opens the page that picks members to add to the conversation. */
    @Override
    public void openConversation(Activity activity, Conversation conversation, boolean isStartByMyself) {
        if (activity == null || conversation == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // These two extras tell the choose page which screen opened it and where the request came
        // from.
        bundle.putString("activity_identify", "im_identifiy_chat_add_members");
        bundle.putString("im_navigator_from", "member_list_add_member");
        // The pick limit comes from the conversation, and the string resource is the message used
        // for it.
        ContactInterface.getInterfaceImpl().navToChoosePage(activity, conversation.conversationId(),
                0, ConversationUtils2.getChooseLimit(conversation),
                AppResources9.StringIds.create_conversation_choose_limit, true, bundle);
    }

    /** Removes the member memberId from the conversation. */
    @Override
    public void onMemberSelected(final long memberId, final ConvSelection selection) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        // A missing conversation id gets the same error message as a missing service.
        if (service == null || selection.getCid() == null) {
            view.showError(null, "no conversation service");
            return;
        }
        view.showLoading();
        service.removeMembers(new Callback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> removed) {
                // Kept so that a load still running does not bring the member back.
                for (MemberItem2 member : selection.getMembers()) {
                    // memberId is a primitive long, so this compares values; only the first match
                    // is recorded.
                    if (member.getUid() == memberId) {
                        selection.getRemovedUsers().add(member);
                        break;
                    }
                }
                // The removed member is recorded before this check, so it holds even when the page
                // is already gone.
                if (!view.isActive()) {
                    return;
                }
                view.dismissLoading();
                view.removeMember(memberId);
                view.updateCount(selection.getMembers().size());
                // Select listeners hear of the removal through a copied list, as with picks.
                for (MemberSelectListener listener : new ArrayList<>(selection.getSelectListeners())) {
                    listener.onMemberRemoved(memberId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.error(TAG, "removeMember failed, code=" + code + ", reason=" + reason);
                if (view.isActive()) {
                    view.dismissLoading();
                    view.showError(code, reason);
                }
            }

            @Override
            public void onProgress(List<Long> data, int progress) {
            }
        }, selection.getCid(), null, memberId);
    }

    /**
     * @ everyone or @ a role sends that pick back to the chat; select-all picks every member, or
     * unpicks them all when all are picked.
     */
    @Override
    public void showConvMenu(Activity activity, ConvInfo info, ConvSelection selection) {
        MemberHeader header = info.header;
        // Both @-everyone headers send the same everyone uid.
        if (header == MemberHeader.AT_ALL || header == MemberHeader.AT_CURRENT_ALL) {
            IMBroadcastUtils.sendAtMapBroadcastByUid(activity, selection.getConversation(),
                    Collections.singletonList(AT_ALL_UID), selection.getAtSeed());
            dismiss(activity);
        } else if (header == MemberHeader.AT_ROLE && info instanceof RoleConvInfo && ((RoleConvInfo) info).role != null) {
            // A role pick goes as a one-entry map from role id to role name, with no uid list.
            HashMap<Long, String> roleMap = new HashMap<>();
            roleMap.put(((RoleConvInfo) info).role.id, ((RoleConvInfo) info).role.name);
            IMBroadcastUtils.sendAtMapBroadcast(activity, selection.getCid(), null, roleMap, selection.getAtSeed());
            dismiss(activity);
        } else if (header == MemberHeader.SELECT_ALL) {
            // Any other header is ignored.
            toggleAll(selection);
        }
    }

    private void toggleAll(ConvSelection selection) {
        // The whole pass is decided once, up front: if every member is already picked, the pass
        // unpicks them all.
        boolean unpick = selection.isAllSelected();
        IChooseControl<UserIdentityObject> control = selection.getChooseControl();
        if (!unpick) {
            int limit = selection.getChooseLimitCount();
            // Picking all is refused outright when members outnumber a positive limit: with a
            // limit of 50, 60 members change nothing, while exactly 50 are picked.
            if (limit > 0 && selection.getMembers().size() > limit) {
                showLimitToast();
                return;
            }
        }
        for (MemberItem2 member : selection.getMembers()) {
            Long uid = member.getUid();
            // Unlike togglePick, this pass updates both the choose control and the selected-uid
            // list.
            if (control != null) {
                UserIdentityObject identity = ChatMemberHelper.INSTANCE.toUserIdentity(member);
                if (unpick) {
                    control.removeChooseObject(identity);
                } else if (!control.isHasSelected(identity)) {
                    control.addChooseObject(identity);
                }
            }
            if (unpick) {
                selection.getSelectedUids().remove(uid);
            } else if (!selection.getSelectedUids().contains(uid)) {
                selection.getSelectedUids().add(uid);
            }
        }
        // Conversation listeners get a single refresh instead of one event per uid.
        for (ConversationListener listener : new ArrayList<>(selection.getListeners())) {
            listener.onDataRefreshed();
        }
        for (MemberSelectListener listener : new ArrayList<>(selection.getSelectListeners())) {
            if (unpick) {
                listener.onClearSelection();
            } else {
                listener.onSelectAll();
            }
        }
    }

    private static boolean isAtList(ConvSelection selection) {
        // Calling equals on the constants means a null identify counts as not an @ list.
        String identify = selection.getActivityIdentify();
        return "ACTIVITY_IDENTIFY_AT".equals(identify) || "ACTIVITY_IDENTIFY_AT_MAP".equals(identify);
    }

    private void dismiss(Activity activity) {
        // The callback, when given, closes the page instead of finishing the activity; with
        // neither, nothing is closed.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * These lifecycle hooks do no work; pending callbacks rely on view.isActive() instead.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
