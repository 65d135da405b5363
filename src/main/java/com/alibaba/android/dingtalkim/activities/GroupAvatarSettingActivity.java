package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.fragment.GroupAvatarSettingFragment;

import java.io.File;

import taurus.R;

/**
 * Group avatar setting page: hosts GroupAvatarSettingFragment with the group's current avatar
 * ("avatar_url", "use_custom_avatar", "current_avatar_url") and organisation name
 * ("enterprise_name"), uploads a picked picture through it, and hands the chosen avatar back
 * ("avatar_url", "use_custom_avatar") with RESULT_OK when confirmed.
 */
public class GroupAvatarSettingActivity extends DingtalkBaseActivity {
    private static final int MENU_ID_CONFIRM = 1;

    private GroupAvatarSettingFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_avatar_setting);
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            fragment = (GroupAvatarSettingFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (fragment == null) {
            fragment = new GroupAvatarSettingFragment();
            fragment.setAvatarUrl(intent.getStringExtra("avatar_url"));
            fragment.setUseCustomAvatar(intent.getBooleanExtra("use_custom_avatar", false));
            fragment.setCurrentAvatarUrl(intent.getStringExtra("current_avatar_url"));
            fragment.setEnterpriseName(intent.getStringExtra("enterprise_name"));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, MENU_ID_CONFIRM, 0, R.string.confirm);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ID_CONFIRM) {
            // Nothing is handed back while a picked picture is still uploading.
            if (!fragment.getUploading()) {
                Intent data = new Intent();
                data.putExtra("avatar_url", fragment.getAvatarUrl());
                data.putExtra("use_custom_avatar", fragment.getUseCustomAvatar());
                setResult(RESULT_OK, data);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GroupAvatarSettingFragment.pickPictureRequestCode && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("crop_picture_path");
            if (!TextUtils.isEmpty(path) && new File(path).length() > 0) {
                fragment.uploadAvatar(path);
            }
        }
    }
}
