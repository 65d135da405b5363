/*
 * Shows one recorded RPC call in three swipeable pages, Info, Request and Response, kept in step
 * with a tab strip: selecting a page selects its tab and switching a tab moves the pager.
 * loadDetail reads the NetRpcDetailDO from the "data" extra, sets the title to its key and pushes
 * the detail into the pager adapter, which fills each page fragment. A copy button puts the whole
 * detail as JSON on the clipboard.
 */
package com.alibaba.android.dingtalkbase.net.dev.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.net.dev.model.NetRpcDetailDO;
import com.alibaba.android.dingtalkbase.net.dev.view.RpcDetailInfoFragment;
import com.alibaba.android.dingtalkbase.net.dev.view.RpcDetailJsonFragment;
import com.alibaba.android.dingtalkui.navigate.tab.AbstractTabView;
import com.alibaba.android.dingtalkui.navigate.tab.DtSimpleTabView;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources;
import taurus.ClipboardUtils;

public class RpcDevDetailActivity extends DingtalkBaseActivity {
    private DtSimpleTabView tabView;
    private ViewPager viewPager;
    private RpcDetailPagerAdapter pagerAdapter;
    private View copyButton;

    /**
     * Set only by loadDetail; it stays null when the extra is absent or of another type, which
     * also leaves the copy button doing nothing.
     */
    private NetRpcDetailDO detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_rpc_dev_detail);

        tabView = (DtSimpleTabView) findViewById(AppResources.id.tab_view);

        viewPager = (ViewPager) findViewById(AppResources.id.view_pager);
        pagerAdapter = new RpcDetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        copyButton = findViewById(AppResources.id.copy_button);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight matched to swiped pages; tab and page indexes share the
                // same 0 to 2 order.
                tabView.setSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabView.setOnTabSwitchListener(new AbstractTabView.OnTabSwitchListener() {
            @Override
            public void onTabSwitched(View oldView, int oldPosition, View newView, int newPosition) {
                // Moves the pager on tab taps; with the page listener above this links tabs and
                // pages in both directions.
                viewPager.setCurrentItem(newPosition);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against taps when no detail was loaded.
                if (detail != null) {
                    ClipboardUtils.copyText(RpcDevDetailActivity.this, detail.toJsonString(), "copy success!");
                }
            }
        });

        loadDetail();
    }

    private void loadDetail() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("data") instanceof NetRpcDetailDO) {
                detail = (NetRpcDetailDO) bundle.get("data");
            }
        }

        if (detail == null) {
            // Without a usable detail the screen closes instead of showing empty pages.
            finish();
            return;
        }

        String key = detail.getKey();
        setTitle(key == null ? "" : key);

        // Labels follow the adapter's fragment order: index 0 info, 1 call arguments, 2 result.
        tabView.setItems(new String[]{"Info", "Request", "Response"});
        tabView.setSelect(0);

        // If the pager has already built its fragments, setDetail fills them directly; otherwise
        // instantiateItem reapplies the stored detail later.
        pagerAdapter.setDetail(detail);
    }

    /**
     * Pager adapter that keeps its own list of the three page fragments so detail can be pushed
     * into them, and repairs that list when the FragmentManager hands back different instances.
     */
    static class RpcDetailPagerAdapter extends FragmentPagerAdapter {
        List<DingtalkBaseFragment> fragments = new ArrayList<>();
        private NetRpcDetailDO detail;

        public RpcDetailPagerAdapter(FragmentManager fm) {
            super(fm);
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            // This order fixes what each page shows: info, call arguments, then result.
            fragments.add(new RpcDetailInfoFragment());
            fragments.add(new RpcDetailJsonFragment());
            fragments.add(new RpcDetailJsonFragment());
        }

        /**
         * Stores the detail so it can be reapplied later and fills each page holding the expected
         * fragment type; a null detail is stored but fills nothing.
         */
        public void setDetail(NetRpcDetailDO detail) {
            this.detail = detail;
            if (detail != null && fragments != null) {
                if (fragments.size() > 0 && fragments.get(0) instanceof RpcDetailInfoFragment) {
                    ((RpcDetailInfoFragment) fragments.get(0)).setDetail(detail);
                }

                if (fragments.size() > 1 && fragments.get(1) instanceof RpcDetailJsonFragment) {
                    ((RpcDetailJsonFragment) fragments.get(1)).updateJsonResult(detail.callArgsJsonStr);
                }

                if (fragments.size() > 2 && fragments.get(2) instanceof RpcDetailJsonFragment) {
                    RpcDetailJsonFragment fragment = (RpcDetailJsonFragment) fragments.get(2);
                    // Example: a failed call (result false) with an empty resultJsonStr shows
                    // resultErrorJsonStr; a failed call that still has resultJsonStr, or any
                    // successful call, shows resultJsonStr.
                    if (!detail.result && TextUtils.isEmpty(detail.resultJsonStr)) {
                        fragment.updateJsonResult(detail.resultErrorJsonStr);
                    } else {
                        fragment.updateJsonResult(detail.resultJsonStr);
                    }
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated the FragmentManager may return an existing fragment
            // for this position instead of calling getItem, so the item can differ from the one in
            // the list.
            Object item = super.instantiateItem(container, position);
            if (fragments != null && position < fragments.size() && item instanceof DingtalkBaseFragment
                    && item != fragments.get(position)) {
                // Swapping in the live fragment and reapplying the stored detail puts data on the
                // page actually shown; setDetail refills all three pages, not just this one.
                // Example: a restored fragment at position 1 replaces the list's fresh
                // RpcDetailJsonFragment and then receives callArgsJsonStr.
                fragments.set(position, (DingtalkBaseFragment) item);
                setDetail(detail);
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built fragment; a position past the list gives null.
            if (fragments != null && position < fragments.size()) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Always 3 with the constructor above.
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }
    }
}
