/*
 * Builds the meeting participant screen: a ViewPager of member lists with a sliding tab strip
 * showing a count per tab. The tabs list holds joined, not-joined and, for the publisher while the
 * joined flag is set, an apply-to-talk tab, in that order at indexes 0, 1 and 2. Live data from
 * the session view model feeds updateMembers and updateApplyMembers, which refill the tabs' member
 * lists and counts. The host-changed flag adds or removes the third tab, and every change to the
 * tabs list goes through setTabs, which replaces the pager adapter.
 */
package taurus;

import android.arch.lifecycle.Observer;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.avmeeting.api.model.MemberListResp;
import com.alibaba.taurus.avmeeting.impl.member.MemberListComponentPresenter;
import com.alibaba.taurus.avmeeting.impl.ui.widget.ParticipantListTab;
import com.alibaba.taurus.avmeeting.impl.viewmodel.MeetingOperateViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 参会人页面组件
 */
public class ParticipantListComponent extends BaseComponentView<TabSelection, MemberListComponentPresenter> {

    private TabSelection tabSelection;
    private ViewPager viewPager;
    private ParticipantListTab tabLayout;
    private View view;
    private Fragment fragment;
    private MeetingSessionViewModel sessionViewModel;
    private MeetingOperateViewModel operateViewModel;
    private MemberListComponentPresenter presenter;
    /**
     * Capacity 3 matches the most tabs the component holds; positions are fixed, and other code
     * reaches the apply tab by index 2.
     */
    private List<MemberTab> tabs = new ArrayList<>(3);
    private ParticipantPagerAdapter pagerAdapter;

