/*
 * Supplies pager pages from two parallel arrays: fragments by position and titles by the same
 * position. The page count comes only from the fragments array, so the titles array must be at
 * least as long.
 */
package taurus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabPagerAdapter2 extends FragmentStatePagerAdapter {

    private Fragment[] fragments;
    private String[] titles;

    public TabPagerAdapter2(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null fragments array gives 0 pages, so getItem and getPageTitle are never called.
        return fragments != null ? fragments.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
