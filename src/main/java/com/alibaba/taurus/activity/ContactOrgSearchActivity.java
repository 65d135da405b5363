/*
 * Search screen with two tabs, companies and contacts, each a ContactTypeSearchFragment in a
 * ViewPager. The tenant id and staff code from the intent are handed to both fragments, and each
 * fragment's index 0 or 1 selects which search it runs. The intent also chooses the starting tab.
 * Tab selections are traced by matching the tab text against the two title strings, and a touch
 * outside the focused EditText hides the keyboard.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.fragment.ContactTypeSearchFragment;

import taurus.KeyboardUtil;
import taurus.ResourceIds9;
import taurus.TabPagerAdapter2;
import taurus.TraceFacade;

public class ContactOrgSearchActivity extends BaseActionBarActivity {
    private String[] titles;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The array size fixes the tab count at two; titles must have the same length for the adapter.
     */
    private Fragment[] fragments = new Fragment[2];

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds9.StringIds.org_search_title);
        setupPager();
    }

    @Override public int getLayoutId() {
        return ResourceIds9.Layouts.fragment_contact_first;
    }

    private void setupPager() {
        titles = new String[] { getString(ResourceIds9.StringIds.search_company), getString(ResourceIds9.StringIds.search_contract) };
        //取出extra中的tenantId,staffCode,pageIndex
        long tenantId = getIntent().getLongExtra("tenantId", 0);
        String staffCode = getIntent().getStringExtra("staffCode");
        int pageIndex = getIntent().getIntExtra("pageIndex", 0);


        viewPager = (ViewPager) findViewById(ResourceIds9.Ids.viewPager);
        tabLayout = (TabLayout) findViewById(ResourceIds9.Ids.tab_layout);

        for (int i = 0; i < fragments.length; i++) {
            ContactTypeSearchFragment f = new ContactTypeSearchFragment();
            // The loop index is the search type: 0 for the company tab and 1 for the contact tab,
            // matching the order of titles.
            f.setSearchContext(i, tenantId, staffCode);
            fragments[i] = f;
        }

        // With the limit equal to the page count, neither fragment is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.length);

        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
        viewPager.setCurrentItem(pageIndex);
        tabLayout.setupWithViewPager(viewPager);
        setupTabListener();
    }

    private void setupTabListener() {
        //默认第一个tab的埋点
        TraceFacade.trackClick(getPageName(), "Button-Address_Cs_Org");
        // Tabs are told apart by their displayed text, so tracing depends on the tab labels being
        // exactly the two title strings.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                if (getString(ResourceIds9.StringIds.search_company).equals(tab.getText() + "")) {
                    TraceFacade.trackClick(getPageName(), "Button-Address_Cs_Org");
                } else if (getString(ResourceIds9.StringIds.search_contract).equals(tab.getText() + "")) {
                    TraceFacade.trackClick(getPageName(), "Button-Address_Cs_Contact");
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Checked only on ACTION_DOWN and before normal dispatch, so the touch still reaches its
     * target.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                KeyboardUtil.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false when nothing is focused or the focused view is not an EditText, so the
     * keyboard stays open in those cases.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent e) {
        if (v != null && (v instanceof EditText)) {
            int[] location = { 0, 0 };
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left + v.getWidth(), bottom = top + v.getHeight();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For a
            // field with left 100 and width 200, x = 150 is inside and x = 300 is outside.
            return !(e.getX() > left) || !(e.getX() < right) || !(e.getY() > top) || !(e.getY() < bottom);

        }
        return false;
    }

    @Override public String getPageName() {
        // Fills the inherited page name lazily the first time it is requested, and returns the
        // stored value after that.
        if (mPageName == null) {
            mPageName = "Address_Cs";
        }
        return mPageName;
    }


}