    public ParticipantListComponent(Fragment fragment, final MeetingSessionViewModel sessionViewModel,
                                    final MeetingOperateViewModel operateViewModel, int preSelect) {
        super(fragment.getContext());
        this.tabSelection = new TabSelection();
        this.fragment = fragment;
        this.sessionViewModel = sessionViewModel;
        this.operateViewModel = operateViewModel;
        this.view = LayoutInflater.from(fragment.getContext()).inflate(AppResources4.LayoutRes.avmeeting_participant_list_component,
                null);
        this.tabLayout = this.view.findViewById(AppResources4.IdRes.state_sliding_tab);
        this.viewPager = this.view.findViewById(AppResources4.IdRes.member_list_view_pager);
        // On each page selection all pages are rebuilt through refreshPages. The
        // meeting-config-changed flag is set true only on the third page and false on the others.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                refreshPages(i);
                if (i == 2) {
                    operateViewModel.getMeetingConfigChanged().setValue(true);
                } else {
                    operateViewModel.getMeetingConfigChanged().setValue(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Both observers are bound to the fragment's lifecycle. Session member lists pass a null
        // check first, while apply lists go straight to updateApplyMembers, which handles null
        // itself.
        this.sessionViewModel.getMemberListLive().observe(this.fragment, accounts -> onSessionMembers(accounts));

        this.sessionViewModel.getApplyMemberListLive().observe(this.fragment, accounts -> onJoinedMembers(accounts));
        // Tabs must exist before setTabs builds the adapter, since the adapter and the count
        // updates read them by index.
        initTabs();
        setTabs(tabs);
        // preSelect 2 opens the not-joined page and 4 the apply page; any other value opens the
        // joined page. With only two tabs, ViewPager clamps item 2 to the last page.
        if (preSelect == 2) {
            this.viewPager.setCurrentItem(1);
        } else if (preSelect == 4) {
            this.viewPager.setCurrentItem(2);
        } else {
            this.viewPager.setCurrentItem(0);
        }

        // This tab only serves as a lookup key. MemberTab equality is by title, so contains finds
        // an existing apply tab whichever instance is stored; this instance is the one added when
        // the host flag turns true.
        MemberTab applyTab = new MemberTab(TaurusManager.getApplication().getResources().getString(AppResources4.StringRes.avmeeting_tab_title_apply_talk));
        operateViewModel.getHostChanged().observe(fragment, (aBoolean) -> updateApplyTab(applyTab, operateViewModel, aBoolean));
    }

    private void onSessionMembers(MemberListResp membersPageResp) {
        if (membersPageResp != null) {
            updateMembers(membersPageResp);
        }
    }

    private void onJoinedMembers(MemberListResp membersPageResp) {
        updateApplyMembers(membersPageResp);
    }

    private void updateApplyTab(MemberTab applyTab, MeetingOperateViewModel operateViewModel, Boolean aBoolean) {
        // Both branches store the flag in the meeting state first, so setTabs and
        // updateApplyMembers see the new value. Only the publisher gains the apply tab on true.
        // For anyone else, or on false, an existing apply tab is removed by index 2, which relies
        // on it being the last of three, and the layout list is emptied.
        if (sessionViewModel.isPublisherSelf()) {
            // 主持人：为true时添加申请发言tab，为false时删掉该tab
            this.sessionViewModel.getMeetingState().setJoined(aBoolean);
            if (aBoolean) {
                if (!tabs.contains(applyTab)) {
                    tabs.add(applyTab);
                    setTabs(tabs);
                    // Adding the tab also raises the apply-talk flag, as initTabs does when the
                    // tab exists from the start.
                    operateViewModel.getApplyTalk().setValue(true);
                }
            } else {
                if (tabs.contains(applyTab)) {
                    tabs.remove(2);
                    setTabs(tabs);
                    sessionViewModel.getLayoutListLive().setValue(Collections.emptyList());
                }
            }
        } else {
            this.sessionViewModel.getMeetingState().setJoined(aBoolean);
            if (tabs.contains(applyTab)) {
                tabs.remove(2);
                setTabs(tabs);
                sessionViewModel.getLayoutListLive().setValue(Collections.emptyList());
            }
        }
    }


    /**
     * 替换新的Adapter，刷新页面
     */
    private void setTabs(List<MemberTab> tabs) {
        // A fresh adapter for each change, rebound to the tab strip, keeps the strip's titles in
        // step with the tabs list. Counts are then pushed for the first two tabs, and for the
        // third only under the same publisher-and-joined condition that creates it.
        this.viewPager.setAdapter(this.pagerAdapter = new ParticipantPagerAdapter(fragment,
                tabs, sessionViewModel, operateViewModel));
        this.tabLayout.setViewPager(this.viewPager);
        updateTabCount(0);
        updateTabCount(1);
        if (sessionViewModel.isPublisherSelf() && sessionViewModel.getMeetingState().getJoined()) {
            updateTabCount(2);
        }
    }


    /**
     * The position is not used. notifyDataSetChanged, together with POSITION_NONE from the
     * adapter, makes every live page be destroyed and recreated from the current member lists.
     */
    private void refreshPages(int position) {
        pagerAdapter.notifyDataSetChanged();
    }

    private void updateTabCount(int tabIndex) {
        // Any index without a matching tab, or outside 0..2, reports 0. Example: with two tabs,
        // index 2 sets 0 on the strip.
        int count = 0;
        if (tabIndex == 0) {
            if (tabs.size() > 0) {
                count = tabs.get(0).members.size();
            }
        } else if (tabIndex == 1) {
            if (tabs.size() > 1) {
                count = tabs.get(1).members.size();
            }
        } else if (tabIndex == 2) {
            if (tabs.size() > 2) {
                count = tabs.get(2).members.size();
            }
        }
        this.tabLayout.setMemberCount(tabIndex, count);
    }

    private void initTabs() {
        tabs.add(new MemberTab(TaurusManager.getApplication().getString(AppResources4.StringRes.avmeeting_tab_title_joined)));
        tabs.add(new MemberTab(TaurusManager.getApplication().getResources().getString(AppResources4.StringRes.avmeeting_tab_title_not_joined)));
        // The apply tab is created up front only when the user is the publisher and the meeting
        // state already says joined; otherwise updateApplyTab adds it later.
        if (sessionViewModel.isPublisherSelf() && sessionViewModel.getMeetingState().getJoined()) {
            tabs.add(new MemberTab(TaurusManager.getApplication().getResources().getString(AppResources4.StringRes.avmeeting_tab_title_apply_talk)));
            operateViewModel.getApplyTalk().setValue(true);
        }
    }

    public void updateMembers(MemberListResp membersPageResp) {
        // Assumes the joined and not-joined tabs exist at indexes 0 and 1. Their lists are cleared
        // and refilled in place rather than replaced, so anyone holding those list objects sees
        // the new contents.
        sessionViewModel.setMembers(membersPageResp.members);

        final MemberTab joinedTab = tabs.get(0);
        final MemberTab notJoinedTab = tabs.get(1);
        joinedTab.members.clear();
        notJoinedTab.members.clear();

        for (MemberListResp.Member account2 : membersPageResp.members) {
            MemberTab.MemberItem memberItem = new MemberTab.MemberItem();
            memberItem.serverTime = membersPageResp.serverTime;
            memberItem.member = account2;
            // Only an acceptStatus of exactly "online" counts as joined; anything else, including
            // null, goes to not joined. Example: statuses online, offline and null give counts 1
            // and 2.
            if ("online".equals(account2.acceptStatus)) {
                joinedTab.members.add(memberItem);
            } else {
                notJoinedTab.members.add(memberItem);
            }
        }

        joinedTab.memberCount = joinedTab.members.size();
        notJoinedTab.memberCount = notJoinedTab.members.size();

        tabLayout.setMemberCount(0, joinedTab.memberCount);
        tabLayout.setMemberCount(1, notJoinedTab.memberCount);

        // The not-joined list is published as the speaker list and the joined list as the
        // screen-share list.
        sessionViewModel.getSpeakerListLive().setValue(notJoinedTab.members);
        sessionViewModel.getScreenShareListLive().setValue(joinedTab.members);
    }

    public void updateApplyMembers(MemberListResp membersPageResp) {

        // 如果是主持人
        if (sessionViewModel.isPublisherSelf() && sessionViewModel.getMeetingState().getJoined()) {
            if (tabs.size() >= 3) {
                // 更新申请发言页内容
                final MemberTab applyTab = tabs.get(2);
                applyTab.members.clear();

                // A null response or member list leaves the apply tab empty and shows 0 on the
                // strip, without touching its memberCount field.
                if (membersPageResp != null && membersPageResp.members != null) {

                    for (MemberListResp.Member account2 : membersPageResp.members) {
                        MemberTab.MemberItem memberItem = new MemberTab.MemberItem();
                        memberItem.serverTime = membersPageResp.serverTime;
                        memberItem.member = account2;
                        applyTab.members.add(memberItem);
                    }

                    applyTab.memberCount = applyTab.members.size();

                    tabLayout.setMemberCount(2, applyTab.memberCount);
                } else {
                    tabLayout.setMemberCount(2, 0);
                }
            }
        }
    }

    @Override
    public void setPresenter(MemberListComponentPresenter presenter) {
        // The presenter is stored before the observers are added, since each observer calls it.
        this.presenter = presenter;
        // Any change of the departed flag, and below of the timeout flag, reloads the member list
        // through the presenter; the Boolean value itself is not looked at.
        operateViewModel.getDeparted().observe(fragment, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                onFlagChanged(aBoolean);
            }

            public void onFlagChanged(Boolean departed) {
                ParticipantListComponent.this.presenter.updateMemberList();
            }
        });

        sessionViewModel.getTimeoutLive().observe(fragment, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                onFlagChanged(aBoolean);
            }

            public void onFlagChanged(Boolean timeout) {
                ParticipantListComponent.this.presenter.updateMemberList();
            }
        });

    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void bindData(TabSelection tabSelection) {
        super.bindData(tabSelection);
        if (tabSelection != null && tabSelection.tab == null) {

        }
    }

    /**
     * Pager adapter that makes one RecyclerView per tab position, each with its own list adapter
     * over that tab's member list.
     */
    static class ParticipantPagerAdapter extends PagerAdapter {
        private List<MemberTab> tabs;
        private Fragment fragment;
        private MeetingSessionViewModel sessionViewModel;
        private MeetingOperateViewModel operateViewModel;

        public ParticipantPagerAdapter(Fragment fragment, List<MemberTab> tabs, MeetingSessionViewModel sessionViewModel, MeetingOperateViewModel operateViewModel) {
            this.fragment = fragment;
            this.tabs = tabs;
            this.sessionViewModel = sessionViewModel;
            this.operateViewModel = operateViewModel;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = new RecyclerView(container.getContext());
            view.setLayoutManager(new LinearLayoutManager(container.getContext()));
            attachTouchListener(view);
            // Position 0 gets the joined adapter, 1 the not-joined adapter and 2 the apply
            // adapter; position 2 needs a third tab in the list.
            switch (position % getCount()) {
                case 0:
                    view.setAdapter(new ParticipantListAdapter2(fragment, sessionViewModel, operateViewModel, tabs.get
                            (0).members));
                    break;
                case 1:
                    view.setAdapter(new ParticipantsNotJoinedAdapter(fragment, sessionViewModel, operateViewModel,
                            tabs.get(1).members));
                    break;
                case 2:
                    view.setAdapter(new ApplyMemberAdapter(fragment, sessionViewModel, operateViewModel,
                            tabs.get(2).members));
            }

            container.addView(view);

            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public int getCount() {
            if (tabs == null) {
                return 0;
            } else {
                return tabs.size();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private void attachTouchListener(RecyclerView view) {
            // 按下时禁止父容器拦截触摸事件，抬起时恢复
            view.setOnTouchListener((v, event) -> {
                handleTouch(v, event);
                return true;
            });
        }

        private static boolean handleTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stopping the parent from intercepting between down and up keeps the pager
                    // from taking the gesture while the list is touched.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
            // The event is still passed to the view's own handling, so list scrolling and clicks
            // keep working even though the listener consumes it.
            v.onTouchEvent(event);
            return true;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which
            // refreshPages relies on.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the RecyclerView itself as the key, so identity is the
            // match.
            return view == o;
        }
    }
}
