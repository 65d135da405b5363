package com.alibaba.android.dingtalkim.activities.groupmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.IMBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.AppResources9;
import taurus.ImLog;
import taurus.RemoveMyAddedMembersPresenter;

/**
 * The dialog form of the remove-my-added-members page, opened for a single member that is not yet
 * removed (intent_key_uids holds one uid): asks for confirmation, then removes that member from
 * the conversation and closes, with RESULT_OK when the removal succeeded.
 */
public class ModularRemoveMyAddedConversationMembersDialogActivity extends IMBaseActivity
        implements RemoveMyAddedMembersPresenter.RemoveMembersView {
    private RemoveMyAddedMembersPresenter presenter;
    private String uid;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String cid = intent.getStringExtra("conversation_id");
        Serializable extra = intent.getSerializableExtra("intent_key_uids");
        if (extra instanceof ArrayList && !((List) extra).isEmpty() && ((List) extra).get(0) != null) {
            uid = String.valueOf(((List) extra).get(0));
        }
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            finish();
            ImLog.logError("ModularRemoveMyAddedConversationMembersDialogActivity", "params invalid : cid or uid is empty");
            return;
        }
        presenter = new RemoveMyAddedMembersPresenter(this, cid, intent.getStringExtra("inviter_id"));
        presenter.start();
    }

    @Override
    public void handleInitUi() {
        dismissLoadingDialog();
        new AlertDialog.Builder(this)
                .setTitle(AppResources9.StringIds.im_move_out_member_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.removeMembers("", uid, 0, false, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onMemberRemoved(int position, boolean success) {
        if (success) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onMembersUpdated(ArrayList<String> uids, ArrayList<String> removedIds) {
        setResult(RESULT_OK);
        finish();
    }
}
