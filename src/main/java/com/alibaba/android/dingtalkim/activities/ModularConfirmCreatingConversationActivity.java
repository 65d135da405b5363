package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.dingtalkadapter.user.ContactImpl;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AppResources3;
import taurus.AppResources9;
import taurus.CastServiceController;
import taurus.ImConfigService;
import taurus.ResourceIds;
import taurus.SignCallback;
import taurus.TaurusSdk;

/**
 * The page that confirms creating a group: it shows the members picked before it opened (handed
 * over through ContactImpl.setMemberList) and the group type that its "groupType" extra names
 * (empty for an internal group); confirming creates the conversation with them and opens it.
 */
public class ModularConfirmCreatingConversationActivity extends IMBaseActivity {

    private final List<UserIdentityObject> mMembers = new ArrayList<>();
    private String mGroupType;
    private boolean mCreating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.AltStringIds.create_normal_conversation);
        mGroupType = getIntent().getStringExtra("groupType");
        mMembers.addAll(ContactImpl.getMemberList());

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(mGroupType)) {
            TextView typeView = new TextView(this);
            typeView.setText(mGroupType);
            content.addView(typeView);
        }
        for (UserIdentityObject member : mMembers) {
            TextView memberView = new TextView(this);
            memberView.setText(displayName(member));
            content.addView(memberView);
        }
        Button confirm = new Button(this);
        confirm.setText(AppResources3.StringIds.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createConversation();
            }
        });
        content.addView(confirm);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }

    private static String displayName(UserIdentityObject member) {
        if (!TextUtils.isEmpty(member.displayName)) {
            return member.displayName;
        }
        if (!TextUtils.isEmpty(member.alias)) {
            return member.alias;
        }
        return TextUtils.isEmpty(member.nick) ? String.valueOf(member.uid) : member.nick;
    }

    private void createConversation() {
        if (mCreating) {
            return;
        }
        if (mMembers.isEmpty()) {
            ToastUtil.showToast(this, getString(AppResources9.StringIds.create_group_error));
            return;
        }
        List<String> staffIds = new ArrayList<>();
        for (UserIdentityObject member : mMembers) {
            staffIds.add(String.valueOf(member.uid));
        }
        mCreating = true;
        final CastServiceController progress = new CastServiceController();
        progress.show(this, null);
        ImConfigService configService = TaurusSdk.getService(ImConfigService.class);
        configService.createConversation2(this, staffIds, new SignCallback<Conversation>() {
            @Override
            public void onError(ApiError error) {
                progress.dismiss();
                mCreating = false;
            }

            @Override
            public void onSuccess(Conversation conversation) {
                progress.dismiss();
                ContactImpl.getMemberList().clear();
                IMInterface.getInterfaceImpl().navToConversationPage(ModularConfirmCreatingConversationActivity.this, conversation, false);
                finish();
            }
        });
    }
}
