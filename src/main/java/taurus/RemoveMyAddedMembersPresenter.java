package taurus;

import android.content.Intent;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes from a group the members that the user (the inviter) added, one at a time or all of them
 * at once; the view lists them and marks the removed ones.
 */
public class RemoveMyAddedMembersPresenter {

    /** The page that lists the members; its intent carries them ("intent_key_uids"). */
    public interface RemoveMembersView {
        Intent getIntent();

        void showLoadingDialog();

        void dismissLoadingDialog();

        void handleInitUi();

        void onMemberRemoved(int position, boolean success);

        void onMembersUpdated(ArrayList<String> uids, ArrayList<String> removedIds);
    }

    private static final String TAG = "RemoveMyAddedMembersPresenter";

    private final RemoveMembersView view;
    private final String cid;
    private final String inviterId;

    /** The members still in the group, as uid strings. */
    private final ArrayList<String> remainingUids = new ArrayList<>();
    private final ArrayList<String> removedUids = new ArrayList<>();

    public RemoveMyAddedMembersPresenter(RemoveMembersView view, String cid, String inviterId) {
        this.view = view;
        this.cid = cid;
        this.inviterId = inviterId;
    }

    /** Reads the members from the page's intent and lets the view load them. */
    public void start() {
        Intent intent = view.getIntent();
        Serializable uids = intent == null ? null : intent.getSerializableExtra("intent_key_uids");
        if (uids instanceof List) {
            for (Object uid : (List<?>) uids) {
                if (uid != null) {
                    remainingUids.add(String.valueOf(uid));
                }
            }
        }
        view.showLoadingDialog();
        view.handleInitUi();
    }

    /**
     * Removes the member uid from the group (name is the member's name, for the log), or with all
     * every member still in it. The view is told of the result: the row at position for one member,
     * the lists of remaining and removed uids for all.
     */
    public void removeMembers(String name, String uid, final int position, final boolean all, boolean confirmed) {
        final List<Long> uids = new ArrayList<>();
        for (String id : all ? remainingUids : java.util.Collections.singletonList(uid)) {
            long value = NumberUtils.parseLong(id, 0L);
            if (value > 0) {
                uids.add(value);
            }
        }
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (uids.isEmpty() || service == null) {
            ImLog.logError(TAG, "removeMembers: nothing to remove or no service, inviter " + inviterId);
            view.onMemberRemoved(position, false);
            return;
        }
        view.showLoadingDialog();
        service.removeMembers(new Callback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> removed) {
                view.dismissLoadingDialog();
                if (removed != null) {
                    for (Long id : removed) {
                        remainingUids.remove(String.valueOf(id));
                        removedUids.add(String.valueOf(id));
                    }
                }
                if (all) {
                    view.onMembersUpdated(new ArrayList<>(remainingUids), new ArrayList<>(removedUids));
                } else {
                    view.onMemberRemoved(position, true);
                }
            }

            @Override
            public void onException(String code, String reason) {
                view.dismissLoadingDialog();
                ImLog.logError(TAG, "removeMembers " + name + " failed: " + code + ", " + reason);
                view.onMemberRemoved(position, false);
            }

            @Override
            public void onProgress(List<Long> data, int progress) {
            }
        }, cid, null, uids.toArray(new Long[0]));
    }
}
