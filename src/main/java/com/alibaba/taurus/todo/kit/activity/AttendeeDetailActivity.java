/*
 * Shows a calendar entry's attendees in three swipeable tabs: no response, accepted and rejected.
 * start() packs the calendar id, the three counts and the delegation data into the intent.
 * onCreate reads them back, and initViews builds one AttendeeDetailFragment per tab, then appends
 * each count to its tab title. The tab order in tabTitles must match the ATTEND_TYPE index given
 * to each fragment and the index passed to updateTabTitle.
 */
package com.alibaba.taurus.todo.kit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.todo.kit.fragment.AttendeeDetailFragment;
import com.alibaba.taurus.todo.kit.widget.tablayout.TodoSlidingTabLayout;

import taurus.AppResources11;
import taurus.FragmentTabPagerAdapter;
import taurus.TaurusManager;
import taurus.TodoUtils;

/**
 * 显示参会人详情
 */
public class AttendeeDetailActivity extends BaseActionBarActivity {

    private TodoSlidingTabLayout tabLayout;
    /**
     * Its length of 3 sets the loop count and the offscreen limit, so it must match tabTitles.
     */
    Fragment[] fragments = new Fragment[3];
    String[] tabTitles = new String[]{
            TodoUtils.getStringRes(AppResources11.StringRes.todo_no_response),
            TodoUtils.getStringRes(AppResources11.StringRes.todo_accepted),
            TodoUtils.getStringRes(AppResources11.StringRes.todo_rejected)
    };
    private int acceptNum;
    private int rejectNum;
    private int unconfirmNum;
    private String principalId;
    private String agentType;
    private String principalDisplayName;

    @Override
    public int getLayoutId() {
        return AppResources11.LayoutRes.activity_attendee_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing count extras default to 0, which shows the plain tab titles.
        if (getIntent() != null) {
            acceptNum = getIntent().getIntExtra("ACCEPT_NUM", 0);
            rejectNum = getIntent().getIntExtra("REJECT_NUM", 0);
            unconfirmNum = getIntent().getIntExtra("UNCONFIRM_NUM", 0);
            agentType = getIntent().getStringExtra("agentType");
            principalId = getIntent().getStringExtra("principalId");
            principalDisplayName = getIntent().getStringExtra("principalDisplayName");
        }
        initViews();
    }

    protected void initViews() {
        setTitle(TaurusManager.getApplication().getString(AppResources11.StringRes.todo_attends_detail));

        tabLayout = (TodoSlidingTabLayout)findViewById(AppResources11.IdRes.todo_tab_layout);
        ViewPager viewPager = (ViewPager)findViewById(AppResources11.IdRes.viewPager);

        for (int i = 0; i < fragments.length; i++) {
            AttendeeDetailFragment attendeeDetailFragment = new AttendeeDetailFragment();
            Bundle bundle = new Bundle();
            // Every fragment gets the same calendar and delegation data. Only ATTEND_TYPE differs:
            // 0 is no response, 1 accepted and 2 rejected, in tabTitles order.
            bundle.putString("CALENDAR_ID", getIntent().getStringExtra("CALENDAR_ID"));
            bundle.putInt("ATTEND_TYPE", i);
            bundle.putString("agentType", agentType);
            bundle.putString("principalId", principalId);
            bundle.putString("principalDisplayName", principalDisplayName);
            attendeeDetailFragment.setArguments(bundle);
            fragments[i] = attendeeDetailFragment;
        }

        // A limit equal to the page count keeps all three fragments alive while swiping.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentTabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        tabLayout.setViewPager(viewPager, tabTitles);

        // Counts are applied only after the pager is bound to the tab layout. updateTabTitle skips
        // any index whose title view is null.
        updateTabTitle(0, unconfirmNum);
        updateTabTitle(1, acceptNum);
        updateTabTitle(2, rejectNum);
    }

    /**
     * For example, index 1 with number 5 shows the accepted title followed by " 5". A number of 0
     * restores the bare title.
     */
    public void updateTabTitle(int index, int number) {
        TextView titleView = tabLayout.getTitleView(index);
        if (titleView != null) {
            if (number == 0) {
                titleView.setText(tabTitles[index]);
            } else {
                titleView.setText(tabTitles[index]+" "+number);
            }
        }
    }


    /**
     * Note the argument order: unconfirmed is stored as UNCONFIRM_NUM and shown on tab 0, although
     * it comes after accept and reject.
     */
    public static void start(Context ctx, String calendarId, int accept, int reject, int unconfirmed, String agentType, String principalDisplayName, String principalId) {
        Intent intent = new Intent(ctx, AttendeeDetailActivity.class);
        intent.putExtra("CALENDAR_ID", calendarId);
        intent.putExtra("UNCONFIRM_NUM", unconfirmed);
        intent.putExtra("ACCEPT_NUM", accept);
        intent.putExtra("REJECT_NUM", reject);
        intent.putExtra("agentType", agentType);
        intent.putExtra("principalId", principalId);
        intent.putExtra("principalDisplayName", principalDisplayName);
        ctx.startActivity(intent);
    }
}
