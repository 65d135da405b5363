/*
 * Lets the user pick groups from two tabs, created and joined groups, each a MyGroupSelectFragment
 * in a pager. The fragments get the activity's event processor and view model keys, so they share
 * one event path and one set of selection data. handleEvent keeps the user's own staff record for
 * search and rewrites the tab titles with group counts when group data arrives. It also finishes
 * the page or opens the confirm page. The search bar opens a complex search page with the staff
 * info and the same shared keys.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.JKViewPager;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;

import taurus.ContactSelectResource;
import taurus.GroupSelectData;
import taurus.ItemData;
import taurus.Router;

public class MyGroupSelectActivity extends ContactSelectBaseActivity
        implements ViewPager.OnPageChangeListener,
        View.OnClickListener,
        IEventHandler {
    public static final String TAG = MyGroupSelectActivity.class.getSimpleName();

    /**
     * Pager positions, which match the fragment Mode values CREATE and JOIN; INDEX_COUNT fixes the
     * pager at two pages.
     */
    private final int INDEX_CREATE = 0;
    private final int INDEX_JOIN = 1;
    private final int INDEX_COUNT = 2;

    /**
     * Starts at 0, so the create tab is selected first, and afterwards follows onPageSelected.
     */
    private int mSelectedPageIndex;
    private JKViewPager mPager;
    private GroupPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip mTitlePageTab;

    /**
     * Filled by the EVENT_GET_MYSELF_STAFF event; until then the search page gets empty tenant and
     * staff codes.
     */
    private Staff mStaff;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ContactSelectResource.StringResource.contact_select_my_group));
        initTab();
    }

    @Override
    public int getLayoutId() {
        return ContactSelectResource.Layout.activity_my_group_select;
    }

    private void initTab() {
        // The adapter is set on the pager before the tab strip is bound to it, so the strip can
        // read the page count and titles.
        mPager = findViewById(ContactSelectResource.Id.view_pager);
        pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.addOnPageChangeListener(this);

        mTitlePageTab = findViewById(ContactSelectResource.Id.ll_tab_title);
        mTitlePageTab.setViewPager(mPager);
        mTitlePageTab.setOnPageChangeListener(this);

        if (mSelectedPageIndex < 0 && mSelectedPageIndex >= pagerAdapter.getCount()) {
            mSelectedPageIndex = INDEX_CREATE;
        }

        // Selects the starting tab and then makes the search bar visible and clickable.
        mTitlePageTab.setCurrentItem(mSelectedPageIndex);
        refreshSearchBarVisibility();

    }

    private void refreshSearchBarVisibility() {
        // The search bar is always shown, and this activity handles its click in onClick.
        View searchBar = findViewById(ContactSelectResource.Id.view_search);
        searchBar.setVisibility(View.VISIBLE);
        searchBar.setOnClickListener(this);
    }

    ///////////////// ViewPager.OnPageChangeListener implementation//////////

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Remembers the chosen tab; this is the only place that updates the index after creation.
        mSelectedPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /////////////// end ViewPager.OnPageChangeListener implementation/////

    ////////////// IEventHandler implementation//////////////////////////

    @Override
    public boolean handleEvent(ItemData itemData) {
        // Dispatches on the event tag; unknown tags are ignored and the method returns false in
        // every case.
        if (TextUtils.equals(itemData.tag, "EVENT_GET_MYSELF_STAFF")) {
            mStaff = ((Staff) itemData.data);
        } else if (TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
            finish();
        } else if (TextUtils.equals(itemData.tag, "EVENT_MY_GROUP_DATA")) {
            GroupSelectData data = (GroupSelectData) itemData.data;
            if (data != null) {
                // For example, 7 entries in the combined list with both common and old groups
                // non-empty gives a create tab title ending in "(5)".
                int cu = data.getCommonThenOldGroups().size();
                int ju = data.getSecondaryCommonThenOldGroups().size();
                // each non-empty section takes one entry off the shown count
                if (data.getCommonGroups().size() > 0) cu -= 1;
                if (data.getOldGroups().size() > 0) cu -= 1;
                if (data.getSecondaryCommonGroups().size() > 0) ju -= 1;
                if (data.getSecondaryOldGroups().size() > 0) ju -= 1;
                String c = getString(ContactSelectResource.StringResource.contact_conversation_group_create) + "(" + cu + ")";
                String j = getString(ContactSelectResource.StringResource.contact_conversation_group_join) + "(" + ju + ")";
                pagerAdapter.setPageTitles(new String[]{c, j});
                // Binding the strip to the pager again makes it rebuild its tabs from the new
                // titles.
                mTitlePageTab.setViewPager(mPager);
            }
        } else if (TextUtils.equals(itemData.tag, "EVENT_SELECT_CHECK")) {
            // Opens the confirm page only while this window has focus.
            if (hasWindowFocus()) {
                Bundle bundle = getIntent().getExtras();
                Router.getInstance().build("/contactselect/contact_search_confirm.html")
                                .with(bundle)
                                .withTransition(ContactSelectResource.Anim.bottom_in_animation, ContactSelectResource.Anim.no_animation)
                                .navigation(MyGroupSelectActivity.this);
            }
        }
        return false;
    }

    ////////////// end IEventHandler implementation//////

    private Fragment makeFragment(int index) {
        // Both tabs get the same processor and view model keys, so they share selection state; any
        // index other than 0 or 1 gives null, which getCount never asks for.
        if (index == INDEX_CREATE) {
            return MyGroupSelectFragment.newInstance(MyGroupSelectFragment.Mode.CREATE, mActivityDataHelper.getEventProcessorKey(), mActivityDataHelper.getViewModelKey());
        } else if (index == INDEX_JOIN) {
            return MyGroupSelectFragment.newInstance(MyGroupSelectFragment.Mode.JOIN, mActivityDataHelper.getEventProcessorKey(), mActivityDataHelper.getViewModelKey());
        }
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The bundle carries the staff info and the shared processor and view model keys, so the
        // search page works on the same selection.
        if (v.getId() == ContactSelectResource.Id.view_search) {
            Bundle shared = getIntent().getExtras();
            if (shared == null) {
                shared = new Bundle();
            }
            // Empty strings are sent when the staff record has not arrived yet.
            shared.putString("tenantId", mStaff != null ? mStaff.getTenantId() : "");
            shared.putString("staffCode", mStaff != null ? mStaff.getCode() : "");
            shared.putIntArray("searchTabStyle", new int[]{2});

            shared.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
            shared.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
            shared.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());
            shared.putBoolean("isCustomTab", true);

            ContactSelectTraceUtils.logEvent("SelectUser_Search");
            Router.getInstance().build("/contactselect/contact_complex_search.html").with(shared).navigation(this);
        }
    }

    /**
     * Fragment pager with a fixed two pages. Tab titles start without counts and are replaced in
     * handleEvent; positions past the title array get a null title.
     */
    class GroupPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.NoticeColorAdapter {

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public String[] pageTitles = {getString(ContactSelectResource.StringResource.contact_conversation_group_create),
                getString(ContactSelectResource.StringResource.contact_conversation_group_join)};

        @Override
        public CharSequence getPageTitle(int position) {
            return position < pageTitles.length ? pageTitles[position] : null;
        }

        @Override
        public Fragment getItem(int position) {
            return MyGroupSelectActivity.this.makeFragment(position);
        }


        public void setPageTitles(String[] titles) {
            this.pageTitles = titles;
        }

        @Override
        public int getCount() {
            return INDEX_COUNT;
        }

        @Override
        public int getNoticeColorResId(int i) {
            // Returns 0 for every tab.
            return 0;
        }
    }
}
