package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.fragments.GroupConversationFragment;

import taurus.R;

/**
 * The group picker page: GroupConversationFragment with the intent's extras as its arguments
 * (the page title, if any, in "activity_title"). Inside this page the fragment offers the
 * recipients bar for picking several groups.
 */
public class GroupConversationActivity extends IMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_conversation);
        String title = getIntent().getStringExtra("activity_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            GroupConversationFragment fragment = new GroupConversationFragment();
            fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ll_fragment_container, fragment, GroupConversationFragment.TAG)
                    .commit();
        }
    }
}
