package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.base.IMInterface;

import java.util.ArrayList;
import java.util.List;

import taurus.CollectionUtils4;
import taurus.ConversationUtils2;
import taurus.DataCallback2;
import taurus.IntentExtras;

/**
 * Runs inside the people picker opened from a single chat's settings ("add member"): the chat's
 * existing members are merged into the selection, the current user first, and a group of them all
 * is offered for creation. When the selection adds nobody to the two of the single chat, that chat
 * is opened instead. The picker finishes once the next page is opened.
 */
public class CreateConversationLogic implements ActivityLogicInjecter {

    private final List<UserProfileObject> mExistData;

    public CreateConversationLogic(List<UserProfileObject> existData) {
        mExistData = existData;
    }

    @Override
    public void doLogic(final Activity activity, Object[] params) {
        final Intent intent = (Intent) params[0];
        String shareDataKey = intent.getStringExtra("intent_key_share_data_source_key");
        List<UserIdentityObject> selectedList;
        // A share data key takes precedence over a selection carried in the intent.
        if (!TextUtils.isEmpty(shareDataKey)) {
            selectedList = ContactInterface.getInterfaceImpl().getSelectedUserListFromShareDataSource(shareDataKey, true);
        } else {
            selectedList = ContactInterface.getInterfaceImpl().getSelectedUserListFromIntent(intent);
        }
        // An empty selection leaves the picker open.
        if (CollectionUtils4.isEmpty(selectedList)) {
            return;
        }
        final long currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        final List<UserIdentityObject> users = new ArrayList<>(selectedList);
        if (mExistData != null) {
            for (UserProfileObject profile : mExistData) {
                UserIdentityObject who = UserIdentityObject.getUserIdentityObject(profile);
                // Members already in the selection are not added a second time.
                if (who != null && !users.contains(who)) {
                    if (profile.uid == currentUid) {
                        users.add(0, who);
                    } else {
                        users.add(who);
                    }
                }
            }
        }

        List<Long> others = new ArrayList<>();
        for (UserIdentityObject user : users) {
            if (user != null && user.uid != currentUid && !others.contains(user.uid)) {
                others.add(user.uid);
            }
        }
        // Only the peer of the single chat: there is no group to make, the chat itself is opened.
        if (others.size() == 1) {
            IMInterface.getInterfaceImpl().navToConversationPage(activity, ConversationUtils2.buildSingleCid(currentUid, others.get(0)), false);
            activity.finish();
            return;
        }

        final Bundle args = new Bundle();
        args.putString("im_navigator_from", intent.getStringExtra("im_navigator_from"));
        args.putString("conversation_id", IntentExtras.getStringExtra(intent, "conversation_id"));
        ContactInterface.getInterfaceImpl().createUsersByIdentities(users, new DataCallback2<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> profiles) {
                IMInterface.getInterfaceImpl().nav2ConfirmCreatingConversation(activity,
                        profiles == null ? new ArrayList<UserProfileObject>() : new ArrayList<>(profiles), args);
                activity.finish();
            }

            @Override
            public void onException(String code, String reason) {
                activity.finish();
            }

            @Override
            public void onProgress(List<UserProfileObject> data, int progress) {
            }
        });
    }
}
