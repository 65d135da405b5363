/*
 * Shows a tabbed file picker over fixed folders used by several messaging apps, with one tab that
 * covers all of them. The static path sets are filled in the static block and extended each time
 * initTabs runs. initTabs then builds one FilePickerFragment per set through createPickerFragment
 * and hands the resulting list to a pager adapter. Each picker gets the same listeners, filter and
 * limit, plus a shared sync listener that mirrors a selection change in one tab onto the others.
 * Setters such as setFilter, setMaxCount and the listener setters must be called before
 * onActivityCreated, because their values are only copied into pickers when the tabs are created.
 */
package com.alibaba.dingtalk.fileselector.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import taurus.ActivityUtils;
import taurus.FileNameUtils;
import taurus.FilePickerCallback;
import taurus.R;
import taurus.SelectedFileSet;
import taurus.StringUtils3;

public class AppsFileFilterFragment extends FilePickerBaseFragment
{
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private String[] tabTitles;
    private ArrayList<FilePickerFragment> pickerFragments;
    /**
     * Maps each existing folder path to the title of the first tab that claimed it. Being static
     * and never cleared, it keeps that claim across every instance and every call to initTabs.
     */
    private static final HashMap<String, String> pathCache = new HashMap<String, String>();
    private Context context;
    private int currentTab;
    /**
     * Passed unchanged to each picker with filterKeyword; the tabs only see a new value if
     * setFilter is called before they are created.
     */
    private int filterType = 9;
    private String filterKeyword = "";
    private FilePickerCallback broadcastListener;
    private FilePickerCallback syncListener;
    private SelectedFileSet selectListener;
    private int maxCount;
    private String maxReachedMessage;

    private static final HashSet<String> dingTalkPaths = new HashSet<String>();

    private static final HashSet<String> weChatPaths = new HashSet<String>();

    private static final HashSet<String> qqPaths = new HashSet<String>();

    /**
     * The union of the three app sets. The static block and initTabs keep it in step, and HashSet
     * drops duplicates, so calling initTabs again does not grow any set.
     */
    private static final HashSet<String> allPaths = new HashSet<String>();

    /**
     * External storage path with a trailing separator. Some paths below are built from it and
     * others from the fixed "/storage/emulated/0/" prefix.
     */
    private static final String storageRoot = StringUtils3.concat(new String[] { Environment.getExternalStorageDirectory().getPath(), File.separator });

    static {
        dingTalkPaths.add(StringUtils3.concat(new String[] { "/storage/emulated/0/", "DingTalk" }));

        weChatPaths.add(StringUtils3.concat(new String[] { "/storage/emulated/0/", "tencent/MicroMsg/Download" }));
        weChatPaths.add(StringUtils3.concat(new String[] { "/storage/emulated/0/", "tencent/MicroMsg/WeiXin" }));

        qqPaths.add(StringUtils3.concat(new String[] { "/storage/emulated/0/", "tencent/QQ_Images" }));
        qqPaths.add(StringUtils3.concat(new String[] { "/storage/emulated/0/", "tencent/QQfile_recv" }));

        // Filled after the three app sets so that it already holds all of their entries.
        allPaths.addAll(dingTalkPaths);
        allPaths.addAll(weChatPaths);
        allPaths.addAll(qqPaths);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.alm_fragment_filepicker_apps_tab, null);

        // Kept for initTabs, which runs later and reads resources through it.
        this.context = getContext();

        bindViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because it needs the views bound there and a
        // context that is attached.
        initTabs();
    }

    private void bindViews(View view)
    {
        this.viewPager = ((ViewPager)view.findViewById(R.id.view_pager));
        this.tabStrip = ((PagerSlidingTabStrip)view.findViewById(R.id.indicator));
    }

    /**
     * Returns null when the title is empty, the set is null or empty, or none of its paths exist
     * on disk; addPickerFragment then drops the tab. Each surviving path is mapped to a title:
     * either the one already held in pathCache or this tab's own title, which is then recorded
     * there.
     */
    private FilePickerFragment createPickerFragment(String title, HashSet<String> paths)
    {
        FilePickerFragment pickerFragment = null;

        if ((!TextUtils.isEmpty(title)) && (paths != null) && (paths.size() != 0))
        {
            HashMap<String, String> rootPaths = new HashMap<String, String>();
            Iterator<String> iterator = paths.iterator();

            while (iterator.hasNext())
            {
                String path = iterator.next();

                // Folders that are missing on this device are left out of the tab, and they are
                // not claimed in pathCache.
                if (!FileNameUtils.exists(path))
                    continue;

                // A path already claimed by an earlier tab keeps that tab's title
                String claimedTitle = pathCache.get(path);

                if (claimedTitle != null) {
                    rootPaths.put(path, claimedTitle);
                    continue;
                }

                pathCache.put(path, title);
                rootPaths.put(path, title);
            }

            // The filter, listeners and limit are copied into the picker at this point, so
            // changing them on this fragment later does not reach it.
            if (rootPaths.size() > 0) {
                pickerFragment = new FilePickerFragment();

                pickerFragment.setRootPaths(rootPaths, title);
                pickerFragment.setFilter(this.filterType, this.filterKeyword);
                pickerFragment.setSelectListener(this.selectListener);
                pickerFragment.setBroadcastListener(this.broadcastListener);
                // All tabs share this one listener, which is what lets a tick in one tab appear in
                // the others.
                pickerFragment.setSyncListener(getSyncListener());
                pickerFragment.setMaxCount(this.maxCount, this.maxReachedMessage);
            }
        }

        return pickerFragment;
    }

    /**
     * An index of -1 appends the fragment; any other index inserts it there and shifts later tabs
     * right. A null fragment or a list that has not been created yet is ignored.
     */
    private void addPickerFragment(int index, FilePickerFragment fragment)
    {
        if ((this.pickerFragments == null) || (fragment == null)) {
            return;
        }
        if (index > -1)
            this.pickerFragments.add(index, fragment);
        else
            this.pickerFragments.add(fragment);
    }

    private void initTabs()
    {
        // These extra locations are added to the static sets on every call; because the sets are
        // hashed, repeated calls leave them unchanged.
        String qqImagesPath = StringUtils3.concat(new String[] { storageRoot, "Android/data/com.tencent.mobileqq/Tencent/QQ_Images" });

        String qqFileRecvPath = StringUtils3.concat(new String[] { storageRoot, "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv" });

        String qqPicturesPath = StringUtils3.concat(new String[] { "/storage/emulated/0/", "Pictures/QQ" });

        qqPaths.add(qqImagesPath);
        qqPaths.add(qqFileRecvPath);
        qqPaths.add(qqPicturesPath);

        allPaths.add(qqImagesPath);
        allPaths.add(qqFileRecvPath);
        allPaths.add(qqPicturesPath);

        String weChatDownloadPath = StringUtils3.concat(new String[] { "/storage/emulated/0/", "Android/data/com.tencent.mm/MicroMsg/Download" });

        String weiXinDownloadPath = StringUtils3.concat(new String[] { storageRoot, "Download/WeiXin" });

        String weChatWeiXinPath = StringUtils3.concat(new String[] { "/storage/emulated/0/", "Android/data/com.tencent.mm/MicroMsg/WeiXin" });

        String weChatPicturesPath = StringUtils3.concat(new String[] { "/storage/emulated/0/", "Pictures/WeiXin" });

        weChatPaths.add(weChatDownloadPath);
        weChatPaths.add(weiXinDownloadPath);
        weChatPaths.add(weChatWeiXinPath);
        weChatPaths.add(weChatPicturesPath);

        allPaths.add(weChatDownloadPath);
        allPaths.add(weiXinDownloadPath);
        allPaths.add(weChatWeiXinPath);
        allPaths.add(weChatPicturesPath);

        String dualAppWeChatDownloadPath = StringUtils3.concat(new String[] { "/storage/emulated/999/", "tencent/MicroMsg/Download" });

        String dualAppWeChatWeiXinPath = StringUtils3.concat(new String[] { "/storage/emulated/999/", "tencent/MicroMsg/WeiXin" });

        weChatPaths.add(dualAppWeChatDownloadPath);
        weChatPaths.add(dualAppWeChatWeiXinPath);

        allPaths.add(dualAppWeChatDownloadPath);
        allPaths.add(dualAppWeChatWeiXinPath);

        // Entries 0 to 3 are read below. Entry 0 titles the combined tab, and entries 1 to 3 title
        // the app tabs.
        this.tabTitles = this.context.getApplicationContext().getResources().getStringArray(R.array.filepicker_filter_app_tabs);

        if ((this.tabTitles == null) || (this.tabTitles.length < 1)) {
            return;
        }

        // The same list instance is reused because an adapter that already exists reads it by
        // reference.
        if (this.pickerFragments == null)
            this.pickerFragments = new ArrayList<FilePickerFragment>();
        else {
            this.pickerFragments.clear();
        }

        // The app tabs are built before the combined tab, so they claim their paths in pathCache
        // first. For example, an existing folder from weChatPaths is recorded under tabTitles[2]
        // and keeps that title inside the combined tab too. If an app tab is dropped, the later
        // tabs move up one position.
        addPickerFragment(-1, createPickerFragment(this.tabTitles[1], dingTalkPaths));
        addPickerFragment(-1, createPickerFragment(this.tabTitles[2], weChatPaths));
        addPickerFragment(-1, createPickerFragment(this.tabTitles[3], qqPaths));

        // The tab covering all paths goes first
        addPickerFragment(0, createPickerFragment(this.tabTitles[0], allPaths));

        // Every rebuild starts from the first tab.
        this.currentTab = 0;

        // If the adapter is already attached, only the list is refreshed; the adapter's getCount
        // and getItem read the new contents directly.
        if ((this.tabAdapter != null) && (this.viewPager.getAdapter() == this.tabAdapter)) {
            return;
        }

        this.tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.tabAdapter);

        // Keeps every tab's fragment alive off screen, so syncSelection can reach each one and
        // each keeps its folder position. With a single tab the value is 0, which ViewPager raises
        // to its minimum of 1.
        this.viewPager.setOffscreenPageLimit(this.tabAdapter.getCount() - 1);
        // A 1 dp gap between pages, painted with the divider drawable.
        this.viewPager.setPageMargin(ActivityUtils.dp2px(this.context
                .getApplicationContext(), 1.0F));
        this.viewPager.setPageMarginDrawable(getResources().getDrawable(
                R.drawable.default_divider));

        this.viewPager.setCurrentItem(this.currentTab);
        // Called after setAdapter so that the strip sees the adapter's page count and titles.
        this.tabStrip.setViewPager(this.viewPager);

        this.tabStrip.setTextColorResource(R.color.alm_cmail_color_c2);
        this.tabStrip.setIndicatorColorResource(R.color.alm_cmail_color_c2);

        // The listener is registered on the strip, and it only records the selected position in
        // currentTab.
        this.tabStrip.setOnPageChangeListener(new PageChangeListener());
        this.tabStrip.setCurrentItem(this.currentTab);
    }

    @Override
    public void onDestroy()
    {
        // After this, getCurrentFragment returns null, so handleBack reports that nothing was
        // handled.
        this.viewPager = null;
        this.tabStrip = null;
        this.tabAdapter = null;

        super.onDestroy();
    }

    /**
     * The values are only stored here; createPickerFragment passes them on when the tabs are
     * built.
     */
    public void setFilter(int filterType, String filterKeyword) {
        this.filterType = filterType;
        this.filterKeyword = filterKeyword;
    }

    /**
     * Maps the pager's current position onto pickerFragments. It returns null when there is no
     * pager or the position lies beyond the list.
     */
    private FilePickerFragment getCurrentFragment() {
        if (this.viewPager == null) {
            return null;
        }
        int currentItem = this.viewPager.getCurrentItem();

        if ((this.pickerFragments == null) || (currentItem >= this.pickerFragments.size())) {
            return null;
        }
        return this.pickerFragments.get(currentItem);
    }

    public void setBroadcastListener(FilePickerCallback broadcastListener)
    {
        this.broadcastListener = broadcastListener;
    }

    public void setSelectListener(SelectedFileSet selectListener) {
        this.selectListener = selectListener;
    }

    /** At most maxCount files may be ticked in each tab (0: no limit); takes effect for tabs created afterwards, in initTabs. */
    public void setMaxCount(int maxCount, String message) {
        this.maxCount = maxCount;
        this.maxReachedMessage = message;
    }

    public void onReady()
    {
    }

    /**
     * Returns a listener that forwards a selection change in one tab to all other tabs.
     */
    public FilePickerCallback getSyncListener() {
        // Created lazily and cached, so createPickerFragment and instantiateItem give every tab
        // the same instance. The tab where the change happened is skipped, so that tab does not
        // apply its own change a second time.
        if (this.syncListener == null)
            this.syncListener = new FilePickerCallback()
            {
                @Override
                public void onFileChosenWithUri(FilePickerFragment sourceFragment, boolean added, String path, Uri uri)
                {
                    if ((sourceFragment == null) || (AppsFileFilterFragment.this.pickerFragments == null) || (AppsFileFilterFragment.this.pickerFragments.isEmpty()))
                        return;

                    for (FilePickerFragment pickerFragment : AppsFileFilterFragment.this.pickerFragments)
                        if ((pickerFragment != null) && (sourceFragment != pickerFragment))
                            pickerFragment.syncSelection(added, path, uri);
                }

                @Override
                public void onFileChosen(FilePickerFragment fragment, String path, String fileName)
                {
                }
            };


        return this.syncListener;
    }

    /**
     * Forwards back handling to the visible tab; false means no tab handled it, either because
     * there is no pager or because no picker sits at that position.
     */
    public synchronized boolean handleBack() {
        FilePickerFragment currentFragment = getCurrentFragment();

        if (currentFragment == null) {
            return false;
        }
        return currentFragment.handleBack();
    }

    class PageChangeListener
            implements ViewPager.OnPageChangeListener
    {
        PageChangeListener()
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            AppsFileFilterFragment.this.currentTab = position;
        }
    }

    /**
     * Serves the pickers from pickerFragments by position, reading the list live so that a rebuilt
     * list is picked up.
     */
    class TabPagerAdapter extends FragmentPagerAdapter
            implements PagerSlidingTabStrip.NoticeColorAdapter
    {
        public TabPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if ((AppsFileFilterFragment.this.pickerFragments != null) && (position < AppsFileFilterFragment.this.pickerFragments.size())) {
                return (Fragment)AppsFileFilterFragment.this.pickerFragments.get(position);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);

            // The child manager may hand back a fragment it restored by tag instead of calling
            // getItem, so the list is pointed at the fragment actually shown.
            if ((item instanceof FilePickerFragment) && (AppsFileFilterFragment.this.pickerFragments != null)
                    && (position < AppsFileFilterFragment.this.pickerFragments.size())
                    && (AppsFileFilterFragment.this.pickerFragments.get(position) != item)) {
                FilePickerFragment pickerFragment = (FilePickerFragment)item;
                pickerFragment.setSelectListener(AppsFileFilterFragment.this.selectListener);
                pickerFragment.setBroadcastListener(AppsFileFilterFragment.this.broadcastListener);
                pickerFragment.setSyncListener(getSyncListener());
                AppsFileFilterFragment.this.pickerFragments.set(position, pickerFragment);
            }
            return item;
        }

        @Override
        public int getCount()
        {
            // An empty or missing list yields zero pages.
            return AppsFileFilterFragment.this.pickerFragments != null ? AppsFileFilterFragment.this.pickerFragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if ((AppsFileFilterFragment.this.pickerFragments == null) || (position >= AppsFileFilterFragment.this.pickerFragments.size())) {
                return "";
            }

            // The title comes from the picker, which received it through setRootPaths, not from
            // tabTitles, so the titles stay right after a tab is dropped.
            String title = AppsFileFilterFragment.this.pickerFragments.get(position).getTitle();

            return title != null ? title : "";
        }

        @Override
        public int getNoticeColorResId(int position)
        {
            // Returns 0 for every tab.
            return 0;
        }
    }
}
