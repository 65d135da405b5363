/*
 * Screen that lists video meetings. It hosts a MeetingListFragment with that fragment's own help
 * guide turned off, and instead offers help from the header. The help icon appears only when a
 * help page URL is configured, and tapping it opens the guide through MeetingHelper.
 */
package com.alibaba.taurus.avmeeting.impl.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.avmeeting.impl.ui.fragment.MeetingListFragment;

import taurus.AppResources4;
import taurus.MeetingHelper;
import taurus.SettingUtil;

public class VideoMeetingListActivity extends BaseActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        MeetingListFragment fragment = new MeetingListFragment();
        fragment.helpGuideEnabled = false;
        showFragment(fragment);
    }

    /**
     * If the URL setting is empty, neither the icon nor the click listener is installed, so the
     * header has no help action.
     */
    private void initHeader() {
        setTitle(getString(AppResources4.StringRes.avmeeting_cloud_meeting_title));
        String mHelpPage = SettingUtil.getString2(AppResources4.StringRes.avmeeting_help_guide_page_url);
        if (!TextUtils.isEmpty(mHelpPage)) {
            setRightIcon(AppResources4.DrawableRes.ic_cast_info_help);
            this.setHeaderMenuClickListener(this::onHeaderMenuClick);
        }
    }

    /**
     * Returns true only for the "right" key, marking the click as handled; any other key returns
     * false.
     */
    private boolean onHeaderMenuClick(View view, String key) {
        if (key == "right") {
            MeetingHelper.openHelpGuide((Context) this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes.avmeeting_activity_call_meeting_list;
    }

    @Override
    public String getPageName() {
        return "Activity_Meeting_List";
    }

    /**
     * commitAllowingStateLoss still commits after the activity state is saved, instead of
     * throwing, at the cost that a state restore may not include this fragment.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(AppResources4.IdRes.avmeeting_list_main_layout, fragment)
                .commitAllowingStateLoss();
    }
}
